package com.zendavex.tfrecorder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.layout.DomainObjectAdapter;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolder;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolderFactory;
import com.zendavex.tfrecorder.layout.StatoSessioneListaPerSelezione;
import com.zendavex.tfrecorder.layout.StatoSessioneViewHolderFactory;
import com.zendavex.tfrecorder.model.TFRecorderEventi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stato della sessione in corso: per ogni evento aperto mostra le sue serie e le prove registrate.
 * Le interazioni sulle righe (video, note, tempi dei lap) sono passate all'activity ospite, che
 * deve implementare DomainObjectViewHolder.OnDomainObjectItemInteractionListener.
 */
public class FragmentStatoSessione extends Fragment
    implements DomainObjectViewHolder.OnDomainObjectItemInteractionListener {

  private static final String ARG_LIST_TITLE = "list_title";

  private TextView mListTitleTxVw;
  private RecyclerView mRecView;
  private LinearLayout mLinLayNoItemsFound;
  private String mListTitle = null;
  private List<DomainObjectVHReference> mListaRf;

  private DomainObjectAdapter mAdapter;
  private DomainObjectViewHolderFactory mFactory;

  public FragmentStatoSessione() {
    // Required empty public constructor
  }

  /**
   * The title travels in the arguments so it survives fragment recreation; a null title hides the
   * title view.
   */
  public static FragmentStatoSessione newInstance(String listTitle) {
    FragmentStatoSessione fragment = new FragmentStatoSessione();
    Bundle args = new Bundle();
    args.putString(ARG_LIST_TITLE, listTitle);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      mListTitle = getArguments().getString(ARG_LIST_TITLE);
    }
    mFactory = new StatoSessioneViewHolderFactory();
  }

  @Override
  public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_lista_per_selezione, container, false);

    acquireWidgets(rootView);
    setUpInputForm();

    return rootView;
  }

  /**
   * The list is rebuilt from the session model on every resume, i.e. each time the tab is shown,
   * so it reflects the trials registered meanwhile.
   */
  @Override
  public void onResume() {
    super.onResume();
    creaListaPerSelezione();
  }

  /**
   * The current list is handed to the builder as the previous one and then replaced by the
   * builder's list.
   */
  private void creaListaPerSelezione() {
    StatoSessioneListaPerSelezione lista = new StatoSessioneListaPerSelezione(
        new ArrayList<>(TFRecorderEventi.getInstance(getContext()).getListaEventi()), mListaRf);
    mListaRf = lista.getListaVHReference();

    setUpAdapter();
    // The no-items view follows the list, since it is rebuilt on every resume.
    mLinLayNoItemsFound.setVisibility(mListaRf.size() == 0 ? View.VISIBLE : View.GONE);
  }

  private void acquireWidgets(View rootView) {
    mListTitleTxVw = rootView.findViewById(R.id.list_title);
    if (mListTitle == null) {
      mListTitleTxVw.setVisibility(View.GONE);
    }

    mRecView = rootView.findViewById(R.id.rv_lista_domain_object);
    mRecView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mLinLayNoItemsFound = rootView.findViewById(R.id.no_items_found);
  }

  private void setUpInputForm() {
    mListTitleTxVw.setText(mListTitle);
  }

  private void setUpAdapter() {
    mAdapter = new DomainObjectAdapter(mFactory, mListaRf, FragmentStatoSessione.this);
    mRecView.setAdapter(mAdapter);
  }

  /**
   * The rows have no check box: every interaction goes to the host activity, which must implement
   * the item listener or the cast fails.
   */
  @Override
  public void onDomainObjectItemInteraction(DomainObjectVHReference vhrf, String action) {
    DomainObjectViewHolder.OnDomainObjectItemInteractionListener listener =
        (DomainObjectViewHolder.OnDomainObjectItemInteractionListener) getActivity();
    listener.onDomainObjectItemInteraction(vhrf, action);
  }

}
