/*
 * Edits an athlete's data in a form built on the FragmentGestDomObj hooks. getFragView inflates
 * the layout, acquireWidgets binds the input fields, and setUpListeners makes the sex, birth-date
 * and federation fields open chooser dialogs through startAlertDialog. Each click stores a
 * widget_id in the shared mAlertDialogAltriPar map. onActivityResult reads it back to decide which
 * field receives the chosen value, so a result is routed by the most recent click. setMaskFromData
 * fills the form from an Atleta, checkInput validates the required fields, and creaMapDomainObject
 * with getDomainObject turns the form into a new Atleta.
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

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.DomainObject;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class FragmentGestAtleta extends FragmentGestDomObj {
    // controlla la parte del layout relativa al dettaglio
    private static final String DETT_VISIBILITY = "dett_visibility";
    /**
     * Whether the detail section is shown. It is saved in onSaveInstanceState, read back in
     * restoreStato, and reset to false whenever the mask is filled or set to default.
     */
    private boolean mDettVisibility;

    /**
     * Obtained once, when the class is initialized, from FragmentGestDomObj.getMenuItemId().
     */
    protected static final int DETT_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();

    private View mBaseAtletaView;
    private TextInputLayout mNomeTxImpLay;
    private EditText mNomeEdTx;
    private TextInputLayout mCognomeTxImpLay;
    private EditText mCognomeEdTx;
    private TextInputLayout mSessoTxImpLay;
    private EditText mSessoEdTx;
    private TextInputLayout mDataNascitaTxImpLay;
    private EditText mDataNascitaEdTx;
    private EditText mFederazioneEdTx;

    public FragmentGestAtleta() {
        super();
    }

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        View thisFrag = inflater.inflate(R.layout.fragment_gest_atleta, container, false);
        return thisFrag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The base state is written first, then this fragment's flag under its own key.
        outState.putBoolean(DETT_VISIBILITY, mDettVisibility);
    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);
        // getBoolean returns false when the key is missing, so a missing flag means the detail
        // section is hidden.
        mDettVisibility = savedInstanceState.getBoolean(DETT_VISIBILITY);
        setDettVisibility();
    }

    @Override
    protected void acquireWidgets(View thisFragView, ViewGroup container) {
        mBaseAtletaView = thisFragView.findViewById(R.id.atleta_base_fields_LinLay);

        mNomeTxImpLay = (TextInputLayout) thisFragView.findViewById(R.id.nome_atleta_TxImpLay);
        mNomeEdTx = (EditText) thisFragView.findViewById(R.id.nome_atleta);
        mCognomeTxImpLay = (TextInputLayout) thisFragView.findViewById(R.id.cognome_atleta_TxImpLay);
        mCognomeEdTx = (EditText) thisFragView.findViewById(R.id.cognome_atleta);
        mSessoTxImpLay = (TextInputLayout) thisFragView.findViewById(R.id.sesso_TxImpLay);
        mSessoEdTx = (EditText) thisFragView.findViewById(R.id.sesso);
        mDataNascitaTxImpLay = (TextInputLayout) thisFragView.findViewById(R.id.data_nascita_TxImpLay);
        mDataNascitaEdTx = (EditText) thisFragView.findViewById(R.id.data_nascita);
        mFederazioneEdTx = (EditText) thisFragView.findViewById(R.id.federazione);
    }

    @Override
    protected void setUpListeners() {
        mSessoEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // area di creazione parametri per il listener, usati dal listener stesso e
                // dopo onActivityResult() per sapere cosa ha chiamato il listener e come rispondere
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.sesso));
                // The item array and the target widget id stay in the shared map; onActivityResult
                // uses widget_id to send the chosen item back to the sex field.
                mAlertDialogAltriPar.put("widget_id", R.id.sesso);

                //apro alert dialog per avere sesso
                startAlertDialog(
                        "plain_list_dialog",
                        SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null,
                        null,
                        mAlertDialogAltriPar);
            }
        });

        mDataNascitaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set up valore di default, se possibile
                Calendar myCalendar = Calendar.getInstance();
                Date dataDefault = myCalendar.getTime();
                // The dialog starts from the date already in the field if that text parses as
                // yyyy-MM-dd. Otherwise, for example with an empty field, parse throws and the
                // default is today's day and month twenty years back: day D of month M in year Y
                // gives D/M/(Y−20).
                String dataStr = mDataNascitaEdTx.getText().toString();
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    dataDefault = dateFormatter.parse(dataStr);
                } catch (ParseException e) {
                    int year = myCalendar.get(Calendar.YEAR) - 20;
                    int month = myCalendar.get(Calendar.MONTH);
                    int day = myCalendar.get(Calendar.DAY_OF_MONTH);
                    dataDefault = new GregorianCalendar(year, month, day).getTime();
                }

                // area di creazione parametri per il listener, usati dal listener stesso e
                // dopo onActivityResult() per sapere cosa ha chiamato il listener e come rispondere
                mAlertDialogAltriPar.put("input_data", dataDefault);
                // input_data carries that default into the date picker, and widget_id marks the
                // birth-date field as the receiver.
                mAlertDialogAltriPar.put("widget_id", R.id.data_nascita);

                //apro alert dialog per avere la data di nascita
                startAlertDialog(
                        "date_picker_dialog",
                        DATE_PICKER_DIALOG_CODE,
                        R.string.dialog_title_selezionare_la_data,
                        R.string.dialog_message_selezionare_la_data,
                        null,
                        null,
                        mAlertDialogAltriPar);
            }
        });

        mFederazioneEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // area di creazione parametri per il listener, usati dal listener stesso e
                // dopo onActivityResult() per sapere cosa ha chiamato il listener e come rispondere
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.federazioni));
                // Same pattern as the sex field, with the federation list and the federation
                // widget id.
                mAlertDialogAltriPar.put("widget_id", R.id.federazione);

                //apro alert dialog per avere la federazione
                startAlertDialog(
                        "plain_list_dialog",
                        SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null,
                        null,
                        mAlertDialogAltriPar);
            }
        });
    }

    @Override
    protected void setUpStatoIniziale() {

    }

    @Override
    protected void setMenuSpecifico(Menu menu) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // riceve il valore scelto nei dialog e lo scrive nel widget che ha chiamato il dialog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled dialogs change nothing; only RESULT_OK results are written to a field.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SPINNER_DIALOG_CODE) {
                // The widget id stored by the last click decides which field gets the returned
                // string; any other id is ignored.
                int widgetId = (Integer) mAlertDialogAltriPar.get("widget_id");
                if (widgetId == R.id.federazione) {
                    mFederazioneEdTx.setText(data.getStringExtra("return_result"));
                } else if (widgetId == R.id.sesso) {
                    mSessoEdTx.setText(data.getStringExtra("return_result"));
                }
            }
            if (requestCode == DATE_PICKER_DIALOG_CODE
                    && (Integer) mAlertDialogAltriPar.get("widget_id") == R.id.data_nascita) {
                // The picker returns a Date under return_result. It is written back to the field
                // as yyyy-MM-dd, the same format the click handler parses.
                String dataStr = new SimpleDateFormat("yyyy-MM-dd")
                        .format((Date) data.getSerializableExtra("return_result"));
                mDataNascitaEdTx.setText(dataStr);
            }
        }
    }

    @Override
    protected void setMaskFromData(DomainObject objFromData) {
        Atleta atleta = (Atleta) objFromData;
        mNomeEdTx.setText(atleta.getNome());
        mCognomeEdTx.setText(atleta.getCognome());
        mSessoEdTx.setText(atleta.getSesso());
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // A missing birth date clears the field instead of showing any date.
        if (atleta.getDataNascita() != null) {
            mDataNascitaEdTx.setText(dateFormatter.format(atleta.getDataNascita()));
        } else {
            mDataNascitaEdTx.setText(null);
        }
        mFederazioneEdTx.setText(atleta.getFederazione());
        // Loading an athlete collapses the detail section.
        mDettVisibility = false;
        setDettVisibility();
    }

    @Override
    protected void setMaskToDefault() {
        mDettVisibility = false;
        setDettVisibility();
    }

    @Override
    protected DomainObject getDomainObject() {
        // Each call builds a new Atleta from the current form contents.
        return new Atleta(creaMapDomainObject());
    }

    // fa il check che i campi obbligatori siano popolati
    @Override
    protected boolean checkInput() {
        // Earlier errors are cleared first, so only the problem found on this pass is shown.
        mNomeTxImpLay.setError(null);
        mCognomeTxImpLay.setError(null);
        mDataNascitaTxImpLay.setError(null);
        mSessoTxImpLay.setError(null);
        // Fields are checked in the order name, surname, birth date, sex, and the method returns
        // at the first empty one, so at most one error shows at a time; federation is not checked.
        if (mNomeEdTx.getText().toString().equals("")) {
            mNomeTxImpLay.setError(getResources().getString(R.string.error_message_nome));
            return false;
        }
        if (mCognomeEdTx.getText().toString().equals("")) {
            mCognomeTxImpLay.setError(getResources().getString(R.string.error_message_cognome));
            return false;
        }
        if (mDataNascitaEdTx.getText().toString().equals("")) {
            mDataNascitaTxImpLay.setError(getResources().getString(R.string.error_message_data_nascita));
            return false;
        }
        if (mSessoEdTx.getText().toString().equals("")) {
            mSessoTxImpLay.setError(getResources().getString(R.string.error_message_sesso));
            return false;
        }
        return true;
    }

    @Override
    protected Map<String, Object> creaMapDomainObject() {
        // Starts from the base class map and adds the athlete fields under their column keys.
        Map<String, Object> mapObj = super.creaMapDomainObject();
        mapObj.put("sesso", mSessoEdTx.getText().toString());
        // nome e cognome senza spazi multipli e con l'iniziale maiuscola
        String nome = mNomeEdTx.getText().toString().trim().replaceAll(" {2,}", " ");
        // For example, '  ab   cd ' is trimmed to 'ab   cd', collapsed to 'ab cd' and stored as
        // 'Ab cd'. The rest of the text keeps its case, and an empty name is stored as is, since
        // substring(0, 1) would throw on it.
        mapObj.put("nome", nome.isEmpty() ? nome : nome.substring(0, 1).toUpperCase() + nome.substring(1));
        String cognome = mCognomeEdTx.getText().toString().trim().replaceAll(" {2,}", " ");
        // The surname goes through the same trimming, collapsing and capitalizing as the name.
        mapObj.put("cognome", cognome.isEmpty() ? cognome : cognome.substring(0, 1).toUpperCase() + cognome.substring(1));
        // The birth date is stored as the field's text, in the yyyy-MM-dd form written by the
        // picker or by setMaskFromData.
        mapObj.put("data_nascita", mDataNascitaEdTx.getText().toString());
        mapObj.put("federazione", mFederazioneEdTx.getText().toString());
        return mapObj;
    }

    private void setDettVisibility() {
    }
}
