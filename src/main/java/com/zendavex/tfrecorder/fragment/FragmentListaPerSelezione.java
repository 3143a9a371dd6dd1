/*
 * Shows a list of selectable references in a RecyclerView, lets the user tick single items or
 * toggle them all, and hands menu actions and other row interactions to the host activity.
 * newInstance packs the arguments, and onCreate unpacks them. When the view model is enabled,
 * onCreate then replaces the list and factory with those held by the activity-scoped LpSViewModel
 * under this fragment's id. onCreateView binds the widgets, builds the adapter, registers the
 * view-model observers and restores the saved selection flags. The three selection flags,
 * recomputed by setSelectAllItemState, drive the select-all menu icon: callers change them, then
 * call invalidateOptionsMenu, which leads back to onCreateOptionsMenu.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.helpers.LpSViewModel;
import com.zendavex.tfrecorder.layout.DomainObjectAdapter;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolder;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to the adapter as the row interaction listener, so every row check, uncheck or
 * other tagged action arrives in onDomainObjectItemInteraction.
 */
public class FragmentListaPerSelezione extends Fragment implements DomainObjectViewHolder.OnDomainObjectItemInteractionListener{

    // Costanti ---------------------------------------------------------------------
    public static final String NO_ITEMS_FOUND= "no_items_found";
    /**
     * Request code matched in onActivityResult to forward NO_ITEMS_FOUND to the listener.
     */
    private static final int NO_ITEMS_FOUND_REQ_ID = 1;
    /**
     * Target request code of the dialog shown when a menu action is picked with nothing selected.
     * onActivityResult has no branch for it, so closing that dialog forwards nothing.
     */
    private static final int NO_ITEMS_SELECTED_REQ_ID = 2;
    private static final String ALERT_DIALOG_TAG = "alert_dialog_tag";
    /**
     * Command strings compared by the switch in expandCommand.
     */
    private static final String EXPAND_MORE = "expand_more";
    private static final String EXPAND_LESS = "expand_less";
    // parametri Fragment ---------------------------------------------------------------------
    private static final String ARG_LIST_TITLE = "list_title";
    /**
     * These keys serve both for the creation arguments and for the saved instance state, so the
     * two bundles share one layout.
     */
    private static final String ARG_VHREF ="listaRf";
    private static final String INIT_VHREF ="init_vhref";
    private static final String ARG_FACTO ="factory";
    private static final String FRAG_ID ="frag_id";
    private static final String ARG_HAS_OPTION_MENU ="has_option_menu";
    private static final String IS_ALL_EVENTI_SELECTED = "is_all_eventi_selected";
    private static final String IS_EVENTI_PAR_SELECTED ="is_eventi_par_selected";
    private static final String IS_ALL_EVENTI_UNSELECTED ="is_all_eventi_unselected";
    private static final String ARG_HAS_VIEW_MODEL ="has_view_model";
    // Campi Fragment ---------------------------------------------------------------------
    private String mListTitle;
    /**
     * Boxed id used as the key into the view model's lists. It comes back as 0 when newInstance
     * got a null id, because getInt falls back to 0.
     */
    private Integer mFragId;
    private LpSViewModel mLpSViewModel;
    /**
     * The adapter receives this same list instance. Element changes made here therefore show up
     * after notifyDataSetChanged, without rebuilding the adapter.
     */
    private List<DomainObjectVHReference> mListaRf;
    private DomainObjectViewHolderFactory mFactory;
    private DomainObjectVHReference mInitVHRef;
    private boolean mHasOptionMenu;
    /**
     * Selection summary flags. They start as all-unselected, and setSelectAllItemState recomputes
     * them from mListaRf.
     */
    private boolean mAllItemsIsSelected = false;
    private boolean mIsItemsParSelected = false;
    private boolean mAllItemsUnSelected = true;
    private boolean mHasViewModel;
    // View Objects ------------------------------------------------
    private RecyclerView mRecView;
    private LinearLayout mLinLayNoItemsFound;
    private TextView mListTitleTxVw;
    // RecyclerView ------------------------------------------------
    private DomainObjectAdapter mAdapter;
    /**
     * Interfaccia per far sapere all'Activity che è stato scelto un comando
     * da un MenuItem
     *
     * Serve 'List<DomainObjectVHReference> listaRef' e su sul menuItem ci deve essere
     * il tag corretto
     */
    public interface OnFragmentListaPerSelezioneListener {
        /**
         * The tag is either the factory's action for the chosen menu item or NO_ITEMS_FOUND, which
         * comes with a null menuItem.
         */
        void onFragmentListaPerSelezione(String tag, MenuItem menuItem, List<? extends DomainObjectVHReference> listaRef );
    }
    // Listener da gestire ---------------------------------------------------------------------
    private OnFragmentListaPerSelezioneListener mListener;
    // Costruttore ---------------------------------------------------------------------
    /**
     * Costruttore
     */
    public FragmentListaPerSelezione() {
        // Required empty public constructor
    }
    // Factory Method ---------------------------------------------------------------------
    /**
     * Crea una nuova istanza del fragment passando i parametri
     * @param listTitle Titolo della lista
     * @param factoToUse Il factory che contiene tutti i metodi per fare il viewholder, l'adapter, il layout, etc...
     * @param lista La lista da general il riferimento ViewHolder
     * @param initVhRef Un eventuale ViewHolderRef iniziale in caso si voglia aprire la lista già posizionata in un punto particolare
     * @return un istanza del fragment con tutti i parametri passati
     */
    public static FragmentListaPerSelezione newInstance(
            Integer fragId, boolean hasViewModel, boolean hasMenuOption, String listTitle , DomainObjectViewHolderFactory factoToUse
            , List<? extends DomainObjectVHReference> lista, DomainObjectVHReference initVhRef
    ) {
        // Optional values are only put into the bundle when non-null. The list is copied into an
        // ArrayList because putParcelableArrayList accepts only that type.
        FragmentListaPerSelezione fragment = new FragmentListaPerSelezione();
        Bundle args = new Bundle();
        args.putString(ARG_LIST_TITLE, listTitle);
        args.putBoolean(ARG_HAS_VIEW_MODEL, hasViewModel);
        // With no id the key stays absent, and onCreate then reads 0 through getInt.
        if (fragId != null){
            args.putInt(FRAG_ID, fragId);
        }
        args.putBoolean(ARG_HAS_OPTION_MENU, hasMenuOption);
        args.putSerializable(ARG_FACTO, factoToUse);
        if (lista != null){
            args.putParcelableArrayList(ARG_VHREF, new ArrayList<>(lista));
        }
        if (initVhRef != null){
            args.putParcelable(INIT_VHREF,initVhRef);
        }
        fragment.setArguments(args);
        return fragment;
    }
    // LifeCycle Fragment ---------------------------------------------------------------------
    /**
     * Acquisisce i parametri del Bundle
     * @param savedInstanceState passato direttamente dal savedinstance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here. Arguments are read first, the view model then overrides the list
        // and factory, and only then is the select-all state computed, so it reflects the final
        // list. mListaRf must be non-null by this point, since setSelectAllItemState iterates it.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mListTitle = getArguments().getString(ARG_LIST_TITLE);
            mHasViewModel = getArguments().getBoolean(ARG_HAS_VIEW_MODEL);
            mFragId = getArguments().getInt(FRAG_ID);
            mHasOptionMenu = getArguments().getBoolean(ARG_HAS_OPTION_MENU);
            mFactory = (DomainObjectViewHolderFactory) getArguments().getSerializable(ARG_FACTO);
            mListaRf = getArguments().getParcelableArrayList(ARG_VHREF);
            mInitVHRef = getArguments().getParcelable(INIT_VHREF);
        }
        if(mHasViewModel) getViewModel();
        if (mHasOptionMenu) {
            setHasOptionsMenu(true);
            setSelectAllItemState();
        }
    }
    /**
     * Recupera i dati dal view model se c'e
     */
    private void getViewModel(){//Recupera il viewModel
        // The provider is scoped to the activity, so every fragment in the same activity gets the
        // same LpSViewModel. The list is picked by mFragId, and the factory is shared.
        mLpSViewModel = new ViewModelProvider(requireActivity()).get(LpSViewModel.class);
        mListaRf = mLpSViewModel.getListaVhRfDomObj(mFragId);
        mFactory = mLpSViewModel.getFactoLpSDomOBj();
    }
    /**
     * Inizializza la View e tutto il resto necessario di questo fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // acquireWidgets creates the adapter before restoreStato runs, so the initial scroll uses
        // the mInitVHRef read in onCreate. setUpListeners relies on mLpSViewModel, which onCreate
        // fetched.
        View view = inflater.inflate(R.layout.fragment_lista_per_selezione, container, false );
        acquireWidgets(view);//Catturo e memorizzo in memoria i WIdgets dopo aver creato la view
        setUpListeners();//Setto i vari Listener se ci sono
        // Acquisisco e riprendo in mano lo stato iniziale
        if (savedInstanceState != null) {
            restoreStato(savedInstanceState);
        }
        setUpInputForm(); //Setto i dati nei vari campi Widgets
        return view;
    }
    /**
     * Salva lo stato di questo fragment
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The title and the list are not saved. After recreation, onCreate reloads them from the
        // arguments or from the view model, and only the flags, id, factory and initial reference
        // come from this bundle.
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_HAS_VIEW_MODEL,mHasViewModel );
        outState.putBoolean(ARG_HAS_OPTION_MENU,mHasOptionMenu );
        outState.putInt(FRAG_ID, mFragId);
        outState.putParcelable(INIT_VHREF, mInitVHRef);
        outState.putSerializable(ARG_FACTO, mFactory);
        outState.putBoolean(IS_ALL_EVENTI_SELECTED, mAllItemsIsSelected);
        outState.putBoolean(IS_EVENTI_PAR_SELECTED, mIsItemsParSelected);
        outState.putBoolean(IS_ALL_EVENTI_UNSELECTED, mAllItemsUnSelected);
    }
    /**
     * Quando esiste, ri-prende lo stato precedente di questo fragment
     * @param savedInstanceState eredita il parametro direttamente dall'onCreateView
     */
    private void restoreStato(Bundle savedInstanceState) {
        // These values override the ones computed in onCreate, so the selection flags and the menu
        // icon keep their state across recreation.
        mHasViewModel = savedInstanceState.getBoolean(ARG_HAS_VIEW_MODEL);
        mHasOptionMenu = savedInstanceState.getBoolean(ARG_HAS_OPTION_MENU);
        mFragId =  savedInstanceState.getInt(FRAG_ID);
        mInitVHRef = savedInstanceState.getParcelable(INIT_VHREF);
        mFactory = (DomainObjectViewHolderFactory)savedInstanceState.getSerializable(ARG_FACTO);
        mAllItemsIsSelected = savedInstanceState.getBoolean(IS_ALL_EVENTI_SELECTED);
        mIsItemsParSelected = savedInstanceState.getBoolean(IS_EVENTI_PAR_SELECTED);
        mAllItemsUnSelected = savedInstanceState.getBoolean(IS_ALL_EVENTI_UNSELECTED);
    }

