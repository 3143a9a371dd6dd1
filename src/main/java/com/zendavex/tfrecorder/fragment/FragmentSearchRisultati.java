/*
 * Drives a search form for recorded events. The user sets a primary athlete, a primary period (a
 * named range or two explicit dates), an optional compare athlete and compare period, event type,
 * test type, mode and extra filters, and one of three buttons turns this into a WHERE clause, its
 * arguments and a sort order handed to the host activity. Form values live in an activity-scoped
 * SearchResultViewModel, so setUpInputForm can redraw the widgets from it after the view is
 * recreated. Each pick opens a dialog targeted back at this fragment, and onActivityResult routes
 * the result by request code and, for list dialogs, by the widget id stored in
 * mAlertDialogAltriPar. Primary dates derive from the period description in setPrimaryPeriod, and
 * compare dates derive from the primary dates in setComparePeriod, so the menu toggle, the period
 * dialog and the date pickers each recompute the compare range after changing the primary one.
 */
package com.zendavex.tfrecorder.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.dialogs.MoreFiltDialog;
import com.zendavex.tfrecorder.helpers.MySpinnerArrayAdapter;
import com.zendavex.tfrecorder.helpers.SearchResultViewModel;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSearchRisultati extends Fragment {

    /**
     * Argument key; newInstance stores an empty string under it and onCreate copies that value
     * into mParam1.
     */
    private static final String ARG_PARAM = "param";

    /**
     * Key in mAlertDialogAltriPar holding the R.id of the widget that opened the current list
     * dialog; onActivityResult compares it against each widget id to decide which field receives
     * the returned value.
     */
    private static final String WIDGET_ID = "widget_id";

    // TAG e costanti per AlertDialog
    private static final String SPINNER_DIALOG_TAG = "spinner_dialog_tag";
    private static final String MORE_FILT_DIALOG_TAG = "more_filt_dialog_tag";
    /**
     * Request codes let onActivityResult tell the dialogs apart, so the four values 1 to 4 must
     * stay distinct. SPINNER_DIALOG_REQ_ID covers every list dialog started through
     * startAlertDialog; which widget asked is carried separately under WIDGET_ID.
     */
    private static final int SPINNER_DIALOG_REQ_ID = 1;
    private static final int MORE_FILT_DIALOG_REQ_ID = 2;

    // TAG e costanti per DatePickerDialog
    private static final String DATE_PICKER_TAG = "date_picker_tag";
    /**
     * Both date pickers share DATE_PICKER_TAG and differ only by request code, which
     * onActivityResult uses to decide whether the start or the end date was picked.
     */
    private static final int DIALOG_DATE_PICKER_INI_DATE = 3;
    private static final int DIALOG_DATE_PICKER_END_DATE = 4;

    /**
     * Query parts rebuilt by buildFilter immediately before each search listener call; outside
     * buildFilter they are read only by the three search button handlers.
     */
    private String mOrderBy;
    private String mWhere;
    private ArrayList<String> mWhereArgs;

    // Parametri aggiuntivi passati all'AlertDialog
    private Map<String, Object> mAlertDialogAltriPar = new HashMap<>();

    // Tipologie di risultato richieste al listener
    public static final String LISTA_EVENTI = "lista_eventi";
    /**
     * Values passed as the listener's tipoRicerca argument to say which of the three result kinds
     * the host should produce; only the event list call also passes a file name.
     */
    public static final String SINTESI_ATLETA = "sintesi_atleta";
    public static final String LISTA_P_BEST = "lista_p_best";
    // Tipologia di ricerca, per discriminare i widgets da visibilizzare
    public static final String TIPO_RICERCA_BY_PERI = "tipo_ricerca_by_peri";
    /**
     * Values of the view model's search type: by period shows the named-period button, by date
     * shows the two date buttons; onOptionsItemSelected toggles between them and setUpFormVisib
     * applies them to the layout.
     */
    public static final String TIPO_RICERCA_BY_DATE = "tipo_ricerca_by_date";

    // WIDGETS the Fragment
    private LinearLayout mFiltByPeriLinLay;
    /**
     * Widget fields are assigned in acquireWidgets on each onCreateView, so they refer to the
     * current view hierarchy only after that call.
     */
    private LinearLayout mFiltByDateLinLay;
    private Button mPeriodButt;
    private Button mDataStrButt;
    private Button mDataEndButt;
    private TextInputLayout mPryAthletTxImpLay;
    private EditText mPryAthletEdTx;
    private EditText mTypeEventEdTx;
    private TextInputLayout mTipoProvaTxImpLay;
    private EditText mTipoProvaEdTx;
    private EditText mModalitaEdTx;
    private LinearLayout mCmpLinLay;
    private Spinner mCmpAthletSpin;
    private Spinner mCmpPeriodSpin;
    private Button mMoreFiltButt;
    private Button mClearFormButt;
    private Button mListEventiButt;
    private Button mSintesiAtletaButt;
    private Button mPersonalBestButt;

    /**
     * Factory that attaches an arguments bundle, so the framework can recreate the fragment with
     * the same arguments.
     */
    public static FragmentSearchRisultati newInstance() {
        FragmentSearchRisultati fragment = new FragmentSearchRisultati();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so setup goes
     * through the arguments bundle or onCreate.
     */
    public FragmentSearchRisultati() {
        // Required empty public constructor
    }

    private String mParam1;
    /**
     * Obtained from the activity's ViewModelProvider, so form state outlives this fragment's view
     * and is read back by setUpInputForm.
     */
    private SearchResultViewModel mSearchResultViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM);
        }

        // ViewModel condiviso con l'Activity
        mSearchResultViewModel = new ViewModelProvider(requireActivity()).get(SearchResultViewModel.class);
        // abilito il menù all'interno del Fragment
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_risultati, container, false);
        // Ripristino lo stato
        if (savedInstanceState != null) {
            restoreStato(savedInstanceState);
        }

        // Order matters: acquireWidgets must run first because setUpListeners and setUpInputForm
        // dereference the widget fields. Listeners are attached before setUpInputForm sets the
        // spinner selections, so those selections can reach the spinner listeners and write back
        // into the view model.
        acquireWidgets(view);
        setUpListeners();
        setUpInputForm();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inflated menu provides the mod_search item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.fragment_search_risultati, menu);
    }

    // Alterna la ricerca per periodo e quella per date
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each press flips the view model's search type and swaps which filter block is visible.
        // Going back to period mode recomputes the primary and compare dates from the stored
        // descriptions, so dates picked by hand in date mode are replaced. getTipoRicerca must
        // return one of the two constants, because equals is called on it.
        if (item.getItemId() == R.id.mod_search) {
            String tipoRicerca = mSearchResultViewModel.getTipoRicerca();

            if (tipoRicerca.equals(TIPO_RICERCA_BY_PERI)) {
                mSearchResultViewModel.setTipoRicerca(TIPO_RICERCA_BY_DATE);
                mFiltByPeriLinLay.setVisibility(View.GONE);
                mFiltByDateLinLay.setVisibility(View.VISIBLE);
                return true;
            }
            else if (tipoRicerca.equals(TIPO_RICERCA_BY_DATE)) {
                mSearchResultViewModel.setTipoRicerca(TIPO_RICERCA_BY_PERI);
                mFiltByPeriLinLay.setVisibility(View.VISIBLE);
                mFiltByDateLinLay.setVisibility(View.GONE);

                // ricalcolo le date dal periodo selezionato
                setPrimaryPeriod(mSearchResultViewModel.getPryPerDesc());
                setComparePeriod(mSearchResultViewModel.getCmpPerDesc());
                return true;
            }
        }

        // Items other than mod_search, and a search type matching neither constant, fall through
        // to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing extra is saved here; the activity-scoped view model carries the form across
        // recreation.
        super.onSaveInstanceState(savedInstanceState);
    }

    //METHODs
    // - setUpInputForm(), by mSearchResultViewModel
    private void setUpInputForm() {
        // A null period description marks the first run: 'today' is stored and setPrimaryPeriod
        // fills both primary dates. Without this, the format calls below would receive null dates.
        if (mSearchResultViewModel.getPryPerDesc() == null) {
            // al primo avvio setto il periodo di default "Oggi"
            mSearchResultViewModel.setPryPerDesc(getContext().getResources().getString(R.string.periodo_oggi));
            setPrimaryPeriod(mSearchResultViewModel.getPryPerDesc());
        }
        mPeriodButt.setText(mSearchResultViewModel.getPryPerDesc());

        // set valori to mDataStrButt and mDataEndButt
        String pattern = "EEE d MMM ''yy";
        // Display pattern: abbreviated weekday, day of month, abbreviated month, then a two-digit
        // year after a literal apostrophe (the doubled quote is SimpleDateFormat's escape). It
        // uses the default locale, and the same pattern appears in setPrimaryPeriod and
        // onActivityResult.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String data = simpleDateFormat.format(mSearchResultViewModel.getDataIniPryPer());
        mDataStrButt.setText("FROM: " + data);
        data = simpleDateFormat.format(mSearchResultViewModel.getDataEndPryPer());
        mDataEndButt.setText("TO: " + data);

        // set value to "primary_athlet"
        Atleta primaryAthlet = mSearchResultViewModel.getPrimaryAthlet();
        // A null athlete leaves the field empty, which is exactly what checkInput treats as a
        // missing primary athlete.
        mPryAthletEdTx.setText(primaryAthlet != null ? primaryAthlet.toString() : null);

        // set value to "tipo_evento" - EditText
        mTypeEventEdTx.setText(mSearchResultViewModel.getTypeEvent());

        // set value to "tipo_prova" - EditText
        mTipoProvaEdTx.setText(mSearchResultViewModel.getTipoProva());

        // set value to "mod_prova" - EditText
        mModalitaEdTx.setText(mSearchResultViewModel.getModProva());

        // set selected position to "compare_athlet" - Spinner
        mCmpAthletSpin.setSelection(mSearchResultViewModel.getCmpAtletaPos());

        // set selected position to "compare_period" - Spinner
        mCmpPeriodSpin.setSelection(mSearchResultViewModel.getCmpPerDescPos());

        // set color to "more_filt" - Button, in base al flag dei filtri aggiuntivi
        if (mSearchResultViewModel.isMoreFiltFlagOn()) {
            // Red marks that extra filters from MoreFiltDialog are active; onActivityResult sets
            // the same two colours when that dialog returns.
            mMoreFiltButt.setTextColor(getResources().getColor(R.color.colorRed000));
        } else {
            mMoreFiltButt.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        // Visibility is applied last, so the period/date blocks and the compare block match the
        // redrawn view model.
        setUpFormVisib();
    }

    /**
     * Which reset runs depends on the identity of the view passed in. The clear button wipes the
     * whole view model. The test-type and mode fields drop only the extra filters, because
     * MoreFiltDialog is built from the chosen test type and mode. Any other view only redraws. The
     * form is then redrawn, and if the reset left the period description null, setUpInputForm
     * seeds 'today' again.
     */
    private void resetInputForm(View view) {
        // Reset di tutto con mClearFormButt, dei filtri aggiuntivi con mTipoProvaEdTx o mModalitaEdTx
        if (view.equals(mClearFormButt)) mSearchResultViewModel.resetViewModel();
        if (view.equals(mTipoProvaEdTx) || view.equals(mModalitaEdTx)) {
            mSearchResultViewModel.setMoreFiltFlag(false);
            mSearchResultViewModel.resetMoreFilt();
        }

        setUpFormVisib();
        setUpInputForm();
    }


    /**
     * The two search-type checks are independent ifs, so a value equal to neither constant leaves
     * both blocks as they were. The compare block shows only while the compare flag is on, which
     * onActivityResult sets when a primary athlete is chosen.
     */
    private void setUpFormVisib() {
        String tipoRicerca = mSearchResultViewModel.getTipoRicerca();

        if (tipoRicerca.equals(TIPO_RICERCA_BY_PERI)) {
            mFiltByPeriLinLay.setVisibility(View.VISIBLE);
            mFiltByDateLinLay.setVisibility(View.GONE);
        }
        if (tipoRicerca.equals(TIPO_RICERCA_BY_DATE)) {
            mFiltByPeriLinLay.setVisibility(View.GONE);
            mFiltByDateLinLay.setVisibility(View.VISIBLE);
        }

        if (mSearchResultViewModel.isCompareFlagOn()) {
            mCmpLinLay.setVisibility(View.VISIBLE);
        } else {
            mCmpLinLay.setVisibility(View.GONE);
        }


    }

    /**
     * Spinner adapters are built here too. The compare athlete spinner gets an athlete list
     * freshly read from the database, and the compare period spinner gets the compare_period
     * array; each comes with its own hint string.
     */
    private void acquireWidgets(View view) {
        mFiltByPeriLinLay = view.findViewById(R.id.filt_by_peri_LinLay);
        mFiltByDateLinLay = view.findViewById(R.id.filt_by_date_LinLay);
        mPeriodButt = view.findViewById(R.id.filt_by_period);
        mDataStrButt = view.findViewById(R.id.data_str_ricerca);
        mDataEndButt = view.findViewById(R.id.data_end_ricerca);
        mPryAthletTxImpLay = view.findViewById(R.id.primary_athlet_TxImpLay);
        mPryAthletEdTx = view.findViewById(R.id.primary_athlet);
        mTypeEventEdTx = view.findViewById(R.id.tipo_evento);
        mTipoProvaTxImpLay = view.findViewById(R.id.tipo_prova_TxImpLay);
        mTipoProvaEdTx = view.findViewById(R.id.tipo_prova);
        mModalitaEdTx = view.findViewById(R.id.mod_prova);
        mCmpLinLay = view.findViewById(R.id.compareLinLay);
        mCmpAthletSpin = view.findViewById(R.id.compare_athlet);
        mCmpAthletSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(), getListAtleti(), R.string.spinner_opz_cmp_atleta_hint));
        mCmpPeriodSpin = view.findViewById(R.id.compare_period);
        mCmpPeriodSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(), R.array.compare_period, R.string.spinner_opz_cmp_periodo_hint));
        mMoreFiltButt = view.findViewById(R.id.more_filt);
        mClearFormButt = view.findViewById(R.id.clear_form);
        mListEventiButt = view.findViewById(R.id.cerca_eventi);
        mSintesiAtletaButt = view.findViewById(R.id.sintesi_atleta);
        mPersonalBestButt = view.findViewById(R.id.personal_best);
    }

    /**
     * Every list picker follows one pattern. It puts the items, the optional 'with_no_value'
     * option and the widget id into the shared mAlertDialogAltriPar, then opens a plain list
     * dialog whose result returns through onActivityResult with SPINNER_DIALOG_REQ_ID. Because the
     * map is shared, each launch overwrites the widget id of the previous one.
     */
    private void setUpListeners() {
        mPeriodButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lancio AlertDialog per definizione del periodo
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.periodi));
                // mAlertDialogAltriPar is reused for every list dialog, and the period list has no
                // "nessuna scelta", so the option an earlier picker put is taken out.
                mAlertDialogAltriPar.remove("spinner_option");
                mAlertDialogAltriPar.put(WIDGET_ID, R.id.filt_by_period);
                startAlertDialog(
                        "plain_list_dialog",
                        R.string.dialog_title_selezionare_il_periodo,
                        R.string.dialog_message_selezionare_il_periodo,
                        null, null,
                        mAlertDialogAltriPar);
            }
        });

        mDataStrButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lancio il DatePicker per la data iniziale
                FragmentManager fm = getFragmentManager();
                // The picker is seeded with the current start date and targeted at this fragment
                // with DIALOG_DATE_PICKER_INI_DATE, so the chosen date comes back to
                // onActivityResult.
                Map<String, Object> contentParameters = new HashMap<>();
                contentParameters.put("input_data", mSearchResultViewModel.getDataIniPryPer());
                AlertDialog alertDialog = AlertDialog.newInstance(
                        "date_picker_dialog",
                        R.string.dialog_title_selezionare_la_data,
                        R.string.dialog_message_vuoto,
                        R.string.dialog_button_vuoto,
                        R.string.dialog_button_vuoto,
                        contentParameters);
                alertDialog.setTargetFragment(FragmentSearchRisultati.this, DIALOG_DATE_PICKER_INI_DATE);
                alertDialog.show(fm, DATE_PICKER_TAG);
            }
        });

            mDataEndButt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lancio il DatePicker per la data finale
                    FragmentManager fm = getFragmentManager();
                    Map<String, Object> contentParameters = new HashMap<>();
                    // Same flow as the start picker, but seeded with the end date and using
                    // DIALOG_DATE_PICKER_END_DATE.
                    contentParameters.put("input_data", mSearchResultViewModel.getDataEndPryPer());
                    AlertDialog alertDialog = AlertDialog.newInstance(
                            "date_picker_dialog",
                            R.string.dialog_title_selezionare_la_data,
                            R.string.dialog_message_vuoto,
                            R.string.dialog_button_vuoto,
                            R.string.dialog_button_vuoto,
                            contentParameters);
                    alertDialog.setTargetFragment(FragmentSearchRisultati.this, DIALOG_DATE_PICKER_END_DATE);
                    alertDialog.show(fm, DATE_PICKER_TAG);
                }
            });

            mPryAthletEdTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lancio AlertDialog

                    mPryAthletTxImpLay.setError(null);
                    // The athlete list is queried again on each click, so athletes added since the
                    // form opened appear. It is converted to an Atleta array for array_of_items.
                    List<Atleta> listAthlet = getListAtleti();
                    Atleta[] atletas = listAthlet.toArray(new Atleta[listAthlet.size()]);
                    mAlertDialogAltriPar.put("array_of_items", atletas);
                    mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                    mAlertDialogAltriPar.put(WIDGET_ID, R.id.primary_athlet);
                    startAlertDialog(
                            "plain_list_dialog",
                            R.string.dialog_title_effettuare_scelta,
                            R.string.dialog_message_effettuare_scelta,
                            null, null,
                            mAlertDialogAltriPar);
                }
            });

            mTypeEventEdTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lancio AlertDialog
                    mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_evento));
                    mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                    mAlertDialogAltriPar.put(WIDGET_ID, R.id.tipo_evento);
                    startAlertDialog(
                            "plain_list_dialog",
                            R.string.dialog_title_effettuare_scelta,
                            R.string.dialog_message_effettuare_scelta,
                            null, null,
                            mAlertDialogAltriPar);
                }
            });

            mTipoProvaEdTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the test-type picker clears the field error and the extra filters
                    // before the list appears, so they are gone even if the user then cancels the
                    // dialog.
                    mTipoProvaTxImpLay.setError(null);
                    // resetto moreFilt
                    resetInputForm(mTipoProvaEdTx);

                    // Lancio AlertDialog
                    mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_prova));
                    mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                    mAlertDialogAltriPar.put(WIDGET_ID, R.id.tipo_prova);
                    startAlertDialog(
                            "plain_list_dialog",
                            R.string.dialog_title_effettuare_scelta,
                            R.string.dialog_message_effettuare_scelta,
                            null, null,
                            mAlertDialogAltriPar);
                }
            });

            mModalitaEdTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // resetto moreFilt
                    resetInputForm(mModalitaEdTx);

                    // checkInput refuses when no test type is chosen and shows an error on that
                    // field. Otherwise the display name is mapped to a model name, and that test
                    // type's modes fill the list, so the offered modes depend on the current test
                    // type.
                    if (checkInput(mModalitaEdTx)) {
                        // Lancio AlertDialog con le modalità del tipo prova scelto
                        String tipoProvaDisplayName = mTipoProvaEdTx.getText().toString();
                        String tipoProva = TFRecorderModelDescriptor.getClassModelNameFromClassDisplayName(getContext(), tipoProvaDisplayName);
                        mAlertDialogAltriPar.put("array_of_items", TFRecorderModelDescriptor.getArrayModalitàProva(getContext(), tipoProva));
                        mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                        mAlertDialogAltriPar.put(WIDGET_ID, R.id.mod_prova);
                        startAlertDialog(
                                "plain_list_dialog",
                                R.string.dialog_title_effettuare_scelta,
                                R.string.dialog_message_effettuare_scelta,
                                null, null,
                                mAlertDialogAltriPar);
                    }
                }
            });

            mMoreFiltButt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Il colore del bottone viene aggiornato in onActivityResult
                    String tipoProvaDisplayName = mTipoProvaEdTx.getText().toString();
                    // Display names from the two fields are mapped to model names before being
                    // handed to MoreFiltDialog. Its result arrives with MORE_FILT_DIALOG_REQ_ID,
                    // where the filter flag and the button colour are updated.
                    String tipoProva = TFRecorderModelDescriptor.getClassModelNameFromClassDisplayName(getContext(), tipoProvaDisplayName);
                    String modProvaDisplayName = mModalitaEdTx.getText().toString();
                    String modProva = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), modProvaDisplayName);

                    FragmentManager fragmentManager = getFragmentManager();
                    MoreFiltDialog moreFiltDialog = MoreFiltDialog.newInstance(tipoProva, modProva);
                    moreFiltDialog.setTargetFragment(FragmentSearchRisultati.this, MORE_FILT_DIALOG_REQ_ID);
                    moreFiltDialog.show(fragmentManager, MORE_FILT_DIALOG_TAG);
                }
            });

            mCmpAthletSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores both the selected item and its position. The position lets
                    // setUpInputForm restore the spinner after recreation; the item is what
                    // buildFilter and checkInput read.
                    mSearchResultViewModel.setCompareAthlet((Atleta) parent.getAdapter().getItem(position));
                    mSearchResultViewModel.setCmpAtlPos(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mCmpPeriodSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The compare period description is stored and the compare dates are
                    // recomputed at once from the current primary dates, so they are ready when a
                    // search starts.
                    mSearchResultViewModel.setCmpPerDesc((String) parent.getAdapter().getItem(position));
                    mSearchResultViewModel.setCmpPerDescPos(position);
                    // Applico i cambiamenti
                    setComparePeriod(mSearchResultViewModel.getCmpPerDesc());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mClearFormButt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // La ClearForm button NON fa partire la ricerca, resetta solo il form
                    resetInputForm(mClearFormButt);
                }
            });

            mListEventiButt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three search buttons run the same sequence: validate, build
                    // mWhere/mWhereArgs/mOrderBy, map the stored test type and mode display names
                    // to model names, then call the host listener. They differ only in the result
                    // kind and the file name, which only the event list supplies.
                    if (checkInput(mListEventiButt)) {
                        buildFilter();
                        String classModelName = TFRecorderModelDescriptor.getClassModelNameFromClassDisplayName(getContext(), mSearchResultViewModel.getTipoProva());
                        String modProvaModelName = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), mSearchResultViewModel.getModProva());

                        // whereArgs is converted to an array in the same order in which
                        // buildFilter appended the '?' placeholders.
                        mListener.onFragmentSearchRisultati(
                                getFileName()
                                , LISTA_EVENTI
                                , mWhere
                                , mWhereArgs.toArray(new String[mWhereArgs.size()])
                                , mOrderBy
                                , classModelName
                                , modProvaModelName
                                , mSearchResultViewModel.getPrimaryPeriod()
                                , mSearchResultViewModel.getComparePeriod()
                                , mSearchResultViewModel.getPrimaryAthlet()
                                , mSearchResultViewModel.getCompareAthlet());
                    }
                }
            });

            mSintesiAtletaButt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInput(mSintesiAtletaButt)) {
                        buildFilter();
                        String classModelName = TFRecorderModelDescriptor.getClassModelNameFromClassDisplayName(getContext(), mSearchResultViewModel.getTipoProva());
                        String modProvaModelName = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), mSearchResultViewModel.getModProva());

                        mListener.onFragmentSearchRisultati(
                                null
                                , SINTESI_ATLETA
                                , mWhere
                                , mWhereArgs.toArray(new String[mWhereArgs.size()])
                                , mOrderBy
                                , classModelName
                                , modProvaModelName
                                , mSearchResultViewModel.getPrimaryPeriod()
                                , mSearchResultViewModel.getComparePeriod()
                                , mSearchResultViewModel.getPrimaryAthlet()
                                , mSearchResultViewModel.getCompareAthlet());
                    }
                }
            });

            mPersonalBestButt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInput(mPersonalBestButt)) {
                        buildFilter();
                        String classModelName = TFRecorderModelDescriptor.getClassModelNameFromClassDisplayName(getContext(), mSearchResultViewModel.getTipoProva());
                        String modProvaModelName = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), mSearchResultViewModel.getModProva());

                        mListener.onFragmentSearchRisultati(
                                null
                                , LISTA_P_BEST
                                , mWhere
                                , mWhereArgs.toArray(new String[mWhereArgs.size()])
                                , mOrderBy
                                , classModelName
                                , modProvaModelName
                                , mSearchResultViewModel.getPrimaryPeriod()
                                , mSearchResultViewModel.getComparePeriod()
                                , mSearchResultViewModel.getPrimaryAthlet()
                                , mSearchResultViewModel.getCompareAthlet());
                    }
                }
            });
    }

    /**
     * Reads every athlete through a new AtletaDataMapper, with no filter, ordered by surname then
     * first name.
     */
    private List<Atleta> getListAtleti() {
        AtletaDataMapper mAtletaDataMapper = new AtletaDataMapper(getContext());
        return mAtletaDataMapper.getAllObject(null, null, "cognome ASC,nome ASC");
    }

    /**
     * Returns false at the first failed rule, after marking the offending widget. For the three
     * search buttons, the primary athlete field must be non-empty, and compare athlete and compare
     * period must be both set or both absent; the error is written in red into the spinner's
     * selected view. For the mode field, a test type must already be chosen. Any other view
     * passes.
     */
    private boolean checkInput(View view) {
        // L'atleta primario è obbligatorio
        if ((view.equals(mListEventiButt) || view.equals(mSintesiAtletaButt) || view.equals(mPersonalBestButt))
                && mPryAthletEdTx.getText().toString().equals("")) {
            mPryAthletTxImpLay.setError(getResources().getString(R.string.error_message_atleta));
            return false;
        }

        if (view.equals(mListEventiButt) || view.equals(mSintesiAtletaButt) || view.equals(mPersonalBestButt)) {
            // L'atleta di confronto richiede il periodo di confronto e viceversa
            if (mSearchResultViewModel.getCompareAthlet() != null) {
                if (mSearchResultViewModel.getCmpPerDesc() == null) {
                    ((TextView) mCmpPeriodSpin.getSelectedView()).setText(getResources().getString(R.string.error_message_inserire_valore));
                    ((TextView) mCmpPeriodSpin.getSelectedView()).setTextColor(getResources().getColor(R.color.colorRed000));
                    return false;
                }
            } else {
                if (mSearchResultViewModel.getCmpPerDesc() != null) {
                    ((TextView) mCmpAthletSpin.getSelectedView()).setText(getResources().getString(R.string.error_message_inserire_valore));
                    ((TextView) mCmpAthletSpin.getSelectedView()).setTextColor(getResources().getColor(R.color.colorRed000));
                    return false;
                }
            }
        }

        // La modalità richiede il tipo prova
        if ((view.equals(mModalitaEdTx) && mTipoProvaEdTx.getText().toString().equals(""))) {
            mTipoProvaTxImpLay.setError(getResources().getString(R.string.error_message_tipo_prova));
            return false;
        }

        return true;
    }

    // Gestisce i risultati delle dialog lanciate dal Fragment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change the form, apart from a cancelled MoreFiltDialog handled at
        // the end. For list dialogs the request code cannot tell which widget asked, so the
        // WIDGET_ID stored at launch selects the branch. The value comes under 'return_result': a
        // String for text lists and a Serializable Atleta for the athlete list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SPINNER_DIALOG_REQ_ID) {
                // il widget di origine è indicato da WIDGET_ID, il valore scelto da "return_result"
                if ((Integer) mAlertDialogAltriPar.get(WIDGET_ID) == R.id.filt_by_period) {
                    mPeriodButt.setText(data.getStringExtra("return_result"));

                    String pryPerDesb = data.getStringExtra("return_result");
                    // The description is stored first, then the primary dates are recomputed, then
                    // the compare dates. The order matters because setComparePeriod reads the
                    // primary dates.
                    mSearchResultViewModel.setPryPerDesc(pryPerDesb);
                    // Popolo coerentemente le date dei periodi
                    setPrimaryPeriod(mSearchResultViewModel.getPryPerDesc());
                    setComparePeriod(mSearchResultViewModel.getCmpPerDesc());
                }
                if ((Integer) mAlertDialogAltriPar.get(WIDGET_ID) == R.id.primary_athlet) {
                    // A null result turns comparison off, clears the compare athlete and resets
                    // both spinner positions to 0, so setUpFormVisib hides the compare block. A
                    // real athlete turns comparison on.
                    Atleta primAthlet = (Atleta) data.getSerializableExtra("return_result");
                    mSearchResultViewModel.setPrimaryAthlet(primAthlet);
                    mPryAthletEdTx.setText(primAthlet != null ? primAthlet.toString() : null);

                    // Il confronto è possibile solo con un atleta primario
                    if (primAthlet != null) {
                        mSearchResultViewModel.setCompareFlag(true);
                    } else {
                        mSearchResultViewModel.setCompareFlag(false);
                        mSearchResultViewModel.setCompareAthlet(null);
                        mSearchResultViewModel.setCmpAtlPos(0);
                        mSearchResultViewModel.setCmpPerDescPos(0);
                    }
                    setUpFormVisib();
                }
                if ((Integer) mAlertDialogAltriPar.get(WIDGET_ID) == R.id.tipo_evento) {
                    mTypeEventEdTx.setText(data.getStringExtra("return_result"));
                    mSearchResultViewModel.setTypeEvent(data.getStringExtra("return_result"));
                }
                if ((Integer) mAlertDialogAltriPar.get(WIDGET_ID) == R.id.tipo_prova) {
                    // Modes belong to a test type, so a new test type empties both the mode field
                    // and the stored mode.
                    mTipoProvaEdTx.setText(data.getStringExtra("return_result"));
                    mSearchResultViewModel.setTipoProva(data.getStringExtra("return_result"));
                    // reset mModProva
                    mModalitaEdTx.setText("");
                    mSearchResultViewModel.setModProva(null);
                }
                if ((Integer) mAlertDialogAltriPar.get(WIDGET_ID) == R.id.mod_prova) {
                    mModalitaEdTx.setText(data.getStringExtra("return_result"));
                    mSearchResultViewModel.setModProva(data.getStringExtra("return_result"));
                }
            }

            // A date pick sets one primary bound directly and then recomputes the compare range,
            // because compare dates derive from the primary ones; the previous-period option, for
            // example, uses the primary length.
            if (requestCode == DIALOG_DATE_PICKER_INI_DATE) {
                Date temp = (Date) data.getSerializableExtra("return_result");
                mSearchResultViewModel.setDataIniPryPer(temp);
                SimpleDateFormat iniSDF = new SimpleDateFormat("EEE d MMM ''yy");
                String dataIniStr = iniSDF.format(mSearchResultViewModel.getDataIniPryPer());
                mDataStrButt.setText("FROM: " + dataIniStr);
                // ricalcolo anche il periodo di confronto
                setComparePeriod(mSearchResultViewModel.getCmpPerDesc());
            }
            // The else below attaches to this if, so the MoreFiltDialog branch is tested only when
            // the code is not the end-date one. Since the codes are distinct, it behaves like a
            // separate if.
            if (requestCode == DIALOG_DATE_PICKER_END_DATE) {
                Date temp = (Date) data.getSerializableExtra("return_result");
                mSearchResultViewModel.setDataEndPryPer(temp);
                SimpleDateFormat endSDF = new SimpleDateFormat("EEE d MMM ''yy");
                String dataEndStr = endSDF.format(mSearchResultViewModel.getDataEndPryPer());
                mDataEndButt.setText("TO: " + dataEndStr);
                // ricalcolo anche il periodo di confronto
                setComparePeriod(mSearchResultViewModel.getCmpPerDesc());
            }

            // result del dialog MoreFiltDialog: clausola WHERE e relativi argomenti
            else if (requestCode == MORE_FILT_DIALOG_REQ_ID) {

                // The dialog returns a WHERE fragment and its argument list, which buildFilter
                // starts from. The flag is set even when the fragment is null, while the button
                // turns red only for a non-null fragment.
                mSearchResultViewModel.setArgWhere(data.getStringExtra("arg_where"));
                mSearchResultViewModel.setArgWhereArgs(data.getStringArrayListExtra("arg_where_args"));
                // Flag: filtri aggiuntivi da applicare
                mSearchResultViewModel.setMoreFiltFlag(true);

                String argWhere = mSearchResultViewModel.getArgWhere();
                ArrayList<String> argWhereArgs = mSearchResultViewModel.getArgWhereArgs();

                // Edit color more_filt button
                if (argWhere != null) {
                    mMoreFiltButt.setTextColor(getResources().getColor(R.color.colorRed000));
                } else {
                    mMoreFiltButt.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }
        }

        // Annullamento dei filtri aggiuntivi
        if (resultCode == Activity.RESULT_CANCELED && requestCode == MORE_FILT_DIALOG_REQ_ID) {
            mWhere = null;
            mWhereArgs = null;
            // Cancelling MoreFiltDialog switches the extra-filter flag off and restores the black
            // button colour.
            mSearchResultViewModel.setMoreFiltFlag(false);
            mMoreFiltButt.setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }

    /**
     * The end date is always now. The start moves back from now according to the description,
     * which is matched against string resources, so descriptions must come from those same
     * resources. Ranges include both ends: last week goes back 6 days to cover 7 days, and
     * month-based periods go back N months then forward one day. A description matching none, such
     * as 'today', leaves start equal to end. Both dates keep the current time of day.
     */
    private void setPrimaryPeriod(String periodoDescription) {
        Calendar calendar = Calendar.getInstance();
        mSearchResultViewModel.setDataEndPryPer(calendar.getTime());
        if (periodoDescription.equals(getResources().getString(R.string.periodo_ultima_settimana))) {
            calendar.add(Calendar.DAY_OF_MONTH, -6);
        }
        if (periodoDescription.equals(getResources().getString(R.string.periodo_ultimo_mese))) {
            calendar.add(Calendar.MONTH, -1);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (periodoDescription.equals(getResources().getString(R.string.periodo_ultimo_trimestre))) {
            calendar.add(Calendar.MONTH, -3);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (periodoDescription.equals(getResources().getString(R.string.periodo_ultimo_semestre))) {
            calendar.add(Calendar.MONTH, -6);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (periodoDescription.equals(getResources().getString(R.string.periodo_ultimo_anno))) {
            calendar.add(Calendar.MONTH, -12);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (periodoDescription.equals(getResources().getString(R.string.da_sempre))) {
            // The da_sempre case reaches 50 years back plus one day.
            calendar.add(Calendar.YEAR, -50);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Both button texts are refreshed here, so the date buttons match the computed range even
        // while they are hidden in period mode.
        mSearchResultViewModel.setDataIniPryPer(calendar.getTime());
        String pattern = "EEE d MMM ''yy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String data = simpleDateFormat.format(mSearchResultViewModel.getDataIniPryPer());
        mDataStrButt.setText("FROM: " + data);
        data = simpleDateFormat.format(mSearchResultViewModel.getDataEndPryPer());
        mDataEndButt.setText("TO: " + data);
    }

    /**
     * Derives the compare range from the current primary dates for five known descriptions. Null
     * clears both compare dates, and a non-null description matching none leaves the previous
     * compare dates as they were. Year shifts use Calendar.add, which clamps the day of month, so
     * a bound on 29 February moves to 28 February.
     */
    private void setComparePeriod(String cmpPeriodoDescription) {
        String sameAsPrimary = getContext().getResources().getString(R.string.compare_with_same_peri);
        String prevAsPrimary = getContext().getResources().getString(R.string.compare_with_prec_peri);
        String lastYear = getContext().getResources().getString(R.string.compare_with_anno_1);
        String twoFromLast = getContext().getResources().getString(R.string.compare_with_anno_2);
        String threeFromLast = getContext().getResources().getString(R.string.compare_with_anno_3);
        Calendar calendar = Calendar.getInstance();

        // Same-period comparison copies the primary bounds, so both ranges are identical.
        if (cmpPeriodoDescription != null && cmpPeriodoDescription.equals(sameAsPrimary)) {
            mSearchResultViewModel.setDataEndCmpPer(mSearchResultViewModel.getDataEndPryPer());
            mSearchResultViewModel.setDataIniCmpPer(mSearchResultViewModel.getDataIniPryPer());
        }
        if (cmpPeriodoDescription != null && cmpPeriodoDescription.equals(prevAsPrimary)) {
            // periodo precedente di pari durata
            long numDays = primaryPeriodNumDays();
            calendar.setTime(mSearchResultViewModel.getDataEndPryPer());
            calendar.add(Calendar.DAY_OF_MONTH, (int) ((numDays)*(-1)));
            mSearchResultViewModel.setDataEndCmpPer(calendar.getTime());
            calendar.setTime(mSearchResultViewModel.getDataIniPryPer());
            calendar.add(Calendar.DAY_OF_MONTH, (int) ((numDays)*(-1)));
            mSearchResultViewModel.setDataIniCmpPer(calendar.getTime());
        }
        if (cmpPeriodoDescription != null && cmpPeriodoDescription.equals(lastYear)) {
            calendar.setTime(mSearchResultViewModel.getDataEndPryPer());
            calendar.add(Calendar.YEAR, -1);
            mSearchResultViewModel.setDataEndCmpPer(calendar.getTime());
            calendar.setTime(mSearchResultViewModel.getDataIniPryPer());
            calendar.add(Calendar.YEAR, -1);
            mSearchResultViewModel.setDataIniCmpPer(calendar.getTime());
        }
        if (cmpPeriodoDescription != null && cmpPeriodoDescription.equals(twoFromLast)) {
            calendar.setTime(mSearchResultViewModel.getDataEndPryPer());
            calendar.add(Calendar.YEAR, -2);
            mSearchResultViewModel.setDataEndCmpPer(calendar.getTime());
            calendar.setTime(mSearchResultViewModel.getDataIniPryPer());
            calendar.add(Calendar.YEAR, -2);
            mSearchResultViewModel.setDataIniCmpPer(calendar.getTime());
        }
        if (cmpPeriodoDescription != null && cmpPeriodoDescription.equals(threeFromLast)) {
            calendar.setTime(mSearchResultViewModel.getDataEndPryPer());
            calendar.add(Calendar.YEAR, -3);
            mSearchResultViewModel.setDataEndCmpPer(calendar.getTime());
            calendar.setTime(mSearchResultViewModel.getDataIniPryPer());
            calendar.add(Calendar.YEAR, -3);
            mSearchResultViewModel.setDataIniCmpPer(calendar.getTime());
        }

        // nessun periodo di confronto
        if (cmpPeriodoDescription == null) {
            mSearchResultViewModel.setDataIniCmpPer(null);
            mSearchResultViewModel.setDataEndCmpPer(null);
        }
    }

    /**
     * Each '?' is appended together with its argument, so the argument order always matches the
     * placeholders. The clause starts from the MoreFiltDialog fragment, adds the primary athlete
     * and date bounds, then an optional OR'd compare branch, then event type, test type and mode.
     * Dates are formatted as yyyy-MM-dd, so the view model's time of day is dropped, and the sort
     * order puts the newest event first.
     */
    private void buildFilter() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Inizializzo con i filtri aggiuntivi di MoreFiltDialog
        mWhere = mSearchResultViewModel.getArgWhere();
        mWhereArgs = mSearchResultViewModel.getArgWhereArgs();
        Atleta primaryAtlete = mSearchResultViewModel.getPrimaryAthlet();
        String primaryClause = "";
        String compareClause = null;

        // 0. ATHLET PRIMARY CLAUSE
        if (primaryAtlete != null) {
            // Example with no extra filters, athlete id 5 and no comparison: primaryClause becomes
            // 'EV.fk_atleta = ? AND data_evento >= ? AND data_evento <= ?' with arguments ['5',
            // start, end].
            primaryClause += "EV.fk_atleta = ?";
            // add argument with primary Atlete id
            mWhereArgs = mWhereArgs != null ? mWhereArgs : new ArrayList<>();
            mWhereArgs.add(mSearchResultViewModel.getPrimaryAthlet().getId().toString());
        }

        // 1. PERIOD PRIMARY CLAUSE
        if (!primaryClause.equals("")) primaryClause += " AND ";
        primaryClause += "data_evento >= ?";
        primaryClause += " AND data_evento <= ?";

        mWhereArgs = mWhereArgs != null ? mWhereArgs : new ArrayList<>();
        mWhereArgs.add(simpleDateFormat.format(mSearchResultViewModel.getDataIniPryPer()));
        mWhereArgs.add(simpleDateFormat.format(mSearchResultViewModel.getDataEndPryPer()));

        // 2. COMPARE CLAUSE
        if (mSearchResultViewModel.getCompareAthlet() != null) {
            // With compare athlete id 9 and a compare period, compareClause becomes 'EV.fk_atleta
            // = ? AND data_evento >= ? AND data_evento <= ?', and its three arguments follow the
            // three primary ones.
            compareClause = "";
            compareClause += "EV.fk_atleta = ?";

            // add argument with this Atlete
            mWhereArgs = mWhereArgs != null ? mWhereArgs : new ArrayList<>();
            mWhereArgs.add(mSearchResultViewModel.getCompareAthlet().getId().toString());
        }

        if (mSearchResultViewModel.getComparePeriod() != null) {
            if (compareClause == null) compareClause = "(";
            else compareClause += " AND ";

            compareClause += "data_evento >= ?";
            compareClause += " AND data_evento <= ?";

            mWhereArgs = mWhereArgs != null ? mWhereArgs : new ArrayList<>();
            mWhereArgs.add(simpleDateFormat.format(mSearchResultViewModel.getDataIniCmpPer()));
            mWhereArgs.add(simpleDateFormat.format(mSearchResultViewModel.getDataEndCmpPer()));
        }

        // 3. PERIOD AND COMPARE CLAUSE
        if (compareClause != null) {
            // With a compare branch, the two clauses are joined by OR inside one parenthesised
            // group, '((primary) OR (compare))', which is ANDed onto any extra filter. The
            // parentheses keep the OR from binding with the AND terms added afterwards. Without a
            // compare branch, the primary clause is simply ANDed on.
            mWhere = mWhere == null ? "(" : mWhere + " AND (";
            mWhere += "(" + primaryClause + ")";
            mWhere += " OR (" + compareClause + "))";
        } else {
            mWhere = mWhere != null ? mWhere + " AND " + primaryClause : primaryClause;
        }

        // 4. GENERIC CLAUSE
        if (mSearchResultViewModel.getTypeEvent() != null) {
            mWhere = mWhere == null ? "" : mWhere + " AND ";
            mWhere += "EV.classe_concreta_name = ?";

            mWhereArgs = mWhereArgs != null ? mWhereArgs : new ArrayList<>();
            // The display name is mapped to the stored model name before being used as the
            // argument.
            String typeEventModel = TFRecorderModelDescriptor.getTipoEventoModelNameFromTipoEventoDisplayName(getContext(), mSearchResultViewModel.getTypeEvent());
            mWhereArgs.add(typeEventModel);
        }

        if (mSearchResultViewModel.getTipoProva() != null) {
            mWhere = mWhere == null ? "" : mWhere + " AND ";
            mWhere += "PR.classe_concreta_name = ?";

            mWhereArgs = mWhereArgs != null ? mWhereArgs : new ArrayList<>();
            String classModel = TFRecorderModelDescriptor.getClassModelNameFromClassDisplayName(getContext(), mSearchResultViewModel.getTipoProva());
            mWhereArgs.add(classModel);
        }

        if (mSearchResultViewModel.getModProva() != null) {
            // mWhere is non-null at this point because the primary clause is always added above,
            // so this AND needs no null check.
            mWhere += " AND ";
            mWhere += "PR.modalita = ?";

            mWhereArgs = mWhereArgs != null ? mWhereArgs : new ArrayList<>();
            String modProvaModel = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), mSearchResultViewModel.getModProva());
            mWhereArgs.add(modProvaModel);
        }

        mWhere = "" + mWhere;

        // SORT ORDER
        mOrderBy = "data_evento DESC ";
    }

    /**
     * Inclusive day count of the primary range: the millisecond difference is divided by
     * 86,400,000 with integer division, plus one. Example: a start 6 days before the end at the
     * same time gives 6 + 1 = 7, and start equal to end gives 1. A difference short of a whole
     * day, such as across a daylight-saving change, loses that day.
     */
    private long primaryPeriodNumDays() {

        long dataIniSec = mSearchResultViewModel.getDataIniPryPer().getTime();
        long dataEndSec = mSearchResultViewModel.getDataEndPryPer().getTime();
        long dataDelta = (dataEndSec - dataIniSec);
        long msPerd = 1000*3600*24;

        long result = (dataDelta / msPerd) + 1;

        return result;
    }

    /**
     * Builds the first name and surname, but only when there is a primary athlete and no compare
     * athlete, followed by two bracketed yyyy-MM-dd bounds. The first bound is the compare start
     * when a compare range exists, otherwise the primary start; the second is always the primary
     * end. Example with no comparison: '<nome><cognome>[start][end]'.
     */
    private String getFileName() {
        String fileName = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if (mSearchResultViewModel.getPrimaryAthlet() != null && mSearchResultViewModel.getCompareAthlet() == null) {
            fileName += mSearchResultViewModel.getPrimaryAthlet().getNome() + mSearchResultViewModel.getPrimaryAthlet().getCognome();
        }

        String dataIniStrForTitle = mSearchResultViewModel.getDataIniCmpPer() != null
                ? sdf.format(mSearchResultViewModel.getDataIniCmpPer()) : sdf.format(mSearchResultViewModel.getDataIniPryPer());
        fileName += "[" + dataIniStrForTitle + "]";
        String dataEndStrForTitle = sdf.format(mSearchResultViewModel.getDataEndPryPer());
        fileName += "[" + dataEndStrForTitle + "]";

        return fileName;
    }

    /**
     * Only 'plain_list_dialog' is targeted and shown, using SPINNER_DIALOG_REQ_ID and a tag equal
     * to SPINNER_DIALOG_TAG; for any other name the dialog is created but not shown. The caller's
     * map, with its WIDGET_ID, is passed to the dialog as given.
     */
    private void startAlertDialog(
            String alertDialogName,
            Integer title,
            Integer message,
            Integer okButton,
            Integer cancelButton,
            Map<String, Object> alertDialogAltriPar) {

        FragmentManager fm = getFragmentManager();
        AlertDialog alertDialog = AlertDialog.newInstance(alertDialogName, title, message, okButton, cancelButton, alertDialogAltriPar);
        switch (alertDialogName) {
            case "plain_list_dialog":
                alertDialog.setTargetFragment(FragmentSearchRisultati.this, SPINNER_DIALOG_REQ_ID);
                alertDialog.show(fm, "spinner_dialog_tag");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails with a
        // RuntimeException; the search buttons then call it directly.
        if (context instanceof FragmentSearchRisultati.OnFragmentSearchRisultatiListener) {
            mListener = (FragmentSearchRisultati.OnFragmentSearchRisultatiListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentSearchRisultatiListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity it was detached from.
        mListener = null;
    }

    private FragmentSearchRisultati.OnFragmentSearchRisultatiListener mListener;

    /**
     * Receives one search: the file name (event list only, otherwise null), the result kind, the
     * WHERE clause with its argument array and sort order, the model names of test type and mode,
     * the primary and compare periods as date lists from the view model, and both athletes.
     */
    public interface OnFragmentSearchRisultatiListener {
        void onFragmentSearchRisultati(String fileName
                , String tipoRicerca
                , String where
                , String[] whereArgs
                , String orderBy
                , String classModelName
                , String modProvaModelName
                , List<Date> primaryPeriod
                , List<Date> comparePeriod
                , Atleta primaryAthlet
                , Atleta compareAthlet);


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
    public void onResume() {
        super.onResume();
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
     * Called from onCreateView when a saved bundle exists; the body is empty, and the form is
     * rebuilt from the view model instead.
     */
    private void restoreStato(Bundle p_savedInstanceState) {
    }

}
