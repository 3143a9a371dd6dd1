/*
 * Binds an AbbinaEventiVHReference to one row, which has a checkbox and text views for the
 * athlete, the event type and the series/prova label. Ticking the box stores the selection on the
 * reference and notifies the listener with ATLETA_SELECTED.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;

public class AbbinaEventiViewHolder extends DomainObjectViewHolder {

    /**
     * Action string sent to the listener when a row's checkbox becomes checked.
     */
    public static final String ATLETA_SELECTED = "atleta_selected";

    private TextView mDescAtleta;
    private TextView mDescEvento;
    private TextView mSerieProva;
    private CompoundButton mCheckView;
    
    /**
     * Set by bindRow and read by the click listener, so bindRow must run before the first click.
     */
    private AbbinaEventiVHReference mVHRef;
    
    public AbbinaEventiViewHolder(View view, final OnDomainObjectItemInteractionListener listener) {
        super(view, listener);
        final OnDomainObjectItemInteractionListener listener2 = listener;

        mCheckView = view.findViewById(R.id.check_box);
        mDescAtleta = view.findViewById(R.id.desc_dom_obj);
        mDescEvento = view.findViewById(R.id.desc_evento);
        mSerieProva = view.findViewById(R.id.serie_prova);

        setUpListeners(listener2);
    }

    public void bindRow(DomainObjectVHReference domObjRef) {
        // Throws ClassCastException if the adapter passes another reference type.
        this.mVHRef = (AbbinaEventiVHReference) domObjRef;
        // Taken from the reference so that a recycled view does not keep the previous row's tick.
        mCheckView.setChecked(this.mVHRef.isDomObjSel());
        mDescAtleta.setText(this.mVHRef.getDescAtleta());
        mDescEvento.setText(this.mVHRef.getTipoEvento());
        mSerieProva.setText(this.mVHRef.getSerieProva());
    }

    public void setUpListeners(final OnDomainObjectItemInteractionListener listener2) {
        final OnDomainObjectItemInteractionListener listener = listener2;
        super.setUpListeners(listener2);
        mCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking updates the reference too, but sends no event.
                mVHRef.setDomObjIsSel(((CompoundButton)view).isChecked());
                if (((CompoundButton)view).isChecked()) {
                    listener.onDomainObjectItemInteraction(mVHRef,AbbinaEventiViewHolder.ATLETA_SELECTED );
                }
            }
        });
    }
}
