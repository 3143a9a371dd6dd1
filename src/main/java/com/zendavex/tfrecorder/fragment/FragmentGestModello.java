/*
 * Base fragment for editing a Modello that belongs to an Atleta: it keeps that athlete across
 * state saves, shows the athlete's name and a validity date, and returns the result to the shared
 * form logic. The athlete comes from the model being edited, from the extra arguments, or from
 * saved state. acquireWidgets must run before the listener, validation and mask methods, because
 * they all use the widgets it looks up. Dates are shown and parsed with the same yyyy-MM-dd
 * pattern, so text written by the mask or the date picker parses back in creaMapDomainObject.
 */
package com.zendavex.tfrecorder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.zendavex.tfrecorder.model.Modello;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public abstract class FragmentGestModello extends FragmentGestDomObj {

    public static final String ATLETA					= "atleta";
    private static final String TAG						= "FragmentGestModello";

    /**
     * Athlete that owns the model; both mask methods call toString on it, so it must be set before
     * they run.
     */
    private Atleta                      mAtleta;

    private TextView mAtletaNomeEdTx;

    protected EditText mDataValiditaEdTx;
    private TextInputLayout mLayDataValiditaTxImpLay;

    protected Atleta getAtleta() {
        return mAtleta;
    }

    @Override
    protected void setUpStatoIniziale() {

        // An existing model supplies its own athlete; a new one must get it from the extra
        // arguments under the ATLETA key.
        if (getArgDomainObject()!= null)
            mAtleta = ((Modello)getArgDomainObject()).getAtleta();
        else
            mAtleta = (Atleta) getAltriArgs().get(ATLETA);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that restoreStato reads back.
        outState.putSerializable(ATLETA,mAtleta);

    }

    @Override
    protected void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);

        mAtleta = (Atleta)savedInstanceState.getSerializable(ATLETA);

    }

    @Override
    protected void acquireWidgets(View fragmentView, ViewGroup container) {

        //recupera il nome atleta non editabile
        mAtletaNomeEdTx = fragmentView.findViewById(R.id.atleta_nome);

        mLayDataValiditaTxImpLay = fragmentView.findViewById(R.id.data_validita_TxImpLay);
        mDataValiditaEdTx = fragmentView.findViewById(R.id.data_validita);

    }

    protected void setDettVisibility(int pChiV) {

    }

    @Override
    protected void setUpListeners() {

        mDataValiditaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar dataClic = Calendar.getInstance();

                // The current time seeds the picker, and the widget id is kept so onActivityResult
                // can tell which field the chosen date belongs to.
                mAlertDialogAltriPar.put("input_data",dataClic.getTime());
                mAlertDialogAltriPar.put("widget_id", R.id.data_validita);

                startAlertDialog("date_picker_dialog",
                        DATE_PICKER_DIALOG_CODE,
                        R.string.dialog_title_selezionare_la_data,
                        R.string.dialog_message_selezionare_la_data,
                        null,
                        null,
                        mAlertDialogAltriPar);
            }
        });
    }

    @Override
    protected boolean checkInput() {

        boolean inputOk = true;
        // Only an empty field is rejected here; text that is present but malformed passes and is
        // handled when the map is built.
        if (mDataValiditaEdTx.getText().toString().equals("")){
            mLayDataValiditaTxImpLay.setError(this.getResources().getString(R.string.error_message_data_validita));
            inputOk = false;
        }

        return inputOk;
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflaterMenu) {
        super.onCreateOptionsMenu(menu, inflaterMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case DATE_PICKER_DIALOG_CODE:

                    // Routes the picked date by the widget id stored when the dialog was opened.
                    if ((int) mAlertDialogAltriPar.get("widget_id") == R.id.data_validita) {

                        // Formats the returned Date as a four-digit year, two-digit month and
                        // two-digit day, matching the pattern used for parsing.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String tmp = simpleDateFormat.format((Date) data.getSerializableExtra("return_result"));

                        mDataValiditaEdTx.setText(tmp);
                    }
            }

        }
    }

    @Override
    protected abstract DomainObject getDomainObject();

    @Override
    protected void setMaskFromData(DomainObject modello) {

        Modello modello1 = (Modello) modello;

        mAtletaNomeEdTx.setText(mAtleta.toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // A model without a date leaves the field empty, which checkInput will then reject.
        if (modello1.getDataValidita() != null)
            mDataValiditaEdTx.setText(sdf.format(modello1.getDataValidita()));
        else
            mDataValiditaEdTx.setText(null);


    }


    @Override
    protected void setMaskToDefault() {

        mAtletaNomeEdTx.setText(mAtleta.toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A new model defaults to today's date in the shared pattern.
        mDataValiditaEdTx.setText(sdf.format(new Date()));

    }


    @Override
    protected Map<String,Object> creaMapDomainObject() {

        Map<String,Object> retMap = super.creaMapDomainObject();
        // Adds the athlete under ATLETA and the parsed date under modello_data_validita to the
        // entries built by the parent class.
        retMap.put(ATLETA,mAtleta);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {

            // SimpleDateFormat is lenient by default, so out-of-range month or day values roll
            // over into a valid date instead of throwing.
            Date date = format.parse(mDataValiditaEdTx.getText().toString());
            retMap.put("modello_data_validita",date);

        } catch (ParseException e) {
            // If the text does not parse, the date falls back to 1900-01-01.
            retMap.put("modello_data_validita", new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime());
        }

        return retMap;
    }

}
