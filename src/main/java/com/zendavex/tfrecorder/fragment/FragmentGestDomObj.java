package com.zendavex.tfrecorder.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.exception.TFRecorderException;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Classe astratta per la realizzazione delle Activity di gestione degli insert, update, delete dei Domain Object
 * A questo scopo sono consentite le seguenti operazioni:
 * - update e delete (l'oggetto di partenza è in input)
 * - update   (l'oggetto di partenza è in input)
 * - insert   (non c'è nessun oggetto in input)
 * - delete   (l'oggetto di partenza è in input)
 * - gohome   (invocato solo quando si utilizza l'icona di navigazione verso la home page
 * non è associato ad alcun Domain Object
 *
 * La classe è intenzionalmente astratta per forzare mediante il metodo statico <code>newInstance()</code> a ritornare
 * una specializzazione a seconda del tipo di entity che si sta gestendo
 */
public abstract class FragmentGestDomObj extends Fragment {

    private static final String TAG = FragmentGestDomObj.class.getSimpleName();

    /**
     * Operation codes passed in tipoOper and reported back to the listener. UPDDEL_OPE only
     * selects a menu and is never reported itself.
     */
    public static final String INSERT_OPE   = "insert";
    public static final String UPDATE_OPE   = "update";
    public static final String DELETE_OPE   = "delete";
    public static final String UPDDEL_OPE   = "upddel";
    public static final String GOHOME_OPE   = "gohome";

    public static final String CALLER_ACTIVITY = "caller_activity";

    protected static final String WIDGET_ID = "widget_id";

    private static final String ALTRI_RETURN_DATA       = "altri_return_data";
    private static final String ARG_CLASSE_NAME         = "arg_classe_name";
    private static final String ARG_DOMAIN_OBJ          = "arg_domain_obj";
    private static final String ARG_TIPO_OPER           = "arg_tipo_oper";
    private static final String ARG_ALTRI_ARGS          = "arg_altri_args";
    private static final String CURR_OPERAZIONE         = "curr_operazione";
    private static final String ALERT_DIALOG_ALTRI_PAR  = "alert_dialog_altri_par";
    private static final String DELETE_DIALOG_TAG       = "delete_dialog_tag";
    private static final String SPINNER_DIALOG_TAG      = "spinner_dialog_tag";
    private static final String DATE_PICKER_DIALOG_TAG  = "date_picker_dialog_tag";

    private static int DIALOG_CODE = 3;
    private static int MENU_ITEM_ID = 2;

    /**
     * These three are constants 0, 1 and 2, so subclasses can switch on them. Subclasses that call
     * getDialogCode() continue from 3.
     */
    private static final int CONFIRM_DELETE_DIALOG_CODE = 0;
    protected static final int SPINNER_DIALOG_CODE      = 1;
    protected static final int DATE_PICKER_DIALOG_CODE  = 2;

    // parametri stato
    private String argClasseName;
    private DomainObject argDomainObject;
    private String argTipoOper;
    private Map<String, Object> argAltriArgs;

    private String mCurrOperazione;


    private OnFragmentGestDomObjListener mListener;

    // qualunque struttura dati utilizzata dalle AlertDialog per reperire dati addizionali
    // utili per la visualizzazzione dell'AlertDialog stessa o per reperire altri parametri
    protected Map<String, Object> mAlertDialogAltriPar = new HashMap<>();

    protected Map<String, Object> mAltriReturnData = new HashMap<>();

    /**
     * genera valori a partire da 3
     */
    protected static int getDialogCode() {
        // Post-increment returns the current value and then advances it, so the first call returns
        // 3.
        return DIALOG_CODE ++;
    }

    /**
     * genera valori successivi a MENU_ITEM_ID
     */
    protected static int getMenuItemId() {
        // Pre-increment on a counter that starts at 2, so the first call returns 3 and no value of
        // 2 or below is ever handed out.
        return ++ MENU_ITEM_ID;
    }

    protected  String getArgClasseName() {
        return argClasseName;
    }

    protected DomainObject getArgDomainObject() {
        return argDomainObject;
    }

    protected String getArgTipoOpe() {
        return argTipoOper;
    }

    protected Map<String, Object> getAltriArgs() {
        return argAltriArgs;
    }


    /**
     * Specializzazione di FragmentGestDomObj
     * @param entityName
     * @param domainObj
     * @param tipoOper
     * @param altriArgs  prepara dati per ritornare indietro quando e se l'operazione richiesta e' stata eseguita
     * @return la specializzazione del Fragment richiesto
     */
    public static FragmentGestDomObj newInstance(String entityName, DomainObject domainObj, String tipoOper, Map<String, Object> altriArgs) {

        FragmentGestDomObj result = null;

        Bundle args = new Bundle();

        try {
            // Except for insert, the entity name comes from the domain object and the entityName
            // argument is ignored, so domainObj must not be null. For insert, domainObj may be
            // null and entityName alone picks the class.
            if (!tipoOper.equals(INSERT_OPE)) // nell'insert non c'e' oggetto in input
                entityName = domainObj.getClasseName();
            if (!TFRecorderModelDescriptor.isConcreteClass(entityName))
                throw new TFRecorderException("FragmentGestDomObj ATTENZIONE: entityName non impostata correttamente");
        }
        catch (TFRecorderException e) {
            // A failed check is only printed. Execution then goes on to the switch with the same
            // name.
            e.printStackTrace();
        }

        args.putString(ARG_CLASSE_NAME, entityName);
        args.putSerializable(ARG_DOMAIN_OBJ, domainObj);
        args.putString(ARG_TIPO_OPER, tipoOper);
        // The cast requires altriArgs to be a Serializable map such as HashMap, or null. Its
        // values must be serializable too, since the same map is saved again in
        // onSaveInstanceState.
        args.putSerializable(ARG_ALTRI_ARGS, (Serializable) altriArgs);

        // entityName must be non-null and equal one of these cases. Switching on a null String
        // throws, and an unmatched name leaves result null when setArguments is called below.
        switch (entityName) {
            case "EsercitazioneTarget":
                result = new FragmentGestEsercitazioneTarget();
                break;
            case "LancioTarget":
                result = new FragmentGestLancioTarget();
                break;
            case "CorsaTarget":
                result = new FragmentGestCorsaTarget();
                break;
            case "SaltoTarget":
                result = new FragmentGestSaltoTarget();
                break;
            case "Esercitazione":
                result = new FragmentGestEsercitazione();
                break;
            case "Serie":
                result = new FragmentGestSerie();
                break;
            case "Lancio":
                result = new FragmentGestLancio();
                break;
            case "Salto":
                result = new FragmentGestSalto();
                break;
            case "Corsa":
                result = new FragmentGestCorsa();
                break;
            case "Esercizio":
                result = new FragmentGestEsercizio();
                break;
            case "Allenamento":
                result = new FragmentGestAllenamento();
                break;
            case "Atleta":
                result = new FragmentGestAtleta();
                break;
            case "Gara":
                result = new FragmentGestGara();
                break;
            case "Luogo":
                result = new FragmentGestLuogo();
                break;
            case "ModelloCorsaVeloce":
                result = new FragmentGestModelloCorsa();
                break;
            case "ParametriFisici":
                result = new FragmentGestParametriFisici();
                break;
        }

        result.setArguments(args);
        return result;
    }

    public FragmentGestDomObj() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These fields may be replaced in onCreateView by restoreStato when saved state exists.
        if (getArguments() != null) {
            argClasseName   = getArguments().getString(ARG_CLASSE_NAME);
            argDomainObject = (DomainObject) getArguments().getSerializable(ARG_DOMAIN_OBJ);
            argTipoOper     = getArguments().getString(ARG_TIPO_OPER);
            argAltriArgs    = (Map<String, Object>) getArguments().getSerializable(ARG_ALTRI_ARGS);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Widgets must be acquired before listeners are attached and before the mask is filled.
        View v = getFragView(inflater, container);

        acquireWidgets(v, container);

        setUpListeners(); // sempre impostato

        // Listeners are set on both paths. The mask is filled from the arguments only on first
        // creation, and after a recreation the fields come from the saved bundle instead.
        if (savedInstanceState == null) {
            initialSetUp();
        }
        else {
            restoreStato(savedInstanceState);
        }

        return v;
    }

    protected abstract View getFragView(LayoutInflater inflater, ViewGroup container);

    protected abstract void acquireWidgets(View v, ViewGroup container);

    protected abstract void setUpListeners();

    protected abstract void setUpStatoIniziale();

    protected abstract void setMaskToDefault();

    protected abstract void setMaskFromData(DomainObject d);

    protected abstract boolean checkInput();

    protected abstract DomainObject getDomainObject();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_CLASSE_NAME, argClasseName);

        outState.putSerializable(ARG_DOMAIN_OBJ, argDomainObject);
        outState.putString(ARG_TIPO_OPER, argTipoOper);
        outState.putSerializable(ARG_ALTRI_ARGS, (Serializable) argAltriArgs);

        outState.putSerializable(ALERT_DIALOG_ALTRI_PAR, (Serializable) mAlertDialogAltriPar);
        outState.putSerializable(ALTRI_RETURN_DATA, (Serializable) mAltriReturnData);

        outState.putString(CURR_OPERAZIONE, mCurrOperazione);
    }

    /**
     * nel caso di un restore, se ce n'e' bisogno viene sovrascritto dalle classi specializzate
     * @param savedInstanceState
     */
    protected void restoreStato(Bundle savedInstanceState) {
        argClasseName   = savedInstanceState.getString(ARG_CLASSE_NAME);
        argDomainObject = (DomainObject) savedInstanceState.getSerializable(ARG_DOMAIN_OBJ);
        argTipoOper     = savedInstanceState.getString(ARG_TIPO_OPER);
        argAltriArgs    = (Map<String, Object>) savedInstanceState.getSerializable(ARG_ALTRI_ARGS);

        // analogo ad onSaveInstanceState
        mAlertDialogAltriPar = (Map<String, Object>) savedInstanceState.getSerializable(ALERT_DIALOG_ALTRI_PAR);
        mAltriReturnData     = (Map<String, Object>) savedInstanceState.getSerializable(ALTRI_RETURN_DATA);

        mCurrOperazione      = savedInstanceState.getString(CURR_OPERAZIONE);
    }

    private void initialSetUp() {

        // The return data is the same map object passed by the caller. It replaces the empty map
        // from the field initializer and is null if altriArgs was null.
        mAltriReturnData = argAltriArgs; // messo su initial perche' nel restore lui stesso e' ri-ricuperato (copia non sufficiente)

        setUpStatoIniziale();

        // A null domain object, as in insert, shows default values.
        if (argDomainObject != null) {
            setMaskFromData(argDomainObject);
        }
        else {
            setMaskToDefault();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // argTipoOper must not be null. GOHOME_OPE and unknown values inflate no base menu.
        switch (this.argTipoOper) {
            case DELETE_OPE:
                inflater.inflate(R.menu.fragment_gest_dom_obj_delete, menu);
                break;
            case UPDATE_OPE:
                inflater.inflate(R.menu.fragment_gest_dom_obj_update, menu);
                break;
            case INSERT_OPE:
                inflater.inflate(R.menu.fragment_gest_dom_obj_save, menu);
                break;
            case UPDDEL_OPE:
                inflater.inflate(R.menu.fragment_gest_dom_obj_delupd, menu);
                break;
            default:
                break;
        }
        // SERVE IN OGNI CASO
        setMenuSpecifico(menu);
        setMenuSpecificoVisibility(menu);
    }

    /**
     * per definire eventuali particolari rendering di items di menu' del fragment gestione CRUD
     * @param menu la struttura dati contenente un menu' di bottoni opzionalmente applicabili del fragment
     *             gestione CRUD
     */
    protected abstract void setMenuSpecifico(Menu menu);

    /**
     * per definire il comportamento dei particolari item impostati durante setMenuSpecifico
     * @param menu
     */
    protected void setMenuSpecificoVisibility(Menu menu) {
        // per le classi specializzate
        for (int i=0; i<menu.size(); i++) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.save:
                if (!checkInput()) {
                    // With invalid input the item is not consumed and no operation is recorded.
                    return super.onOptionsItemSelected(item);
                }
                else {
                    mCurrOperazione = INSERT_OPE;
                    DomainObject d = getDomainObject();
                    // -1 as alertDialogValue marks a result that did not come from a dialog.
                    mListener.onFragmentGestDomObj(d, mCurrOperazione, -1, mAltriReturnData);
                    return true;
                }
            // Nothing is sent to the listener yet. The operation is kept in mCurrOperazione, which
            // is saved with the state, so onActivityResult can still report DELETE_OPE when the
            // confirmation dialog returns, even after a recreation.
            case R.id.delete:   // SOLO PER DELETE E PER UPDDEL
                mCurrOperazione = DELETE_OPE;
                startAlertDialog(
                        "plain_alert_dialog",
                        CONFIRM_DELETE_DIALOG_CODE,
                        R.string.dialog_title_vuoto,
                        R.string.dialog_message_conferma_cancellazione,
                        R.string.dialog_button_conferma,
                        R.string.dialog_button_annulla,
                        null);
                return true;
            case R.id.update:  // SOLO PER UPDDEL o per UPDATE
                if (!checkInput()) {
                    return super.onOptionsItemSelected(item);
                }
                else {
                    mCurrOperazione = UPDATE_OPE;
                    DomainObject d = getDomainObject();
                    mListener.onFragmentGestDomObj(d, mCurrOperazione, -1, mAltriReturnData);
                    return true;
                }
            case R.id.home_tfrecorder:
                mCurrOperazione = GOHOME_OPE;
                mListener.onFragmentGestDomObj(null, mCurrOperazione, -1, mAltriReturnData);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Crea e mostra un'AlertDialog che restituisce il risultato a questo Fragment
     * @param alertDialogTipo il tipo di AlertDialog, che determina anche il tag con cui viene mostrata
     * @param dlgCode codice di riconoscimento dell'AlertDialog
     * @param altriPar altri parametri per la visualizzazione dell'AlertDiaolog
     */
    protected void startAlertDialog(final String alertDialogTipo, final Integer dlgCode,
                                    final Integer titleStringId, final Integer messageStringId,
                                    final Integer okButtonStringId, final Integer cancelButtonStrindId,
                                    final Map<String, Object> altriPar) {

        // Create and show the dialog.
        FragmentManager fragmentManager    = getFragmentManager();

        AlertDialog alertDialog =
                AlertDialog.newInstance(alertDialogTipo, titleStringId, messageStringId,
                        okButtonStringId, cancelButtonStrindId, altriPar);
        // The request code lets onActivityResult tell the dialogs apart. Only
        // CONFIRM_DELETE_DIALOG_CODE is handled in this class.
        alertDialog.setTargetFragment(this, dlgCode);

        // The tag follows the dialog type. An unknown type creates the dialog but never shows it.
        switch (alertDialogTipo) {
            case "plain_alert_dialog":
                alertDialog.show(fragmentManager, DELETE_DIALOG_TAG);
                break;
            case "plain_list_dialog":
                alertDialog.show(fragmentManager, SPINNER_DIALOG_TAG);
                break;
            case "date_picker_dialog":
                alertDialog.show(fragmentManager, DATE_PICKER_DIALOG_TAG);
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 0) // ovvero il risultato dell'AlertDialog è negativo
            return;

        // Results for other request codes are ignored here. Any non-zero result is forwarded
        // unchanged as alertDialogValue.
        if (requestCode == CONFIRM_DELETE_DIALOG_CODE) {
            // The object is rebuilt from the current mask, not taken from argDomainObject.
            DomainObject d = getDomainObject();
            mListener.onFragmentGestDomObj(d, mCurrOperazione, resultCode, mAltriReturnData);
        }
    }

    protected Map<String, Object> creaMapDomainObject() {

        Map<String, Object> result = new HashMap<>();
        // For every operation other than insert, argDomainObject must not be null.
        if (argTipoOper.equals(INSERT_OPE))
            result.put("id", null);
        else
            result.put("id", getArgDomainObject().getId());

        return result;
    }

    /**
     * Returns the index of the first entry equal to s, or 0 when there is none, including for a
     * null s. For entries {"", "A", "B"}, "B" gives 2 and "C" gives 0.
     */
    protected int getArrayItemId(String s, int stringArrayId) {

        String[] arr = getResources().getStringArray(stringArrayId);

        for (int i=0; i<arr.length; i++) {
            if (arr[i].equals(s))
                return i;
        }

        return 0;
    }

    /*
     * ritorna l'array di stringhe con le voci "nessuna scelta" sostituite da stringhe vuote
     */
    protected String[] getArrayOfStringFinale(int stringArrayId) {

        String[] arr = getResources().getStringArray(stringArrayId);
        String finale = getResources().getString(R.string.spinner_item_nessuna_scelta);

        // Entries are replaced in the array returned by getStringArray, and that same array is
        // returned.
        for (int i=0; i<arr.length; i++) {
            if (arr[i].equals(finale)) {
                arr[i] = "";
            }
        }

        return arr;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, so attaching to any other context throws.
        if (context instanceof OnFragmentGestDomObjListener) {
            mListener = (OnFragmentGestDomObjListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentGestDomObjListener");
        }
    }

    protected OnFragmentGestDomObjListener getListener() {
        return mListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Receives every completed operation. alertDialogValue is -1 for save, update and home, and
     * the dialog result code for delete. d is null for home.
     */
    public interface OnFragmentGestDomObjListener {

        void onFragmentGestDomObj(DomainObject d, String tipoOper, int alertDialogValue, Map<String, Object> altriParObj);
    }

}
