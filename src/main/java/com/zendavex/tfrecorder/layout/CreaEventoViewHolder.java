/*
 * Binds an athlete row for event creation, made of a check box, the athlete text and a spinner of
 * event types. bindRow pushes the reference's state into the widgets. Listeners set once in the
 * constructor write user changes back into whichever reference is bound at that moment. Spinner
 * display names are turned into model class names through TFRecorderModelDescriptor before they
 * are stored.
 */
package com.zendavex.tfrecorder.layout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

public class CreaEventoViewHolder extends DomainObjectViewHolder
  {
    private TextView mDescAtletaTxVw;
    private CompoundButton mCheckView;
    private Spinner mSpinTipoEvento;

    private CreaEventoVHReference mVHRef;

    public CreaEventoViewHolder(View view, OnDomainObjectItemInteractionListener listener)
        {
            super(view, listener);

            mDescAtletaTxVw = view.findViewById(R.id.desc_dom_obj);
            mCheckView = view.findViewById(R.id.check_box);
            mSpinTipoEvento = view.findViewById(R.id.tipo_evento);

            // This runs only after the three widgets are found, because it attaches listeners to
            // the check box and the spinner.
            setUpListeners(listener);
        }

    @Override
    public void bindRow(DomainObjectVHReference element)
        {
            mVHRef = (CreaEventoVHReference)element;
            // The box shows the base selection flag, and the click handler keeps that flag equal
            // to atletaCheck.
            mCheckView.setChecked(mVHRef.isDomObjSel());
            mDescAtletaTxVw.setText(mVHRef.getDescAtleta());
            // A reference that was never changed has position 0, the first spinner entry.
            mSpinTipoEvento.setSelection(mVHRef.getTipoEventoPos());
            // A recycled spinner already at that position fires no onItemSelected, so the
            // reference takes the type shown here.
            mVHRef.setTipoEvento(TFRecorderModelDescriptor.getClassModelNameFromClassDisplayName(TFRecorderApp.getAppContext(), mSpinTipoEvento.getItemAtPosition(mVHRef.getTipoEventoPos()).toString()));
        }

    @Override
    public void setUpListeners(OnDomainObjectItemInteractionListener listener)
        {
            // super stores the listener so that getItemIntractionListener can return it.
            super.setUpListeners(listener);
            mCheckView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                        {
                            // Both flags take the box's new state: CreaEventoListaPerSelezione
                            // carries atletaCheck over on a reload, and getSelected reads
                            // domObjIsSel.
                            mVHRef.setAtletaCheck(((CompoundButton)v).isChecked());
                            mVHRef.setDomObjIsSel(((CompoundButton)v).isChecked());
                        }
                });
            mSpinTipoEvento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            // The position and the class name are stored together so that they
                            // describe the same spinner entry.
                            mVHRef.setTipoEventoPos(position);
                            String classeName = TFRecorderModelDescriptor.getClassModelNameFromClassDisplayName(TFRecorderApp.getAppContext(), parent.getItemAtPosition(position).toString());
                            mVHRef.setTipoEvento(classeName);
                        }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                        {
                        }
                });

        }
    }
