package com.zendavex.tfrecorder.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.layout.CorsaLapManageVHReference;
import com.zendavex.tfrecorder.layout.CorsaLapManageViewHolderFactory;
import com.zendavex.tfrecorder.layout.DomainObjectAdapter;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolder;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaLap;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for editing the lap times of one Corsa. On Confirm or Erase it sends the list to the
 * target fragment and closes, but only if every row passes the checks below.
 */
public class CorsaLapManageDialog extends DialogFragment
                                  implements DomainObjectViewHolder.OnDomainObjectItemInteractionListener {

    /* Costanti */
    private static final String TAG = "FragmentCorsaLapManageDialog";

    // TAG for passing command parameters to activity
    public static final String LAP_TIMES_CONFIRM = "lap_times_confirm";
    /**
     * Values sent under LAP_TIMES_ACTION so the receiver can tell a confirmed list from an erase
     * request.
     */
    public static final String LAP_TIMES_ERASE = "lap_times_erase";
    /**
     * Result Intent extra keys: the action string and the current row list.
     */
    public static final String LAP_TIMES_ACTION = "lap_times_action";
    public static final String LAP_TIMES_VHREF = "lap_times_vhref";

    /**
     * The argument keys double as keys in the saved state, so restoreStato reads back what
     * onSaveInstanceState wrote.
     */
    private static final String ARG_CORSA = "corsa";

    /* Parametri */

    // the fragment initialization parameters
    private static final String ARG_FACTO = "factory";
    private static final String ARG_VHREF = "listaRf";

    /* Bindings */

    private TextView mTitleTxVw;
    private RecyclerView mRecView;
    private Button mLapTimeConfirmBtn;
    private Button mLapTimeEraseBtn;
    private Button mLapTimeAddBtn;

    // Activity che ha chiamato il fragment
    private OnFragmentLapTimesInteractionListener mListener;

    // View holder factory (che contiene tutta la logica della cella)
    private CorsaLapManageViewHolderFactory mFactory;

    // Lista di view holder
    private ArrayList<DomainObjectVHReference> mListaRf;

    // Adapter che usa il Factory per gestire la lista di view holder
    private DomainObjectAdapter mAdapter;

    // Oggetto da editare
    private Corsa mCorsa;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters. @return A new instance of fragment CorsaLapManageDialog.
     *
     * @param factory
     */

    public static CorsaLapManageDialog newInstance(Corsa corsa, CorsaLapManageViewHolderFactory factory,
                                                   List<CorsaLapManageVHReference> listaRf) {

        CorsaLapManageDialog fragment = new CorsaLapManageDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FACTO, factory);
        // The list is copied into an ArrayList of the base type because putParcelableArrayList
        // takes an ArrayList. The caller's list is not shared with the dialog.
        args.putParcelableArrayList(ARG_VHREF, new ArrayList<DomainObjectVHReference>(listaRf));
        args.putSerializable(ARG_CORSA, corsa);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onStart() {

        // Resizing in onStart works because the dialog window exists by then. MATCH_PARENT on both
        // axes makes the dialog fill the screen.
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

        }

    }

    @SuppressWarnings("unchecked")

    public CorsaLapManageDialog() {

        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // The factory and list must be set here. acquireWidgets builds the adapter from them
            // in onCreateView.
            mFactory = (CorsaLapManageViewHolderFactory) getArguments().getSerializable(ARG_FACTO);
            mListaRf = getArguments().getParcelableArrayList(ARG_VHREF);
            mCorsa = (Corsa) getArguments().getSerializable(ARG_CORSA);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View linear = inflater.inflate(R.layout.dialog_corsa_lap_manage, container, false);
        // Widgets must be bound before setUpListeners and setDialogTitle, which use the buttons
        // and the title view.
        acquireWidgets(linear);
        setUpListeners();
        setDialogTitle();

        if (savedInstanceState == null) {

            setUpInputForm();

        } else {

            restoreStato(savedInstanceState);
            setUpAdapter();

        }

        return linear;

    }

    private void setDialogTitle() {

        mTitleTxVw.setText(R.string.dialog_lap_manage_title);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(ARG_VHREF, mListaRf);
        outState.putSerializable(ARG_FACTO, mFactory);
        outState.putSerializable(ARG_CORSA, mCorsa);

    }

    /**
     * Replaces the fields taken from the arguments with the state saved before recreation.
     */
    private void restoreStato(Bundle savedInstanceState) {

        mListaRf = savedInstanceState.getParcelableArrayList(ARG_VHREF);
        mFactory = (CorsaLapManageViewHolderFactory) savedInstanceState.getSerializable(ARG_FACTO);
        mCorsa = (Corsa) savedInstanceState.getSerializable(ARG_CORSA);

    }

    private void acquireWidgets(View linear) {

        // Acquire references to the input and output views widgets
        // and save them for later use

        mTitleTxVw = (TextView) linear.findViewById(R.id.lap_manage_dialog_title);
        mLapTimeConfirmBtn = (Button) linear.findViewById(R.id.lap_time_confirm);
        mLapTimeEraseBtn = (Button) linear.findViewById(R.id.lap_time_erase);
        mLapTimeAddBtn = (Button) linear.findViewById(R.id.lap_time_add);

        mRecView = linear.findViewById(R.id.rv_lista_lap_times);
        mRecView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setUpAdapter();

        setButtonVisibility();

    }

    private void setUpAdapter() {

        // A new adapter is built on every change instead of notifying the old one, so each list
        // replacement or error flag shows at once.
        mAdapter = new DomainObjectAdapter(mFactory, mListaRf, this);
        mRecView.setAdapter(mAdapter);

    }

    private void setButtonVisibility() {

    }

    private void setUpListeners() {


        // Il bottone "Confirm" restituisce alla activity la stringa specificata
        // con TAG e chiude il dialog

        mLapTimeConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendResult(Activity.RESULT_OK, LAP_TIMES_CONFIRM);

            }

        });

        mLapTimeAddBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popNewLapTime();

            }

        });

        // Il bottone "Erase" restituisce alla activity la stringa specificata
        // con TAG e chiude il dialog

        mLapTimeEraseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The list is emptied before sending. Both checks pass on an empty list, so Erase
                // always delivers an empty list when a target fragment is set.
                mListaRf = new ArrayList<DomainObjectVHReference>();
                sendResult(Activity.RESULT_OK, LAP_TIMES_ERASE);

            }

        });

    }

    /**
     * Aggiunta del crono 1 avente uguale distanza
     */

    private void pushNewLapTime() {

        ArrayList<DomainObjectVHReference> data = new ArrayList<>();
        // The new lap gets index 1 and is put in front of the existing rows.
        CorsaLap lap = CorsaLap.makeCorsaLapTime(mCorsa.getModProva(), 1, null, null);
        CorsaLapManageVHReference vh = new CorsaLapManageVHReference(mCorsa, lap);
        // insert new lap time (in first position)
        data.add(vh);
        // insert old lap times
        for (DomainObjectVHReference vhl : mListaRf)
            data.add(vhl);
        // The list is swapped for a new one rather than changed in place.
        mListaRf = data;
        setUpAdapter();


    }

    /**
     * Aggiunta del crono "coda" avente uguale distanza
     */

    private void popNewLapTime() {

        // The new lap's index follows the current size. With 3 rows it becomes lap 4, appended at
        // the end.
        CorsaLap lap = CorsaLap.makeCorsaLapTime(mCorsa.getModProva(), 1 + mListaRf.size(), null, null);
        CorsaLapManageVHReference vh = new CorsaLapManageVHReference(mCorsa, lap);
        // insert new lap time (in last position)
        mListaRf.add(vh);
        setUpAdapter();

    }

    /**
     * Restituisce il risultato al fragment chiamante se i dati sono coerenti
     */

    private void sendResult(int resultCode, String action) {

        // Without a target fragment nothing is sent and the dialog stays open.
        if (getTargetFragment() == null) {

            return;

        }


        // checkInput runs first, so the sequence check only sees rows whose description and value
        // are both set. On any failure the dialog stays open with the bad row flagged.
        if (!checkInput() || checkOutOfSeq())

            return;

        Intent intent = new Intent();

        intent.putExtra(LAP_TIMES_ACTION, action);
        intent.putExtra(LAP_TIMES_VHREF, mListaRf);
        // The result goes straight to the target fragment's onActivityResult, then the dialog
        // closes.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
        dismiss();

    }


    /**
     * checkOutOfSeq verifica che tempi e distanze siano in sequenza crescente
     */

    private boolean checkOutOfSeq() {

        // Both sequences start from 0, so the first lap needs a chrono and a point greater than
        // zero.
        Float prevClck = 0F;
        Float prevDist = 0F;

        CorsaLapManageVHReference vh = null;

        for (DomainObjectVHReference vhx : mListaRf) {

            vh = (CorsaLapManageVHReference) vhx;

            // Times must rise strictly. Chronos 10 then 10 flag the second row. Only the first
            // failing row is flagged before returning.
            if (vh.getCorsaLap().getLapChrono() <= prevClck) {

                vh.setChronoOutOfSeq(true);
                vh.setErrorMessage(R.string.error_message_lap_time_fuori_sequenza);
                setUpAdapter();
                return (true);

            }

            prevClck = vh.getCorsaLap().getLapChrono();

            // Distances must also rise strictly, checked after the time of the same row.
            if (vh.getCorsaLap().getLapPoint() <= prevDist) {

                vh.setPointOutOfSeq(true);
                vh.setErrorMessage(R.string.toast_lap_desc_fuori_sequenza);
                setUpAdapter();
                return (true);

            }

            prevDist = vh.getCorsaLap().getLapPoint();


        }

        // The last lap's time may not exceed the race result. A getPerfAbs of -1 skips this check,
        // and so does an empty list, where vh stays null.
        if (vh != null && mCorsa.getPerfAbs() != -1 && vh.getCorsaLap().getLapChrono() > mCorsa.getPerfAbs()) {

            vh.setChronoOutOfSeq(true);
            vh.setErrorMessage(R.string.error_message_incoerenza_con_chrono_prova);
            setUpAdapter();
            return (true);

        }

        // Qui i dati sono coerenti

        return (false);

    }


    /**
     * checkInput verifica la consistenza dei dati
     */

    private boolean checkInput() {

        String str;
        Float val;

        for (DomainObjectVHReference vhx : mListaRf) {

            CorsaLapManageVHReference vh = (CorsaLapManageVHReference) vhx;
            str = vh.getLapTimeDescr();
            val = vh.getValueLapTime();

            // A row with no description or no value blocks sending. The adapter is rebuilt before
            // returning false.
            if (str == null || val == null) {

                setUpAdapter();
                return false;

            }

        }

        return (true);

    }

    @Override
    public void onDomainObjectItemInteraction(DomainObjectVHReference vh, String action) {

        switch (action) {

            // Only "delete_lap_time" is handled. Other actions are ignored. The row is removed by
            // identity from mListaRf.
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
    public interface OnFragmentLapTimesInteractionListener {

        void onFragmentLapTimesInteraction(Uri uri);

    }

    @Override
    public void onDetach() {

        super.onDetach();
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
