/*
 * Shows and edits a target record built around a chosen exercise, adding exercise name, weight,
 * repetitions, limb type, limb count and weight type to the fields handled by
 * FragmentGestProvaTarget. Clicking most exercise fields opens a list dialog. The dialog's answer
 * comes back through onActivityResult, which uses the widget_id left in the shared
 * mAlertDialogAltriPar map to pick the field to fill. Exercise choices are read from the database,
 * filtered by the mode currently shown. Form values are packed into a map, with -1 standing for an
 * empty or unparseable number, and turned into an EsercitazioneTarget; setMaskFromData and
 * setUpMaskFromPB turn -1 back into an empty field.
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

import androidx.fragment.app.FragmentManager;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.database.EsercizioDataMapper;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Esercitazione;
import com.zendavex.tfrecorder.model.EsercitazioneTarget;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * La classe Fragment che viene utilizzata per gestire un oggetto
 * di tipo EsercitazioneTarget (estensione della classe FragmentGestProvaTarget)
 * that allows the user to create a new object as well as to manage an existing object.
 */

public class FragmentGestEsercitazioneTarget extends FragmentGestProvaTarget {

    /**
     * Refilled from the database by geArrayEsercizi each time the name picker is opened, and
     * carried across recreation as a Serializable in the saved state.
     */
    private List<Esercizio> mListEsercizio;

    // Class constants
    private static final String TAG = "FragmentGestEse";
    /**
     * Bundle keys used in pairs by onSaveInstanceState and restoreStato; a key changed in one
     * place must change in the other.
     */
    private static final String TIPO_ESERCIZIO = "tipo_esercizio";
    private static final String LIST_ESERCIZIO = "list_esercizio";
    private static final String LIST_TIPI_ESERCIZIO = "list_tipi_esercizio";
    private static final String DETT_VISIBILITY = "dett_visibility";
    private static final String ALERT_DIALOG_TAG =  "alert_dialog_tag";
    private static final String ESERCIZIO = "esercizio";
    /**
     * Flipped by the detail menu item, cleared by setMaskToDefault and written to the saved state.
     */
    private boolean mDettVisibility;
    /**
     * Each id comes from a separate call to FragmentGestDomObj.getMenuItemId at class
     * initialisation; the first is matched in onOptionsItemSelected, the second is the request
     * code of the empty-list alert.
     */
    private static final int DETT_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();
    private static final int AVVISA_NO_ITEMS_FOUND_REQ_ID = FragmentGestDomObj.getMenuItemId();

    /**
     * Only saved and restored here; nothing in this class fills it.
     */
    private String[] mArrayTipiEsercizio;

    // View declaration
    private View mBaseEsercitazioneView;
    /**
     * Name, limb type, limb count and weight type are filled by dialog results; weight and
     * repetitions are parsed from their typed text in creaMapDomainObject.
     */
    private EditText mNomeEsercizioEdTx;
    private EditText mPesoZavorraEdTx;
    private EditText mNumRipetizioniEdTx;
    private EditText mTipoArtoEdTx;
    private EditText mNumArtiEdTx;
    private EditText mTipoZavorraEdTx;
    private View mDettEsercitazioneView;
    private TextView mDettHeaderTxVw;

    // Data object declaration
    private String mTipoEsercizio;
    /**
     * The selected exercise object, not just its name. It is set from the argument, a picker
     * result or restored state, and stored under "esercizio" in the map.
     */
    private Esercizio mEsercizio;

