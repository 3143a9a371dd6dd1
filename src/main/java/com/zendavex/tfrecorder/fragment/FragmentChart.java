package com.zendavex.tfrecorder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.helpers.DrawChartViewModel;
import com.zendavex.tfrecorder.helpers.EventSynt;
import com.zendavex.tfrecorder.helpers.GetLabelElements;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Evento;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentChart#newInstance} factory method to
 * create an instance of this fragment.
 */

public abstract class FragmentChart extends Fragment {
    public static final String LINE_CHART="line_chart";
    public static final String COMBO_CHART="combo_chart";
    public static final String PIE_CHART="pie_chart";
    public static final String RADAR_CHART="radar_chart";
    public static final String ATLETA_NOT_SELECTED = "atleta_not_selected";

    protected static final String PERF_ABSOLUTE = "perf_absolute";
    protected static final String PERF_RELATIVE = "perf_relative";

    private static final String CHART_DESCRIPTION= "chart_description";
    private static final String LIST_EVENT_SYNT = "list_event_synt";
    private static final String CURRENT_LEVEL = "current_level";
    private static final String CURR_DRILL_LABEL = "cur_drill_label";
    private static final String SAVE_DRILL_KEY_TYP = "save_drill_key_typ";
    private static final String SAVE_DRILL_KEY_MOD = "save_drill_key_mod";
    private static final String SAVE_DRILL_KEY_WRK = "save_drill_key_wrk";
    private static final String PERF_TO_CHART = "perf_to_chart";

    protected static final String LEVEL_TYP_PRV = "level_typ_prv";
    protected static final String LEVEL_MOD_PRV = "level_mod_prv";
    protected static final String LEVEL_WRK_PRV = "level_wrk_prv";

    private static final String NO_MORE_DRILL_POSSIBLE= "no_more_drill_possible";

    protected static final String EXPAND_MORE = "expand_more";
    protected static final String EXPAND_LESS = "expand_less";
    protected static final String MEDIANA_LABEL = "avg";

    private static final String CHART_TYPE ="arg_chart_type" ;
    private static final String CHART_TITLE ="arg_chart_title" ;
    private static final String HAS_OPTION_MENU ="arg_has_option_menu";
    private static final String FRAG_ID ="frag_id" ;
    private static final String LIST_EVENTI = "arg_list_eventi";
    private static final String MAP_PRV_SEL = "arg_map_prv_sel";

    public static final String ARG_ATLETA = "arg_atleta";

    private String mChartType;
    protected String mChartTitle;
    protected String mChartDescription;
    private Integer mFragId;
    private Atleta mAtleta;
    private TextView mChartTitleTxVw;
    private boolean mHasOptionMenu;
    private List<Evento> mListEventi;
    private Map<Long, String> mMapPrvSel;
    private List<String> mXaxisLabels = new ArrayList<>();

    protected DrawChartViewModel mDrawChartViewModel;

    protected String mCurrentLevel;
    protected String mPerfToChart;

    private OnFragmentViewChartListener mListener;

    private String mDrilledKey;

    // associa ad ogni chiave (tipo prova,mod.prv.,work.prv.) la lista degli elementi Entry (x,y)
    // ogni entry deve essere associata all'informazione di contesto descritta da Key; per ogni x-value vanno
    // predisposte tante Entry quanti sono le Key;
    private Map<String, List<Entry>> mapKeyToListEntries = new TreeMap<>();

    private String mSaveDrillKeyTypLevel;
    private String mSaveDrillKeyModLevel;
    private String mSaveDrillKeyWrkLevel;
    protected Map<Long, String> getMapPrvSel(){return mMapPrvSel;}

    private ArrayList<EventSynt> mListEventSynt;

