/*
 * Shows the stored events as a checkable list in a RecyclerView, with a "select all" menu item
 * whose icon and title show whether all, some or none of the rows are checked. On each resume,
 * creaListaPerSelezione builds the selection list from TFRecorderEventi's events and the current
 * mListaRf, reads back its references and rebuilds the adapter. Row check changes come back
 * through onDomainObjectItemInteraction, which recomputes the three selection flags and
 * invalidates the menu so setMenuVisibility redraws it. Other menu items go to the host activity's
 * listener with the checked references, or show an alert if nothing is checked. The references and
 * flags are saved to and restored from the instance-state bundle.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.layout.AbbinaEventiListaPerSelezione;
import com.zendavex.tfrecorder.layout.AbbinaEventiVHReference;
import com.zendavex.tfrecorder.layout.AbbinaEventiViewHolderFactory;
import com.zendavex.tfrecorder.layout.DomainObjectAdapter;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolder;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolderFactory;
import com.zendavex.tfrecorder.model.TFRecorderEventi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentAbbinaEvento extends Fragment
    implements DomainObjectViewHolder.OnDomainObjectItemInteractionListener {

  private static final String TAG = "FragmentLPS";

  /**
   * Set in onAttach and cleared in onDetach; both the menu handler and the dialog-result callback
   * report through it.
   */
  private FragmentListaPerSelezione.OnFragmentListaPerSelezioneListener mListener;

  /**
   * Bundle keys under which onSaveInstanceState stores the references and the three flags.
   */
  private static final String ARG_VHREF = "listaRf";
  private static final String IS_ALL_EVENTO_SELECTED = "is_all_evento_selected";
  private static final String IS_EVENTO_PAR_SELECTED = "is_evento_par_selected";
  private static final String IS_ALL_EVENTO_UNSELECTED = "is_all_evento_unselected";
  /**
   * Request codes given to the alert dialogs as target request codes; onActivityResult acts only
   * on AVVISA_NO_ITEMS_FOUND_REQ_ID.
   */
  private static final int AVVISA_NO_ITEMS_FOUND_REQ_ID = 1;
  private static final int AVVISA_NO_ITEMS_SELECTED_REQ_ID = 2;
  private static final String NO_ITEMS_FOUND = "no_items_found";
  private static final String ARG_LIST_TITLE = "list_title";
  private static final String ALERT_DIALOG_TAG = "alert_dialog_tag";

  private TextView mListTitleTxVw;
  private RecyclerView mRecView;
  private String mListTitle = null;
  /**
   * Null until restored from the bundle or filled on resume; each resume replaces it with the list
   * produced by AbbinaEventiListaPerSelezione.
   */
  private List<AbbinaEventiVHReference> mListaRf;

  private DomainObjectAdapter mAdapter;
  private DomainObjectViewHolderFactory mFactory;

  /**
   * Menu state derived by setSelectAllState; it starts as "none selected" so the menu first shows
   * the empty checkbox.
   */
  private boolean mIsAllEventoSelected = false;
  private boolean mIsEventoParSelected = false;
  private boolean mIsAllEventoUnSelected = true;

  private AbbinaEventiListaPerSelezione mLPSPlainList;

  public static FragmentAbbinaEvento newInstance(String listTitle) {
    FragmentAbbinaEvento fragment = new FragmentAbbinaEvento();
    Bundle args = new Bundle();
    args.putString(ARG_LIST_TITLE, listTitle);
    fragment.setArguments(args);

    return fragment;
  }

  private void creaListaPerSelezione() {

    // The existing references, possibly restored from the bundle, go to the constructor together
    // with the events, and the resulting references replace mListaRf.
    mLPSPlainList = new AbbinaEventiListaPerSelezione(
        TFRecorderEventi.getInstance(getContext()).getListaEventi(), mListaRf);
    mListaRf = mLPSPlainList.getListaVHReference();

    mFactory = new AbbinaEventiViewHolderFactory();
    setUpAdapter();
  }

  @Override
  public void onResume() {
    super.onResume();
    // onResume follows onCreateView, so mRecView already exists when the adapter built here is
    // attached.
    creaListaPerSelezione();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      mListTitle = getArguments().getString(ARG_LIST_TITLE);
    }

    // Without this call onCreateOptionsMenu is never invoked and the select-all item does not
    // appear.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_lista_per_selezione, container, false);

    acquireWidgets(rootView);
    setUpListeners();
    // After recreation the saved references and flags are used, and setUpInputForm with its
    // empty-list alert runs only on a fresh creation.
    if (savedInstanceState != null) {
      restoreStato(savedInstanceState);
    } else {
      setUpInputForm();
    }

    return rootView;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // The menu resource comes from the factory, so mFactory must already be set when the menu is
    // created.
    inflater.inflate(mFactory.getMenuId(), menu);
    setMenuVisibility(menu);
  }

  /**
   * The three checks run in order and a later match overwrites an earlier one; if both "all" and
   * "none" are true, as happens when no row has a non-null selection, the empty checkbox and
   * "select all" title win.
   */
  private void setMenuVisibility(Menu menu) {
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getItemId() == R.id.select_all_option) {
        if (mIsAllEventoSelected) {
          menu.getItem(i).setIcon(R.drawable.ic_check_box_on);
          menu.getItem(i).setTitle(R.string.unselect_all_items);
        }
        if (mIsEventoParSelected) {
          menu.getItem(i).setIcon(R.drawable.ic_check_box_onoff);
          menu.getItem(i).setTitle(R.string.select_all_items);
        }
        if (mIsAllEventoUnSelected) {
          menu.getItem(i).setIcon(R.drawable.ic_check_box_off);
          menu.getItem(i).setTitle(R.string.select_all_items);
        }
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == R.id.select_all_option) {

      // Acts as a toggle: when every row is checked all are cleared, otherwise all are checked;
      // for example, with 2 of 5 rows checked, the tap checks all 5.
      for (DomainObjectVHReference vhRef : mListaRf) {
        if (mIsAllEventoSelected) {
          vhRef.setDomObjIsSel(false);
        } else {
          vhRef.setDomObjIsSel(true);
        }
      }
      // The flags are recomputed from the new selections, the adapter is rebuilt so rows redraw
      // their checkboxes, and the menu is invalidated so the icon matches.
      setSelectAllState();
      setUpAdapter();

      Activity parentActivity = getActivity();
      parentActivity.invalidateOptionsMenu();

      return true;
    } else {
      // Any other menu action needs at least one checked row; otherwise an alert is shown and the
      // listener is not called.
      if (noItemsSelected(mListaRf)) {
        AlertDialog dialog = AlertDialog.newInstance("plain_alert_dialog",
            R.string.dialog_title_vuoto,
            R.string.dialog_message_nessuna_selezione_effettuata,
            android.R.string.ok, null, null);

        FragmentManager fm = getFragmentManager();
        dialog.setTargetFragment(FragmentAbbinaEvento.this, AVVISA_NO_ITEMS_SELECTED_REQ_ID);
        dialog.show(fm, ALERT_DIALOG_TAG);
        return true;
      }

      mListener.onFragmentListaPerSelezione(
          mFactory.getActionForMenuItem(item.getItemId()), item, mListaRf);
    }


    return super.onOptionsItemSelected(item);
  }

  /**
   * Rows whose selection is null are skipped. For [true, false, null], allUnselected and
   * allSelected both become false, so the partial flag is set; partiallySelected never changes
   * from true.
   */
  private void setSelectAllState() {
    boolean allUnselected = true;
    boolean allSelected = true;
    boolean partiallySelected = true;

    for (DomainObjectVHReference vhR : mListaRf) {
      if (vhR.isDomObjSel() == null) continue;

      if (vhR.isDomObjSel()) {
        // at least one item is selected
        if (allUnselected) {
          allUnselected = false;
        }
      } else {
        // at least one item is not selected
        if (allSelected) {

          allSelected = false;
        }
      }
    }
    mIsAllEventoSelected = allSelected;
    mIsAllEventoUnSelected = allUnselected;

    if (!allSelected && !allUnselected) {
      mIsEventoParSelected = partiallySelected;
    } else {
      mIsEventoParSelected = false;
    }
  }

  /*
  * returns TRUE if nothing is selected
  *
  * */
  private boolean noItemsSelected(List<AbbinaEventiVHReference> listaRf) {

    // A null selection counts as unchecked, and an empty list yields true.
    Iterator<AbbinaEventiVHReference> iter = listaRf.iterator();
    while (iter.hasNext()) {
      AbbinaEventiVHReference vhr = iter.next();
      if (vhr.isDomObjSel() != null && vhr.isDomObjSel()) {
        // some item is selected - return false
        return false;
      }
    }
    // nothing has been selected return true
    return true;
  }

  @Override
  public void onDomainObjectItemInteraction(DomainObjectVHReference vhrf, String action) {
    // Check and uncheck events are handled here; every other action goes to the host activity,
    // which is cast to the listener type and must implement it.
    switch (action) {
      case "item_checked":
      case "item_unchecked":
        setSelectAllState();
        Activity parentActivity = getActivity();
        parentActivity.invalidateOptionsMenu();
        break;
      default:
        DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener = (DomainObjectViewHolder.OnDomainObjectItemInteractionListener) this.getActivity();
        listener.onDomainObjectItemInteraction(vhrf, action);
    }
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The bundle API needs an ArrayList, so the references are copied into one and must be
    // Parcelable.
    outState.putParcelableArrayList(ARG_VHREF, new ArrayList<>(mListaRf));
    outState.putBoolean(IS_ALL_EVENTO_SELECTED, mIsAllEventoSelected);
    outState.putBoolean(IS_EVENTO_PAR_SELECTED, mIsEventoParSelected);
    outState.putBoolean(IS_ALL_EVENTO_UNSELECTED, mIsAllEventoUnSelected);
  }

  private void restoreStato(Bundle inState){
    // The flag getters default to false for missing keys, unlike the initial
    // mIsAllEventoUnSelected value of true.
    mListaRf = inState.getParcelableArrayList(ARG_VHREF);
    mIsAllEventoSelected = inState.getBoolean(IS_ALL_EVENTO_SELECTED);
    mIsEventoParSelected = inState.getBoolean(IS_EVENTO_PAR_SELECTED);
    mIsAllEventoUnSelected = inState.getBoolean(IS_ALL_EVENTO_UNSELECTED);
  }

  private void acquireWidgets(View rootView) {
    mListTitleTxVw = (TextView) rootView.findViewById(R.id.list_title);
    // With no title argument, the title view is hidden.
    if (mListTitle == null) {
      mListTitleTxVw.setVisibility(View.GONE);
    }

    mRecView = (RecyclerView) rootView.findViewById(R.id.rv_lista_domain_object);
    mRecView.setLayoutManager( new LinearLayoutManager(getActivity()));
  }

  private void setUpListeners() {
  }

  private void setUpAdapter() {
    mAdapter = new DomainObjectAdapter(mFactory, mListaRf, FragmentAbbinaEvento.this);
    // The adapter is always created, but it is attached only when the RecyclerView has been
    // acquired.
    if (mRecView != null) {
      mRecView.setAdapter(mAdapter);
    }
  }

  private void setUpInputForm() {
    mListTitleTxVw.setText(mListTitle);

    // Only a non-null, empty list shows the alert; its OK press returns to onActivityResult with
    // AVVISA_NO_ITEMS_FOUND_REQ_ID.
    if (mListaRf != null && mListaRf.size() == 0) {
      AlertDialog dialog = AlertDialog.newInstance("plain_alert_dialog",
          R.string.dialog_title_vuoto,
          R.string.dialog_message_nessuna_occorrenza_trovata,
          R.string.dialog_button_ok, null, null);

      FragmentManager fm = getFragmentManager();
      dialog.setTargetFragment(FragmentAbbinaEvento.this, AVVISA_NO_ITEMS_FOUND_REQ_ID);
      dialog.show(fm, ALERT_DIALOG_TAG);
    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data){
    // Only an OK result for the empty-list alert is reported, as NO_ITEMS_FOUND with a null menu
    // item.
    if (resultCode == Activity.RESULT_OK){
      switch(requestCode){
        case AVVISA_NO_ITEMS_FOUND_REQ_ID:
          mListener.onFragmentListaPerSelezione(NO_ITEMS_FOUND, null, mListaRf);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement the listener, otherwise attaching fails with a
    // RuntimeException.
    if (context instanceof FragmentListaPerSelezione.OnFragmentListaPerSelezioneListener) {
      mListener = (FragmentListaPerSelezione.OnFragmentListaPerSelezioneListener) context;
    } else {
      throw new RuntimeException(context.toString() +
          " must implement FragmentListaPerSelezione.OnFragmentListaPerSelezioneListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Released on detach so the fragment no longer holds the activity.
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
