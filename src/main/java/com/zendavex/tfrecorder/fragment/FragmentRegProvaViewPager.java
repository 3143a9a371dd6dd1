/*
 * Hosts the screen for recording results of one session: a header with the session type and date,
 * two swipeable pages ("Prova" and "Stato") linked to tabs, and a bottom bar of three commands.
 * Session data arrives through newInstance arguments, is read in onCreate and is saved and
 * restored across re-creation. onCreateView has to find the widgets, build the pager and
 * listeners, restore state and then fill the header, in that order. Each bottom command stores an
 * action code in mTipoAzione, and sendResult passes that code, the current Prova and the
 * extra-data map to the host activity. The host activity must implement
 * OnFragmentRegProvaViewPager.
 */
package com.zendavex.tfrecorder.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.model.Prova;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment che gestisce la registrazione delle esercitazioni della sessione selezionata
 * Use the {@link FragmentRegProvaViewPager#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentRegProvaViewPager extends Fragment
{
    /**
     * Keys shared by the arguments bundle and the saved-state bundle, so onCreate and restoreStato
     * read back what newInstance and onSaveInstanceState wrote.
     */
    private static final String DATA_SESSIONE = "data_sessione",
            SESSIONE = "tipo_sessione",
            TIPO_PROVA = "tipo_esercitazione",
            PROVA = "esercitazione",
            AMBIENTE = "tipo_ambiente",
            ALTRI_DATI_ESE = "altri_dati_ese",
            TIPO_AZIONE = "tipo_azione",
            CURRENT_TAB_POSITION = "current_tab",
            SESSIONE_SINGOLO_ATLETA = "sessione_singolo_atleta";

    /**
     * Action codes sent as tipoAzione through sendResult, one for each bottom-bar command.
     */
    public static final String ABBINA_ATLETA_X_PROVA = "abbina_atleta_x_prova",
            CAMBIA_TIPO_PROVA = "cambia_tipo_prova",
            ABBINA_ATLETA_X_NUOVA_SERIE = "abbina_atleta_x_nuova_serie",
            ABBINA_ATLETA_X_FINE_EVENTO = "abbina_atleta_x_fine_evento";

    /**
     * Page indices used by the adapter, getPageTitle and setMaskVisibility alike, so they must
     * follow the pager's page order.
     */
    private static final int PROVA_TAB_POS = 0,
            STATO_TAB_POS = 1;

    private Date mDataSessione;

    /**
     * mTipoProva picks the command icon and title in setUpBottomViewIcons and is handed to the
     * Prova page.
     */
    private String mSessione,
            mTipoProva,           // Tipo di prova su cui si registrano i risultati
            mAmbiente;

    private Prova mProva;

    private TextView mSessionDesc;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private BottomNavigationView mBottomView;
    private View mChgProva, mNewSerie, mEndEvent;
    private boolean mSessioneSingoloAtleta;
    private RegProvaPagerAdapter mViewPagerAdapter;

    /**
     * Set in onAttach and cleared in onDetach; sendResult calls it without a null check.
     */
    private OnFragmentRegProvaViewPager mListener;

    /**
     * Last command chosen; it is written just before each sendResult and is kept across
     * re-creation.
     */
    private String mTipoAzione;
    /**
     * Passed to the host on each sendResult and saved across re-creation; it starts as an empty
     * HashMap.
     */
    private Map<String, Object> mAltriDatiEse = new HashMap<>();

    /**
     * Index of the page shown. The tab listener and the adapter's getItem both update it, and it
     * is saved so the pager can return to that page.
     */
    private int mCurTabPosition;

    public FragmentRegProvaViewPager() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param dataSessione Data della sessione nella quale si registrano i risultati
     * @param sessione Tipo di sessione
     * @param ambiente    Ambiente
     * @return A new instance of this fragment.
     */
    public static FragmentRegProvaViewPager newInstance(Date dataSessione,
                                                        String sessione,
                                                        boolean sessioneSingoloAtleta,
                                                        String tipoProva,
                                                        Prova prova,
                                                        String ambiente) {
        // Values go into the arguments so they survive when the framework re-creates the fragment
        // through the empty constructor.
        FragmentRegProvaViewPager fragment = new FragmentRegProvaViewPager();
        Bundle args = new Bundle();
        args.putSerializable(DATA_SESSIONE, dataSessione);
        args.putString(SESSIONE, sessione);
        args.putBoolean(SESSIONE_SINGOLO_ATLETA, sessioneSingoloAtleta);
        args.putString(TIPO_PROVA, tipoProva);
        args.putSerializable(PROVA, prova);
        args.putString(AMBIENTE, ambiente);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and command icon are set again on every resume, not only when the view is built.
        setActivityTitle();
        setUpBottomViewIcons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default value (null or false).
        if (getArguments() != null) {
            mDataSessione = (Date) getArguments().getSerializable(DATA_SESSIONE);
            mSessione = getArguments().getString(SESSIONE);
            mSessioneSingoloAtleta = getArguments().getBoolean(SESSIONE_SINGOLO_ATLETA);
            mTipoProva = getArguments().getString(TIPO_PROVA);
            mProva = (Prova) getArguments().getSerializable(PROVA);
            mAmbiente = getArguments().getString(AMBIENTE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // The saved state holds the constructor values and also the runtime state (action, extra
        // data, current tab), all of which restoreStato reads back.
        outState.putSerializable(DATA_SESSIONE, mDataSessione);
        outState.putString(SESSIONE, mSessione);
        outState.putBoolean(SESSIONE_SINGOLO_ATLETA, mSessioneSingoloAtleta);
        outState.putString(TIPO_PROVA, mTipoProva);
        outState.putSerializable(PROVA, mProva);
        outState.putString(AMBIENTE, mAmbiente);
        outState.putString(TIPO_AZIONE, mTipoAzione);
        // The cast works because the field holds a HashMap, which is Serializable; restoreStato
        // makes the reverse unchecked cast.
        outState.putSerializable(ALTRI_DATI_ESE, (Serializable) mAltriDatiEse);
        outState.putInt(CURRENT_TAB_POSITION, mCurTabPosition);

    }

    /**
     * Precondition: mViewPager must already be found and given its adapter, so this runs only
     * after acquireWidgets and setUpListeners.
     */
    private void restoreStato(Bundle savedInstanceState) {
        // Restore save state
        mDataSessione = (Date) savedInstanceState.getSerializable(DATA_SESSIONE);
        mSessione = savedInstanceState.getString(SESSIONE);
        mSessioneSingoloAtleta = savedInstanceState.getBoolean(SESSIONE_SINGOLO_ATLETA);
        mTipoProva = savedInstanceState.getString(TIPO_PROVA);
        mProva = (Prova) savedInstanceState.getSerializable(PROVA);
        mAmbiente = savedInstanceState.getString(AMBIENTE);
        mTipoAzione = savedInstanceState.getString(TIPO_AZIONE);
        mAltriDatiEse = (Map<String, Object>) savedInstanceState.getSerializable(ALTRI_DATI_ESE);
        mCurTabPosition = savedInstanceState.getInt(CURRENT_TAB_POSITION);
        // Moves the pager back to the page that was shown when the state was saved.
        mViewPager.setCurrentItem(mCurTabPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_reg_prova_view_pager, container, false);
        // Widgets must be found first, because setUpListeners, restoreStato and startInputForm all
        // use them.
        acquireWidgets(rootView);
        setUpListeners();
        setActivityTitle();

        if (savedInstanceState != null) { // Restore save state
            restoreStato(savedInstanceState);
        }
        // Inizializzo i dati di base e il layout, on a fresh start and after a restore alike
        startInputForm();
        return rootView;
    }

    private void acquireWidgets(View rootView) {
        mSessionDesc = rootView.findViewById(R.id.session_desc);
        mTabLayout = rootView.findViewById(R.id.tab_layout);
        mViewPager = rootView.findViewById(R.id.registra_prova_view_pager);
        mBottomView = rootView.findViewById(R.id.navigation);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void setActivityTitle() {
        // getActivity() is assumed non-null; the callers run only while the fragment is attached.
        getActivity().setTitle(R.string.reg_esercitazione_activity_title);
    }

    /**
     * Allinea icona e titolo del comando di cambio prova al tipo di prova in registrazione
     */
    private void setUpBottomViewIcons() {
        MenuItem item = mBottomView.getMenu().findItem(R.id.cambia_tipo_prova);

        // Only these four strings change the command; any other value leaves the icon and title
        // from the menu. A null mTipoProva makes a String switch throw NullPointerException.
        switch (mTipoProva) {
            case "Salto":
                item.setIcon(R.drawable.aa_salti);
                item.setTitle(R.string.Salto);
                break;
            case "Lancio":
                item.setIcon(R.drawable.aa_lanci);
                item.setTitle(R.string.Lancio);
                break;
            case "Esercitazione":
                item.setIcon(R.drawable.aa_esercizio);
                item.setTitle(R.string.Esercitazione);
                break;
            case "Corsa":
                item.setIcon(R.drawable.aa_corsa);
                item.setTitle(R.string.Corsa);
                break;
        }

    }

    private void setUpListeners() {

        // Linking the tabs before the adapter is set lets the TabLayout build its two tabs from
        // getCount and getPageTitle once the adapter arrives.
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPagerAdapter = new RegProvaPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        // Viste dei singoli comandi della bottom view
        ViewGroup menuViews = (ViewGroup) mBottomView.getChildAt(0);
        // The child order follows the menu item order; of these three views, only mEndEvent gets a
        // listener below.
        mChgProva = menuViews.getChildAt(0);
        mNewSerie = menuViews.getChildAt(1);
        mEndEvent = menuViews.getChildAt(2);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs records the page and shows or hides the bottom bar to match.
                mCurTabPosition = tab.getPosition();
                setMaskVisibility(mCurTabPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mBottomView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each case stores mTipoAzione before calling sendResult, because sendResult reads
                // the field.
                switch (item.getItemId()) {
                    case R.id.nuova_serie:
                        mTipoAzione = ABBINA_ATLETA_X_NUOVA_SERIE;
                        sendResult();
                        break;
                    case R.id.cambia_tipo_prova:
                        mTipoAzione = CAMBIA_TIPO_PROVA;
                        sendResult();
                        break;
                    case R.id.fine_evento:
                        // Below API 26 a tap ends the event. On API 26 and later a tap only shows
                        // a toast, and the event is ended by the long-click listener below.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            mTipoAzione = ABBINA_ATLETA_X_FINE_EVENTO;
                            sendResult();
                        } else {
                            Toast.makeText(getContext(), R.string.toast_chiudi_evento_by_long_touch,
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Returning true lets the tapped item show as selected.
                return true;
            }
        });

        // A long press on the end-event view ends the event on every API level; returning true
        // consumes it, so a normal click is not also delivered.
        mEndEvent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mTipoAzione = ABBINA_ATLETA_X_FINE_EVENTO;
                sendResult();
                return true;
            }
        });

    }

    // La bottom view è visibile solo sul tab della prova
    private void setMaskVisibility(int tabPosition) {

        // Any other position leaves both widgets unchanged.
        switch (tabPosition) {
            case PROVA_TAB_POS: // Prova
                mTabLayout.setVisibility(View.VISIBLE);
                mBottomView.setVisibility(View.VISIBLE);
                break;

            case STATO_TAB_POS: // Stato
                mTabLayout.setVisibility(View.VISIBLE);
                mBottomView.setVisibility(View.GONE);
                break;
        }

    }

    private void startInputForm() {

        // Imposta l'headline di data sessione e tipo sessione
        SimpleDateFormat formatter = new SimpleDateFormat("EEE d MMM ''yy");
        // The pattern uses the default locale; the doubled single quote prints one literal
        // apostrophe before the two-digit year.
        String sessioneText = getResources().getString(R.string.sessione_text);

        // Runs on a fresh start and again after the saved state is restored.
        mSessionDesc.setText(sessioneText + " " + mSessione + " " + formatter.format(mDataSessione));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentRegProvaViewPager {
        /**
         * tipoAzione is one of the public action codes; prova and altriDati are the fragment's own
         * objects, passed as they are.
         */
        void onFragmentRegProvaViewPager(String tipoAzione, Prova prova, Map<String, Object> altriDati);
    }

    private void sendResult() {
        // mListener is null after onDetach, so this call is only valid while the fragment is
        // attached.
        mListener.onFragmentRegProvaViewPager(mTipoAzione, mProva, mAltriDatiEse);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time, not later at the
        // first command.
        if (context instanceof OnFragmentRegProvaViewPager) {
            mListener = (OnFragmentRegProvaViewPager) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentRegProvaViewPager");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from holding on to an activity it is no longer
        // attached to.
        mListener = null;
    }

    /**
     * Adapter che crea i fragment dei tab Prova e Stato
     * */
    private class RegProvaPagerAdapter extends FragmentStatePagerAdapter {

        public RegProvaPagerAdapter(FragmentManager fm) {
            // Only the visible page is resumed; the other page stays started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {

            // Allinea la posizione corrente e la visibilità della maschera alla pagina del view pager
            mCurTabPosition = mViewPager.getCurrentItem();
            setMaskVisibility(mCurTabPosition);

            Fragment f;

            // Creo il singolo fragment
            switch (position) {
                case PROVA_TAB_POS: // Prova
                    // The Prova page gets a map with the environment under "ambiente" and the
                    // single-athlete flag under the SESSIONE_SINGOLO_ATLETA key, together with the
                    // test type, the Prova and the mode "insert".
                    Map<String, Object> args = new HashMap<>();
                    args.put("ambiente", mAmbiente);
                    args.put(SESSIONE_SINGOLO_ATLETA, mSessioneSingoloAtleta);
                    // Passa una mappa con l'ambiente e il flag di sessione singolo atleta
                    return FragmentGestDomObj.newInstance(mTipoProva, mProva,
                            "insert", args);

                case STATO_TAB_POS: // Stato
                    // The Stato page is created with a null argument.
                    return FragmentStatoSessione.newInstance(null);

                // Not reached while getCount returns 2, because the pager asks only for positions
                // 0 and 1.
                default:
                    f = null;
            }

            return f;
        }

        @Override
        public int getCount() {
            // Must match the number of PROVA/STATO positions handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case PROVA_TAB_POS: // Prova
                    return getResources().getString(R.string.prova);

                case STATO_TAB_POS: // Stato
                    return getResources().getString(R.string.stato);

                default:
                    // Only reached for positions outside the two pages.
                    return null;
            }
        }
    }
}
