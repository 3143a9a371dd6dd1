/*
 * Displays one personal best row: an event description, a first line of trial details and an
 * optional second line that shows details only. bindRow takes the formatted metadata maps of the
 * event and of the trial from the bound reference and maps some keys to null. It then passes the
 * maps to formatters chosen by each object's class name. The reference's expand flag decides
 * whether the second line is shown. Rows register no handlers beyond those of the base class.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.helpers.PrintEventoDetails;
import com.zendavex.tfrecorder.helpers.PrintProvaDetails;

import java.util.Map;

public class PersonalBestViewHolder extends DomainObjectViewHolder {

    private TextView mDescEventoTxVw;
    private TextView mDett1ProvaTxVw;
    private TextView mDett2ProvaTxVw;

    private OnDomainObjectItemInteractionListener mListener;

    private PersonalBestVHReference mVHRef;

    public PersonalBestViewHolder(View view, OnDomainObjectItemInteractionListener listener) {
        super(view, listener);
        this.mListener = listener;
        // This can run before the views are looked up, because the override below only delegates
        // to the base class.
        this.setUpListeners(listener);

        mDescEventoTxVw = (TextView) view.findViewById(R.id.desc_evento);
        mDett1ProvaTxVw = (TextView) view.findViewById(R.id.dett1_prova);
        mDett2ProvaTxVw = (TextView) view.findViewById(R.id.dett2_prova);
    }

    @Override
    public void bindRow(DomainObjectVHReference ref) {
        this.mVHRef=(PersonalBestVHReference)ref;


        Map<String, String> eventoDetailsMap = mVHRef.getPersonalBest().getEvento().getFormattedMetaMap();
        // run_index is mapped to null in the same way as recupero below.
        eventoDetailsMap.put("run_index", null);

        Map<String, String> provaDetailsMap = mVHRef.getPersonalBest().getProva().getFormattedMetaMap();

        // Non li voglio vedere in questa schermata.
        provaDetailsMap.put("recupero", null);


        mDescEventoTxVw.setText(
                PrintEventoDetails
                        .getInstance(mVHRef.getPersonalBest().getEvento().getClasseName())
                        .printDomObj(eventoDetailsMap, false));

        mDett1ProvaTxVw.setText(
                PrintProvaDetails
                        .getInstance(mVHRef.getPersonalBest().getProva().getClasseName())
                        .printDomObj(provaDetailsMap, false));

        // PersonalBestListaPerSelezione sets this flag to true for every reference it creates, so
        // rows built from that list show the second line.
        if(mVHRef.getExpandDetails()) {
            mDett2ProvaTxVw.setVisibility(View.VISIBLE);
            // The same map, with recupero already mapped to null, feeds the details-only text.
            mDett2ProvaTxVw.setText(
                    PrintProvaDetails
                            .getInstance(mVHRef.getPersonalBest().getProva().getClasseName())
                            .printProvaDetailsOnly(provaDetailsMap));
        }else{
            // INVISIBLE keeps the view's space reserved in the layout, unlike GONE.
            mDett2ProvaTxVw.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setUpListeners(OnDomainObjectItemInteractionListener listener) {
        super.setUpListeners(listener);

    }
}
