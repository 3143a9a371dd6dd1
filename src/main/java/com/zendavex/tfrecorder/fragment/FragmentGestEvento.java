/*
 * Shared edit form for an event, declared abstract; subclasses such as FragmentGestGara supply the
 * layout. It binds the athlete, date, place and session fields, fills them from an Evento and
 * rebuilds one through Evento.makeEvento. Date, place and session are picked in dialogs started
 * with the shared mAlertDialogAltriPar map, and onActivityResult routes each reply by request code
 * and the stored "widget_id". The place, athlete, state, note and series are kept in fields beside
 * the widgets, so the saved map holds the chosen Luogo and Atleta objects rather than the text
 * shown. A note is edited from an options-menu item through a separate dialog.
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

import androidx.fragment.app.FragmentManager;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.LuogoDataMapper;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Luogo;
import com.zendavex.tfrecorder.model.Serie;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class FragmentGestEvento extends FragmentGestDomObj {

    /**
     * Bundle keys shared by onSaveInstanceState and restoreStato; a key written under one name and
     * read under another comes back as null.
     */
    private static final String ATLETA = "atleta";
    private static final String LUOGO = "luogo";
    private static final String LIST_LUOGO = "list_luogo";
    private static final String COMMENT = "comment";
    private static final String GET_NOTE_DIALOG_TAG = "get_note_dialog_tag";
    private static final String ALL_SERIE = "list_serie";
    /**
     * Request code for the note dialog; onActivityResult tests it alongside SPINNER_DIALOG_CODE
     * and DATE_PICKER_DIALOG_CODE, so it must differ from both or several branches would run for
     * one reply.
     */
    private static final int GET_NOTE_DIALOG_CODE = getDialogCode();
    private static final String STATO_EVENTO = "stato_evento";

    private String mStatoEvento;
    private Atleta mAtleta;
    /**
     * The chosen place object; mLuogoEdtx only shows its localita, and this field, not the text,
     * is what goes into the saved map.
     */
    private Luogo mLuogo;
    private List<Luogo> mListLuogo;
    private List<Atleta> mListAtleta;
    private String mCommento;
    /**
     * Series of the loaded event, carried unchanged from setMaskFromData into creaMapDomainObject
     * so saving the form keeps them.
     */
    private List<Serie> mAllSerie;

    /*default widgets*/
    private EditText mAtletaEdtx;
    private TextInputLayout mAtletaTxImpLay;
    private EditText mDataEdtx;
    private TextInputLayout mDataTxImpLay;
    private EditText mLuogoEdtx;
    private EditText mSessEdtx;
    private TextInputLayout mLuogoTxImpLay;

    /**
     * Id of the note item that setMenuSpecifico adds and onOptionsItemSelected checks.
     */
    private static final int NOTE_MENU_ITEM_ID = getMenuItemId();

    public FragmentGestEvento(){
    }

    @Override
    protected void setUpStatoIniziale() {
        // With an event passed as argument, its place and athlete are copied in first, so the
        // saved map still holds them when the place dialog is never reopened; mAtleta is set only
        // here and in restoreStato.
        if (getArgDomainObject() != null){
            Evento evento = (Evento) getArgDomainObject();

            mLuogo = evento.getLuogo();
            mAtleta = evento.getAtleta();
        }
    }

    @Override
    public void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString(STATO_EVENTO, mStatoEvento);
        // The two lists are cast to Serializable, so their runtime type must be serializable or
        // the cast fails.
        outState.putSerializable(ATLETA, mAtleta);
        outState.putSerializable(LUOGO, mLuogo);
        outState.putSerializable(LIST_LUOGO, (Serializable) mListLuogo);
        outState.putString(COMMENT, mCommento);
        outState.putSerializable(ALL_SERIE, (Serializable) mAllSerie);
    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);
        mStatoEvento = savedInstanceState.getString(STATO_EVENTO);
        mAtleta = (Atleta)savedInstanceState.getSerializable(ATLETA);
        mLuogo = (Luogo)savedInstanceState.getSerializable(LUOGO);
        mListLuogo = (List<Luogo>) savedInstanceState.getSerializable(LIST_LUOGO);
        mCommento = savedInstanceState.getString(COMMENT);
        mAllSerie = (List<Serie>) savedInstanceState.getSerializable(ALL_SERIE);
    }

    @Override
    protected void acquireWidgets(View fragView, ViewGroup viewGroup) {
        //contenitore campo atleta gara
        mAtletaTxImpLay = fragView.findViewById(R.id.atleta_evento_TxImpLay);
        //campo atleta gara
        mAtletaEdtx = fragView.findViewById(R.id.atleta_evento);
        //contenitore campo data inizio
        mDataTxImpLay = fragView.findViewById(R.id.data_evento_TxImpLay);
        //campo data inizio
        mDataEdtx = fragView.findViewById(R.id.data_evento);
        //contenitore campo luogo gara
        mLuogoTxImpLay = fragView.findViewById(R.id.luogo_evento_TxImpLay);
        //campo luogo  gara
        mLuogoEdtx = fragView.findViewById(R.id.luogo_evento);
        //campo sessione
        mSessEdtx = fragView.findViewById(R.id.sessione);
    }

    @Override
    protected void setUpListeners() {
        // The date picker is seeded with the current time and tagged with the date field id; its
        // Date reply is formatted in onActivityResult.
        mDataEdtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();
                mAlertDialogAltriPar.put("input_data", calendar.getTime());
                mAlertDialogAltriPar.put("widget_id", R.id.data_evento);

                startAlertDialog(
                        "date_picker_dialog",
                        DATE_PICKER_DIALOG_CODE,
                        R.string.dialog_title_selezionare_la_data,
                        R.string.dialog_message_selezionare_la_data,
                        null, null,
                        mAlertDialogAltriPar);
            }
        });

        mLuogoEdtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click reloads the places through LuogoDataMapper, so newly added places
                // appear; the Luogo objects themselves are the list items, and one of them comes
                // back as the reply.
                mAlertDialogAltriPar.put("array_of_items", getLuogoArray());
                mAlertDialogAltriPar.put("widget_id", R.id.luogo_evento);

                startAlertDialog("plain_list_dialog",SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
            }
        });

        mSessEdtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Session choices are the strings of R.array.sessione; onActivityResult maps the
                // chosen one by position to another array.
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.sessione));
                mAlertDialogAltriPar.put("widget_id", R.id.sessione);
                startAlertDialog("plain_list_dialog",SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
            }
        });
    }

    private Luogo[] getLuogoArray(){
        // The loaded list is kept in mListLuogo, which onSaveInstanceState stores.
        mListLuogo = new LuogoDataMapper(getContext()).getAllObject(null, null, "localita");
        List<Luogo> listLuoghi = new ArrayList<>();
        listLuoghi = mListLuogo;

        return  listLuoghi.toArray(new Luogo[listLuoghi.size()]);
    }

    private Atleta[] getAtletaArray(){
        mListAtleta = new AtletaDataMapper(getContext()).getAllObject(null, null, null);
        List<Atleta> listAtleta = new ArrayList<>();
        listAtleta = mListAtleta;

        return  listAtleta.toArray(new Atleta[listAtleta.size()]);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {
        // Adds the note entry with order Menu.FIRST; SHOW_AS_ACTION_NEVER keeps it in the overflow
        // menu rather than on the action bar.
        MenuItem item = menu.add(
            Menu.NONE,
            NOTE_MENU_ITEM_ID,
            Menu.FIRST,
            R.string.menu_note
        );
        item.setIcon(R.drawable.ic_note);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == NOTE_MENU_ITEM_ID){
            // The current note and the operation tag go in the shared map so the dialog opens on
            // the existing text; the edited text returns under GET_NOTE_DIALOG_CODE.
            mAlertDialogAltriPar.put("note", mCommento);
            mAlertDialogAltriPar.put("note_oper", "note_upd");
            startEventoSpecificDialog(
                    "get_note_dialog",
                    GET_NOTE_DIALOG_CODE,
                    R.string.nota_title,
                    R.string.dialog_message_vuoto,
                    android.R.string.ok,
                    R.string.dialog_button_annulla,
                    mAlertDialogAltriPar);

            // Returning true marks the item as handled, so the base class does not receive it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SPINNER_DIALOG_CODE) {

                // Place and session replies share SPINNER_DIALOG_CODE, so the widget id stored at
                // click time tells them apart.
                int widgetId = (Integer) mAlertDialogAltriPar.get("widget_id");
                if (widgetId == R.id.luogo_evento) {
                    // The reply is the Luogo object itself; it is kept in mLuogo for saving and
                    // only its localita is shown.
                    Luogo luogo = (Luogo) data.getSerializableExtra("return_result");
                    mLuogo = luogo;
                    mLuogoEdtx.setText(luogo.getLocalita());
                } else if (widgetId == R.id.sessione) {
                    // A session returns as the chosen item of R.array.sessione; its position
                    // picks the entry of the final string array.
                    String[] strings = getArrayOfStringFinale(
                            R.array.sessione
                    );
                    // If the reply is the third string of R.array.sessione, indexOf gives 2 and
                    // the field shows strings[2] of the array from getArrayOfStringFinale.
                    mSessEdtx.setText(strings[Arrays.asList(getResources().getStringArray(R.array.sessione))
                            .indexOf(data.getStringExtra("return_result"))]);
                }
            }

            if (requestCode == DATE_PICKER_DIALOG_CODE) {

                int widgetId = (Integer) mAlertDialogAltriPar.get("widget_id");
                if (widgetId == R.id.data_evento) {
                    // Same yyyy-MM-dd pattern as setMaskFromData and creaMapDomainObject; the text
                    // is parsed back with it on save, so the three patterns must stay alike.
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                    Date lastBirthDate = (Date)data.getSerializableExtra("return_result");
                    mDataEdtx.setText(fmt.format(lastBirthDate));
                }
            }

            if (requestCode == GET_NOTE_DIALOG_CODE){
                // The note is kept only in mCommento; no widget shows it, and it reaches the saved
                // map in creaMapDomainObject.
                mCommento = data.getStringExtra("return_result");
            }
        }
    }

    // i parametri che non servono per creare il dialog vanno passati come null
    private void startEventoSpecificDialog(
            String dialogName,
            Integer dialogCode,
            Integer title,
            Integer message,
            Integer positiveButtonText,
            Integer negativeButtonText,
            Map<String, Object> altriPar){

        // The dialog is always built, but only the name get_note_dialog leads to it being shown;
        // it targets this fragment with dialogCode so the reply arrives in onActivityResult.
        String TAG;
        FragmentManager manager = getFragmentManager();
        AlertDialog dialog = AlertDialog.newInstance(
                dialogName,
                title,
                message,
                positiveButtonText,
                negativeButtonText,
                altriPar);

        switch (dialogName){
            case "get_note_dialog":
                TAG = GET_NOTE_DIALOG_TAG;
                dialog.setTargetFragment(FragmentGestEvento.this, dialogCode);
                dialog.show(manager, TAG);
                break;
        }

    }

    @Override
    protected void setMaskFromData(DomainObject dataObj) {
        Evento evento = (Evento) dataObj;

        // The event state has no widget; it is kept here and written back unchanged under
        // stato_evento.
        mStatoEvento = evento.getStatoEvento();

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        // evento.getData() and evento.getAtleta() must be non-null here; the athlete shows as
        // surname, a space, then name.
        mDataEdtx.setText(fmt.format(evento.getData()));
        mAtletaEdtx.setText(evento.getAtleta().getCognome()+ " " + evento.getAtleta().getNome());
        // A missing place clears the field, which then fails checkInput until a place is chosen.
        if (evento.getLuogo() != null){
            mLuogoEdtx.setText(evento.getLuogo().getLocalita());
        } else{
            mLuogoEdtx.setText(null);
        }

        mSessEdtx.setText(evento.getSessione());
        mCommento = evento.getCommento();
        mAllSerie = evento.getAllSerie();
    }

    @Override
    protected void setMaskToDefault() {
        //vuoto
    }

    @Override
    protected DomainObject getDomainObject() {
        // The class name from the fragment arguments goes with the field map into
        // Evento.makeEvento.
        return Evento.makeEvento(getArgClasseName(), creaMapDomainObject());
    }

    @Override
    protected boolean checkInput() {

        // Checks run in the order date, place, athlete and stop at the first empty field, so one
        // error is set per call.
        if (mDataEdtx.getText().toString().equals("")){
            mDataTxImpLay.setError(
                    getResources().getString(R.string.error_message_data));
            return  false;
        }
        if (mLuogoEdtx.getText().toString().equals("")){
            mLuogoTxImpLay.setError(
                    getResources().getString(R.string.error_message_luogo));
            return  false;
        }
        if (mAtletaEdtx.getText().toString().equals("")){
            mAtletaTxImpLay.setError(
                    getResources().getString(R.string.error_message_atleta));
            return  false;
        }

        return true;
    }

    @Override
    protected Map<String, Object> creaMapDomainObject() {
        Map<String, Object> menteMapParziale = super.creaMapDomainObject();

        menteMapParziale.put("stato_evento", mStatoEvento);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        // If the text does not parse, for example an empty field, ParseException is caught and
        // data_evento is left out of the map rather than put as null.
        Date date = null;
        try {
            date = fmt.parse(mDataEdtx.getText().toString());
            menteMapParziale.put("data_evento", date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Place and athlete are the objects held in fields, not the texts of their widgets.
        menteMapParziale.put("luogo_evento", mLuogo);
        menteMapParziale.put("sessione", mSessEdtx.getText().toString());
        menteMapParziale.put("commento", mCommento);

        menteMapParziale.put("atleta", mAtleta);

        menteMapParziale.put("all_serie", mAllSerie);

        return menteMapParziale;
    }
}
