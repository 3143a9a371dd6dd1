/*
 * Drives the form for an Esercitazione, extending the Prova form with an exercise picked from the
 * database plus ballast weight, repetitions, limb type, limb count and ballast type. Click
 * listeners open list dialogs through the shared map mAlertDialogAltriPar, and onActivityResult
 * uses that map's "widget_id" entry to decide which field receives the chosen value. The exercise
 * list is queried for the current mode model name, which is also stored in mTipoEsercizio. Field
 * values become a map, with -1 for blank or unparsable numbers, from which an Esercitazione is
 * built. A menu item switches between the base and detail sections, and all selection state is
 * saved to and restored from the instance Bundle.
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
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Questo Fragment gestisce i dati relativi all'entita' Esercitazione
 */

public class FragmentGestEsercitazione extends FragmentGestProva {

    /**
     * Fragment-manager tag for the alert shown when no exercise exists for the current mode.
     */
    private static final String ALERT_DIALOG_TAG = "alert_dialog_tag";

    /**
     * Bundle key under which mItemEsercizioPosition is saved and restored.
     */
    public static final String ITEM_ESERCIZIO_POSITION = "item_esercizio_position";

    /**
     * When true the detail section and its header are shown and the base section is hidden;
     * toggled by the menu item, reset to false by setMaskToDefault and kept across recreation.
     */
    private boolean mDettVisibility;
    private static final String DETT_VISIBILITY = "dett_visibility";
    /**
     * Each of these two constants takes its value from its own call to getMenuItemId when the
     * class is initialised; the first identifies the details menu item, the second is the request
     * code of the "no items found" alert.
     */
    private static final int DETT_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();
    private static final int AVVISA_NO_ITEMS_FOUND_REQ_ID = FragmentGestDomObj.getMenuItemId();
    /**
     * Model name of the mode used to filter exercises; set from the argument object, from
     * getDefaultModProva, and again on each query in geArrayEsercizi.
     */
    private String mTipoEsercizio;

    // Widgets di questo Fragment
    private View mBaseEsercitazioneView;
    private View mDettEsercitazioneView;
    private TextView mDettHeaderTxVw;
    private TextInputLayout mNomeEsercizioTxImpLay;
    private EditText mNomeEsercizioEdTx;
    private EditText mPesoZavorraEdTx;
    private EditText mNumRipetizioniEdTx;
    private EditText mTipoArtoEdTx;
    private EditText mNumArtiEdTx;
    private EditText mTipoZavorraEdTx;

