/*
 * Runs the results workflow. A search form fragment returns query criteria. A background-loading
 * fragment builds a selectable list, which is shown in one pane, or in two filtered panes when a
 * comparison athlete and a comparison period are both given. From the list the user can chart,
 * share, delete, archive or send the selected events, or long-press a row to edit it in a
 * management fragment whose insert, update and delete reload the list. State reaches the fragments
 * through activity-scoped ViewModels, and mCurrentFragment records the active screen so that the
 * menu, Back handling and onResume behave per screen.
 */
package com.zendavex.tfrecorder.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zendavex.tfrecorder.BuildConfig;
import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderActivityMain;
import com.zendavex.tfrecorder.apptools.TipsGenerator;
import com.zendavex.tfrecorder.asynctask.FragmentAsyncTaskLpSEventi;
import com.zendavex.tfrecorder.database.DomainObjectDataMapper;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.TFRecorderBaseHelper;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.dialogs.CorsaLapReportDialog;
import com.zendavex.tfrecorder.fragment.FragmentChart;
import com.zendavex.tfrecorder.fragment.FragmentGestDomObj;
import com.zendavex.tfrecorder.fragment.FragmentListaPerSelezione;
import com.zendavex.tfrecorder.fragment.FragmentSearchRisultati;
import com.zendavex.tfrecorder.helpers.DrawChartViewModel;
import com.zendavex.tfrecorder.helpers.LpSViewModel;
import com.zendavex.tfrecorder.helpers.PrintProvaDetails;
import com.zendavex.tfrecorder.helpers.SearchResultViewModel;
import com.zendavex.tfrecorder.helpers.SyncDataHelper;
import com.zendavex.tfrecorder.layout.CorsaLapReportListaPerSelezione;
import com.zendavex.tfrecorder.layout.CorsaLapReportVHReference;
import com.zendavex.tfrecorder.layout.CorsaLapReportViewHolderFactory;
import com.zendavex.tfrecorder.layout.DomainObjectListaPerSelezione;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolder;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolderFactory;
import com.zendavex.tfrecorder.layout.PersonalBestListaPerSelezione;
import com.zendavex.tfrecorder.layout.PersonalBestViewHolderFactory;
import com.zendavex.tfrecorder.layout.SintesiAtletaListaPerSelezione;
import com.zendavex.tfrecorder.layout.SintesiAtletaViewHolderFactory;
import com.zendavex.tfrecorder.layout.VisualizzaEventiListaPerSelezione;
import com.zendavex.tfrecorder.layout.VisualizzaEventiViewHolderFactory;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaLap;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityGestRisultati extends AppCompatActivity implements
        FragmentListaPerSelezione.OnFragmentListaPerSelezioneListener,
        DomainObjectViewHolder.OnDomainObjectItemInteractionListener,
        FragmentSearchRisultati.OnFragmentSearchRisultatiListener,
        FragmentGestDomObj.OnFragmentGestDomObjListener,
        AlertDialog.OnFragmentAlertDialog,
        FragmentAsyncTaskLpSEventi.OnFragmentAsyncTaskGetLPSEventi,
        FragmentChart.OnFragmentViewChartListener,
        CorsaLapReportDialog.OnFragmentLapTimesReportInteractionListener{

    /**
     * Activity-scoped ViewModels fetched in getViewModels. mLpSViewModel carries the list, its row
     * references and its view-holder factory for the list fragments. mDrawChartViewModel carries
     * the per-pane event lists and the chart flags for the chart fragments.
     */
    private SearchResultViewModel mSearchResultViewModel;
    private LpSViewModel mLpSViewModel;
    private DrawChartViewModel mDrawChartViewModel;
    /**
     * Spinner shown between onPreExecute and onPostExecute of the list loader; mProgBarIsOn
     * mirrors it so the state can be saved.
     */
    private ProgressBar mWaitForResultPbar;
    /**
     * Second pane (fragment_container_2), made visible only in comparison mode and hidden while an
     * item is being edited.
     */
    private FrameLayout mCompareFrameLay;
    /**
     * Bottom bar for choosing the chart type; the chart_all_selected menu item shows it, and
     * picking a type hides it again.
     */
    private BottomNavigationView mChartChoiceNavView;

    /**
     * Search criteria copied from onFragmentSearchRisultati. mWhere, mWhereArgs and mOrderBy go to
     * the async loader, and mFileName is appended to the export file name in downloadListaEventi.
     */
    private String mFileName;
    private String mWhere;
    private String[] mWhereArgs;
    private String mOrderBy;
    private String mTipoProva;
    private String mModProva;
    private String mChartChoice;
    /**
     * Optional filters applied by getCompEveList; each period is read as a list whose index 0 is
     * the start and index 1 is the end.
     */
    private Atleta mPrimaryAthlet;
    private Atleta mCompareAthlet;
    private List<Date> mPrimaryPeriod;
    private List<Date> mComparePeriod;
    /**
     * Prova whose video is opened once the video permissions are granted; it is kept in the Bundle
     * so it survives recreation while the permission prompt is open.
     */
    private Prova mProvaConVideo;

    /**
     * Concrete class names last offered in the add-element choice dialog.
     */
    private String[] mConcEntyStringsArray;

    /**
     * Superclass name of the entity being managed (for example "Evento" or "Serie"), which decides
     * what the add menu item creates. mParentIdCode is the id of the row last long-pressed, used
     * as the parent when inserting.
     */
    private String mCurrentEntity;
    private Long mParentIdCode = 0L;

    /**
     * Holds one of the FRAG_ tag strings; setMenuVisibility, onBackPressed and onResume switch on
     * it.
     */
    private String mCurrentFragment;

    private String mFiltPeriodType;

    /**
     * Report kind ("lista_eventi", "sintesi_atleta" or "lista_p_best"). It starts empty so that
     * switches on it fall to their default before the first search.
     */
    private String mCurrentReport = "";
    /**
     * Key passed to setActivityTitle; it is stored so that onResume can re-apply the title after
     * recreation.
     */
    private String mActivityTitle;

    private boolean mProgBarIsOn = false;
    private boolean mChartChoiceIsOn = false;

    /**
     * Chart and list toggles mirrored into the menu. mExpandListOn true shows exp_more and hides
     * exp_less on the list screen.
     */
    private boolean mRunIdxOn = false;
    private boolean mExpandListOn = true;
    private boolean mRelativePerfOn = true;
    private boolean mCompareIsOn = false;

    /**
     * Select-all summary recomputed by setSelectAllItemState. For an empty list both
     * mAllItemsIsSel and mAllItemsUnSel end up true.
     */
    private boolean mAllItemsIsSel = false;
    private boolean mIsItemsParSel = false;
    private boolean mAllItemsUnSel = true;

    /**
     * Choice returned by the send-options dialog; the value "send_perf_no" makes the export blank
     * each trial's performance.
     */
    private String mSendPerfChoice;

    /**
     * Row reference last long-pressed. It is handed to each new list fragment and cleared when a
     * new search screen starts.
     */
    private DomainObjectVHReference mInitVHRef;

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; each key must stay
     * identical on both sides.
     */
    private static final String TIPO_PROVA = "tipo_prova";
    private static final String MOD_PROVA = "mod_prova";
    private static final String FILE_NAME = "file_name";
    private static final String WHERE = "where";
    private static final String WHERE_ARGS = "where_args";
    private static final String ORDER_BY = "order_by";
    private static final String CURRENT_FRAGMENT = "current_fragment";
    private static final String FILT_PERIOD_TYPE = "filt_period_type";
    private static final String CURRENT_REPORT = "current_report";
    private static final String CURRENT_ENTITY = "current_entity";
    private static final String PARENT_ID_CODE = "parent_id_code";
    private static final String CONC_ENTY_STRINGS_ARRAY = "conc_enty_strings_array";
    private static final String PROVA_CON_VIDEO = "prova_con_video";
    private static final String PRIMARY_ATHLET = "primary_athlet";
    private static final String COMPARE_ATHLET = "compare_athlet";
    private static final String PRIMARY_PERIOD = "primary_period";
    private static final String COMPARE_PERIOD = "compare_period";
    private static final String CHART_CHOICE = "chart_choice";
    private static final String ACTIVITY_TITLE = "activity_title";
    private static final String PROGBAR_IS_ON = "prog_bar_is_on";
    private static final String IS_ALL_ITEMS_SELECTED = "is_all_items_selected";
    private static final String IS_ITEMS_PAR_SELECTED = "is_items_par_selected";
    private static final String ALL_ITEMS_UN_SELECTED = "all_items_un_selected";
    private static final String RUN_INDEX_ON = "run_index_on";
    private static final String EXPAND_LIST_ON = "expand_list_on";
    private static final String RELATIVE_ON = "relative_on";
    private static final String COMPARE_IS_ON = "compare_is_on";
    private static final String CHART_CHOICE_IS_ON = "chart_choice_is_on";
    private static final String INIT_VHREF = "init_vhref";

    /**
     * Values stored in mCurrentFragment, one per screen that can occupy fragment_container_1.
     */
    private static final String FRAG_LISTA_PER_SELEZIONE = "frag_lista_per selezione";
    private static final String FRAG_SEARCH_RISULTATI = "frag_search_risultati";
    private static final String FRAG_ASYNC_TASK_LPSEVENT = "frag_async_task_lpsevent";
    private static final String FRAG_GEST_DOM_OBJ = "frag_gest_dom_obj";
    private static final String FRAG_VIEW_CHART = "frag_view_chart";


    /**
     * Title keys. setActivityTitle matches these and also the report names, so
     * setActivityTitle(mCurrentReport) selects the report title.
     */
    private static final String TITLE_GESTIONE_RISULTATI = "title_gestione_risultati";
    private static final String TITLE_SEARCH_RISULTATI = "title_search_risultati";
    private static final String TITLE_VISUALIZZA_EVENTI = "title_visualizza_eventi";
    private static final String TITLE_VISUALIZZA_SINTESI = "title_visualizza_sintesi";
    private static final String TITLE_VISUALIZZA_P_BEST = "title_visualizza_p_best";
    private static final String TITLE_VIEW_CHART = "title_view_chart";

    /**
     * Prefix of every export file. Because it starts with "TFR_", onDestroy removes leftover send
     * exports from internal storage.
     */
    private static final String DOWNLOAD_FILE_NAME = "TFR_ListaEventi";

    /**
     * Fragment tags given to dialogs; onFragmentAlertDialogListener routes each result by its tag.
     */
    private static final String SPINNER_DIALOG_TAG = "spinner_dialog_tag";
    private static final String EVENTI_CONFR_DIALOG_TAG = "eventi_confr_dialog_tag";
    private static final String CONFIRM_DELETE_DIALOG_TAG = "confirm_delete_dialog_tag";
    private static final String NOTE_DIALOG_TAG = "note_dialog_tag";
    private static final String INFORMATIVE_DIALOG_TAG = "informative_dialog_tag";
    private static final String SEND_OPTIONS_DIALOG_TAG = "send_options_dialog_tag";


    /**
     * Permission request codes. ARCHIVE_ALL_REQ_CODE and SYNCRO_ALL_REQ_CODE also choose the
     * export folder in getFileStorageDir and the action taken after writing. VIDEO_PLAY_REQUEST_ID
     * is the request code for the player activity, whose result onActivityResult only passes to
     * super.
     */
    private static final int ARCHIVE_ALL_REQ_CODE = 1;
    private static final int SYNCRO_ALL_REQ_CODE = 2;
    private static final int VIDEO_PLAY_REQ_CODE = 3;
    private static final int VIDEO_PLAY_REQUEST_ID = 1;


    /**
     * acquireWidgets must run before setUpListeners, because the listener is attached to the
     * bottom bar found there. ViewModels come first so that their observers are registered on
     * every creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gest_risultati);
        getViewModels();
        acquireWidgets();
        setUpListeners();
        // Only a first start builds the search screen. On recreation the FragmentManager restores
        // the fragments and onRestoreInstanceState restores the fields.
        if (savedInstanceState == null) {
            gestisciIntent();
            startInputForm();
            startFragmentSearchRisultati();
        }
    }

    /**
     * Re-applies view state that is not kept by the fields alone: the title, the second pane when
     * comparing (except on the edit screen) and the chart-type bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle(mActivityTitle);
        if (mCompareIsOn) {
            if(!mCurrentFragment.equals(FRAG_GEST_DOM_OBJ)){
                mCompareFrameLay.setVisibility(View.VISIBLE);
            }
        }
        if(mChartChoiceIsOn){
            mChartChoiceNavView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves every field needed to rebuild the flow after recreation, including the filters, the
     * toggles and the selection summary.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FILE_NAME, mFileName);
        outState.putString(WHERE, mWhere);
        outState.putCharSequenceArray(WHERE_ARGS, mWhereArgs);
        outState.putString(ORDER_BY, mOrderBy);
        outState.putString(TIPO_PROVA, mTipoProva);
        outState.putString(MOD_PROVA, mModProva);
        outState.putString(CURRENT_FRAGMENT, mCurrentFragment);
        outState.putString(FILT_PERIOD_TYPE, mFiltPeriodType);
        outState.putString(CURRENT_REPORT, mCurrentReport);
        outState.putString(CURRENT_ENTITY, mCurrentEntity);
        outState.putLong(PARENT_ID_CODE, mParentIdCode);
        outState.putStringArray(CONC_ENTY_STRINGS_ARRAY, mConcEntyStringsArray);
        outState.putString(ACTIVITY_TITLE, mActivityTitle);
        outState.putBoolean(PROGBAR_IS_ON, mProgBarIsOn);
        outState.putBoolean(COMPARE_IS_ON, mCompareIsOn);
        outState.putBoolean(IS_ALL_ITEMS_SELECTED, mAllItemsIsSel);
        outState.putBoolean(IS_ITEMS_PAR_SELECTED, mIsItemsParSel);
        outState.putBoolean(ALL_ITEMS_UN_SELECTED, mAllItemsUnSel);
        outState.putBoolean(RUN_INDEX_ON, mRunIdxOn);
        outState.putBoolean(EXPAND_LIST_ON, mExpandListOn);
        outState.putBoolean(RELATIVE_ON, mRelativePerfOn);
        outState.putSerializable(PROVA_CON_VIDEO, mProvaConVideo);
        outState.putSerializable(PRIMARY_ATHLET, mPrimaryAthlet);
        outState.putSerializable(COMPARE_ATHLET, mCompareAthlet);
        outState.putSerializable(PRIMARY_PERIOD, (Serializable) mPrimaryPeriod);
        outState.putSerializable(COMPARE_PERIOD, (Serializable) mComparePeriod);
        outState.putString(CHART_CHOICE, mChartChoice);
        outState.putBoolean(CHART_CHOICE_IS_ON, mChartChoiceIsOn);
        outState.putParcelable(INIT_VHREF, mInitVHRef);
    }

    /**
     * The platform calls this after onCreate and before onResume, so onResume already sees the
     * restored title and pane flags.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mFileName = savedInstanceState.getString(FILE_NAME);
        mWhere = savedInstanceState.getString(WHERE);
        mWhereArgs = savedInstanceState.getStringArray(WHERE_ARGS);
        mOrderBy = savedInstanceState.getString(ORDER_BY);
        mTipoProva = savedInstanceState.getString(TIPO_PROVA);
        mModProva = savedInstanceState.getString(MOD_PROVA);
        mCurrentFragment = savedInstanceState.getString(CURRENT_FRAGMENT);
        mFiltPeriodType = savedInstanceState.getString(FILT_PERIOD_TYPE);
        mCurrentReport = savedInstanceState.getString(CURRENT_REPORT);
        mCurrentEntity = savedInstanceState.getString(CURRENT_ENTITY);
        mParentIdCode = savedInstanceState.getLong(PARENT_ID_CODE);
        mConcEntyStringsArray = savedInstanceState.getStringArray(CONC_ENTY_STRINGS_ARRAY);
        mActivityTitle = savedInstanceState.getString(ACTIVITY_TITLE);
        mCompareIsOn = savedInstanceState.getBoolean(COMPARE_IS_ON);
        mProgBarIsOn = savedInstanceState.getBoolean(PROGBAR_IS_ON);
        mAllItemsIsSel = savedInstanceState.getBoolean(IS_ALL_ITEMS_SELECTED);
        mIsItemsParSel = savedInstanceState.getBoolean(IS_ITEMS_PAR_SELECTED);
        mAllItemsUnSel = savedInstanceState.getBoolean(ALL_ITEMS_UN_SELECTED);
        mRunIdxOn = savedInstanceState.getBoolean(RUN_INDEX_ON);
        mExpandListOn = savedInstanceState.getBoolean(EXPAND_LIST_ON);
        mRelativePerfOn = savedInstanceState.getBoolean(RELATIVE_ON);
        mProvaConVideo = (Prova) savedInstanceState.getSerializable(PROVA_CON_VIDEO);
        mPrimaryAthlet = (Atleta) savedInstanceState.getSerializable(PRIMARY_ATHLET);
        mCompareAthlet = (Atleta) savedInstanceState.getSerializable(COMPARE_ATHLET);
        mPrimaryPeriod = (List<Date>) savedInstanceState.getSerializable(PRIMARY_PERIOD);
        mComparePeriod = (List<Date>) savedInstanceState.getSerializable(COMPARE_PERIOD);
        mChartChoice = savedInstanceState.getString(CHART_CHOICE);
        mChartChoiceIsOn = savedInstanceState.getBoolean(CHART_CHOICE_IS_ON);
        mInitVHRef = savedInstanceState.getParcelable(INIT_VHREF);
    }

    /**
     * ViewModelProvider(this) returns the same instance for this activity across configuration
     * changes; the null checks only avoid repeated lookups. Both observers are re-registered on
     * each call.
     */
    private void getViewModels(){
        if(mLpSViewModel == null){
            mLpSViewModel = new ViewModelProvider(this).get(LpSViewModel.class);
        }
        if(mSearchResultViewModel == null){
            mSearchResultViewModel = new ViewModelProvider(this).get(SearchResultViewModel.class);
        }
        if(mDrawChartViewModel == null){
            mDrawChartViewModel = new ViewModelProvider(this).get(DrawChartViewModel.class);
        }
        resetLiveDataLpSViewModel();
        resetLiveDataChartViewModel();
    }

    /**
     * Stores the key and maps it to a string resource. An unknown key leaves the current title
     * unchanged.
     */
    private void setActivityTitle(String title){
        mActivityTitle = title;
        switch (mActivityTitle){
            case "sintesi_atleta":
                setTitle(R.string.visualizza_sintesi_risultati);
                break;
            case "lista_p_best":
                setTitle(R.string.visualizza_personal_best_title);
                break;
            case "lista_eventi":
                setTitle(R.string.visualizza_eventi_title);
                break;
            case "title_gestione_risultati":
                setTitle(R.string.visualizza_gestione_risultati_title);
                break;
            case TITLE_SEARCH_RISULTATI:
                setTitle(R.string.search_risultati);
                break;
            case TITLE_VIEW_CHART:
                setTitle(R.string.visualizza_chart_title);
                break;
            default:
                break;
        }
    }
    /**
     * Installs the toolbar as the action bar so the options menu appears in it, and caches the
     * views toggled later.
     */
    private void acquireWidgets(){
        Toolbar toolbar = findViewById(R.id.tfrecorder_toolbar);
        setSupportActionBar(toolbar);
        mWaitForResultPbar = findViewById(R.id.wait_for_result);
        mCompareFrameLay = findViewById(R.id.fragment_container_2);
        mChartChoiceNavView = findViewById(R.id.chart_choice);
    }
    private void setUpListeners(){
        // Each choice records mChartChoice and re-enters onFragmentListaPerSelezione. Line and
        // radar go through the event-list command; combo and pie go through the athlete-summary
        // command, which reads mChartChoice to pick the chart.
        mChartChoiceNavView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.line_chart:
                        mChartChoice = "line_chart";
                        onFragmentListaPerSelezione("chart_all_selected", null, mLpSViewModel.getListaVhRfDomObj());
                        break;
                    case R.id.radar_chart:
                        mChartChoice = "radar_chart";
                        onFragmentListaPerSelezione("chart_all_selected", null, mLpSViewModel.getListaVhRfDomObj());
                        break;
                    case R.id.combo_chart:
                        mChartChoice = "combo_chart";
                        onFragmentListaPerSelezione("sintesi_atleta_chart_all_selected", null, mLpSViewModel.getListaVhRfDomObj());
                        break;
                    case R.id.pie_chart:
                        mChartChoice = "pie_chart";
                        onFragmentListaPerSelezione("sintesi_atleta_chart_all_selected", null, mLpSViewModel.getListaVhRfDomObj());
                        break;
                    default:
                        break;
                }
                // The bar is hidden after any selection, including an unknown item id, and the
                // flag is cleared so onResume does not show it again.
                mChartChoiceNavView.setVisibility(View.GONE);
                mChartChoiceIsOn = false;
                return true;
            }
        });
    }
    private void resetLiveDataLpSViewModel() {
        // this is needed for sync state of items selection and to update menu
        mLpSViewModel.resetLiveData();
        // Each update of a single row reference recomputes the select-all summary and rebuilds the
        // menu, so the checkbox icon follows the per-row ticks.
        final Observer<DomainObjectVHReference> visualProvaObserver = new Observer<DomainObjectVHReference>() {
            @Override
            public void onChanged(DomainObjectVHReference oneVHRef) {
                setSelectAllItemState();
                invalidateOptionsMenu();
            }
        };
        // Observing with the activity as lifecycle owner stops delivery once the activity is
        // destroyed.
        mLpSViewModel.isOneVhRfUpdToActy().observe(this, visualProvaObserver);
    }
    private void resetLiveDataChartViewModel() {
        // this is needed for execution chart when all fragments are ready
        mDrawChartViewModel.resetLiveData();
        // The chart is triggered only when the reported count equals 2. The count is then reset so
        // the next chart start counts from zero.
        final Observer<Integer> fragCountObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer fragConter) {
                if(fragConter == 2){
                    mDrawChartViewModel.goToChart(true);
                    mDrawChartViewModel.resetFragmentCount();
                }
            }
        };
        mDrawChartViewModel.getFragCount().observe(this, fragCountObserver);
    }

    /**
     * All items are inflated here; setMenuVisibility then decides which ones show on the current
     * screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_gest_risultati, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs after every invalidateOptionsMenu, which is why each state change in this class calls
     * it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setMenuVisibility(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Decides each item's visibility by the current screen. On the search screen nothing is
     * changed. Any item not named in a branch keeps the state it already has.
     */
    private void setMenuVisibility(Menu menu){
        for(int i = 0; i < menu.size(); i++){
            MenuItem item = menu.getItem(i);
            switch (mCurrentFragment){
                case FRAG_SEARCH_RISULTATI:
                    break;
                case FRAG_VIEW_CHART:
                    switch (menu.getItem(i).getItemId()) {
                        // Each setVisible overrides the one before it, so the result comes from
                        // the last two tests: shown when relative mode is on, and always hidden
                        // for the radar chart. For a line chart with relative mode off, the item
                        // is hidden.
                        case R.id.exp_more:
                        case R.id.exp_less:
                            item.setVisible(false);
                            if (mChartChoice.equals("line_chart")) {
                                item.setVisible(true);
                            }
                            if (mChartChoice.equals("combo_chart")) {
                                item.setVisible(true);
                            }
                            if (mChartChoice.equals("pie_chart")) {
                                item.setVisible(true);
                            }
                            if(mRelativePerfOn){
                                item.setVisible(true);
                            } else {
                                item.setVisible(false);
                            }
                            if (mChartChoice.equals("radar_chart")) {
                                item.setVisible(false);
                            }
                            break;
                        // The icon and title show what a tap will do, so while relative mode is on
                        // the item offers "relative off". It shows only for line, combo and pie
                        // charts.
                        case R.id.relative_perf_on:
                            item.setVisible(false);
                            if (mRelativePerfOn) {
                                item.setIcon(R.drawable.ic_rel_off);
                                item.setTitle("relative off");
                            } else {
                                item.setIcon(R.drawable.ic_rel_on);
                                item.setTitle("relative on");
                            }
                            if (mChartChoice.equals("line_chart")) {
                                item.setVisible(true);
                            }
                            if (mChartChoice.equals("combo_chart")) {
                                item.setVisible(true);
                            }
                            if (mChartChoice.equals("pie_chart")) {
                                item.setVisible(true);
                            }
                            break;
                        // Run index applies only to the line chart; the icon again shows the state
                        // a tap switches to.
                        case R.id.run_idx_on:
                            item.setVisible(false);
                            if (mRunIdxOn) {
                                item.setIcon(R.drawable.ic_run_idx_off);
                                item.setTitle("run idx off");
                            } else {
                                item.setIcon(R.drawable.ic_run_idx_on);
                                item.setTitle("run idx on");
                            }
                            if (mChartChoice.equals("line_chart")) {
                                item.setVisible(true);
                            }
                            break;
                    }
                    break;
                case FRAG_GEST_DOM_OBJ:
                    switch (item.getItemId()){
                        // Under an Evento the item adds a Serie, and under a Serie it adds a
                        // Prova. This matches the handling in onOptionsItemSelected; for any other
                        // entity the item is hidden.
                        case R.id.add_event_element:
                            switch (mCurrentEntity){
                                case "Evento":
                                    item.setTitle(R.string.aggiungi_serie);
                                    item.setVisible(true);
                                    break;
                                case "Serie":
                                    item.setTitle(R.string.aggiungi_prova);
                                    item.setVisible(true);
                                    break;
                                default:
                                    item.setVisible(false);
                                    break;
                            }
                            break;
                    }
                    break;
                case FRAG_LISTA_PER_SELEZIONE:
                    switch (item.getItemId()){
                        // Sending, sharing and deleting are offered only for the event list.
                        // Charting is also offered for the athlete summary.
                        case R.id.send_all_selected:
                            switch (mCurrentReport){
                                case "lista_eventi":
                                    item.setVisible(true);
                                    break;
                                default:
                                    item.setVisible(false);
                                    break;
                            }
                            break;
                        case R.id.chart_all_selected:
                            switch (mCurrentReport){
                                case "lista_eventi":
                                    item.setVisible(true);
                                    break;
                                case "sintesi_atleta":
                                    item.setVisible(true);
                                    break;
                                default:
                                    item.setVisible(false);
                                    break;
                            }
                            break;
                        case R.id.share_all_selected:
                            switch (mCurrentReport){
                                case "lista_eventi":
                                    item.setVisible(true);
                                    break;
                                default:
                                    item.setVisible(false);
                                    break;
                            }
                            break;
                        case R.id.delete_all_selected:
                            switch (mCurrentReport){
                                case "lista_eventi":
                                    item.setVisible(true);
                                    break;
                                default:
                                    item.setVisible(false);
                                    break;
                            }
                            break;
                        // exp_less and exp_more are complementary, so exactly one of the pair
                        // shows on the list screen.
                        case R.id.exp_less:
                            if(!mExpandListOn) {
                                item.setVisible(true);
                            } else{
                                item.setVisible(false);
                            }
                            break;
                        case R.id.exp_more:
                            if(mExpandListOn) {
                                item.setVisible(true);
                            } else{
                                item.setVisible(false);
                            }
                            break;
                        // The three tests run in order and the later ones win. For an empty list,
                        // where both all-selected and all-unselected are true, the unchecked icon
                        // shows.
                        case R.id.select_all_option:
                            switch (mCurrentReport){
                                case "lista_eventi":
                                    item.setVisible(true);
                                    if(mAllItemsIsSel ){
                                        item.setIcon(R.drawable.ic_check_box_on);
                                        item.setTitle(R.string.unselect_all_items);
                                    }
                                    if(mIsItemsParSel){
                                        item.setIcon(R.drawable.ic_check_box_onoff);
                                        item.setTitle(R.string.select_all_items);
                                    }
                                    if(mAllItemsUnSel){
                                        item.setIcon(R.drawable.ic_check_box_off);
                                        item.setTitle(R.string.select_all_items);
                                    }
                                    break;
                                default:
                                    item.setVisible(false);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id){
            case R.id.home_tfrecorder:
                goHome();
                return true;

            // A fully selected list is cleared; a partial or empty selection becomes full. The
            // summary is recomputed here at once rather than waiting for the LiveData observer.
            case R.id.select_all_option:
                if(mAllItemsIsSel){
                    mLpSViewModel.checkAllVhRfToFrag(false);
                } else {
                    mLpSViewModel.checkAllVhRfToFrag(true);
                }
                setSelectAllItemState();
                invalidateOptionsMenu();
                return true;

            // The flag flips so that the other item of the pair appears, and the request goes to
            // both ViewModels so that either a list or a chart screen can react.
            case R.id.exp_less:
                mExpandListOn = !mExpandListOn;
                invalidateOptionsMenu();
                mDrawChartViewModel.setExpandLess(true);
                mLpSViewModel.setExpandLess(true);
                return true;

            case R.id.exp_more:
                mExpandListOn = !mExpandListOn;
                invalidateOptionsMenu();
                mDrawChartViewModel.setExpandMore(true);
                mLpSViewModel.setExpandMore(true);
                return true;

            // The new value is pushed to the chart ViewModel, and the menu is rebuilt so the icon
            // shows the next action.
            case R.id.relative_perf_on:
                mRelativePerfOn = !mRelativePerfOn;
                invalidateOptionsMenu();
                mDrawChartViewModel.setRelativeOn(mRelativePerfOn);
                return true;

            case R.id.run_idx_on:
                mRunIdxOn = !mRunIdxOn;
                invalidateOptionsMenu();
                mDrawChartViewModel.setRunIdxFlg(mRunIdxOn);
                return true;

            case R.id.share_all_selected:
                // Share, send, chart and delete all require at least one ticked row. Otherwise a
                // plain alert opens with the tag "NO TAG", which onFragmentAlertDialogListener
                // does not route.
                if(noItemsSelected()){
                    startAlertDialog("plain_alert_dialog", "NO TAG",
                            R.string.dialog_title_vuoto, R.string.dialog_message_nessuna_selezione_effettuata,
                            android.R.string.ok, null, null);
                } else {
                    onFragmentListaPerSelezione("share_all_selected", null,
                            mLpSViewModel.getListaVhRfDomObj());
                }
                return true;

            case R.id.send_all_selected:
                if(noItemsSelected()){
                    startAlertDialog("plain_alert_dialog", "NO TAG",
                            R.string.dialog_title_vuoto, R.string.dialog_message_nessuna_selezione_effettuata,
                            android.R.string.ok, null, null);
                } else {
                    onFragmentListaPerSelezione("syncro_all_selected", null,
                            mLpSViewModel.getListaVhRfDomObj());
                }
                return true;

            case R.id.add_event_element:
                // The new child is created under the current entity; for any other entity the
                // click is left to the superclass.
                switch (mCurrentEntity){
                    case "Evento":
                        setUpDialogSeleConcreteEntity("Serie");
                        break;
                    case "Serie":
                        setUpDialogSeleConcreteEntity("Prova");
                        break;
                    default:
                        return super.onOptionsItemSelected(item);
                }
                return true;

            case R.id.chart_all_selected:
                if(noItemsSelected()){
                    startAlertDialog("plain_alert_dialog", "NO TAG",
                            R.string.dialog_title_vuoto, R.string.dialog_message_nessuna_selezione_effettuata,
                            android.R.string.ok, null, null);
                } else {
                    // No chart starts here. The bottom bar appears with only the chart types that
                    // fit the report, and the chart starts from its listener.
                    switch (mCurrentReport){
                        case "lista_eventi":
                            mChartChoiceNavView.setVisibility(View.VISIBLE);
                            mChartChoiceNavView.findViewById(R.id.combo_chart).setVisibility(View.GONE);
                            mChartChoiceNavView.findViewById(R.id.pie_chart).setVisibility(View.GONE);
                            mChartChoiceNavView.findViewById(R.id.line_chart).setVisibility(View.VISIBLE);
                            mChartChoiceNavView.findViewById(R.id.radar_chart).setVisibility(View.VISIBLE);
                            mChartChoiceIsOn = true;
                            break;
                        case "sintesi_atleta":
                            mChartChoiceNavView.setVisibility(View.VISIBLE);
                            mChartChoiceNavView.findViewById(R.id.combo_chart).setVisibility(View.VISIBLE);
                            mChartChoiceNavView.findViewById(R.id.pie_chart).setVisibility(View.VISIBLE);
                            mChartChoiceNavView.findViewById(R.id.line_chart).setVisibility(View.GONE);
                            mChartChoiceNavView.findViewById(R.id.radar_chart).setVisibility(View.GONE);
                            mChartChoiceIsOn = true;
                            break;
                        default:
                            break;
                    }
                }
                return true;
            case R.id.delete_all_selected:
                if(noItemsSelected()){
                    startAlertDialog("plain_alert_dialog", "NO TAG",
                            R.string.dialog_title_vuoto, R.string.dialog_message_nessuna_selezione_effettuata,
                            android.R.string.ok, null, null);
                } else {
                    onFragmentListaPerSelezione("delete_all_selected", null,
                            mLpSViewModel.getListaVhRfDomObj());
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows whose selection is null are skipped. Any ticked row clears the all-unselected flag and
     * any unticked row clears the all-selected flag. Example: [true, false, null] leaves both
     * false, so the selection is partial; [true, null] counts as all selected; an empty list
     * leaves both true and partial false.
     */
    private void setSelectAllItemState(){
        boolean selectedAllflg = true;
        boolean unSelectedAllflg = true;
        boolean parSelectedflg = true;
        for(DomainObjectVHReference vhRef : mLpSViewModel.getListaVhRfDomObj()){
            if(vhRef.isDomObjSel() != null){
                if(vhRef.isDomObjSel()){
                    if(unSelectedAllflg){
                        unSelectedAllflg = false;
                    }
                } else {
                    if(selectedAllflg){
                        selectedAllflg = false;
                    }
                }
            }
        }
        mAllItemsIsSel = selectedAllflg;
        mAllItemsUnSel = unSelectedAllflg;
        if(mAllItemsIsSel || mAllItemsUnSel){
            mIsItemsParSel = false;
        } else {
            mIsItemsParSel = parSelectedflg;
        }
    }

    /**
     * Stops at the first ticked row. Null and false both count as not selected, so an empty list
     * returns true.
     */
    private boolean noItemsSelected(){
        boolean retVal = true;
        for(DomainObjectVHReference vhRef : mLpSViewModel.getListaVhRfDomObj()){
            if(vhRef.isDomObjSel() != null){
                if(vhRef.isDomObjSel()){
                    retVal = false;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * CLEAR_TOP brings the existing main activity forward and closes those above it; finish()
     * removes this activity too.
     */
    private void goHome(){
        Intent intent = new Intent(this, TFRecorderActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void gestisciIntent(){
    }

    private void startInputForm(){
    }

    /**
     * A new search always starts in single-pane mode: the comparison flag and the long-press
     * anchor are reset and the second pane is hidden.
     */
    private void startFragmentSearchRisultati(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_1, FragmentSearchRisultati.newInstance());
        fragmentTransaction.commit();
        invalidateOptionsMenu();
        mCurrentFragment = FRAG_SEARCH_RISULTATI;
        setActivityTitle(TITLE_SEARCH_RISULTATI);
        mInitVHRef = null;
        mCompareIsOn = false;
        mCompareFrameLay.setVisibility(View.GONE);
    }

    /**
     * Stores the criteria chosen in the search form and starts loading.
     */
    @Override
    public void onFragmentSearchRisultati(String fileName, String currRep, String where,
                                          String[] selArgs, String orderBy, String prvType,
                                          String prvMod, List<Date> periodoPrimario,
                                          List<Date> periodoConfronto, Atleta primaryAthlet,
                                          Atleta compareAthlet) {
        mFileName = fileName;
        mCurrentReport = currRep;
        mWhere = where;
        mWhereArgs = selArgs;
        mOrderBy = orderBy;
        mTipoProva = prvType;
        mModProva = prvMod;
        mPrimaryPeriod = periodoPrimario;
        mComparePeriod = periodoConfronto;
        mPrimaryAthlet = primaryAthlet;
        mCompareAthlet = compareAthlet;
        // Comparison needs both a comparison athlete and a comparison period. An athlete without a
        // period keeps the single pane.
        mCompareIsOn = mCompareAthlet != null && mComparePeriod != null;
        getListaPerSelezioneAsync();
    }

    private void testMethod(){
        EventoDataMapper eventoDataMapper = new EventoDataMapper(this);
        eventoDataMapper.getAllObject(null, null, null);
    }

    /**
     * Callbacks from the loader fragment; only start and finish act, while progress and cancel do
     * nothing.
     */
    @Override
    public void onPreExecute() {
        mWaitForResultPbar.setVisibility(View.VISIBLE);
        mProgBarIsOn = true;
    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    @Override
    public void onCancelled() {
    }

    /**
     * Order matters: the ViewModel is filled and the summary computed before the list fragment
     * starts, so the fragment finds its data ready.
     */
    @Override
    public void onPostExecute(DomainObjectListaPerSelezione result) {
        setLpSViewModel(result, mCurrentReport);
        setSelectAllItemState();
        mWaitForResultPbar.setVisibility(View.GONE);
        mProgBarIsOn = false;
        startFragmentListaPerSelezione();
    }

    /**
     * Replaces the main pane with the loader fragment for the current report and query; its
     * results come back through onPreExecute and onPostExecute. While it is active, Back falls to
     * the default branch and finishes the activity.
     */
    private void getListaPerSelezioneAsync(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = FragmentAsyncTaskLpSEventi.newInstance(mCurrentReport, mWhere,
                mWhereArgs, mOrderBy, null, null);
        fragmentTransaction.replace(R.id.fragment_container_1, fragment);
        fragmentTransaction.commit();
        mCurrentFragment = FRAG_ASYNC_TASK_LPSEVENT;
    }


    /**
     * Keeps the loaded list and a copy of its row references, and picks the view-holder factory by
     * report; an unrecognised report stores a null factory.
     */
    private void setLpSViewModel(DomainObjectListaPerSelezione lpSelezioneDomObj, String report){
        mLpSViewModel.setListaPSDomObj(lpSelezioneDomObj);
        mLpSViewModel.setListaVhRfDomObj(mLpSViewModel.getLpSDomObj().getListaVHReference());
        DomainObjectViewHolderFactory fact = null;
        switch (report){
            case "sintesi_atleta":
                fact = new SintesiAtletaViewHolderFactory();
                break;
            case "lista_p_best":
                fact = new PersonalBestViewHolderFactory();
                break;
            case "lista_eventi":
                fact = new VisualizzaEventiViewHolderFactory();
                break;
        }
        mLpSViewModel.setFactoLpSDomOBj(fact);
    }

    /**
     * In single mode the full reference list goes to slot 0. In comparison mode each pane gets a
     * list rebuilt by getCompLPS with its own athlete and period, stored in slots 0 and 1. The
     * slot number matches the index passed to each fragment, and both panes share the same
     * factory.
     */
    private void startFragmentListaPerSelezione(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        if(!mCompareIsOn){
            List<DomainObjectVHReference> movedVHrefs = mLpSViewModel.getListaVhRfDomObj();
            fragment = FragmentListaPerSelezione.newInstance(0, true, false,
                    getTitoloLPS(mPrimaryPeriod, mPrimaryAthlet), null, null, mInitVHRef);
            mLpSViewModel.setListaVhRfDomObj(movedVHrefs,0);
            fragmentTransaction.replace(R.id.fragment_container_1, fragment);
            mCompareFrameLay.setVisibility(View.GONE);
        } else {
            // The primary pane is rebuilt with the primary filters as well, so both panes hold
            // filtered copies of the same loaded events.
            DomainObjectListaPerSelezione compareLPS = getCompLPS(mLpSViewModel.getLpSDomObj(), mPrimaryAthlet, mPrimaryPeriod);
            List<DomainObjectVHReference> primaryVHrefs = compareLPS.getListaVHReference();
            fragment = FragmentListaPerSelezione.newInstance(0, true, false,
                    getTitoloLPS(mPrimaryPeriod, mPrimaryAthlet), mLpSViewModel.getFactoLpSDomOBj(), null, mInitVHRef);
            mLpSViewModel.setListaVhRfDomObj(primaryVHrefs, 0);
            fragmentTransaction.replace(R.id.fragment_container_1, fragment);
            //Destinazione fragment secondario
            mCompareFrameLay.setVisibility(View.VISIBLE);
            compareLPS = getCompLPS(mLpSViewModel.getLpSDomObj(), mCompareAthlet, mComparePeriod);
            List<DomainObjectVHReference> secondaryVHrefs = compareLPS.getListaVHReference();
            fragment = FragmentListaPerSelezione.newInstance(1, true, false,
                    getTitoloLPS(mComparePeriod, mCompareAthlet), mLpSViewModel.getFactoLpSDomOBj(), null, mInitVHRef);
            mLpSViewModel.setListaVhRfDomObj(secondaryVHrefs, 1);
            fragmentTransaction.replace(R.id.fragment_container_2, fragment);
        }
        fragmentTransaction.commit();
        mCurrentFragment = FRAG_LISTA_PER_SELEZIONE;
        // The personal-best list opens collapsed and the other reports open expanded; this decides
        // which of exp_more and exp_less appears.
        if(mCurrentReport.equals("lista_p_best")){
            mExpandListOn = false;
        } else {
            mExpandListOn = true;
        }
        // Si settano i tips aggiuntivi per la visualizzazione della lista degli eventi
        if(mCurrentReport.equals("lista_eventi")) {
            TipsGenerator.showMoreTimeTip(this, TipsGenerator.TIP_UPDATE_ITEMS);
        }

        // The report name also serves as the title key. The row observer is registered again after
        // the new fragments are set up.
        setSelectAllItemState();
        invalidateOptionsMenu();
        setActivityTitle(mCurrentReport);

        resetLiveDataLpSViewModel();
    }

    /**
     * Builds a pane header: the athlete's text on the first line, then the date range. The pattern
     * gives the day without padding, the short month name and a two-digit year after an apostrophe
     * (doubled quotes escape one). It uses the default locale. With neither athlete nor period it
     * returns null.
     */
    private String getTitoloLPS(List<Date> periodo, Atleta atleta){
        String titolo = null;
        if(atleta != null){
            titolo = atleta.prtDomObjString();
        }
        if(periodo != null) {
            // print range periodo
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM ''yy");
            String primaData = sdf.format(periodo.get(0));
            String secondaData = sdf.format(periodo.get(1));
            if(titolo != null){
                titolo = titolo + "\nFROM: " + primaData + "\t\t" + "TO: " + secondaData;
            } else {
                titolo = "FROM: " + primaData + "\t\t" + "TO: " + secondaData;
            }
        }
        return titolo;
    }

    /**
     * Rebuilds a list of the same concrete type as oldLps, keeping only events that pass
     * getCompEveList, and reuses its trial-selection map. Only the event-list variant is also
     * given the ViewModel's current row references; the other reports pass null.
     */
    private DomainObjectListaPerSelezione getCompLPS(DomainObjectListaPerSelezione oldLps, Atleta compAthlet, List<Date> compPeriodo){
        DomainObjectListaPerSelezione compLPS = null;
        switch (mCurrentReport){
            case "lista_p_best":
                PersonalBestListaPerSelezione oldPerBestLps = (PersonalBestListaPerSelezione) oldLps;
                List<Evento> oldEventList = oldPerBestLps.getEventList();
                List<Evento> compEventList = getCompEveList(oldEventList, compAthlet, compPeriodo);
                Map<Long, String> compMapPrvSel = oldPerBestLps.getMapPrvSel();
                compLPS = new PersonalBestListaPerSelezione(compEventList, compMapPrvSel, null);
                break;
            case "sintesi_atleta":
                SintesiAtletaListaPerSelezione oldSintesiLps = (SintesiAtletaListaPerSelezione) oldLps;
                List<Evento> oldSintesiEventList = oldSintesiLps.getEventList();
                List<Evento> compSintesiEventList = getCompEveList(oldSintesiEventList, compAthlet, compPeriodo);
                Map<Long, String> compSintesiMapPrvSel = oldSintesiLps.getMapPrvSel();
                compLPS = new SintesiAtletaListaPerSelezione(compSintesiEventList, compSintesiMapPrvSel, null);
                break;
            case "lista_eventi":
                VisualizzaEventiListaPerSelezione oldEventiLps = (VisualizzaEventiListaPerSelezione) oldLps;
                List<Evento> oldEvenList = oldEventiLps.getListEvents();
                List<Evento> compEvenList = getCompEveList(oldEvenList, compAthlet, compPeriodo);
                Map<Long, String> compEventiMapPrvSel = oldEventiLps.getMapPrvSel();
                compLPS = new VisualizzaEventiListaPerSelezione(compEvenList, compEventiMapPrvSel,
                        mLpSViewModel.getListaVhRfDomObj());
                break;
            default:
                break;
        }
        return compLPS;
    }

    /**
     * Keeps the input order and drops an event if it falls outside the inclusive period or belongs
     * to a different athlete, compared with Atleta.equals. A null period or athlete disables that
     * test. For example, a null period with athlete A keeps every event of A.
     */
    private List<Evento> getCompEveList(List<Evento> eveList, Atleta compAthlet, List<Date> compPeriodo){
        List<Evento> compEveList = new ArrayList<>();
        Date start = null;
        Date end = null;
        if(compPeriodo != null) {
            start = compPeriodo.get(0);
            end = compPeriodo.get(1);
        }
        boolean selector;
        for(Evento eve : eveList){
            selector = true;
            if(start != null && end != null) {
                if (!isBetweenDate(eve.getData(), start, end)) {
                    selector = false;
                }
            }
            if(compAthlet != null){
                if(!eve.getAtleta().equals(compAthlet)){
                    selector = false;
                }
            }
            if (selector) {
                compEveList.add(eve);
            }
        }
        return compEveList;
    }

    /**
     * Both ends are inclusive: an event dated exactly at the start or at the end is kept.
     */
    private boolean isBetweenDate(Date input, Date start, Date end){
        return (input.after(start) || input.equals(start)) && (input.before(end) || input.equals(end));
    }

    /**
     * Central command handler, called by the list fragments and internally by the menu and the
     * chart bar. It reads the selection from the ViewModel rather than from the list argument.
     */
    @Override
    public void onFragmentListaPerSelezione(String cmd, MenuItem item, List<? extends DomainObjectVHReference> listaVHRefItemSel) {
        switch (cmd){
            case "share_all_selected":
                List<Evento> listaSel = mLpSViewModel.getLpSDomObj().getSelected(mLpSViewModel.getListaVhRfDomObj());
                shareListaEventi(listaSel);
                break;
            // With exactly one event ticked, the user is first asked whether to add comparable
            // events; otherwise the chart starts at once, and only line and radar are handled on
            // this path.
            case "chart_all_selected":
                listaSel = mLpSViewModel.getLpSDomObj().getSelected(mLpSViewModel.getListaVhRfDomObj());
                if(listaSel.size() == 1){
                    HashMap<String, Object> args = new HashMap<>();
                    startAlertDialog("plain_alert_dialog", EVENTI_CONFR_DIALOG_TAG,
                            R.string.dialog_title_eventi_confrontabili, R.string.dialog_message_eventi_confrontabili,
                            R.string.dialog_button_si, R.string.dialog_button_no, args);
                } else {
                    if(mChartChoice.equals("line_chart")){
                        startFragmentViewChart("line_chart");
                    }
                    if(mChartChoice.equals("radar_chart")){
                        startFragmentViewChart("radar_chart");
                    }
                }
                break;
            case "delete_all_selected":
                startAlertDialog("plain_alert_dialog", CONFIRM_DELETE_DIALOG_TAG,
                        R.string.dialog_title_vuoto, R.string.dialog_message_conferma_cancellazione,
                        R.string.dialog_button_conferma, R.string.dialog_button_annulla, new HashMap<String, Object>());
                break;
            // The choice made in the send-options dialog arrives in onFragmentAlertDialogListener,
            // which writes and shares the export.
            case "syncro_all_selected":
                HashMap<String, Object> args = new HashMap<>();
                startAlertDialog("send_options_dialog", SEND_OPTIONS_DIALOG_TAG,
                        R.string.dialog_title_send_data, R.string.dialog_message_vuoto, R.string.dialog_button_conferma,
                        R.string.dialog_button_annulla, args);
                break;
            // Archiving waits for the storage permission; the export continues in
            // onRequestPermissionsResult.
            case "archive_all_selected":
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ARCHIVE_ALL_REQ_CODE);
                break;
            case "sintesi_atleta_chart_all_selected":
                if(mChartChoice.equals("pie_chart")){
                    startFragmentViewChart("pie_chart");
                }
                if(mChartChoice.equals("combo_chart")){
                    startFragmentViewChart("combo_chart");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The event list charts only the ticked events, while the athlete summary charts every event
     * in its list. Each pane then gets its events filtered with its own athlete and period, stored
     * in the matching slot of the chart ViewModel, in the same split as the list screen.
     */
    private void startFragmentViewChart(String chartType){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        List<Evento> listSel = null;
        Map<Long, String> mapPrvSel = null;
        switch(mCurrentReport){
            case "lista_eventi":
                listSel = mLpSViewModel.getLpSDomObj().getSelected(mLpSViewModel.getListaVhRfDomObj());
                VisualizzaEventiListaPerSelezione visLpS = (VisualizzaEventiListaPerSelezione) mLpSViewModel.getLpSDomObj();
                mapPrvSel = visLpS.getMapPrvSel();
                break;
            case "sintesi_atleta":
                SintesiAtletaListaPerSelezione sintLps = (SintesiAtletaListaPerSelezione) mLpSViewModel.getLpSDomObj();
                listSel = sintLps.getEventList();
                mapPrvSel = sintLps.getMapPrvSel();
                break;
        }
        // si inverte la lista degli eventi
        listSel = reorderListaEvento(listSel);
        Fragment fragment;
        if(!mCompareIsOn){
            List<Evento> compChartListSel = getCompEveList(listSel, mPrimaryAthlet, mPrimaryPeriod);
            mDrawChartViewModel.setListaEventi(compChartListSel, 0);
            fragment = FragmentChart.newInstance(0, chartType, getTitoloLPS(mPrimaryPeriod, mPrimaryAthlet),
                    false, null, mPrimaryAthlet);
            fragmentTransaction.replace(R.id.fragment_container_1, fragment);
            mCompareFrameLay.setVisibility(View.GONE);
        } else {
            List<Evento> compChartListSel = getCompEveList(listSel, mPrimaryAthlet, mPrimaryPeriod);
            // start del fragment per la visualizzazione primario
            mDrawChartViewModel.setListaEventi(compChartListSel, 0);
            fragment = FragmentChart.newInstance(0, chartType, getTitoloLPS(mPrimaryPeriod, mPrimaryAthlet),
                    false, null, mPrimaryAthlet);
            fragmentTransaction.replace(R.id.fragment_container_1, fragment);
            mCompareFrameLay.setVisibility(View.VISIBLE);
            // start del fragment per la visualizzazione con comparazione
            compChartListSel = getCompEveList(listSel, mCompareAthlet, mComparePeriod);
            mDrawChartViewModel.setListaEventi(compChartListSel, 1);
            fragment = FragmentChart.newInstance(1, chartType, getTitoloLPS(mComparePeriod, mCompareAthlet),
                    false, null, mCompareAthlet);
            fragmentTransaction.replace(R.id.fragment_container_2, fragment);
        }
        fragmentTransaction.commit();
        mCurrentFragment = FRAG_VIEW_CHART;

        // reimposta run index e relative performance iniziali e setta il titolo
        mRunIdxOn = false;
        mRelativePerfOn = true;
        invalidateOptionsMenu();

        setActivityTitle(TITLE_VIEW_CHART);

        // set of liveData e viewModel per le references tra chart fragments
        mDrawChartViewModel.setMapProveSel(mapPrvSel);
        resetLiveDataChartViewModel();
        // Si settano i tip aggiuntivi per la visualizzazione del grafico
        TipsGenerator.showMoreTimeTip(this, TipsGenerator.TIP_NAVIGATE_CHART);
    }

    /**
     * Returns a new list in reverse order, for example [e1, e2, e3] becomes [e3, e2, e1]; the
     * source list, which may belong to the ViewModel, is left unchanged.
     */
    private List<Evento> reorderListaEvento(List<Evento> listEvento){
        List<Evento> reverseList = new ArrayList<>();
        for(int i = listEvento.size() -1; i >= 0; i--){
            reverseList.add(listEvento.get(i));
        }
        return reverseList;
    }

    /**
     * Only the "atleta_not_selected" cause is handled, with an informative alert; the event
     * argument is not used.
     */
    @Override
    public void onFragmentViewChart(String event, String cause) {
        switch (cause){
            case "atleta_not_selected":
                HashMap<String, Object> args = new HashMap<>();
                startAlertDialog("plain_alert_dialog", INFORMATIVE_DIALOG_TAG,
                        R.string.dialog_title_vuoto, R.string.dialog_message_atleta_not_selected,
                        android.R.string.ok, null, args);
                break;
        }
    }

    @Override
    public void onDomainObjectItemInteraction(DomainObjectVHReference vhReference, String cmd) {
        // The row's object is loaded again from the database through the mapper for its class
        // before any command acts on it.
        DomainObjectDataMapper dom = DomainObjectDataMapper.makeDataMapper(this, vhReference.getDomObjClasse());
        DomainObject domObj = dom.getObject(vhReference.getDomObjId());
        switch (cmd){
            case "gest_entity_long_press":
                // Long-pressing remembers the row as the anchor, its superclass as the current
                // entity and its id as the parent for any child insert, then opens the edit form
                // in update/delete mode.
                mInitVHRef = vhReference;
                mCurrentEntity = TFRecorderModelDescriptor.getSuperClass(vhReference.getDomObjClasse());
                mParentIdCode = vhReference.getDomObjId();
                startFragmentGestDomObj("upddel", vhReference.getDomObjClasse(), domObj);
                mCompareFrameLay.setVisibility(View.GONE);
                break;
            case "commento_view_press":
                Map<String, Object> args = new HashMap<>();
                args.put("note_oper", "note_read");
                // Any object whose superclass is Evento, Serie or Prova has its comment shown
                // read-only. For other superclasses the dialog opens without a note.
                switch (TFRecorderModelDescriptor.getSuperClass(domObj.getClasseName())){
                    case "Evento":
                        args.put("note", ((Evento) domObj).getCommento());
                        break;
                    case "Serie":
                        args.put("note", ((Serie) domObj).getCommento());
                        break;
                    case "Prova":
                        args.put("note", ((Prova) domObj).getCommento());
                        break;
                }
                startAlertDialog("get_note_dialog", NOTE_DIALOG_TAG,
                        R.string.nota_title, R.string.dialog_message_vuoto,
                        android.R.string.ok, null, args);
                break;
            case "video_view_press":
                // Playback waits for both permissions; the trial is stored so startPlayVideo can
                // reach it when the result arrives.
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, VIDEO_PLAY_REQ_CODE);
                mProvaConVideo = (Prova) domObj;
                break;
            case "lap_times_view_press":
                // Lap times are shown only for running trials of class Corsa.
                switch (domObj.getClasseName()){
                    case "Corsa":
                        Corsa corsa = (Corsa) domObj;
                        startFragmentCorsaLapReportDialog(corsa);
                        break;
                }
                break;
        }
    }

    /**
     * Builds row references from the run's laps and shows them in a dialog with no tag.
     */
    private void startFragmentCorsaLapReportDialog(Corsa corsa){
        List<CorsaLap> laps = corsa.getCorsaLaps();
        List<CorsaLapReportVHReference> listCorsaVHref = new CorsaLapReportListaPerSelezione(corsa,
                laps, null).getListaVHReference();
        CorsaLapReportViewHolderFactory fact = new CorsaLapReportViewHolderFactory();
        FragmentManager fragmentManager = getSupportFragmentManager();
        CorsaLapReportDialog lapsTimesReportDialog = CorsaLapReportDialog.newInstance(fact, listCorsaVHref);
        lapsTimesReportDialog.show(fragmentManager, null);
    }

    /**
     * An existing object supplies its own class name; for an insert, where the object is null, the
     * given class name is used. The video and chrono menu items are switched off for this form.
     */
    private void startFragmentGestDomObj(String command, String classe, DomainObject dbobj){
        String viewClass;
        if(dbobj != null){
            viewClass = dbobj.getClasseName();
        } else {
            viewClass = classe;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HashMap<String, Object> fragmentsArgs = new HashMap<>();
        fragmentsArgs.put("video_menu_item", false);
        fragmentsArgs.put("chrono_menu_item", false);
        Fragment fragment = FragmentGestDomObj.newInstance(viewClass, dbobj, command, fragmentsArgs);
        fragmentTransaction.replace(R.id.fragment_container_1, fragment);
        fragmentTransaction.commit();
        mChartChoiceNavView.setVisibility(View.GONE);
        mChartChoiceIsOn = false;
        invalidateOptionsMenu();
        mCurrentFragment = FRAG_GEST_DOM_OBJ;
        setActivityTitle(TITLE_GESTIONE_RISULTATI);
    }

    /**
     * Persistence happens only when rowAff is -1; other values change nothing here. An insert
     * attaches the object to mParentIdCode, the id of the row last long-pressed. Each change
     * reloads the list, which returns to the list screen when loading finishes.
     */
    @Override
    public void onFragmentGestDomObj(DomainObject domainObject, String cmd, int rowAff, Map<String, Object> avviso) {
        if(cmd.equals("gohome")){
            goHome();
            return;
        }
        if(rowAff == -1){
            DomainObjectDataMapper dom = DomainObjectDataMapper.makeDataMapper(this, domainObject.getClasseName());
            switch (cmd){
                case "insert":
                    dom.insObject(domainObject, mParentIdCode);
                    getListaPerSelezioneAsync();
                    break;
                case "update":
                    dom.updObject(domainObject);
                    getListaPerSelezioneAsync();
                    break;
                case "delete":
                    dom.delObject(domainObject);
                    getListaPerSelezioneAsync();
                    break;
            }
        }
    }

    /**
     * When the entity has concrete subclasses the user picks one from a list dialog; with none,
     * the insert form opens directly for the given class.
     */
    private void setUpDialogSeleConcreteEntity(String concreteEntity){
        String[] elencoEntityStrings = TFRecorderModelDescriptor.getConcreteClassNameStringsArray(concreteEntity);
        mConcEntyStringsArray = elencoEntityStrings;
        if(elencoEntityStrings.length != 0){
            Map<String, Object> dialogArgs = new HashMap<>();
            dialogArgs.put("array_of_items", elencoEntityStrings);
            startAlertDialog("plain_list_dialog", SPINNER_DIALOG_TAG, R.string.dialog_title_effettuare_scelta,
                    R.string.dialog_message_effettuare_scelta, null, null, dialogArgs);
        } else {
            startFragmentGestDomObj("insert", concreteEntity, null);
        }
    }

    /**
     * Every dialog opens through here; the tag is the key onFragmentAlertDialogListener uses to
     * route the result.
     */
    private void startAlertDialog(String type, String dialogTag, Integer title, Integer mess,
                                  Integer pos_butt, Integer neg_butt, Map<String, Object> extra){
        FragmentManager fm = getSupportFragmentManager();
        AlertDialog alertDialog = AlertDialog.newInstance(type, title, mess, pos_butt, neg_butt, extra);
        alertDialog.show(fm, dialogTag);
    }

    @Override
    public void onFragmentAlertDialogListener(String dialogTag, int whichButton, Object itemSelez) {
        if(whichButton == DialogInterface.BUTTON_POSITIVE){
            switch (dialogTag){
                // The chosen display name is mapped back to its model class. The current entity
                // becomes that class's superclass, so the add item then targets the next level
                // down.
                case SPINNER_DIALOG_TAG:
                    String itemSelectedString = (String) itemSelez;
                    String classModelName = TFRecorderModelDescriptor.getClassModelNameFromClassDisplayName(this, itemSelectedString);
                    startFragmentGestDomObj("insert", classModelName, null);
                    mCurrentEntity = TFRecorderModelDescriptor.getSuperClass(classModelName);
                    break;
                case EVENTI_CONFR_DIALOG_TAG:
                    // The single ticked event is compared with every row, and each comparable one
                    // is ticked and pushed to the list fragment before charting. Rows that are not
                    // events throw ClassCastException and are skipped.
                    DomainObjectListaPerSelezione lps = mLpSViewModel.getLpSDomObj();
                    List<DomainObjectVHReference> listaVhRfs = mLpSViewModel.getListaVhRfDomObj();
                    List listaSel = lps.getSelected(listaVhRfs);
                    Map<Long, String> mapPrvSel = ((VisualizzaEventiListaPerSelezione) lps).getMapPrvSel();
                    Evento evento = (Evento) listaSel.get(0);
                    for(DomainObjectVHReference vhRf : mLpSViewModel.getListaVhRfDomObj()){
                        try{
                            Evento potentialEvent = (Evento) mLpSViewModel.getLpSDomObj().getDomainObject(vhRf);
                            if(evento.isEventoComparabile(potentialEvent, mapPrvSel)){
                                vhRf.setDomObjIsSel(true);
                                mLpSViewModel.checkOneVhRfToFrag(vhRf);
                            }
                        }catch (ClassCastException cce){}
                    }
                    if(mChartChoice.equals("line_chart")){
                        startFragmentViewChart("line_chart");
                    }
                    if(mChartChoice.equals("radar_chart")){
                        startFragmentViewChart("radar_chart");
                    }
                    break;
                // Deletes the ticked events, then reloads so the list reflects the database.
                case CONFIRM_DELETE_DIALOG_TAG:
                    List<Evento> listaSelevToDel = mLpSViewModel.getLpSDomObj().getSelected(mLpSViewModel.getListaVhRfDomObj());
                    deleteEventiselezionati(listaSelevToDel);
                    getListaPerSelezioneAsync();
                    break;
                // itemSelez carries the send choice. The export goes to internal storage and is
                // then offered through a share intent.
                case SEND_OPTIONS_DIALOG_TAG:
                    mSendPerfChoice = (String) itemSelez;
                    downloadListaEventi(SYNCRO_ALL_REQ_CODE, mLpSViewModel.getLpSDomObj().getSelected(mLpSViewModel.getListaVhRfDomObj()));
                    break;
                default:
                    break;
            }
        }
        // A whichButton of 0 on the comparable-events dialog charts only the current selection,
        // without adding events.
        if(whichButton == 0){
            switch (dialogTag){
                case EVENTI_CONFR_DIALOG_TAG:
                    if(mChartChoice.equals("line_chart")){
                        startFragmentViewChart("line_chart");
                    }
                    if(mChartChoice.equals("radar_chart")){
                        startFragmentViewChart("radar_chart");
                    }
                    break;
            }
        }
    }

    /**
     * Deletes each event one by one through EventoDataMapper.
     */
    private void deleteEventiselezionati(List<Evento> listaSelevToDel){
        EventoDataMapper dom = new EventoDataMapper(this);
        for(Evento ev : listaSelevToDel){
            dom.delObject(ev);
        }
    }

    /**
     * Back moves one level up: from the list to a new search, and from the edit form or a chart
     * back to the list, rebuilt from the data already in the ViewModel without reloading. From the
     * search screen or while loading, it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        switch (mCurrentFragment){
            case FRAG_LISTA_PER_SELEZIONE:
                mChartChoiceNavView.setVisibility(View.GONE);
                mExpandListOn = true;
                startFragmentSearchRisultati();
                break;
            case FRAG_GEST_DOM_OBJ:
            case FRAG_VIEW_CHART:
                mChartChoiceNavView.setVisibility(View.GONE);
                startFragmentListaPerSelezione();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shares one line of text per event in a plain-text ACTION_SEND intent; an empty list gives
     * empty text.
     */
    private void shareListaEventi(List<Evento> listaEventi){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String result = "";
        for(Evento ev : listaEventi){
            result = result + ev.prtDomObjString() + "\n";
        }
        intent.putExtra(Intent.EXTRA_TEXT, result);
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Archiving needs only the first grant, while video needs both READ_EXTERNAL_STORAGE and
     * CAMERA. If permission is denied, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case ARCHIVE_ALL_REQ_CODE:
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    downloadListaEventi(ARCHIVE_ALL_REQ_CODE, mLpSViewModel.getLpSDomObj().getSelected(mLpSViewModel.getListaVhRfDomObj()));
                }
                break;
            case VIDEO_PLAY_REQ_CODE:
                if (grantResults.length > 1 && grantResults[0]== PackageManager.PERMISSION_GRANTED &&
                        grantResults[1]== PackageManager.PERMISSION_GRANTED){
                    startPlayVideo();
                }
                break;
        }
    }

    /**
     * Opens the stored URI in a viewer with read access granted. If no app can play it, a short
     * toast appears and no label is shown; otherwise a long toast at the bottom shows the trial's
     * label.
     */
    private void startPlayVideo(){
        Uri videoToPlayUri = Uri.parse(mProvaConVideo.getVideoUri());
        Intent playVideoIntent = new Intent(Intent.ACTION_VIEW, videoToPlayUri);
        playVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(playVideoIntent, VIDEO_PLAY_REQUEST_ID);
        } catch (ActivityNotFoundException anfe){
            Toast.makeText(this, "video non disponibile", Toast.LENGTH_SHORT).show();
            return;
        }
        PrintProvaDetails provaDetails = PrintProvaDetails.getInstance(mProvaConVideo.getClasseName());
        Toast toast = Toast.makeText(this, provaDetails.prtVideoLabel(mProvaConVideo), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * Writes a line-based text file: one header row, then rows nested depth-first, each Evento
     * followed by its Serie, each Serie by its Prova, and each Corsa by its laps. For example: E1,
     * S1, P1, L1, L2, P2, S2. The file is named with the prefix, mFileName and ".txt". A null
     * destination returns without writing.
     */
    private void downloadListaEventi(int requestCode, List<Evento> listaEventi){
        String fileContent;
        String fileName = DOWNLOAD_FILE_NAME + mFileName;
        BufferedWriter bufferedWriter = null;
        try {
            File file = getFileStorageDir(requestCode, fileName + ".txt");
            if (file == null) {
                return;
            }
            FileWriter fileWriter = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileWriter);
            // write file header
            fileContent = "ROW_TYPE=FILE_HEADER;FILE_NAME=LISTA_EVENTI;APP_VERSION=" + BuildConfig.VERSION_CODE
                    + ";DB_VERSION=" + TFRecorderBaseHelper.VERSION + ";MIN_APP_VERSION=" + SyncDataHelper.MIN_APP_VERSION;
            bufferedWriter.write(fileContent);
            bufferedWriter.newLine();
            // write data for each evento, each serie, each prova
            for(Evento evento : listaEventi){
                Map<String, String> rowValuesMetaMap = evento.getRawValuesMetaMap();
                fileContent = "ROW_TYPE=FILE_DATA;" + getFileRow(rowValuesMetaMap);
                bufferedWriter.write(fileContent);
                bufferedWriter.newLine();
                List<Serie> listEveSer = evento.getAllSerie();
                for(Serie serie : listEveSer){
                    rowValuesMetaMap = serie.getRawValuesMetaMap();
                    fileContent = "ROW_TYPE=FILE_DATA;" + getFileRow(rowValuesMetaMap);
                    bufferedWriter.write(fileContent);
                    bufferedWriter.newLine();
                    List<Prova> listSerProv = serie.getAllProve();
                    for(Prova prova : listSerProv){
                        // To leave out performance, the trial is cloned and its absolute
                        // performance set to -1 on the copy, so the stored Prova stays unchanged.
                        if(mSendPerfChoice.equals("send_perf_no")) {
                            try {
                                Prova provaDaSpedire = prova.clone();
                                provaDaSpedire.setPerfAbs((float) -1);
                                rowValuesMetaMap = provaDaSpedire.getRawValuesMetaMap();
                            } catch (CloneNotSupportedException cne) {
                                cne.printStackTrace();
                            }
                        } else {
                            rowValuesMetaMap = prova.getRawValuesMetaMap();
                        }
                        fileContent = "ROW_TYPE=FILE_DATA;" + getFileRow(rowValuesMetaMap);
                        bufferedWriter.write(fileContent);
                        bufferedWriter.newLine();
                        if (prova.getClasseName().equals("Corsa")) {
                            Corsa corsa = (Corsa) prova;
                            for (CorsaLap lap : corsa.getCorsaLaps()) {
                                rowValuesMetaMap = lap.getRawValuesMetaMap();
                                fileContent = "ROW_TYPE=FILE_DATA;" + getFileRow(rowValuesMetaMap);
                                bufferedWriter.write(fileContent);
                                bufferedWriter.newLine();
                            }
                        }
                    }
                }
            }

            bufferedWriter.flush();
            bufferedWriter.close();
            fileWriter.close();
            // Archiving ends with a confirmation toast; sending hands the file to sendResult.
            switch (requestCode){
                case ARCHIVE_ALL_REQ_CODE:
                    Toast.makeText(this, R.string.toast_download_selezione_effettuato, Toast.LENGTH_LONG).show();
                    break;
                case SYNCRO_ALL_REQ_CODE:
                    sendResult(file);
                    break;
            }

        } catch (IOException ioe){
            // On any write failure the writer is closed if it was opened, and a toast reports that
            // the file is unavailable.
            ioe.printStackTrace();
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
            }
            Toast.makeText(this, "file non disponibile", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the marshalled pairs as key=value separated by ";" with no trailing separator, in the
     * map's iteration order. For example, A→1 and B→2 give "A=1;B=2"; an empty map gives "".
     */
    private String getFileRow(Map<String, String> rowValuesMetaMap){
        String targetRow = "";
        Map<String, String> targetRowMap = SyncDataHelper.rowMapMarshall(rowValuesMetaMap);
        for(String key : targetRowMap.keySet()){
            if(!targetRow.equals("")){
                targetRow = targetRow + ";";
            }
            targetRow = targetRow + key + "=" + targetRowMap.get(key);
        }
        return targetRow;
    }

    /**
     * The file is exposed as a content URI through the FileProvider authority, which must match
     * the provider declared for the app.
     */
    private void sendResult(File downloadFile){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.zendavex.tfrecorder.provider", downloadFile));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Only MEDIA_MOUNTED counts as writable; read-only or removed media return false.
     */
    private boolean isExternalStorageWritable(){
        boolean retVal = false;
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)){
            retVal = true;
        }
        return retVal;
    }

    /**
     * Send exports go to the app's internal files directory, which onDestroy cleans by prefix.
     * Archives go to Documents/TFRecorder/Archive on external storage, with missing folders
     * created. If external storage is not mounted, it shows a toast and returns null.
     */
    private File getFileStorageDir(int request, String fileName){
        File file;
        if (request == SYNCRO_ALL_REQ_CODE){
            getFilesDir().toString();
            file = new File(getFilesDir().toString(), fileName);
        } else {
            if (isExternalStorageWritable()) {
                File parentFile;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    parentFile = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS);
                } else {
                    parentFile = new File(Environment.getExternalStorageDirectory() + "/Documents");
                }
                String parentPath = parentFile.toString() + "/TFRecorder";
                parentFile = new File(parentPath);
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                String dirPath = parentPath;
                switch (request) {
                    case ARCHIVE_ALL_REQ_CODE:
                        dirPath = parentPath + "/Archive";
                        break;
                    case SYNCRO_ALL_REQ_CODE:
                        break;
                }
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                file = new File(dirFile, fileName);
            } else {
                Toast.makeText(this, R.string.toast_storage_esterno_non_disponibile, Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        return file;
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

    /**
     * Removes every file in internal storage whose name starts with "TFR_", which covers the send
     * exports written by downloadListaEventi.
     */
    @Override
    public void onDestroy() {
        File dir = getFilesDir();
        for(File file: dir.listFiles()){
            if(file.getName().startsWith("TFR_")){
                file.getName();
                file.delete();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentCorsaLapReportInteraction() {
    }

}
