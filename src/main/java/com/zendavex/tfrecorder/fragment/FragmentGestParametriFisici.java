/*
 * Edits one set of physical measurements for an athlete by filling the hooks of
 * FragmentGestDomObj: acquireWidgets and setUpListeners bind the form, setMaskFromData or
 * setMaskToDefault fill it, checkInput validates it, and getDomainObject builds a ParametriFisici
 * from creaMapDomainObject. The athlete is shown as text but has no editable widget. It comes
 * either from the ParametriFisici being edited or from the extra arguments under ATLETA. The
 * validity date is chosen through a dialog whose result arrives in onActivityResult. Each of the
 * four numeric fields uses -1 as the value stored and read back for blank.
 */
package com.zendavex.tfrecorder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.ParametriFisici;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class FragmentGestParametriFisici extends FragmentGestDomObj {

    /**
     * Key under which the caller passes the Atleta in the extra arguments for a new record; the
     * same string is the athlete's key in the map built by creaMapDomainObject.
     */
    public static final String ATLETA = "atleta";

    private static final String TAG = "FragmentGestParamFisici";
    private static final String DETT_VISIBILITY = "dett_visibility";
    /**
     * Obtained once from the base class when the class is initialised; setMaskFromData copies it
     * into mDettVisibility.
     */
    private static final int MODELLO_PARFI_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();

    private TextView mAtletaDesc;
    private TextInputLayout mDataValiditaTxImpLay;
    private EditText mDataValiditaEdTx;
    private EditText mAltezzaEdTx;
    private EditText mPesoEdTx;
    private TextInputLayout mLungArtoInfTxImpLay;
    private EditText mLungArtInfEdTx;
    private TextInputLayout mLungArtoSupTxImpLay;
    private EditText mLungArtSupEdTx;

    /**
     * Kept across recreation through onSaveInstanceState and restoreStato under DETT_VISIBILITY.
     */
    private int mDettVisibility;

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gest_parametri_fisici, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DETT_VISIBILITY, mDettVisibility);
    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);
        mDettVisibility = savedInstanceState.getInt(DETT_VISIBILITY);
    }

    @Override
    protected void setUpStatoIniziale() {

    }

    @Override
    protected void acquireWidgets(View vRoot, ViewGroup vGroup) {
        mAtletaDesc = vRoot.findViewById(R.id.atleta_desc);

        // An existing record supplies its own athlete; otherwise the caller must pass one under
        // ATLETA, because toString is called on the result without a null check.
        // creaMapDomainObject resolves the athlete the same way, so the two lookups must stay in
        // step.
        Atleta mAtleta = null;
        if (getArgDomainObject() != null) {
            mAtleta = ((ParametriFisici)getArgDomainObject()).getAtleta();
        } else {
            mAtleta = (Atleta) getAltriArgs().get(ATLETA);
        }
        mAtletaDesc.setText(mAtleta.toString());

        mDataValiditaTxImpLay = vRoot.findViewById(R.id.data_validita_TxImpLay);
        mDataValiditaEdTx = vRoot.findViewById(R.id.data_validita);
        mAltezzaEdTx = vRoot.findViewById(R.id.altezza);
        mPesoEdTx = vRoot.findViewById(R.id.peso);
        mLungArtoInfTxImpLay = vRoot.findViewById(R.id.lungh_arto_inf_TxImpLay);
        mLungArtInfEdTx = vRoot.findViewById(R.id.lungh_arto_inf);
        mLungArtoSupTxImpLay = vRoot.findViewById(R.id.lung_arto_sup__TxImpLay);
        mLungArtSupEdTx = vRoot.findViewById(R.id.lung_arto_sup);
    }

    @Override
    protected void setUpListeners() {
        mDataValiditaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the date picker with the current moment and records which field asked, so
                // onActivityResult can route the chosen date back to the validity field.
                Calendar calendar = Calendar.getInstance();
                mAlertDialogAltriPar.put("input_data", calendar.getTime());
                mAlertDialogAltriPar.put("widget_id", R.id.data_validita);

                startAlertDialog("date_picker_dialog", FragmentGestDomObj.DATE_PICKER_DIALOG_CODE,
                        R.string.dialog_title_selezionare_la_data, R.string.dialog_message_selezionare_la_data,
                        null, null, mAlertDialogAltriPar);
            }
        });
    }

    @Override
    protected boolean checkInput() {
        // Only the validity date is required; blank numeric fields are accepted and saved as -1 by
        // creaMapDomainObject.
        if (mDataValiditaEdTx.getText().toString().equals("")) {
            mDataValiditaTxImpLay.setError(getResources().getString(R.string.error_message_data_validita));
            return false;
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == DATE_PICKER_DIALOG_CODE) {
                // widget_id is whatever the last dialog request put into the shared parameter map;
                // only the validity field is handled here.
                int id = (int) mAlertDialogAltriPar.get("widget_id");
                if (id == R.id.data_validita) {
                    Date returnDate = (Date) data.getSerializableExtra("return_result");
                    // Uses the same yyyy-MM-dd pattern that creaMapDomainObject parses, so the
                    // text written here reads back as a Date.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String strDate = sdf.format(returnDate);
                    mDataValiditaEdTx.setText(strDate);
                }
            }
        }
    }

    @Override
    protected void setMaskFromData(DomainObject domObj) {

        ParametriFisici parFis = (ParametriFisici) domObj;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if (parFis.getDataValidita() != null) {
            mDataValiditaEdTx.setText(sdf.format(parFis.getDataValidita()));
        } else {
            mDataValiditaEdTx.setText(null);
        }
        // -1 is the blank marker written by creaMapDomainObject, so it is shown as an empty field
        // rather than as a number; the three checks below follow the same rule.
        if (parFis.getAltezza() == -1) {
            mAltezzaEdTx.setText(null);
        } else {
            mAltezzaEdTx.setText(parFis.getAltezza().toString());
        }
        if (parFis.getPeso() == -1) {
            mPesoEdTx.setText(null);
        } else {
            mPesoEdTx.setText(parFis.getPeso().toString());
        }
        if (parFis.getLungArtoInf() == -1) {
            mLungArtInfEdTx.setText(null);
        } else {
            mLungArtInfEdTx.setText(parFis.getLungArtoInf().toString());
        }
        if (parFis.getLungArtoSup() == -1) {
            mLungArtSupEdTx.setText(null);
        } else {
            mLungArtSupEdTx.setText(parFis.getLungArtoSup().toString());
        }

        mDettVisibility = MODELLO_PARFI_MENU_ITEM_ID;
    }

    @Override
    protected void setMaskToDefault() {
        // The default text follows the yyyy-MM-dd pattern, so it passes checkInput and parses in
        // creaMapDomainObject with no further input.
        mDataValiditaEdTx.setText("1900-01-01");
    }

    @Override
    protected DomainObject getDomainObject() {
        Map<String, Object> domObjMapData = creaMapDomainObject();
        // The map carries the base entries plus the athlete, the date and the four measurements
        // under the keys written in creaMapDomainObject.
        return new ParametriFisici(domObjMapData);
    }

    @Override
    protected Map<String, Object> creaMapDomainObject() {

        Map<String, Object> domObjMapData = super.creaMapDomainObject();

        Atleta mAtleta = null;
        if (getArgDomainObject() != null) {
            mAtleta = ((ParametriFisici)getArgDomainObject()).getAtleta();
        } else {
            mAtleta = (Atleta) getAltriArgs().get(ATLETA);
        }
        domObjMapData.put(ATLETA, mAtleta);

        // If the date text does not parse, the exception is only printed and the
        // parametri_fisici_data_validita key is left out of the map.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            domObjMapData.put("parametri_fisici_data_validita", sdf.parse(mDataValiditaEdTx.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // Blank or non-numeric text makes parseFloat throw, and the field is then stored as
            // -1. For example, "72.5" gives 72.5f and an empty height gives -1. The three fields
            // below follow the same rule.
            domObjMapData.put("altezza", Float.parseFloat(mAltezzaEdTx.getText().toString()));
        } catch (NumberFormatException e) {
            domObjMapData.put("altezza", (float) -1);
        }
        try {
            domObjMapData.put("peso", Float.parseFloat(mPesoEdTx.getText().toString()));
        } catch (NumberFormatException e) {
            domObjMapData.put("peso", (float) -1);
        }
        try {
            domObjMapData.put("lung_arto_inf", Float.parseFloat(mLungArtInfEdTx.getText().toString()));
        } catch (NumberFormatException e) {
            domObjMapData.put("lung_arto_inf", (float) -1);
        }
        try {
            domObjMapData.put("lung_arto_sup", Float.parseFloat(mLungArtSupEdTx.getText().toString()));
        } catch (NumberFormatException e) {
            domObjMapData.put("lung_arto_sup", (float) -1);
        }

        return domObjMapData;
    }
}