    /**
     * Result of the most recent exercise query; saved in the Bundle so it survives recreation.
     */
    private List<Esercizio> mListEsercizi;
    /**
     * Exercise currently selected; it is the value stored under "esercizio" when the domain map is
     * built.
     */
    private Esercizio mEsercizio;
    private static final String ESERCIZIO = "aa_esercizio";
    private static final String LIST_ESERCIZI = "list_esercizi";
    private static final String TIPO_ESERCIZIO = "tipo_esercizio";
    /**
     * Position passed to the exercise list dialog as "item_position" and read back from the map
     * once a choice is returned.
     */
    private int mItemEsercizioPosition = 0;

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_gest_esercitazione, container, false);
    }

    /**
     * Questo metodo stabilisce le impostazioni di default per il Fragment
     */
    @Override
    protected void setUpStatoIniziale() {
        // The superclass state is set first, then the exercise and its type are copied from the
        // argument when one was supplied.
        super.setUpStatoIniziale();

        // Se e' gia' stato ottenuto qualche argomento si procede alla lettura delle informazioni
        // che contiene
        if (getArgDomainObject() != null) {
            // The argument is assumed to be an Esercitazione; another DomainObject type would fail
            // this cast.
            Esercitazione esercitazione = (Esercitazione) getArgDomainObject();

            mEsercizio = esercitazione.getEsercizio();
            mTipoEsercizio = esercitazione.getEsercizio().getTipoEsercizio();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every field this class adds is written here so that restoreStato can rebuild the
        // selection after recreation.
        outState.putBoolean(DETT_VISIBILITY, mDettVisibility);
        outState.putString(TIPO_ESERCIZIO,  mTipoEsercizio);
        outState.putSerializable(LIST_ESERCIZI, (Serializable) mListEsercizi);
        outState.putSerializable(ESERCIZIO, mEsercizio);
        outState.putInt(ITEM_ESERCIZIO_POSITION, mItemEsercizioPosition);
    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {
        // The detail flag is restored before calling the superclass, so it already holds the saved
        // value while that call runs.
        mDettVisibility = savedInstanceState.getBoolean(DETT_VISIBILITY);
        super.restoreStato(savedInstanceState);
        mTipoEsercizio = savedInstanceState.getString(TIPO_ESERCIZIO);
        // Unchecked cast back to the list type that onSaveInstanceState stored under
        // LIST_ESERCIZI.
        mListEsercizi = (List<Esercizio>) savedInstanceState.getSerializable(LIST_ESERCIZI);
        mEsercizio = (Esercizio) savedInstanceState.getSerializable(ESERCIZIO);
        mItemEsercizioPosition = savedInstanceState.getInt(ITEM_ESERCIZIO_POSITION);
    }

    /**
     * Questo metodo ottiene i riferimenti ai vari widget di cui si hara' un utilizzo programmatico
     *
     * @param inflatedView Vista del Fragment
     */
    @Override
    protected void acquireWidgets(View inflatedView, ViewGroup container) {
        // The superclass binds its own widgets first; the views below belong only to the
        // Esercitazione layout.
        super.acquireWidgets(inflatedView, container);

        mDettHeaderTxVw = (TextView) inflatedView.findViewById(R.id.header_dettaglio);
        mBaseEsercitazioneView = inflatedView.findViewById(R.id.base_esercitazione_LinLay);
        mDettEsercitazioneView = inflatedView.findViewById(R.id.dett_esercitazione_LinLay);

        mNomeEsercizioTxImpLay = (TextInputLayout)
                inflatedView.findViewById(R.id.nome_esercizio_TxImpLay);
        mNomeEsercizioEdTx = (EditText) inflatedView.findViewById(R.id.nome_esercizio);
        mPesoZavorraEdTx = (EditText) inflatedView.findViewById(R.id.peso_attrezzo);
        mNumRipetizioniEdTx = (EditText) inflatedView.findViewById(R.id.num_ripetizioni);
        mTipoArtoEdTx = (EditText) inflatedView.findViewById(R.id.tipo_arto);
        mNumArtiEdTx = (EditText) inflatedView.findViewById(R.id.num_arti);
        mTipoZavorraEdTx = (EditText) inflatedView.findViewById(R.id.tipo_zavorra);
    }

    /**
     * Questo metodo imposta i listener per taluni widget di questo Fragment
     */
    @Override
    protected void setUpListeners() {
        super.setUpListeners();

        // Clicking the exercise name queries the database on each click, then either warns that
        // nothing was found or opens a list dialog with the matching exercises.
        mNomeEsercizioEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Esercizio[] arrayOfEsercizi = geArrayEsercizi();

                // An empty query result shows a plain alert instead of an empty list dialog.
                if (arrayOfEsercizi.length == 0) {
                    FragmentManager fragmentManager = getFragmentManager();
                    AlertDialog alertDialog = AlertDialog.newInstance(
                            "plain_alert_dialog",
                            R.string.dialog_title_vuoto,
                            R.string.dialog_message_nessuna_occorrenza_trovata,
                            R.string.dialog_button_ok,
                            null, null);
                    // Targeting this fragment sends the alert result to onActivityResult with
                    // AVVISA_NO_ITEMS_FOUND_REQ_ID, which returns without doing anything.
                    alertDialog.setTargetFragment(FragmentGestEsercitazione.this,
                            AVVISA_NO_ITEMS_FOUND_REQ_ID);
                    alertDialog.show(fragmentManager, ALERT_DIALOG_TAG);
                } else {
                    // The map is shared by all listeners, so "widget_id" is overwritten on each
                    // click; onActivityResult reads it to route the returned value to the field
                    // that opened the dialog.
                    mAlertDialogAltriPar.put("array_of_items", arrayOfEsercizi);
                    mAlertDialogAltriPar.put("widget_id", R.id.nome_esercizio);
                    mAlertDialogAltriPar.put("item_position", mItemEsercizioPosition);
                    startAlertDialog("plain_list_dialog",
                            SPINNER_DIALOG_CODE,
                            R.string.dialog_title_effettuare_scelta,
                            R.string.dialog_message_effettuare_scelta,
                            null, null, mAlertDialogAltriPar);
                }
            }
        });

        // Limb type choices come from a fixed resource array rather than the database.
        mTipoArtoEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items",
                        getResources().getStringArray(R.array.tipo_arto));
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_arto);
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                startAlertDialog("plain_list_dialog",
                        SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
            }
        });

        // Limb count choices come from a fixed resource array; the chosen string is parsed as an
        // integer only when the domain map is built.
        mNumArtiEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items",
                        getResources().getStringArray(R.array.numero_arti));
                mAlertDialogAltriPar.put("widget_id", R.id.num_arti);
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                startAlertDialog("plain_list_dialog",
                        SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
            }
        });

        mTipoZavorraEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts as an empty array, so when the displayed mode matches none of the four
                // mode strings the dialog receives no items.
                String[] items = new String[]{};

                // Each test compares the displayed mode with one mode string and, on a match,
                // picks the ballast list for that mode.
                if (getResources().getString(R.string.esercitazione_mod_forza).equals(getModProvaDisplayVersion())) {
                    items = getResources().getStringArray(R.array.tipo_zavorra_esercizio_forza);
                }
                if (getResources().getString(R.string.esercitazione_mod_corsa).equals(getModProvaDisplayVersion())) {
                    items = getResources().getStringArray(R.array.tipo_zavorra_esercizio_corsa);
                }
                if (getResources().getString(R.string.esercitazione_mod_salto).equals(getModProvaDisplayVersion())) {
                    items = getResources().getStringArray(R.array.tipo_zavorra_esercizio_salto);
                }
                if (getResources().getString(R.string.esercitazione_mod_lancio).equals(getModProvaDisplayVersion())) {
                    items = getResources().getStringArray(R.array.tipo_zavorra_esercizio_lancio);
                }

                mAlertDialogAltriPar.put("array_of_items", items);
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_zavorra);
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                startAlertDialog("plain_list_dialog",
                        SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
            }
        });
    }

    /**
     * Questo metodo indica al sistema operativo che si desidera aggiungere l'inserimento dei
     * voci relative al menu delle API Options
     *
     * @param menu     Menu
     * @param inflater MenuInflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only delegates; the details entry itself is added in setMenuSpecifico.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {
        super.setMenuSpecifico(menu);

        // Added with order 1 and always shown as an action; its id is what onOptionsItemSelected
        // checks.
        MenuItem visibilityMenItem = menu.add(Menu.NONE,
                DETT_MENU_ITEM_ID, 1, R.string.menu_dettagli);
        visibilityMenItem.setIcon(R.drawable.ic_details);
        visibilityMenItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Questo metodo gestisce la voce del menu relativa ai dettagli, alternandone la visibilita'
     *
     * @param item Voce del menu selezionata
     * @return Valore restituito dalla superclasse
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A details click flips the flag and reapplies visibility for the current mode; the
        // superclass still receives every item, this one included.
        if (item.getItemId() == DETT_MENU_ITEM_ID) {
            mDettVisibility = !mDettVisibility;
            setMaskVisibility(getModProvaDisplayVersion());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Questo metodo consente di gestire i dati restituiti da Fragment o Activity appartenenti allo
     * stesso Task, ma non attivi, al presente, nel Back Stack
     *
     * @param requestCode Codice di richiesta che corrisponde al fragment che si e' responsabilizzato a
     *                    restituire i dati
     * @param resultCode  Stato del Fragment che sta restituendo i dati
     * @param data        Dati restituiti dal Fragment
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed dialog results are ignored and leave the fields as they were.
        if (resultCode == Activity.RESULT_OK) {

            // The "no items found" alert returns nothing to apply.
            if (requestCode == AVVISA_NO_ITEMS_FOUND_REQ_ID) return;

            if (requestCode == SPINNER_DIALOG_CODE) {
                // The id stored by the listener that opened the dialog chooses the field; it is
                // unboxed from the shared map, so it must have been put there before the dialog
                // was shown.
                switch ((Integer) mAlertDialogAltriPar.get("widget_id")) {
                    case R.id.nome_esercizio:
                        // The stored position is taken back from the map and kept, so the next
                        // exercise dialog receives it again.
                        mItemEsercizioPosition = (int) mAlertDialogAltriPar.get("item_position");

                        // Si ripulisce la maschera prima di ogni inserimento di questo nuovo dato
                        setMaskToDefault();

                        // For the exercise dialog the result is a serialized Esercizio, not a
                        // string; only its name is shown in the field.
                        mEsercizio = (Esercizio) data.getSerializableExtra("return_result");
                        mNomeEsercizioEdTx.setText(mEsercizio.getNomeEsercizio());
                        break;
                    case R.id.tipo_arto:
                        mTipoArtoEdTx.setText(data.getStringExtra("return_result"));
                        break;
                    case R.id.num_arti:
                        mNumArtiEdTx.setText(data.getStringExtra("return_result"));
                        break;
                    case R.id.tipo_zavorra:
                        mTipoZavorraEdTx.setText(data.getStringExtra("return_result"));
                        break;
                    default: // If everything goes well, the code should never get here.
                        break;
                }
            }
        }
    }

    @Override
    protected void setMaskFromEveryData(Prova prova) {
        super.setMaskFromEveryData(prova); // Set prova data

        // The Prova passed here is treated as an Esercitazione; the superclass has already filled
        // the shared fields.
        Esercitazione dobj = (Esercitazione) prova;
        mNomeEsercizioEdTx.setText(dobj.getEsercizio().getNomeEsercizio());
        // -1 marks a missing value and leaves the field blank; otherwise the weight is shown with
        // two decimals and a dot, so 12.5 becomes "12.50".
        if (dobj.getPesoZavorra() == -1f) {
            mPesoZavorraEdTx.setText(null);
        } else {
            mPesoZavorraEdTx.setText(String.format(Locale.US, "%.2f", dobj.getPesoZavorra()));
        }
        // The integer count is promoted to float for the -1 comparison; a stored 8 is shown as
        // "8", while -1 clears the field.
        if (dobj.getNumRipetizioni() == -1f) {
            mNumRipetizioniEdTx.setText(null);
        } else {
            mNumRipetizioniEdTx.setText( Integer.valueOf( dobj.getNumRipetizioni() ).toString() );
        }
        mTipoArtoEdTx.setText(dobj.getTipoArto());
        if (dobj.getNumArti() == -1f) {
            mNumArtiEdTx.setText(null);
        } else {
            mNumArtiEdTx.setText(Integer.valueOf( dobj.getNumArti() ).toString());
        }
        mTipoZavorraEdTx.setText(dobj.getTipoZavorra());
    }

    @Override
    protected void setMaskFromRealData(Prova prova) {
        super.setMaskFromRealData(prova);
    }

    @Override
    protected void setMaskToDefault() {
        super.setMaskToDefault();

        // Every field this class adds is cleared and the detail section is hidden;
        // onActivityResult relies on this to wipe the form before showing a newly chosen exercise.
        mNomeEsercizioEdTx.setText(null);
        mPesoZavorraEdTx.setText(null);
        mNumRipetizioniEdTx.setText(null);
        mTipoArtoEdTx.setText(null);
        mNumArtiEdTx.setText(null);
        mTipoZavorraEdTx.setText(null);

        mDettVisibility = false;
    }

    /**
     * Questo metodo ritorna l'array degli esercizi
     *
     * @return Array di esercizi
     */
    private Esercizio[] geArrayEsercizi() {
        // Queries exercises whose tipo_esercizio equals the model name of the displayed mode,
        // ordered by nome_esercizio; the assignment inside the array also stores that name in
        // mTipoEsercizio.
        EsercizioDataMapper edm = new EsercizioDataMapper(getContext());
        mListEsercizi = edm.getAllObject(
                "tipo_esercizio = ?" ,
                new String[]{ mTipoEsercizio =
                        TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(
                                getContext(), getModProvaDisplayVersion()) },
                "nome_esercizio");

        List<String> arrayEserNames = new ArrayList<>();
        for (Esercizio esercizio : mListEsercizi) {
            arrayEserNames.add(esercizio.getNomeEsercizio());
        }

        // The query result is returned as an array, which the dialog receives under
        // "array_of_items".
        return mListEsercizi.toArray((new Esercizio[mListEsercizi.size()]));
    }

    @Override
    protected String[] getModProvaArray() {
        // The modes this form offers are the entries of the tipo_esercizio resource array.
        return getResources().getStringArray(R.array.tipo_esercizio);
    }

    /**
     * Questo metodo prepara la mappa dei dati dell'Esercitazione inseriti in maschera
     *
     * @return Mappa dei dati
     */
    @Override
    public Map<String, Object> creaMapDomainObject() {
        // The superclass map supplies the Prova data; the Esercitazione fields are added on top.
        Map<String, Object> dobjMap = super.creaMapDomainObject();
        dobjMap.put("esercizio", mEsercizio);
        // A blank or non-numeric weight makes parseFloat throw, and -1f is stored instead; ""
        // gives -1f, while "7.5" gives 7.5f.
        try {
            dobjMap.put("peso_zavorra",
                    Float.parseFloat(mPesoZavorraEdTx.getText().toString()));
        } catch (NumberFormatException e) {
            dobjMap.put("peso_zavorra", -1f);
        }
        // The same -1 default applies to repetitions; parseInt also rejects decimals, so "3.5" is
        // stored as -1.
        try {
            dobjMap.put("numero_ripetizioni",
                    Integer.parseInt(mNumRipetizioniEdTx.getText().toString()));
        } catch (NumberFormatException e) {
            dobjMap.put("numero_ripetizioni", -1);
        }
        dobjMap.put("tipo_arto", mTipoArtoEdTx.getText().toString());
        // Limb count follows the same rule, so a blank choice from the dialog is stored as -1.
        try {
            dobjMap.put("numero_arti",
                    Integer.parseInt(mNumArtiEdTx.getText().toString()));
        } catch (NumberFormatException e) {
            dobjMap.put("numero_arti", -1);
        }
        dobjMap.put("tipo_zavorra", mTipoZavorraEdTx.getText().toString());

        return dobjMap;
    }

    /**
     * Questo metodo crea l'Esercitazione a partire dai dati in maschera
     *
     * @return Esercitazione creata
     */
    @Override
    protected DomainObject getDomainObject() {
        // Builds a fresh Esercitazione from the current form values each time it is called.
        DomainObject domainObject = new Esercitazione(creaMapDomainObject());

        return domainObject;
    }

    /**
     * Questo metodo imposta e restituisce la modalita' di prova di default
     */
    @Override
    protected String getDefaultModProva() {
        // Stores the default mode string in mTipoEsercizio as well as returning it.
        mTipoEsercizio = getResources().getString(R.string.esercitazione_default_mod_prova);
        return mTipoEsercizio;
    }

    /**
     * Questo metodo verifica l'esistenza di campi vuoti in maschera
     *
     * @return true e procede con il salvataggio se non ci sono campi da riempire, false altrimenti
     */
    @Override
    protected boolean checkInput() {
        // Errors from an earlier check are cleared before the fields are validated again.
        resetInputError();
        super.checkInput();

        // Check Nome Esercizio
        if (mNomeEsercizioEdTx.getText().toString().equals("")) {
            mNomeEsercizioTxImpLay.setError(
                    getResources().getString(R.string.error_message_indicare_nome_ese));
            return false;
        }

        return super.checkInput();
    }

    @Override
    protected void resetInputError() {
        super.resetInputError();
        // The superclass clears its own errors; only the exercise name error is added here.
        mNomeEsercizioTxImpLay.setError(null);
    }

    @Override
    protected final void setViewVisibilityForModProva(String modProvaDisplayName) {
        // The mode name is computed, but both sections are made visible whatever mode is chosen.
        String modProvaModelName =
                TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), modProvaDisplayName);

        mBaseEsercitazioneView.setVisibility(View.VISIBLE);
        mDettEsercitazioneView.setVisibility(View.VISIBLE);

        // Nessuna modalita' richiede una visibilita' specifica
        modProvaModelName.hashCode();
    }

    @Override
    protected void setViewVisibilityForDetail() {
        // Detail mode shows the header and detail section and hides the base section; otherwise
        // the reverse, so only one of the two sections is visible after this runs.
        if (mDettVisibility) {
            mDettHeaderTxVw.setVisibility(View.VISIBLE);
            mDettEsercitazioneView.setVisibility(View.VISIBLE);

            mBaseEsercitazioneView.setVisibility(View.GONE);
        } else {
            mDettHeaderTxVw.setVisibility(View.GONE);
            mDettEsercitazioneView.setVisibility(View.GONE);

            mBaseEsercitazioneView.setVisibility(View.VISIBLE);
        }
    }
}