    // Required empty public constructor
    public FragmentChart() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentChart.
     */
    public static FragmentChart newInstance(Integer fragId, String tipoGrafico, String titoloGrafico, boolean hasOptionMenu, List<Evento> listEventi, Atleta atleta) {
        FragmentChart fragment = null;
        // The concrete subclass depends on tipoGrafico; the chart constants above are the accepted
        // values.
        switch (tipoGrafico) {
            case FragmentChart.LINE_CHART:
                fragment = new FragmentChartLine();
                break;
            case FragmentChart.COMBO_CHART:
                fragment = new FragmentChartCombo();
                break;
            case FragmentChart.PIE_CHART:
                fragment = new FragmentChartPie();
                break;
            case FragmentChart.RADAR_CHART:
                fragment = new FragmentChartRadarViewPager();
                break;
        }
        Bundle args = new Bundle();
        args.putInt(FRAG_ID,fragId);
        args.putString(CHART_TITLE, titoloGrafico);
        args.putString(CHART_TYPE, tipoGrafico);
        args.putBoolean(HAS_OPTION_MENU,hasOptionMenu);
        // listEventi must be a Serializable List implementation, or this cast throws
        // ClassCastException.
        args.putSerializable(LIST_EVENTI, (Serializable) listEventi);
        args.putSerializable(ARG_ATLETA, atleta);
        fragment.setArguments(args);
        return fragment;
    }

    protected Atleta getAtleta(){
        return mAtleta;
    }

    protected List<EventSynt> getListEveSynt (){
        return mListEventSynt;
    }

    protected List<String> getXaxisLabels() {
        return mXaxisLabels;
    }

    protected String getDrilledKey() {
        return mDrilledKey;
    }
    protected Map<String, List<Entry>> getMapKeyToListEntries() {
        return mapKeyToListEntries;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mChartType = getArguments().getString(CHART_TYPE);
            mChartTitle = getArguments().getString(CHART_TITLE);
            mHasOptionMenu = getArguments().getBoolean(HAS_OPTION_MENU);
            mFragId = getArguments().getInt(FRAG_ID);
            mAtleta = (Atleta) getArguments().getSerializable(ARG_ATLETA);
            mListEventi = (List<Evento>) getArguments().getSerializable(LIST_EVENTI);
        }

        // onAttach runs before onCreate, so mListener is already set here. After notifying the
        // host, the fragment goes on and draws with an empty event list.
        if (mAtleta==null) {
            mListener.onFragmentViewChart(mChartType, ATLETA_NOT_SELECTED);
        }
        // Scoped to the activity, so all chart fragments of that activity share one
        // DrawChartViewModel, including the shared y-axis range.
        mDrawChartViewModel = new ViewModelProvider(requireActivity()).get(DrawChartViewModel.class);
        mMapPrvSel= mDrawChartViewModel.getMapProveSel();
        // The event list kept in the ViewModel for this fragment id replaces the one read from the
        // arguments.
        mListEventi= mDrawChartViewModel.getListaEventi(mFragId);

