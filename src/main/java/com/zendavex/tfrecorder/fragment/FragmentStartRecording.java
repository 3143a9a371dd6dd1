package com.zendavex.tfrecorder.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.database.LuogoDataMapper;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.dialogs.DatePickerAlertDialog;
import com.zendavex.tfrecorder.helpers.MySpinnerArrayAdapter;
import com.zendavex.tfrecorder.model.Luogo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment che raccoglie i dati di inizio della sessione: data, sessione e luogo.
 * Quando sono tutti indicati vengono notificati al listener.
 *
 * Use the {@link FragmentStartRecording#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentStartRecording extends Fragment {

    private static final String DATA_SESSIONE = "data_sessione";
    private static final String DATE_PICKER_DIALOG_TAG = "date_picker_dialog_tag";
    private static final int DATE_PICKER_DIALOG_CODE = 1;

    private Date mDataSessione;

    private TextInputLayout mDataTxImpLay;
    private EditText mDataEdtx;
    private Spinner mSessioneSpin;
    private Spinner mLuogoSpin;
    private Button mStartBtn;

    private OnFragmentStartRecordingListener mListener;

    public FragmentStartRecording() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment FragmentStartRecording.
     */
    public static FragmentStartRecording newInstance() {
        return new FragmentStartRecording();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_start_recording, container, false);
        acquireWidgets(rootView);
        setUpListeners();

        // The spinners and the date field restore their own selection and text; only the chosen
        // date is kept here.
        if (savedInstanceState != null) {
            mDataSessione = (Date) savedInstanceState.getSerializable(DATA_SESSIONE);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DATA_SESSIONE, mDataSessione);
    }

    private void acquireWidgets(View rootView) {
        mDataTxImpLay = rootView.findViewById(R.id.data_sessione_TxImpLay);
        mDataEdtx = rootView.findViewById(R.id.data_sessione);

        // Position 0 of both spinners is the hint, which the adapter reports as a null item.
        mSessioneSpin = rootView.findViewById(R.id.sessione_spinner);
        mSessioneSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(),
                R.array.sessione, R.string.spinner_sessione_hint));

        mLuogoSpin = rootView.findViewById(R.id.luogo_spinner);
        mLuogoSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(),
                getListLuogo(), R.string.spinner_luogo_hint));

        mStartBtn = rootView.findViewById(R.id.start_recording);
    }

    private List<Luogo> getListLuogo() {
        return new LuogoDataMapper(getContext()).getAllObject(null, null, "localita");
    }

    private void setUpListeners() {
        mDataEdtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date already chosen, or on today.
                Map<String, Object> altriPar = new HashMap<>();
                if (mDataSessione != null) {
                    altriPar.put(DatePickerAlertDialog.INPUT_DATA, mDataSessione);
                } else {
                    altriPar.put(DatePickerAlertDialog.INPUT_DATA, Calendar.getInstance().getTime());
                }
                FragmentManager fragmentManager = getFragmentManager();
                AlertDialog dialog = AlertDialog.newInstance(AlertDialog.DATE_PICKER_DIALOG,
                        R.string.dialog_title_selezionare_la_data,
                        R.string.dialog_message_selezionare_la_data,
                        null, null, altriPar);
                // With the target fragment set, the result reaches onActivityResult below.
                dialog.setTargetFragment(FragmentStartRecording.this, DATE_PICKER_DIALOG_CODE);
                dialog.show(fragmentManager, DATE_PICKER_DIALOG_TAG);
            }
        });

        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == DATE_PICKER_DIALOG_CODE) {
            mDataSessione = (Date) data.getSerializableExtra(AlertDialog.RETURN_RESULT);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            mDataEdtx.setText(fmt.format(mDataSessione));
            mDataTxImpLay.setError(null);
        }
    }

    /**
     * Checked in order date, session, place; the first missing one is reported and stops the
     * check.
     */
    private void onStartClick() {
        if (mDataSessione == null) {
            mDataTxImpLay.setError(getResources().getString(R.string.error_message_data));
            return;
        }
        Object sessione = mSessioneSpin.getSelectedItem();
        if (sessione == null) {
            Toast.makeText(getContext(), R.string.error_message_sessione, Toast.LENGTH_SHORT).show();
            return;
        }
        Luogo luogo = (Luogo) mLuogoSpin.getSelectedItem();
        if (luogo == null) {
            Toast.makeText(getContext(), R.string.error_message_luogo, Toast.LENGTH_SHORT).show();
            return;
        }
        // Clicks after onDetach are dropped.
        if (mListener != null) {
            mListener.onFragmentStartRecording(mDataSessione, sessione.toString(), luogo);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentStartRecordingListener {
        void onFragmentStartRecording(Date dataSessione, String sessione, Luogo luogo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails as soon as it attaches.
        if (context instanceof OnFragmentStartRecordingListener) {
            mListener = (OnFragmentStartRecordingListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentStartRecordingListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