    // Set-Up ---------------------------------------------------------------------

    /**
     * Acquisisce e memorizza in memoria tutti i riferimenti dei componenti grafici
     * @param view la view appena creata
     */
    private void acquireWidgets(View view) {
        // A null title hides the title view. setUpInputForm still sets its text, which stays
        // invisible.
        mListTitleTxVw = view.findViewById(R.id.list_title);
        if (mListTitle == null){
            mListTitleTxVw.setVisibility(View.GONE);
        }
        mRecView = view.findViewById(R.id.rv_lista_domain_object);
        // Uses a vertical LinearLayoutManager so the references appear as a single scrolling
        // column.
        mRecView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLinLayNoItemsFound = view.findViewById(R.id.no_items_found);
        // Set-UP RecyclerView
        setUpAdapter();
    }
    /**
     * Setta tutti i vari Listener componenti grafici
     */
    private void setUpListeners() {
        // Observers are only registered when the view model is enabled, because mLpSViewModel is
        // fetched only in that case. The fragment is their lifecycle owner.
        if(mHasViewModel){
            // Applies a select-all or unselect-all coming from the view model to every element,
            // then redraws the list. When this fragment shows a menu, it also redraws the menu.
            Observer<Boolean>  allItemsUpdObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isCheckAll) {
                    for (DomainObjectVHReference elem: mListaRf) {
                        elem.setDomObjIsSel(isCheckAll);
                    }
                    setUpAdapter();
                    if  (mHasOptionMenu){
                        getActivity().invalidateOptionsMenu();
                    }
                }
            };
            mLpSViewModel.isAllVhRfUpd().observe(this, allItemsUpdObserver);

