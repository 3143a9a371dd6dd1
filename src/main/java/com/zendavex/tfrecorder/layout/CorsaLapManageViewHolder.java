/*
 * Shows one editable lap row: a spinner of lap-point descriptions built from the lap and its
 * Corsa, a chrono field with two decimals, and a delete icon. bindRow loads the state from the
 * CorsaLapManageVHReference. The listeners write edits back through it into the CorsaLap.
 * Out-of-sequence flags set elsewhere are used once: the value turns red, the message shows, and
 * the flag is cleared.
 */
package com.zendavex.tfrecorder.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.Locale;

public class CorsaLapManageViewHolder extends DomainObjectViewHolder {
    public static final String DELETE_LAP_TIME = "delete_lap_time";

    private Spinner mLapTimeDescrSpin;
    private EditText mLapTimeValueEdTx;
    private TextInputLayout mLapTimeValueTxImpLay;
    private ImageView mDeleteImVw;

    private CorsaLapManageVHReference mVHRef;
    /**
     * Backs the spinner adapter; onItemSelected indexes into it, so it must be the same list the
     * adapter holds.
     */
    private List<String> mListLapTimeDescr;
    private OnDomainObjectItemInteractionListener mListener;

    public CorsaLapManageViewHolder(View view, final OnDomainObjectItemInteractionListener listener) {
        super(view, listener);
        mLapTimeValueEdTx = view.findViewById(R.id.lap_time_value);
        mLapTimeDescrSpin = view.findViewById(R.id.lap_time_descr);
        mLapTimeValueTxImpLay = view.findViewById(R.id.lap_time_value_TxImpLay);
        mDeleteImVw = view.findViewById(R.id.delete_lap_time);
        setUpListeners(listener);
    }

    public void bindRow(DomainObjectVHReference domObjRef) {
        this.mVHRef = (CorsaLapManageVHReference) domObjRef;
        // A selected row with no chrono shows the "required" error; otherwise any earlier error is
        // cleared.
        if (domObjRef.isDomObjSel() && mVHRef.getValueLapTime() == null) {
            mLapTimeValueTxImpLay.setError(TFRecorderApp.getAppContext().getResources().getString(R.string.error_message_tempo_lap));
        } else {
            mLapTimeValueTxImpLay.setError(null);
        }
        // The adapter is rebuilt on every bind because the choices depend on the bound lap and
        // Corsa.
        attachAdapterToTimeDescr();
        ArrayAdapter<String> spinnerArrayAdapter = (ArrayAdapter<String>) mLapTimeDescrSpin.getAdapter();
        // ArrayAdapter.getPosition returns -1 when the description is not in the list.
        int spinnerPosition = spinnerArrayAdapter.getPosition(mVHRef.getLapTimeDescr());
        mLapTimeDescrSpin.setSelection(spinnerPosition);
        if (mVHRef.getValueLapTime() == null) {
            // setText fires the TextWatcher. afterTextChanged then parses "" as an error and
            // stores null again.
            mLapTimeValueEdTx.setText(null);
        } else {
            try {
                // Locale.US forces a dot decimal, which Float.parseFloat accepts. Example: 12.345
                // shows as "12.35", and the watcher stores 12.35 back, so binding rounds the
                // chrono to two decimals.
                mLapTimeValueEdTx.setText(String.format(Locale.US, "%.2f", mVHRef.getValueLapTime()));
            } catch (NumberFormatException e) {
                mVHRef.setLapTimeValue((Float) null);
            }
        }
    }

    private void attachAdapterToTimeDescr() {
        mListLapTimeDescr = mVHRef.getCorsaLap().getListLapPointDescr(mVHRef.getCorsa());
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(TFRecorderApp.getAppContext(), R.layout.spinner_item, mListLapTimeDescr);
        mLapTimeDescrSpin.setAdapter(spinnerArrayAdapter);
    }

    public void setUpListeners(final OnDomainObjectItemInteractionListener listener) {
        mListener = listener;

        mLapTimeDescrSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Writes the chosen description into the lap.
                mVHRef.setLapTimeDescr(mListLapTimeDescr.get(position));
                if (mVHRef.isDomObjSel()) {
                    // Assumes the spinner item view is a TextView.
                    TextView dataView = (TextView) view;
                    if (mVHRef.isPointOutOfSeq()) {
                        dataView.setTextColor(TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed000));
                        // The flag is cleared right after the red colour and the toast, so each
                        // warning appears only once.
                        mVHRef.setPointOutOfSeq(false);
                        Toast.makeText(TFRecorderApp.getAppContext(), mVHRef.getErrorMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        dataView.setTextColor(TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlack));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mLapTimeValueEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change. Once the flag is cleared, the next change turns the
                // text black again, but the field error stays until the next bindRow.
                if (mVHRef.isChronoOutOfSeq()) {
                    mLapTimeValueEdTx.setTextColor(TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed000));
                    mLapTimeValueTxImpLay.setError(TFRecorderApp.getAppContext().getResources().getString(mVHRef.getErrorMessage()));
                    mVHRef.setChronoOutOfSeq(false);
                } else {
                    mLapTimeValueEdTx.setTextColor(TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlack));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Example: "12.5" stores 12.5, while "" or "abc" stores null.
                    mVHRef.setLapTimeValue(Float.parseFloat(mLapTimeValueEdTx.getText().toString()));
                } catch(NumberFormatException e) {
                    mVHRef.setLapTimeValue((Float) null);
                }
            }
        });
        mDeleteImVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is left to the listener; the holder does not remove the row itself.
                mListener.onDomainObjectItemInteraction(mVHRef, DELETE_LAP_TIME);
            }
        });
    }
}