    // Input widget declaration
    private TextInputLayout mNomeEsercizioTxImpLay;

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the returned view is not yet added to container.
        return inflater.inflate(R.layout.fragment_gest_esercitazione_target, container, false);
    }

    @Override
    protected void setUpStatoIniziale() {
        // The base setup runs first; when an argument object exists it is cast to
        // EsercitazioneTarget and its exercise and exercise type are kept.
        super.setUpStatoIniziale();
        if (getArgDomainObject() != null) {
            EsercitazioneTarget esercitazioneTarget = (EsercitazioneTarget) getArgDomainObject();
            mEsercizio = esercitazioneTarget.getEsercizio();
            mTipoEsercizio = esercitazioneTarget.getEsercizio().getTipoEsercizio();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(DETT_VISIBILITY, mDettVisibility);
        savedInstanceState.putStringArray(LIST_TIPI_ESERCIZIO, mArrayTipiEsercizio);
        savedInstanceState.putString(TIPO_ESERCIZIO, mTipoEsercizio);
        // The list is cast to Serializable so it can go into the Bundle; restoreStato casts it
        // back unchecked.
        savedInstanceState.putSerializable(LIST_ESERCIZIO, (Serializable) mListEsercizio);
        savedInstanceState.putSerializable(ESERCIZIO,  mEsercizio);
    }
    @Override
    public void restoreStato(Bundle savedInstanceState) {
        // The detail flag is restored before super.restoreStato runs, so anything the base restore
        // reaches sees the saved value rather than false.
        mDettVisibility = savedInstanceState.getBoolean(DETT_VISIBILITY);
        super.restoreStato(savedInstanceState);
        mArrayTipiEsercizio = savedInstanceState.getStringArray(LIST_TIPI_ESERCIZIO);
        mTipoEsercizio = savedInstanceState.getString(TIPO_ESERCIZIO);
        mListEsercizio = (List<Esercizio>) savedInstanceState.getSerializable((LIST_ESERCIZIO));
        mEsercizio = (Esercizio) savedInstanceState.getSerializable(ESERCIZIO);
    }
    @Override
    protected void acquireWidgets(View frameLay, ViewGroup container) {
        // Base widgets are looked up first; the ids below must exist in
        // fragment_gest_esercitazione_target.
        super.acquireWidgets(frameLay, container);
        mDettHeaderTxVw = frameLay.findViewById(R.id.header_dettaglio);
        mBaseEsercitazioneView = frameLay.findViewById(R.id.base_esercitazione_LinLay);
        mDettEsercitazioneView = frameLay.findViewById(R.id.dett_esercitazione_LinLay);
        mNomeEsercizioTxImpLay = frameLay.findViewById(R.id.nome_esercizio_TxImpLay);
        mNomeEsercizioEdTx = frameLay.findViewById(R.id.nome_esercizio);
        mPesoZavorraEdTx = frameLay.findViewById(R.id.peso_attrezzo);
        mNumRipetizioniEdTx = frameLay.findViewById(R.id.num_ripetizioni);
        mTipoArtoEdTx = frameLay.findViewById(R.id.tipo_arto);
        mNumArtiEdTx = frameLay.findViewById(R.id.num_arti);
        mTipoZavorraEdTx = frameLay.findViewById(R.id.tipo_zavorra);

    }
    @Override
    protected void setUpListeners() {
        super.setUpListeners();
        mNomeEsercizioEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // geArrayEsercizi runs a fresh query on each call. With no exercises for the
                // current mode, a plain alert is shown whose OK result returns under
                // AVVISA_NO_ITEMS_FOUND_REQ_ID and is ignored.
                if (geArrayEsercizi().length == 0) {
                    FragmentManager manager = getFragmentManager();
                    AlertDialog dialog = AlertDialog.newInstance("plain_alert_dialog", R.string.dialog_title_vuoto, R.string.dialog_message_esercizi_empty_list, R.string.dialog_button_ok, null, null);
                    dialog.setTargetFragment(FragmentGestEsercitazioneTarget.this, AVVISA_NO_ITEMS_FOUND_REQ_ID);
                    dialog.show(manager, ALERT_DIALOG_TAG);
                }
                else {
                    // The same map serves every picker, so each launch overwrites array_of_items,
                    // widget_id and spinner_option. widget_id is what onActivityResult reads to
                    // route the answer.
                    mAlertDialogAltriPar.put("array_of_items", geArrayEsercizi());
                    mAlertDialogAltriPar.put("widget_id", R.id.nome_esercizio);
                    mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                    startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE, R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
                }
            }
        });
        mTipoArtoEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_arto));
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_arto);
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE, R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
            }
        });
        mNumArtiEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.numero_arti));
                mAlertDialogAltriPar.put("widget_id", R.id.num_arti);
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE, R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
            }
        });
        mTipoZavorraEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options depend on the displayed mode, compared with four resource strings.
                // If none matches, the dialog gets this empty array.
                String[] arrayTipoZavorra = new String[0];
                if (getResources().getString(R.string.esercitazione_mod_forza).equals(getModEseDisplayVersion())) {
                    arrayTipoZavorra = getResources().getStringArray(R.array.tipo_zavorra_esercizio_forza);
                }
                if (getResources().getString(R.string.esercitazione_mod_corsa).equals(getModEseDisplayVersion())) {
                    arrayTipoZavorra = getResources().getStringArray(R.array.tipo_zavorra_esercizio_corsa);
                }
                if (getResources().getString(R.string.esercitazione_mod_salto).equals(getModEseDisplayVersion())) {
                    arrayTipoZavorra = getResources().getStringArray(R.array.tipo_zavorra_esercizio_salto);
                }
                if (getResources().getString(R.string.esercitazione_mod_lancio).equals(getModEseDisplayVersion())) {
                    arrayTipoZavorra = getResources().getStringArray(R.array.tipo_zavorra_esercizio_lancio);
                }
                mAlertDialogAltriPar.put("array_of_items", arrayTipoZavorra);
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_zavorra);
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE, R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
            }
        });
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {
        super.setMenuSpecifico(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == DETT_MENU_ITEM_ID) {
            // The flag is toggled and visibility reapplied for the current mode, then the item
            // still goes to the base handler.
            mDettVisibility = !mDettVisibility;
            setMaskVisibility(getModEseDisplayVersion());
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are handled; cancelled dialogs leave the fields untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AVVISA_NO_ITEMS_FOUND_REQ_ID) {
                // used for alert dialog invoked by AlertDialog.newInstance(...)
                return;
            }
            if (requestCode == SPINNER_DIALOG_CODE) {
                // The cast unboxes the Integer saved at launch, so it reflects the last picker
                // opened.
                switch ((int) mAlertDialogAltriPar.get("widget_id")) {
                    case R.id.nome_esercizio:
                        // Choosing an exercise first clears the whole form and the detail flag, so
                        // values entered before the choice are lost.
                        setMaskToDefault();
                        // The items passed to this picker were Esercizio objects, so the result
                        // extra is read back as an Esercizio, not a string.
                        Esercizio esercizio = (Esercizio) data.getSerializableExtra("return_result");
                        mEsercizio = esercizio;
                        mNomeEsercizioEdTx.setText(esercizio.getNomeEsercizio());
                        break;
                    case R.id.tipo_arto:
                        String tipoArto = data.getStringExtra("return_result");
                        mTipoArtoEdTx.setText(tipoArto);
                        break;
                    case R.id.num_arti:
                        String numArti = data.getStringExtra("return_result");
                        mNumArtiEdTx.setText(numArti);
                        break;
                    case R.id.tipo_zavorra:
                        String tipoZavorra = data.getStringExtra("return_result");
                        mTipoZavorraEdTx.setText(tipoZavorra);
                        break;
                }
            }
        }
    }
    @Override
    protected void setMaskFromData(DomainObject domainObject) {
        super.setMaskFromData(domainObject);
        EsercitazioneTarget esercitazioneTarget = (EsercitazioneTarget) domainObject;
        mNomeEsercizioEdTx.setText(esercitazioneTarget.getEsercizio().getNomeEsercizio());
        // -1.0F marks a missing weight and shows an empty field. Other values get two decimals in
        // US format, so 12.5 shows as "12.50".
        if(esercitazioneTarget.getPesoZavorra() == -1.0F) {
            mPesoZavorraEdTx.setText(null);
        }
        else {
            String nPesoZavorra = String.format(Locale.US, "%.2f", esercitazioneTarget.getPesoZavorra());
            mPesoZavorraEdTx.setText(nPesoZavorra);
        }
        // -1 marks missing repetitions; the same rule applies to limb count below.
        if(esercitazioneTarget.getNumRipetizioni() == -1) {
            mNumRipetizioniEdTx.setText(null);
        }
        else {
            mNumRipetizioniEdTx.setText(Integer.valueOf(esercitazioneTarget.getNumRipetizioni()).toString());
        }
        mTipoArtoEdTx.setText(esercitazioneTarget.getTipoArto());
        if(esercitazioneTarget.getNumArti() == -1) {
            mNumArtiEdTx.setText(null);
        }
        else {
            mNumArtiEdTx.setText(Integer.valueOf(esercitazioneTarget.getNumArti()).toString());
        }
        mTipoZavorraEdTx.setText(esercitazioneTarget.getTipoZavorra());
    }
    @Override
    protected void setMaskToDefault() {
        super.setMaskToDefault();
        mNomeEsercizioEdTx.setText(null);
        mPesoZavorraEdTx.setText(null);
        mNumRipetizioniEdTx.setText(null);
        mTipoArtoEdTx.setText(null);
        mNumArtiEdTx.setText(null);
        mTipoZavorraEdTx.setText(null);

        // Only the flag is reset here; views keep their visibility until it is reapplied.
        mDettVisibility = false;
    }
    @Override
    protected String[] getModProvaArray() {
        // The mode choices for this screen are the exercise target types.
        return  getResources().getStringArray(R.array.tipo_esercizio_target);
    }
    @Override
    public Map<String, Object> creaMapDomainObject() {
        Map<String, Object> domainObjectAsMap =  super.creaMapDomainObject();
        domainObjectAsMap.put("esercizio", mEsercizio);
        try {
            // An empty field makes parseFloat throw, so "" becomes -1.0F. So does "7,5", since the
            // comma is not accepted.
            domainObjectAsMap.put("peso_zavorra", Float.parseFloat(mPesoZavorraEdTx.getText().toString()));
        } catch (NumberFormatException e) {
            domainObjectAsMap.put("peso_zavorra", -1.0F);
        }
        try {
            domainObjectAsMap.put("numero_ripetizioni", Integer.parseInt(mNumRipetizioniEdTx.getText().toString()));
        } catch (NumberFormatException e) {
            domainObjectAsMap.put("numero_ripetizioni", -1);
        }
        // Text fields are stored as typed, so an empty field gives an empty string, not -1.
        domainObjectAsMap.put("tipo_arto", mTipoArtoEdTx.getText().toString());
        try {
            domainObjectAsMap.put("numero_arti", Integer.parseInt(mNumArtiEdTx.getText().toString()));
        } catch (NumberFormatException e) {
            domainObjectAsMap.put("numero_arti", -1);

        }
        domainObjectAsMap.put("tipo_zavorra", mTipoZavorraEdTx.getText().toString());

        return domainObjectAsMap;
    }
    @Override
    protected DomainObject getDomainObject() {
        Map<String, Object> esercitazioneAsMap = creaMapDomainObject();
        // A new EsercitazioneTarget is built from the current form on every call.
        return new EsercitazioneTarget(esercitazioneAsMap);
    }
    @Override
    protected String getDefaultModProva() {
        // The default mode string is also stored as the current exercise type.
        mTipoEsercizio = getResources().getString(R.string.esercitazione_default_mod_prova);
        return mTipoEsercizio;
    }
    private Esercizio[] geArrayEsercizi() {
        // The displayed mode is converted to its model name, then exercises with that
        // tipo_esercizio are read sorted by nome_esercizio, e.g. mode "Forza" gives only strength
        // exercises in alphabetical order.
        mTipoEsercizio = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), getModEseDisplayVersion());
        EsercizioDataMapper esercizioDataMapper = new EsercizioDataMapper(getContext());
        String condition = "tipo_esercizio = ?";
        String[] conditionArgs = new String[] {mTipoEsercizio};
        String sortOrder = "nome_esercizio";
        mListEsercizio = esercizioDataMapper.getAllObject(condition, conditionArgs, sortOrder);
        List<String> listNomeEsercizio = new ArrayList<>();
        for (Esercizio esercizio : mListEsercizio) {
            listNomeEsercizio.add(esercizio.getNomeEsercizio());
        }
        // The array keeps the query order, so item positions in the dialog match mListEsercizio.
        return mListEsercizio.toArray(new Esercizio[mListEsercizio.size()]);
    }
    @Override
    protected boolean checkInput() {
        // Errors are cleared first, so an error shown by an earlier check does not remain once the
        // field is valid.
        resetInputError();
        // The exercise name is checked before the base checks, so an empty name stops validation
        // there.
        if (mNomeEsercizioEdTx.getText().toString().equals("")) {
            mNomeEsercizioTxImpLay.setError(getResources().getString(R.string.error_message_indicare_nome_ese));
            return false;
        }
        if (super.checkInput() == false) {
            return false;
        }
        if (super.checkInput() == false) {
            return false;
        }

        return true;
    }
    @Override
    protected void resetInputError() {
        super.resetInputError();
        mNomeEsercizioTxImpLay.setError(null);
    }

    @Override
    protected final void setViewVisibilityForModProva(String modProva) {
        // The displayed mode is turned into its model name; all three panels are made visible
        // whatever it is.
        String tipoEsercizio = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), modProva);

        // setup visibility of each part of the panel
        mAmbProvaTxImpLay.setVisibility(View.VISIBLE);
        mBaseEsercitazioneView.setVisibility(View.VISIBLE);
        mDettEsercitazioneView.setVisibility(View.VISIBLE);

        // no specific visibility setting depends on the type of exercise
        switch (tipoEsercizio) {
            default:
                break;
        }
    }
    @Override
    protected void setViewVisibilityForDetail() {
        // The detail header is always hidden for this screen.
        mDettHeaderTxVw.setVisibility(View.GONE);
    }

    @Override
    protected boolean checkInputForFindPB() {
        // Searching for a personal best needs only the exercise name. Earlier errors are not
        // cleared here.
        if (mNomeEsercizioEdTx.getText().toString().equals("")) {
            mNomeEsercizioTxImpLay.setError(getResources().getString(R.string.error_message_indicare_nome_ese));
            return false;
        }
        return true;
    }
    @Override
    protected boolean isPBValidForSelection(PersonalBest personalBest) {
        Prova prestazione = personalBest.getProva();
        // A personal best qualifies only when its record is an Esercitazione whose exercise name
        // equals the typed name exactly, case included.
        if (prestazione.getClasseName().equals("Esercitazione")) {
            String nomeDaIndicare = mNomeEsercizioEdTx.getText().toString();
            String nomeRilevato = ((Esercitazione) prestazione).getEsercizio().getNomeEsercizio();
            if (nomeDaIndicare.equals(nomeRilevato)) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void setUpMaskFromPB(Prova prestazione) {
        // The record is cast to Esercitazione; isPBValidForSelection admits only records whose
        // class name is Esercitazione.
        Esercitazione esercitazione = (Esercitazione) prestazione;
        mNomeEsercizioEdTx.setText(esercitazione.getEsercizio().getNomeEsercizio());
        mTipoArtoEdTx.setText(esercitazione.getTipoArto());
        if(esercitazione.getNumArti() == -1) {
            mNumArtiEdTx.setText(null);
        }
        else {
            mNumArtiEdTx.setText(Integer.valueOf(esercitazione.getNumArti()).toString());
        }
        if(esercitazione.getPesoZavorra() == -1.0F) {
            mPesoZavorraEdTx.setText(null);
        }
        else {
            // Here the weight gets one decimal, so 12.5 shows as "12.5", not "12.50" as in
            // setMaskFromData.
            mPesoZavorraEdTx.setText(String.format(Locale.US, "%.1f", esercitazione.getPesoZavorra()));
        }
        if(esercitazione.getNumRipetizioni() == -1) {
            mNumRipetizioniEdTx.setText(null);
        }
        else {
            mNumRipetizioniEdTx.setText(Integer.valueOf(esercitazione.getNumRipetizioni()).toString());
        }

        // A performance that is not significant leaves the field empty; otherwise getPerfAbs is
        // shown with two decimals, e.g. 3.456 shows as "3.46".
        if (!esercitazione.hasPrestazioneSignificativa()) {
            mPrestazioneEdTx.setText(null);
        }
        else {
            mPrestazioneEdTx.setText(String.format(Locale.US, "%.2f", esercitazione.getPerfAbs()));
        }
        mTipoZavorraEdTx.setText(esercitazione.getTipoZavorra());
    }
}
