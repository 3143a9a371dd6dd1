/*
 * Abstract form fragment for creating or editing a target performance: a validity date, an
 * environment, a test mode and a performance value. Field taps open list or date-picker dialogs.
 * Each request stores its target widget id under "widget_id" in the shared mAlertDialogAltriPar
 * map, and onActivityResult reads that id back to decide which field the result fills. A menu
 * action loads the athlete's personal bests, filters them, and lets the user pick one to prefill
 * the form through the subclass. Subclasses supply the mode list, the default mode, the visibility
 * rules per mode, and the personal-best filter; creaMapDomainObject turns the form back into a
 * key/value map.
 */
package com.zendavex.tfrecorder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.database.PersonalBestDataMapper;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.ProvaTarget;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

abstract public class FragmentGestProvaTarget extends FragmentGestDomObj
{
    private static final String TAG = "FragGestEseTarg";

    /**
     * Key in getAltriArgs() for the athlete. It is read when loading personal bests and, as the
     * same literal "atleta_par", when building the map for a new object.
     */
    public final static String ATLETA_PAR = "atleta_par";
    private final static String MOD_ESE = "mod_ese";
    private final static String LIST_PB_FILT = "list_pb_filt";
    private final static String AMBIENTE = "ambiente";


    /**
     * Negative "widget_id" marker for the personal-best picker, so it can share the switch in
     * onActivityResult with the R.id cases without colliding with them.
     */
    private final static int PB_WIDGET_ID = -1;

    /**
     * Computed once when the class loads, so every instance adds and matches the same menu item
     * id.
     */
    private final static int PB_MENU_ITEM_ID = getMenuItemId();

    private LinearLayout mDataAmbView;

    //Indice
    private TextInputLayout mDataValiditaTxImpLay;
    private EditText mDataValiditaEdTx;

    protected TextInputLayout mAmbProvaTxImpLay;
    protected EditText mAmbProvaEdTx;

    private TextInputLayout mModProvaTxImpLay;
    protected EditText mModProvaEdTx;

    private TextInputLayout mPrestazioneTxImpLay;
    protected EditText mPrestazioneEdTx;

    //Variabili di stato
    private String mModEse;
    /**
     * Personal bests shown in the last picker, rebuilt by setUpListaDialog. It is saved across
     * recreation with the current mode display name.
     */
    private List<PersonalBest> mListPBFilt;
    private String mAmbEse;

    protected final String getModEseDisplayVersion() {
        return mModEse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpStatoIniziale()
    {
        //Se siamo in modalità INSERIMENTO
        if (getArgDomainObject() == null && getAltriArgs() != null)
        {
            mAmbEse = (String) (getAltriArgs().get(AMBIENTE));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Salvare lo stato
        outState.putString(MOD_ESE, mModEse);
        // The cast works because setUpListaDialog always stores an ArrayList. Before the first
        // search the field is null and null is saved.
        outState.putSerializable(LIST_PB_FILT, (Serializable) mListPBFilt);
    }

    @Override
    protected void restoreStato(Bundle savedInstanceState)
    {
        super.restoreStato(savedInstanceState);

        //Recuperare Stato
        mModEse = savedInstanceState.getString(MOD_ESE);
        mListPBFilt = (List<PersonalBest>) savedInstanceState.getSerializable(LIST_PB_FILT);

        // Re-applies the mode-dependent visibility, because the restored views would otherwise
        // follow only the layout defaults.
        setMaskVisibility(mModEse);
    }

    @Override
    protected void acquireWidgets(View fragView, ViewGroup container)
    {
        mDataAmbView = fragView.findViewById(R.id.data_amb_LinLay);

        //UI Elements Indice
        mDataValiditaTxImpLay = fragView.findViewById(R.id.data_validita_TxImpLay);
        mDataValiditaEdTx = fragView.findViewById(R.id.data_validita);

        mAmbProvaTxImpLay = fragView.findViewById(R.id.amb_prova_TxImpLay);
        mAmbProvaEdTx = fragView.findViewById(R.id.ambiente_spinner);

        mModProvaTxImpLay = fragView.findViewById(R.id.mod_prova_TxImpLay);
        mModProvaEdTx = fragView.findViewById(R.id.mod_prova);

        mPrestazioneTxImpLay = fragView.findViewById(R.id.prestazione_TxImpLay);
        mPrestazioneEdTx = fragView.findViewById(R.id.prestazione);


    }

    @Override
    protected void setUpListeners()
    {
        //Listener campo Data
        mDataValiditaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                mAlertDialogAltriPar.put("input_data", cal.getTime());
                mAlertDialogAltriPar.put("widget_id", R.id.data_validita);

                startAlertDialog(
                        "date_picker_dialog",
                        DATE_PICKER_DIALOG_CODE,
                        R.string.dialog_title_selezionare_la_data,
                        R.string.dialog_message_selezionare_la_data,
                        null,
                        null,
                        mAlertDialogAltriPar
                );
            }
        });

        mAmbProvaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The environment picker lists the fixed R.array.ambiente strings. The chosen
                // string is written verbatim into the field.
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.ambiente));
                mAlertDialogAltriPar.put("widget_id", R.id.ambiente_spinner);

                startAlertDialog("plain_list_dialog",
                        SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null,
                        null,
                        mAlertDialogAltriPar);
            }

        });

        mModProvaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mode list holds display names: the result goes straight into the field, and
                // creaMapDomainObject later converts it to the model name.
                mAlertDialogAltriPar.put("array_of_items", getModProvaArray());
                mAlertDialogAltriPar.put("widget_id", R.id.mod_prova);
                // The map is shared with the pickers that offer "nessuna scelta"; this list has none.
                mAlertDialogAltriPar.remove("spinner_option");

                startAlertDialog("plain_list_dialog",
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    protected void setMenuSpecifico(Menu menu)
    {
        // Order 1 in group 0; shown as an action with its text whenever space allows.
        MenuItem menuItem = menu.add(0, PB_MENU_ITEM_ID, 1, R.string.menu_personal_best_item);
        menuItem.setIcon(R.drawable.ic_personal_best);
        menuItem.setTitle(R.string.menu_personal_best_item);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == PB_MENU_ITEM_ID)
        {
            // The subclass decides whether the form holds enough to search. If it refuses, no
            // dialog or toast appears and the event goes to the superclass.
            if (checkInputForFindPB())
            {
                PersonalBest[] personalBestArr = setUpListaDialog();

                // An empty filtered list shows a centred toast instead of an empty dialog, then
                // falls through to the superclass handler.
                if (personalBestArr.length != 0)
                {
                    mAlertDialogAltriPar.put("array_of_items", personalBestArr);
                    mAlertDialogAltriPar.put("widget_id", PB_WIDGET_ID);
                    mAlertDialogAltriPar.remove("spinner_option");

                    //Mostare dialogo per la selezione del personal best
                    startAlertDialog("plain_list_dialog",
                            SPINNER_DIALOG_CODE,
                            R.string.dialog_title_effettuare_scelta,
                            R.string.dialog_message_effettuare_scelta,
                            null,
                            null,
                            mAlertDialogAltriPar);

                    // Consumes the event only when the picker was actually opened.
                    return true;
                }
                else
                {
                    Toast toast = Toast.makeText(getContext(), R.string.toast_message_pb_non_trovato, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }


            }

            return super.onOptionsItemSelected(item);
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Gate for the personal-best search; typically a subclass checks the fields the filter in
     * isPBValidForSelection relies on.
     */
    protected abstract boolean checkInputForFindPB();

    /**
     * Reads every personal best with fk_atleta equal to the athlete's id. It keeps those accepted
     * by isPBValidForSelection whose Prova mode equals the model name of the mode now shown. For
     * example, if the field shows a display name that maps to model name M, only bests whose
     * getProva().getModProva() returns M survive. The result replaces mListPBFilt and is returned
     * as an array in the same order.
     */
    private PersonalBest[] setUpListaDialog()
    {
        //Acquisire atleta
        Atleta atleta = (Atleta) getAltriArgs().get(ATLETA_PAR);

        PersonalBestDataMapper personalBestDM = new PersonalBestDataMapper(getContext());
        String whereClause = "fk_atleta=?";
        String[] selectionArgs = new String[]{atleta.getId().toString()};
        List<PersonalBest> listPB = personalBestDM.getAllObject(whereClause, selectionArgs, null);

        mListPBFilt = new ArrayList<PersonalBest>();
        String modProvaDisplayName = mModProvaEdTx.getText().toString();
        String modProvaModelName = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), modProvaDisplayName);

        for (PersonalBest pb : listPB)
        {
            if (isPBValidForSelection(pb) && modProvaModelName.equals(pb.getProva().getModProva()))
            {
                mListPBFilt.add(pb);
            }
        }

        PersonalBest[] pbArr = mListPBFilt.toArray(new PersonalBest[mListPBFilt.size()]);
        return pbArr;
    }

    /**
     * Subclass filter applied to each personal best before the mode comparison.
     */
    protected abstract boolean isPBValidForSelection(PersonalBest pb);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            //spinner_dialog
            if (requestCode == SPINNER_DIALOG_CODE)
            {
                // Both dialog kinds reuse the map, so the "widget_id" read here is the one stored
                // by the most recent request.
                int widgetId = (int) mAlertDialogAltriPar.get("widget_id");

                switch (widgetId)
                {
                    case PB_WIDGET_ID:
                        PersonalBest pb = (PersonalBest) data.getSerializableExtra("return_result");
                        // The picker returns the chosen PersonalBest itself; only its Prova is
                        // passed on to fill the form.
                        setUpMaskFromPB(pb.getProva());
                        break;

                    case R.id.ambiente_spinner:
                        mAmbProvaEdTx.setText(data.getStringExtra("return_result"));
                        break;

                    case R.id.mod_prova:
                        // Defaults are applied first, reapplying the old mode and clearing date,
                        // performance and environment. setViewByModProva then runs last, so the
                        // newly chosen mode decides the final visibility.
                        setMaskToDefault();
                        String extra = data.getStringExtra("return_result");
                        setViewByModProva(extra);
                        break;
                }

            }

            //date_picker_dialog
            if (requestCode == DATE_PICKER_DIALOG_CODE)
            {
                int widgetId = (int) mAlertDialogAltriPar.get("widget_id");

                switch (widgetId)
                {
                    case R.id.data_validita:
                        // Same "yyyy-MM-dd" pattern that creaMapDomainObject parses, so a picked
                        // date round-trips through the text field.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date data1 = (Date) data.getSerializableExtra("return_result");
                        String dataFormatted = sdf.format(data1);
                        mDataValiditaEdTx.setText(dataFormatted);
                        break;
                }

            }
        }
    }

    /**
     * Prefills the form from the Prova of the personal best picked in the dialog.
     */
    protected abstract void setUpMaskFromPB(Prova prova);

    @Override
    protected void setMaskFromData(DomainObject domainObject)
    {
        ProvaTarget pt = (ProvaTarget) domainObject;

        //Conversione dell'oggetto data nella stringa "yyyy-MM-dd"
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A missing date leaves the field empty, and checkInput then rejects the form until one is
        // picked.
        if (pt.getDataValidita() != null)
        {
            mDataValiditaEdTx.setText(sdf.format(pt.getDataValidita()));
        }
        else
        {
            mDataValiditaEdTx.setText(null);
        }


        //Ambiente
        mAmbProvaEdTx.setText(pt.getAmbiente());

        //Modalita Prova
        String modProvaModelName = pt.getModProva();
        // The object stores the model name, while the field shows the display name, hence the
        // conversion before setViewByModProva.
        String modProvaDisplayName = TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(getContext(), modProvaModelName);
        setViewByModProva(modProvaDisplayName);

        //Prestazione: box input
        if (pt.getPerfAbs() == -1)
        {
            mPrestazioneEdTx.setText(null);
        }
        else
        {
            // Locale.US forces a '.' decimal separator that Float.parseFloat accepts on save,
            // whatever the device locale; 12.5 becomes "12.50".
            mPrestazioneEdTx.setText(String.format(Locale.US, "%.2f", pt.getPerfAbs()));
        }

    }

    @Override
    protected void setMaskToDefault()
    {
        String modProva="";
        //Modalita Prova
        if (mModProvaEdTx.getText().toString().equals(""))
        {
            modProva = getDefaultModProva();
            setViewByModProva(modProva);
        }
        else
        {
            modProva = mModProvaEdTx.getText().toString();
            setViewByModProva(modProva);
        }

        // A fixed placeholder date, so checkInput's empty-date check passes unless the user clears
        // it.
        mDataValiditaEdTx.setText("1900-01-01");

        //Prestazione
        mPrestazioneEdTx.setText(null);

        //Ambiente
        String ambiente = getResources().getString(R.string.ambiente_default);
        mAmbProvaEdTx.setText(ambiente);
    }

    /**
     * Display name of the mode used when none is shown yet, since it is written straight into the
     * mode field.
     */
    protected abstract String getDefaultModProva();

    @Override
    protected boolean checkInput()
    {
        //Data
        if (mDataValiditaEdTx.getText().toString().equals(""))
        {
            mDataValiditaTxImpLay.setError(getResources().getString(R.string.error_message_data_validita));
            return false;
        }

        //Tipo di modalita
        if (mModProvaEdTx.getText().toString().equals(""))
        {
            mModProvaTxImpLay.setError(getResources().getString(R.string.error_message_indicare_mod_ese));
            return false;
        }

        //Prestazione
        if (mPrestazioneEdTx.getText().toString().equals(""))
        {
            mPrestazioneTxImpLay.setError(getResources().getString(R.string.error_message_prestazione));
            return false;
        }


        return true;
    }

    /**
     * Clears the three errors that checkInput can set.
     */
    protected void resetInputError()
    {
        mDataValiditaTxImpLay.setError(null);
        mModProvaTxImpLay.setError(null);
        mPrestazioneTxImpLay.setError(null);
    }

    @Override
    protected Map<String, Object> creaMapDomainObject()
    {

        Map <String, Object> map = super.creaMapDomainObject();

        //FK Atleta
        if (getArgDomainObject() != null)
        {
            map.put("atleta", ((ProvaTarget)(getArgDomainObject())).getAtleta());
        }
        else
        {
            map.put("atleta", getAltriArgs().get("atleta_par"));
        }

        //Data
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            // If the text does not match "yyyy-MM-dd", the exception is only printed and the key
            // is left out of the map.
            map.put("prova_target_data_validita", sdf.parse(mDataValiditaEdTx.getText().toString()));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        //Ambiente
        map.put("ambiente", mAmbProvaEdTx.getText().toString());

        //Modalita Prova
        String modProvaModelName = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), mModProvaEdTx.getText().toString());
        map.put("modalita", modProvaModelName);

        //Prestazione
        try
        {
            map.put("prestazione", Float.parseFloat(mPrestazioneEdTx.getText().toString()));
        }
        catch (NumberFormatException e)
        {
            // Unparsable performance text is stored as -1, which setMaskFromData later shows as an
            // empty field.
            map.put("prestazione", -1f);
        }

        return map;
    }


    /**
     * Sets the mode field and mModEse together, so the saved state and the visibility rules follow
     * the displayed mode.
     */
    private void setViewByModProva(String modProvaView)
    {
        mModProvaEdTx.setText(modProvaView);
        mModEse = modProvaView;

        setMaskVisibility(mModEse);
    }

    /**
     * Applies the subclass rules by mode, then by detail. The environment layout is hidden last,
     * so it stays hidden whatever the subclass rules set.
     */
    protected final void setMaskVisibility(String modProva)
    {
        setViewVisibilityForModProva(modProva);
        setViewVisibilityForDetail();
        mAmbProvaTxImpLay.setVisibility(View.GONE);
    }

    protected abstract void setViewVisibilityForDetail();

    protected abstract void setViewVisibilityForModProva(String modProva);

    /**
     * Display names offered by the mode picker.
     */
    protected abstract String[] getModProvaArray();

    //Metodi astratti
    @Override
    protected abstract DomainObject getDomainObject();

    @Override
    public abstract View getFragView(LayoutInflater inflater, ViewGroup container);
}