        if (mHasOptionMenu) {
            setHasOptionsMenu(true);
        }
    }


    // DEBUG
    private int getBundleSizeInBytes(Bundle bundle) {
        // Debug helper that measures a bundle's size by marshalling it into a parcel. The bytes
        // are taken before recycle hands the parcel back to the pool.
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(bundle);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes.length;
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fragView = getFragView(inflater, container);
        // Acquisisti i principali widget per ognuno dei quali non può modificarsi
        // placeholding Listener
        acquireWidgets(fragView, container);
        // Set listener sui widgets che possono modificarsi o istanziarsi in base
        // al tipo di sotto-classe richiestata
        setUpListeners();

        // Setta lo stato prima di lanciare il metodo che attinge a questi dati per disegnare il grafico
        if (savedInstanceState != null) {
            // State must be set before drawChart, which reads mCurrentLevel, mPerfToChart and
            // mListEventSynt.
            restoreStato(savedInstanceState);
        } else {
            oneTimeInizialization();
        }

        // Disegna il grafico
        drawChart();
        return fragView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Modifiche di configurzione
        savedInstanceState.putInt(FRAG_ID,mFragId);
        savedInstanceState.putString(CHART_TYPE,mChartType);
        savedInstanceState.putString(CHART_TITLE,mChartTitle);
        savedInstanceState.putBoolean(HAS_OPTION_MENU, mHasOptionMenu);
        savedInstanceState.putString(CHART_DESCRIPTION, mChartDescription);
        savedInstanceState.putSerializable(ARG_ATLETA, mAtleta);
        // The entries and x labels are not saved, because drawChart rebuilds them from the state
        // stored here.
        savedInstanceState.putParcelableArrayList(LIST_EVENT_SYNT, mListEventSynt);
        savedInstanceState.putString(CURRENT_LEVEL, mCurrentLevel);
        savedInstanceState.putString(PERF_TO_CHART, mPerfToChart);
        savedInstanceState.putString(CURR_DRILL_LABEL, mDrilledKey);
        savedInstanceState.putString(SAVE_DRILL_KEY_TYP, mSaveDrillKeyTypLevel);
        savedInstanceState.putString(SAVE_DRILL_KEY_MOD, mSaveDrillKeyModLevel);
        savedInstanceState.putString(SAVE_DRILL_KEY_WRK, mSaveDrillKeyWrkLevel);

    }

    /**
     * Keys must match those written in onSaveInstanceState. The event list and selection map are
     * not read here; onCreate reloads them from the ViewModel.
     */
    protected void restoreStato(Bundle savedInstanceState) {
        // Modifiche di configurzione
        mFragId=savedInstanceState.getInt(FRAG_ID);
        mChartType=savedInstanceState.getString(CHART_TYPE);
        mChartTitle=savedInstanceState.getString(CHART_TITLE);
        mHasOptionMenu=savedInstanceState.getBoolean(HAS_OPTION_MENU);
        mChartDescription=savedInstanceState.getString(CHART_DESCRIPTION);
        mAtleta=(Atleta) savedInstanceState.getSerializable(ARG_ATLETA);
        mListEventSynt=savedInstanceState.getParcelableArrayList(LIST_EVENT_SYNT);
        mCurrentLevel=savedInstanceState.getString(CURRENT_LEVEL);
        mPerfToChart=savedInstanceState.getString(PERF_TO_CHART);
        mDrilledKey=savedInstanceState.getString(CURR_DRILL_LABEL);
        mSaveDrillKeyTypLevel=savedInstanceState.getString(SAVE_DRILL_KEY_TYP);
        mSaveDrillKeyModLevel=savedInstanceState.getString(SAVE_DRILL_KEY_MOD);
        mSaveDrillKeyWrkLevel=savedInstanceState.getString(SAVE_DRILL_KEY_WRK);
    }

    protected abstract View getFragView(LayoutInflater inflater, ViewGroup parent);

     protected void acquireWidgets(View fragV, ViewGroup parent) {
        mChartTitleTxVw = fragV.findViewById(R.id.titolo_grafico);
        mChartTitleTxVw.setText(mChartTitle);
    }


    protected void setUpListeners() {
        // Set up Listener per la relative vs absolute performace dei composite chart
        Observer relativeObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean myBoolean) {
                if (myBoolean) {
                    mPerfToChart = PERF_RELATIVE;
                } else {
                    mPerfToChart = PERF_ABSOLUTE;
                }
                drawChart();

            }
        };
        // LiveData calls an observer only while its owner is at least STARTED, which comes after
        // onCreateView returns. The state set there is therefore in place when onChanged first
        // runs. Every change redraws the chart.
        mDrawChartViewModel.getRelativeOn().observe(this, relativeObserver);

        // Set up Listener per fragment CHART ESPANSI
        Observer expandMoreObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean myBoolean) {
                if (myBoolean) {
                    // Only true expands; a false value still triggers a redraw.
                    expandCommand(EXPAND_MORE);
                }
                drawChart();
            }
        };
        mDrawChartViewModel.getExpandMore().observe(this, expandMoreObserver);

        Observer expandLessObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean myBoolean) {
                if (myBoolean) {
                    expandCommand(EXPAND_LESS);
                }
                drawChart();
            }
        };
        mDrawChartViewModel.getExpandLess().observe(this, expandLessObserver);

    }



    // *************************************************************************************************
    // E X P A N D   M E T H O D S
    // *************************************************************************************************

    // Il metodo deve essere richiamato alla chiusura di un menu di selezione del drilleddown prima di
    // rigenerare il grafico
    protected void setDrilledKey(String key) {
        mDrilledKey = key;
        // A switch on a null String throws NullPointerException, so mCurrentLevel must already be
        // set by oneTimeInizialization or restoreStato. The key is saved per level so that
        // EXPAND_LESS can put it back when the user goes up again.
        switch (mCurrentLevel) {
            case LEVEL_TYP_PRV:
                mSaveDrillKeyModLevel = mDrilledKey;
                break;
            case LEVEL_MOD_PRV:
                mSaveDrillKeyWrkLevel = mDrilledKey;
                break;
        }
    }

    protected void expandCommand(String expandAction) {
        // aggiornare currentlevel
        switch (mCurrentLevel) {
            case LEVEL_TYP_PRV:
                if (expandAction.equals(EXPAND_MORE)) {
                    mCurrentLevel = LEVEL_MOD_PRV;
                }
                if (expandAction.equals(EXPAND_LESS)) {
                    mCurrentLevel = LEVEL_TYP_PRV;
                }
                break;

            case LEVEL_MOD_PRV:
                if (expandAction.equals(EXPAND_MORE)) {
                    mCurrentLevel = LEVEL_WRK_PRV;
                }
                if (expandAction.equals(EXPAND_LESS)) {
                    // Going back to the top level drops every drill key, so the charts show all
                    // keys again.
                    mCurrentLevel = LEVEL_TYP_PRV;
                    mDrilledKey = null;
                    mSaveDrillKeyTypLevel = null;
                    mSaveDrillKeyModLevel = null;
                }
                break;

            case LEVEL_WRK_PRV:
                if (expandAction.equals(EXPAND_MORE)) {
                    mCurrentLevel = NO_MORE_DRILL_POSSIBLE;
                }
                if (expandAction.equals(EXPAND_LESS)) {
                    mCurrentLevel = LEVEL_MOD_PRV;
                    // Puts back the key chosen while at the type level.
                    mDrilledKey = mSaveDrillKeyModLevel;
                    mSaveDrillKeyWrkLevel = null;
                }
                break;

            case NO_MORE_DRILL_POSSIBLE:
                if (expandAction.equals(EXPAND_MORE)) {
                    mCurrentLevel = NO_MORE_DRILL_POSSIBLE;
                }
                if (expandAction.equals(EXPAND_LESS)) {
                    mCurrentLevel = LEVEL_WRK_PRV;
                    // Puts back the key chosen while at the mod level.
                    mDrilledKey = mSaveDrillKeyWrkLevel;
                }
                break;
        }


    }


    // Crea l'oggetto Evento Sintetico con valori medi in rapporto alle prove selezionate dall'atleta
    private void oneTimeInizialization() {
        // Without an athlete the list stays empty and the charts have no points. The starting
        // state is the type level with relative performance.
        mListEventSynt = new ArrayList<>();
        if (mAtleta != null) {
            for (Evento evento : mListEventi) {
                mListEventSynt.add(new EventSynt(evento, mMapPrvSel));
            }
        }

        mCurrentLevel = LEVEL_TYP_PRV;
        mPerfToChart = PERF_RELATIVE;
    }


    // *************************************************************************************************
    // D R A W   M E T H O D S
    // *************************************************************************************************


    // disegna il grafico in sequenza
    protected void drawChart() {
        // Order matters: data sets are built from the entries, and the view is built from the data
        // sets.
        setUpChartEntries();
        setUpChartDataSet();
        setChartView();
    }

    protected abstract void setUpChartEntries();
    protected abstract void setUpChartDataSet();
    protected abstract void setChartView();

    protected abstract Entry getChartEntry(float x, float y, String activityLabel, Object eventId);

    protected void resetChartEntries() {
        // New instances instead of clear(), so collections returned earlier by the getters keep
        // their old content.
        mapKeyToListEntries = new TreeMap<>();
        mXaxisLabels = new ArrayList<>();
    }

    // Genera punti del grafico come media delle prove effettuate
    protected void setUpChartEntriesByEveForAvg() {
        //TODO riguardare label
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM ''yy");
        // per valorizzare in mXaxisLabels va creata una lista di etichette che potenzialmente vadano ad
        // aggiungere un nuovo punto  al grafico (quindi almeno un evento con tipo prove da graficare);
        // una volta identificate le etichette di interesse queste vanno aggiunte come diversi punti nella
        // riga (x-value) dei relativi eventi;
        // è la riga che corrispone al grafico;

        // Generare gli elementi eventSyntthesis richiede i valori medi sulle prove dei diversi livelli di
        // drilll (tipo provve, mod.prv.,work.prv.)
        Map<String, Float> mapKeyAvgValues = null;
        // Absolute mode always uses work-level averages, whatever the drill level. Relative mode
        // follows mCurrentLevel, and NO_MORE_DRILL_POSSIBLE shares the work level.
        if (mPerfToChart.equals(PERF_ABSOLUTE)) {
            mapKeyAvgValues = EventSynt.avgPrfAssByWrkPrv(getListEveSynt());
        } else {
            switch (mCurrentLevel) {
                case LEVEL_TYP_PRV:
                    mapKeyAvgValues = EventSynt.avgPrfRelByTypPrv(getListEveSynt());
                    break;
                case LEVEL_MOD_PRV:
                    mapKeyAvgValues = EventSynt.avgPrfRelByModPrv(getListEveSynt());
                    break;
                case LEVEL_WRK_PRV:
                case NO_MORE_DRILL_POSSIBLE:
                    mapKeyAvgValues = EventSynt.avgPrfRelByWrkPrv(getListEveSynt());
                    break;
            }
        }
        // resetta in locazioni di memorizzazione dei grafici
        resetChartEntries();
        // carica i dizionari Map<String, List<Entry>> mapKeyToListEntries e List<String> mXaxisLabels
        for (EventSynt eventSynt : getListEveSynt()) {
            // Set when this event adds at least one point; only then does it get an x label.
            boolean isEventSubSetEntries = false;
            // ogni x-label non ha valore se non si crea un punto nella riga

            String xLabelEvento = sdf.format(eventSynt.getDataEvento());
            // valori medi dell'evento per il livello di drill corrente
            Map<String, Float> mapAvgValue = null;
            if (mPerfToChart.equals(PERF_ABSOLUTE)) {
                mapAvgValue = eventSynt.getAvgPerfAssByWrkProva();
            } else {
                switch (mCurrentLevel) {
                    case LEVEL_TYP_PRV:
                        mapAvgValue = eventSynt.getAvgPerfRelByTypProva();
                        break;
                    case LEVEL_MOD_PRV:
                        mapAvgValue = eventSynt.getAvgPerfRelByModProva();
                        break;
                    case LEVEL_WRK_PRV:
                    case NO_MORE_DRILL_POSSIBLE:
                        mapAvgValue = eventSynt.getAvgPerfRelByWrkProva();
                        break;
                }
            }
            //TODO dovrebbe esser una struttura dati separata dalle Entry per meglio gestire
            //   i dati nelle diverse configurazioni grafiche;
            //   Ad esempio la struttura dati attuale va bene per i chart di tipo combo, radar, line
            //   dove si visualizzano tanti punti x per ogni evento quante sono le key;
            //   non va bene per i pie dove per ogni evento visualizzo solo il pie relative alle Key
            //   che hanno dati per quell'evento
            for (String key : mapAvgValue.keySet()) {
                List<Entry> listActEntries = null;
                // in base alla key recupera la lista degli elementi Entry (option step1)
                if (mapKeyToListEntries.get(key) == null) {
                    listActEntries = new ArrayList<>();
                } else {
                    listActEntries = mapKeyToListEntries.get(key);
                }
                // in risposta al quantitativo di punti presenti costruisce una nuova Entry (x,y)
                listActEntries.add(getChartEntry(mXaxisLabels.size(), mapAvgValue.get(key),
                        null, eventSynt.getEventId()));
                mapKeyToListEntries.put(key, listActEntries);
                isEventSubSetEntries = true;
            }
            // carica i punti medi relativi alle prestazioni medie dell'atleta
            for (String key : mapKeyAvgValues.keySet()) {
                List<Entry> listActEntries = null;
                // Each average series is stored in the same map under its key followed by the
                // separator and MEDIANA_LABEL. This gives every key a parallel average line.
                if (mapKeyToListEntries.get(key + GetLabelElements.AVG_PART_SEPARATOR + MEDIANA_LABEL) == null) {
                    listActEntries = new ArrayList<>();
                } else {
                    listActEntries = mapKeyToListEntries.get(key + GetLabelElements.AVG_PART_SEPARATOR + MEDIANA_LABEL);
                }
                // in risposta al quantitativo di punti presenti costruisce una nuova Entry (x,y)
                listActEntries.add(getChartEntry(mXaxisLabels.size(), mapKeyAvgValues.get(key), null, -1L));
                mapKeyToListEntries.put(key + GetLabelElements.AVG_PART_SEPARATOR + MEDIANA_LABEL, listActEntries);
                isEventSubSetEntries = true;
            }
            // se l'evento ha generato almeno un punto aggiunge la x-label
            if (isEventSubSetEntries) {
                mXaxisLabels.add(xLabelEvento);
            }

        }
    }

    // Genera un punto del grafico come totale di una o piu' prove per ciascuna key;
    // attraverso il metodo drawChart() è possibile rivisualizzare i grafici in momenti diversi
    // in seguito a modifiche dei parametri di selezione
    protected void setUpChartEntriesByKeyForTot() {
        float x_value=0;
        Map<String, Integer> mapKeyTot = new TreeMap<>();
        if (mPerfToChart.equals(PERF_ABSOLUTE)) {
            mapKeyTot = EventSynt.totNumByWrkPrv(getListEveSynt());
        } else {
            switch (mCurrentLevel) {
                case LEVEL_TYP_PRV:
                    mapKeyTot = EventSynt.totNumByTypPrv(getListEveSynt());
                    break;
                case LEVEL_MOD_PRV:
                    mapKeyTot = EventSynt.totNumByModPrv(getListEveSynt());
                    break;
                case LEVEL_WRK_PRV:
                case NO_MORE_DRILL_POSSIBLE:
                    mapKeyTot = EventSynt.totNumByWrkPrv(getListEveSynt());
                    break;
            }
        }
        resetChartEntries();
        for (String key : mapKeyTot.keySet()) {
            //TODO creare una classe per rappresentare le provve con stringhe brevi da usare come etichetta
            //  sia negli eventi sintetici che sugli assi del grafico
            // se non esiste nessun filtro o necessita la visualizzazione di solo alcune key
            if ((getDrilledKey() != null && key.contains(getDrilledKey())) || getDrilledKey()==null ) {
                List<Entry> listActEntries = null;
                // in base alla key recupera la lista degli elementi Entry
                if (mapKeyToListEntries.get(key) == null) {
                    listActEntries = new ArrayList<>();
                } else {
                    listActEntries = mapKeyToListEntries.get(key);
                }
                // in risposta al quantitativo di punti presenti costruisce una nuova Entry (x,y)
                listActEntries.add(getChartEntry(x_value, mapKeyTot.get(key), key, null));
                x_value += 1;
                // put nuovamente in database la lista (nuova) di Entry con aggiunto elemento
                mapKeyToListEntries.put(key, listActEntries);
                mXaxisLabels.add(GetLabelElements.transformKeyToLabel(key, null));
            }
        }
    }

    // Genera un punto del grafico come media di una o piu' prove per ciascuna key;
    // attraverso il metodo drawChart() è possibile rivisualizzare i grafici in momenti diversi
    // in seguito a modifiche dei parametri di selezione
    protected void setUpChartEntriesByKeyForAvg() {
        float x_value=0;
        Map<String, Float> mapKeyAvg = new TreeMap<>();
        if (mPerfToChart.equals(PERF_ABSOLUTE)) {
            mapKeyAvg = EventSynt.avgPrfAssByWrkPrv(getListEveSynt());
        } else {
            switch (mCurrentLevel) {
                case LEVEL_TYP_PRV:
                    mapKeyAvg = EventSynt.avgPrfRelByTypPrv(getListEveSynt());
                    break;
                case LEVEL_MOD_PRV:
                    mapKeyAvg = EventSynt.avgPrfRelByModPrv(getListEveSynt());
                    break;
                case LEVEL_WRK_PRV:
                case NO_MORE_DRILL_POSSIBLE:
                    mapKeyAvg = EventSynt.avgPrfRelByWrkPrv(getListEveSynt());
                    break;
            }
        }
        resetChartEntries();
        for (String key : mapKeyAvg.keySet()) {
            // Same filter as in setUpChartEntriesByKeyForTot, so x stays contiguous and aligned
            // with mXaxisLabels.
            if ((getDrilledKey() != null && key.contains(getDrilledKey())) || getDrilledKey()==null ) {
                List<Entry> listActEntries = null;
                // in base alla key recupera la lista degli elementi Entry
                if (mapKeyToListEntries.get(key) == null) {
                    listActEntries = new ArrayList<>();
                } else {
                    listActEntries = mapKeyToListEntries.get(key);
                }
                // in risposta al quantitativo di punti presenti costruisce una nuova Entry (x,y)
                listActEntries.add(getChartEntry(x_value, mapKeyAvg.get(key), key, null));
                x_value += 1;
                // put nuovamente in database la lista (nuova) di Entry con aggiunto elemento
                mapKeyToListEntries.put(key, listActEntries);
                mXaxisLabels.add(GetLabelElements.transformKeyToLabel(key, null));
            }
        }
    }

    // ***********************************************************************
    /**
     * - LOOP SU LISTA <Entry>
     * - PER CIASCUNO CALCOLA LA DISTANZA DAL PUNTO TOCCATO
     * - RESTITUISCE LA ENTRY PIU' VICINA SOLO SE LA DISTANZA è ZERO
     */
    protected Entry findCandEntry(Chart chart, MotionEvent evt, String key) {
        // trova i valori x,y corrispondenti all'evento
        Highlight highlight = chart.getHighlightByTouchPoint(evt.getX(), evt.getY());
        if (highlight==null) {
            // No point lies under the touch.
            return null;
        }
        float xDEvt = highlight.getX();
        float yDEvt = highlight.getY();
        // loop sulla lista dei valori assegnati
        float distMin = Float.MAX_VALUE;
        Entry candEntry = null;
        for (String k : getMapKeyToListEntries().keySet()) {
            for (Entry entry : getMapKeyToListEntries().get(k)) {
                float deltaX = entry.getX() - xDEvt;
                float deltaY = entry.getY() - yDEvt;
                // Squared distance is enough for comparing, so no square root is taken.
                float dist = deltaX * deltaX + deltaY * deltaY;
                if (dist < distMin) {
                    candEntry = entry;
                    distMin = dist;
                }
            }
        }
        // Only an entry whose x and y equal the highlighted point exactly is returned; a merely
        // nearest entry gives null. The comparison above is strict, so on ties the first entry in
        // key order wins.
        if (distMin == 0) {
            return candEntry;
        } else {
            return null;
        }

    }

    /**
     * Pads both y axes around the data currently set; does nothing if the chart has no data yet.
     */
    protected void setRangeYAxis(BarLineChartBase barLineChart) {
        if(barLineChart.getData() == null)
            return;

        Float yMinLeftBeforeLimits = barLineChart.getData().getYMin(YAxis.AxisDependency.LEFT);
        Float yMaxLeftBeforeLimits = barLineChart.getData().getYMax(YAxis.AxisDependency.LEFT);
        // Padding on both ends is 10% of the maximum, not of the range. For example, data from 20
        // to 50 gives an axis from 15 to 55. Data from 2 to 50 gives -3, which is clamped to 0, so
        // the axis never starts below zero.
        Float yMinLeftAfterLimits = yMinLeftBeforeLimits - (0.10f*yMaxLeftBeforeLimits);
        Float yMaxLeftAfterLimits = yMaxLeftBeforeLimits + (0.10f*yMaxLeftBeforeLimits);

        if (yMinLeftAfterLimits < 0f) {
            yMinLeftAfterLimits = 0f;
        }
        Float yMinRightBeforeLimits = barLineChart.getData().getYMin(YAxis.AxisDependency.RIGHT);
        Float yMaxRightBeforeLimits = barLineChart.getData().getYMax(YAxis.AxisDependency.RIGHT);
        Float yMinRightAfterLimits = yMinRightBeforeLimits - (0.10f*yMaxRightBeforeLimits);
        Float yMaxRightAfterLimits = yMaxRightBeforeLimits + (0.10f*yMaxRightBeforeLimits);

        if (yMinRightAfterLimits < 0f) {
            yMinRightAfterLimits = 0f;
        }

        barLineChart.getAxisLeft().setAxisMinimum(yMinLeftAfterLimits);
        barLineChart.getAxisLeft().setAxisMaximum(yMaxLeftAfterLimits);

        barLineChart.getAxisRight().setAxisMinimum(yMinRightAfterLimits);
        barLineChart.getAxisRight().setAxisMaximum(yMaxRightAfterLimits);

        float yMinLeftFinal = barLineChart.getAxisLeft().getAxisMinimum();
        float yMaxLeftFinal = barLineChart.getAxisLeft().getAxisMaximum();
        float yMinRightFinal = barLineChart.getAxisRight().getAxisMinimum();
        float yMaxRightFinal = barLineChart.getAxisRight().getAxisMaximum();

    }

    // memorizza nel ViewModel i valori min e max correnti degli assi y
    // Serve a normalizzere i diversi grafici quando se ne disegna più d'uno;
    // Va assolutamente richiamato dopo aver chiamato il set dei dati su barLineChart
    // (carica il valore minimo e massimo correnti representati nei dati
    protected void setYMinMaxVal(BarLineChartBase barLineChart) {
        float minYLeft = mDrawChartViewModel.getyAxisLeftMinValue();
        float maxYLeft = mDrawChartViewModel.getyAxisLeftMaxValue();
        float minYRight = mDrawChartViewModel.getyAxisRightMinValue();
        float maxYRight = mDrawChartViewModel.getyAxisRightMaxValue();

        // The values just read from the ViewModel are overwritten with this chart's own axis
        // limits. The shared range is therefore whatever the last chart to call this method set;
        // nothing is merged.
        minYLeft = barLineChart.getAxisLeft().getAxisMinimum();
        maxYLeft = barLineChart.getAxisLeft().getAxisMaximum();
        minYRight = barLineChart.getAxisRight().getAxisMinimum();
        maxYRight = barLineChart.getAxisRight().getAxisMaximum();

        mDrawChartViewModel.setyAxisLeftMinValue(minYLeft);
        mDrawChartViewModel.setyAxisLeftMaxValue(maxYLeft);
        mDrawChartViewModel.setyAxisRightMinValue(minYRight);
        mDrawChartViewModel.setyAxisRightMaxValue(maxYRight);
        // Counts once per call, so calling this twice for one chart counts it twice.
        mDrawChartViewModel.incrFragmentCount();

        // debug only
        minYLeft = mDrawChartViewModel.getyAxisLeftMinValue();
        maxYLeft = mDrawChartViewModel.getyAxisLeftMaxValue();
        minYRight = mDrawChartViewModel.getyAxisRightMinValue();
        maxYRight = mDrawChartViewModel.getyAxisRightMaxValue();
    }

    // normalize gli asse y con i valori presenti nel ViewModel
    // Serve a normalizzere i diversi grafici quando se ne disegna più d'uno;
    protected void normalizeYaxisRangeValues(BarLineChartBase barLineChart) {
        float minYLeft = mDrawChartViewModel.getyAxisLeftMinValue();
        float maxYLeft = mDrawChartViewModel.getyAxisLeftMaxValue();
        float minYRight = mDrawChartViewModel.getyAxisRightMinValue();
        float maxYRight = mDrawChartViewModel.getyAxisRightMaxValue();

        // Applies the shared range stored by setYMinMaxVal to both axes of this chart.
        barLineChart.getAxisLeft().setAxisMinimum(mDrawChartViewModel.getyAxisLeftMinValue());
        barLineChart.getAxisLeft().setAxisMaximum(mDrawChartViewModel.getyAxisLeftMaxValue());
        barLineChart.getAxisRight().setAxisMinimum(mDrawChartViewModel.getyAxisRightMinValue());
        barLineChart.getAxisRight().setAxisMaximum(mDrawChartViewModel.getyAxisRightMaxValue());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the listener, or attaching throws.
        if (context instanceof OnFragmentViewChartListener) {
            mListener = (OnFragmentViewChartListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentViewChartListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the activity.
        mListener = null;
    }

    public interface OnFragmentViewChartListener {

        void onFragmentViewChart(String CallingFragmentChartType, String action);
    }
}