            // Copies the selection of the matching reference, matched with equals, into this
            // fragment's own element. The adapter is not notified here.
            Observer<DomainObjectVHReference> OneItemUpdObserver = new Observer<DomainObjectVHReference>() {
              @Override
              public void onChanged(DomainObjectVHReference item){
                  for(DomainObjectVHReference elem : mListaRf) {
                      if(elem.equals(item)){
                          elem.setDomObjIsSel(item.isDomObjSel());
                      }
                  }
                }
            };
            mLpSViewModel.isOneVhRfUpdToFrag().observe(this, OneItemUpdObserver);

            // Only a true value expands the details. A false value is ignored, and collapsing has
            // its own observer below.
            Observer<Boolean>  expandMoreObserverObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isExpand) {
                    if (isExpand){
                        expandCommand(EXPAND_MORE);
                    }

                }
            };
            mLpSViewModel.getExpandMore().observe(this,expandMoreObserverObserver );

            // Only a true value collapses the details, mirroring the expand observer.
            Observer<Boolean>  expandLessObserverObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isCollapse) {
                    if (isCollapse){
                        expandCommand(EXPAND_LESS);
                    }

                }
            };
            mLpSViewModel.getExpandLess().observe(this,expandLessObserverObserver );
        }
    }
    /**
     * Sets the expand flag on every element and then refreshes the adapter. An unknown command
     * changes no element but still triggers the refresh.
     */
    private void expandCommand(String command){
        for(DomainObjectVHReference vhRf : mListaRf){
            switch (command){
                case(EXPAND_MORE):
                    vhRf.setExpandDetails(true);
                    break;
                case(EXPAND_LESS):
                    vhRf.setExpandDetails(false);
                    break;
            }
        }
        setUpAdapter();
    }
    /**
     * Setta i dati nei componenti grafici
     */
    private void setUpInputForm(){
        mListTitleTxVw.setText(mListTitle);
        // An empty list shows the "no items found" layout. Otherwise its visibility is left as the
        // layout defines it.
        if(mListaRf.size() == 0){
            mLinLayNoItemsFound.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Setta l'Adapter per la RecyclerView
     */
    private void setUpAdapter(){
        // The first call creates the adapter and, if an initial reference was given, scrolls to
        // it. Later calls only notify a data change. indexOf matches with equals and returns -1
        // when the reference is absent, which skips the scroll. For example, if the reference
        // equals element 3, the list scrolls to position 3.
        if (mAdapter == null){
            mAdapter = new DomainObjectAdapter( mFactory, mListaRf, this);
            mRecView.setAdapter(mAdapter);
            if ( mInitVHRef != null ){
                int pos = mListaRf.indexOf(mInitVHRef);
                if ( pos >=0 && pos < mListaRf.size() )
                    mRecView.scrollToPosition(mListaRf.indexOf(mInitVHRef) );
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
    // Gestione MenuItem ---------------------------------------------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu resource comes from the factory, so each list type can offer its own actions.
        inflater.inflate(mFactory.getMenuId(), menu);
        setMenuVisibility(menu);
    }
    /**
     * Setta un diverso MenuItem a seconda dello stato di selezione degli elementi
     * ({@see mAllItemsIsSelected}, {@see mIsItemsParSelected}, {@see mAllItemsUnSelected})
     */
    private void setMenuVisibility(Menu menu){
        // Only the select-all item is changed. The three ifs run in order and a later match
        // overwrites an earlier one. On an empty list, for example, all-selected and
        // all-unselected are both true, and the final branch leaves the unchecked icon with the
        // "select all" title.
        for (int item = 0; item < menu.size(); item++) {
            if (menu.getItem(item).getItemId() == R.id.select_all_option ){
                //ritorna il fattore di selezione
                if (mAllItemsIsSelected){
                    menu.getItem(item).setIcon(R.drawable.ic_check_box_on);
                    menu.getItem(item).setTitle(R.string.unselect_all_items);
                }
                if (mIsItemsParSelected){
                    menu.getItem(item).setIcon(R.drawable.ic_check_box_onoff);
                    menu.getItem(item).setTitle(R.string.select_all_items);
                }
                if (mAllItemsUnSelected){
                    menu.getItem(item).setIcon(R.drawable.ic_check_box_off);
                    menu.getItem(item).setTitle(R.string.select_all_items);
                }
            }
        }
    }
    /**
     * Invia al parent Activity un RetunTag
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than select-all needs at least one selection. With none, an alert is
        // shown and the event is consumed. Otherwise the factory's action tag is sent to the
        // listener, and the superclass result is returned.
        if(item.getItemId() != R.id.select_all_option){
            if(noItemsSelected(mListaRf)){
                FragmentManager fragmentManager = getFragmentManager();
                AlertDialog alertDialog = AlertDialog.newInstance("plain_alert_dialog",
                        R.string.dialog_title_vuoto, R.string.dialog_message_nessuna_selezione_effettuata,
                        android.R.string.ok, null, null);
                alertDialog.setTargetFragment(this, NO_ITEMS_SELECTED_REQ_ID);
                alertDialog.show(fragmentManager, ALERT_DIALOG_TAG);
                return true;
            }
            // mListener is set between onAttach and onDetach, which covers the time the menu can
            // be used.
            mListener.onFragmentListaPerSelezione(mFactory.getActionForMenuItem(item.getItemId()), item, mListaRf);
        } else {
            // Toggles the whole list. If every item is selected, all are cleared. A partial or
            // empty selection selects all. For example, with 2 of 5 selected, all 5 become
            // selected and the icon becomes checked with the "unselect all" title.
            for (DomainObjectVHReference elem : mListaRf) {
                if (mAllItemsIsSelected){
                    elem.setDomObjIsSel(false);
                } else {
                    elem.setDomObjIsSel(true);
                }
            }
            setSelectAllItemState();
            setUpAdapter();
            getActivity().invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calcola se gli elementi sono tutti selezionati, tutti deselezionati o selezionati in parte
     * Da qui lo puoi trattare a tuo modo
     */
    private void setSelectAllItemState(){
        // Each flag starts true and is cleared by counterexamples, and a null selection counts as
        // neither state. For [true, false, null], all-selected and all-unselected both end false,
        // so partial is true. For [null, null] or an empty list, both stay true and partial is
        // false.
        mAllItemsIsSelected = true;
        mIsItemsParSelected = true;
        mAllItemsUnSelected = true;
        for (DomainObjectVHReference elem : mListaRf){
            if(elem.isDomObjSel() != null){
                if (elem.isDomObjSel()){
                    if (mAllItemsUnSelected)
                        mAllItemsUnSelected = false;
                } else {
                    if (mAllItemsIsSelected)
                        mAllItemsIsSelected = false;
                }
            }
        }
        mIsItemsParSelected = !(mAllItemsIsSelected || mAllItemsUnSelected);
    }

    /**
     * Returns true for an empty list or when every selection is null or false. It stops at the
     * first true.
     */
    private boolean noItemsSelected(List<DomainObjectVHReference> lista){
        for(DomainObjectVHReference item : lista){
            if(item.isDomObjSel() != null){
                if(item.isDomObjSel()) return false;
            }

        }
        return true;
    }

    // Action Item Interaction ---------------------------------------------------------------------
    /**
     * Intercetta le interazioni con il DomainObject_VH.
     * Se è un item selezionato/deselezionato, gestisce i booleani,
     * altrimenti lo passa all'Activity. Il tipo dell'azione viene gestita
     * tramite il parametro String 'tag'.
     * @param vhDomObjRef il viewholder che ha fatto scattare l'azione
     * @param tag Il tipo di azione fatta
     */
    @Override
    public void onDomainObjectItemInteraction(DomainObjectVHReference vhDomObjRef, String tag) {
        // A check or uncheck is reported to the view model when one is enabled, then the flags are
        // recomputed and the menu is redrawn. Every other tag is forwarded to the activity, which
        // must implement DomainObjectViewHolder.OnDomainObjectItemInteractionListener, or the cast
        // fails.
        switch (tag){
            case "item_checked":
            case "item_unchecked":
                if (mHasViewModel){
                    mLpSViewModel.checkOneVhRfToActy(vhDomObjRef);
                }
                setSelectAllItemState();
                if (mHasOptionMenu){
                    getActivity().invalidateOptionsMenu();
                }
                break;
               default:
                   ((DomainObjectViewHolder.OnDomainObjectItemInteractionListener) getActivity())
                           .onDomainObjectItemInteraction(vhDomObjRef, tag);
        }
    }
    // Stampe e Dialog ---------------------------------------------------------------------

    /**
     * Invia al parent Activity un RetunTag
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with the NO_ITEMS_FOUND request code reaches the listener. It carries
        // a null menu item and the current list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case NO_ITEMS_FOUND_REQ_ID:
                    mListener.onFragmentListaPerSelezione(NO_ITEMS_FOUND, null, mListaRf );
                    break;
            }
        }
    }
    // Ciclo di Vita Fragment ---------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fails right away if the host does not implement OnFragmentListaPerSelezioneListener, because
     * the menu and dialog paths call mListener without checks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentListaPerSelezioneListener) {
            mListener = (OnFragmentListaPerSelezioneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentListaPerSelezioneListener");
        }
    }

    /**
     * Clears the reference so the fragment does not keep the detached activity as its listener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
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


}
