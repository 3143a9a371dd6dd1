/*
 * Shows a list of lap-report rows in a dialog that fills the screen width and wraps its content
 * height. The row view holder factory and the list of row references arrive as fragment arguments,
 * are read in onCreate, and are saved and reread across recreation. Every list change rebuilds the
 * DomainObjectAdapter from the factory and the current list. The host context must implement
 * OnFragmentLapTimesReportInteractionListener, which onAttach checks. The Ok control notifies the
 * host and closes the dialog, and a row's "delete_lap_time" action removes that row.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.layout.CorsaLapReportVHReference;
import com.zendavex.tfrecorder.layout.CorsaLapReportViewHolderFactory;
import com.zendavex.tfrecorder.layout.DomainObjectAdapter;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CorsaLapReportDialog extends DialogFragment
                                  implements DomainObjectViewHolder.OnDomainObjectItemInteractionListener {

    /* Costanti */
    private static final String TAG = "FragmentCorsaLapReportDialog";

    /* Parametri */

    // the fragment initialization parameters
    private static final String ARG_FACTO = "factory";
    /**
     * The list key is used both for the creation arguments and for the saved instance state, so
     * both are read the same way.
     */
    private static final String ARG_VHREF = "listaRf";

    /* Bindings */

    private TextView mTitleTxVw;
    private TextView mLapDescrTxVw;
    private TextView mLapChronoTxVw;
    private TextView mLapDeltaTxVw;
    private TextView mAvgSpeedTxVw;
    private TextView mDltSpeedTxVw;
    private RecyclerView mRecView;
    /**
     * The Ok control is a TextView used as a button through its click listener.
     */
    private TextView mOkButtTxVw;

    // Activity che ha chiamato il fragment
    private OnFragmentLapTimesReportInteractionListener mListener;

    // View holder factory (che contiene tutta la logica della cella)
    private CorsaLapReportViewHolderFactory mFactory;

    // Lista di view holder
    private ArrayList<DomainObjectVHReference> mListaRf;

    // Adapter che usa il Factory per gestire la lista di view holder
    private DomainObjectAdapter mAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters. @return A new instance of fragment CorsaLapReportDialog.
     *
     * @param factory
     */

    public static CorsaLapReportDialog newInstance(CorsaLapReportViewHolderFactory factory,
                                                   List<CorsaLapReportVHReference> listaRf) {

        // The caller's list is copied into an ArrayList of the base reference type because
        // putParcelableArrayList needs an ArrayList of Parcelable. The factory must be
        // Serializable to go into the Bundle.
        CorsaLapReportDialog fragment = new CorsaLapReportDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FACTO, factory);
        args.putParcelableArrayList(ARG_VHREF, new ArrayList<DomainObjectVHReference>(listaRf));
        fragment.setArguments(args);
        return fragment;

    }

    @SuppressWarnings("unchecked")
    public CorsaLapReportDialog() {

        // Required empty public constructor

    }

    @Override
    public void onStart() {

        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            // The window is resized in onStart because the dialog exists by then. getDialog is
            // null when the fragment is not shown as a dialog, and then nothing is changed.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; then the
        // factory and list stay null.
        if (getArguments() != null) {

            mFactory = (CorsaLapReportViewHolderFactory) getArguments().getSerializable(ARG_FACTO);
            mListaRf = getArguments().getParcelableArrayList(ARG_VHREF);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View linear = inflater.inflate(R.layout.dialog_corsa_lap_report, container, false);
        // acquireWidgets must run before setUpListeners, because the listener is attached to the
        // Ok control that acquireWidgets binds. acquireWidgets already builds an adapter from the
        // argument list.
        acquireWidgets(linear);
        setUpListeners();
        setDialogTitle();

        if (savedInstanceState == null) {

            setUpInputForm();

        } else {

            // On recreation the saved list and factory replace the argument values, and the
            // adapter is built again from them.
            restoreStato(savedInstanceState);

        }

        return linear;

    }

    private void setDialogTitle() {

        mTitleTxVw.setText(R.string.dialog_lap_manage_title);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The current list is saved, including deletions, so rows removed before a rotation stay
        // removed afterwards.
        outState.putParcelableArrayList(ARG_VHREF, mListaRf);
        outState.putSerializable(ARG_FACTO, mFactory);

    }

    private void restoreStato(Bundle savedInstanceState) {

        mListaRf = savedInstanceState.getParcelableArrayList(ARG_VHREF);
        mFactory = (CorsaLapReportViewHolderFactory) savedInstanceState.getSerializable(ARG_FACTO);
        // The adapter built in acquireWidgets still holds the argument list, so it has to be
        // rebuilt around the restored one.
        setUpAdapter();

    }

    private void acquireWidgets(View linear) {

        // Acquire references to the input and output views widgets
        // and save them for later use

        mTitleTxVw = (TextView) linear.findViewById(R.id.lap_manage_dialog_title);
        mLapDescrTxVw = (TextView) linear.findViewById(R.id.lap_descr_label);
        mLapChronoTxVw = (TextView) linear.findViewById(R.id.lap_chrono_label);
        mLapDeltaTxVw = (TextView) linear.findViewById(R.id.delta_time_label);
        mAvgSpeedTxVw = (TextView) linear.findViewById(R.id.average_speed_label);
        mDltSpeedTxVw = (TextView) linear.findViewById(R.id.delta_speed_label);
        mOkButtTxVw = (TextView) linear.findViewById(R.id.ok_button);

        mRecView = linear.findViewById(R.id.rv_lista_lap_times_report);
        mRecView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setUpAdapter();

    }

    private void setUpAdapter() {

        // A new adapter is created on each call instead of notifying the old one. This is the only
        // way the list on screen is refreshed.
        mAdapter = new DomainObjectAdapter(mFactory, mListaRf, this);
        mRecView.setAdapter(mAdapter);

    }

    private void setUpListeners() {

        // Il bottone "Ok" chiude il dialog

        mOkButtTxVw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // mListener is set in onAttach and cleared in onDetach. The host is told about the
                // click before the dialog is dismissed.
                mListener.onFragmentCorsaLapReportInteraction();
                dismiss();

            }

        });


    }

    @Override
    public void onDomainObjectItemInteraction(DomainObjectVHReference vh, String action) {

        switch (action) {

            // The action string must match the one sent by the row holders; any other action is
            // ignored. Removal matches the reference by equals, and the adapter is rebuilt so the
            // row disappears.
            case "delete_lap_time":

                mListaRf.remove(vh);
                setUpAdapter();
                break;

        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the parent activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentLapTimesReportInteractionListener {

        void onFragmentCorsaLapReportInteraction();

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Attaching to a context that does not implement the listener throws a RuntimeException,
        // so the host contract is checked before the dialog is used.
        if (context instanceof OnFragmentLapTimesReportInteractionListener) {

            mListener = (OnFragmentLapTimesReportInteractionListener) context;

        } else {

            throw new RuntimeException(context.toString()
                    + " must implement onFragmentCorsaLapReportInteraction");

        }

    }


    @Override
    public void onDetach() {

        super.onDetach();
        // The reference is dropped so the fragment does not keep the detached activity.
        mListener = null;

    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    private void setUpInputForm() {

    }

}
