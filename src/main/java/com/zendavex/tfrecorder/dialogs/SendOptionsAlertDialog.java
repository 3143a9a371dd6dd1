/*
 * Asks whether performance data should be sent through a two-option radio group, and returns the
 * answer to the caller. setView inflates the layout, preselects the yes option and installs a
 * listener that keeps mSendPerfChoice in step with the checked button. The positive button sends
 * that choice with RESULT_OK; the negative one sends RESULT_CANCELED with no data. setTitle writes
 * into a text view found in setView, so setView must run first.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;

public class SendOptionsAlertDialog extends AlertDialog {
    /**
     * These two values are what the positive button returns as result data.
     */
    public static final  String SEND_PERF_SI  ="send_perf_si";
    public static final  String SEND_PERF_NO  ="send_perf_no";

    /**
     * Current answer; it starts as SEND_PERF_SI and afterwards changes only through the radio
     * group listener.
     */
    private String       mSendPerfChoice;

    private TextView mTitleTxVw;
    private TextView mSendPerfRadioGrHd;
    private RadioButton mRadioSendPerfSi;
    private RadioButton mRadioSendPerfNo;
    private RadioGroup mSendPerfRadioGrup;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void  setView(androidx.appcompat.app.AlertDialog.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_send_options, null);

        mTitleTxVw = view.findViewById(R.id.send_options_title);

        mSendPerfRadioGrup = view.findViewById(R.id.radio_group_send_perf);
        mSendPerfRadioGrHd = view.findViewById(R.id.radio_group_send_head);

        mRadioSendPerfSi = view.findViewById(R.id.send_perf_option_si);
        // The yes option is checked before the listener is installed, so the listener does not run
        // for it; the choice is set directly to match.
        mRadioSendPerfSi.setChecked(true);
        mSendPerfChoice = SEND_PERF_SI;

        setUpListeners();

        builder.setView(view);
    }



    @Override
    protected void setTitle(androidx.appcompat.app.AlertDialog.Builder builder) {
        // The title goes into the layout's own text view rather than the builder's title. It
        // throws if setView has not yet set mTitleTxVw.
        mTitleTxVw.setText(getTitle());
    }



    private void setUpListeners() {
        mSendPerfRadioGrup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other id leaves the previous choice in place.
                switch(checkedId){

                    case R.id.send_perf_option_si:
                        mSendPerfChoice = SEND_PERF_SI;
                        break;
                    case R.id.send_perf_option_no:
                        mSendPerfChoice  = SEND_PERF_NO;
                        break;
                    default:
                        break;
                }
            }
        });
    }








    @Override
    protected void setMessage(androidx.appcompat.app.AlertDialog.Builder builder) {
        return;
    }



    @Override
    protected void setButton(androidx.appcompat.app.AlertDialog.Builder builder) {
        // Each button exists only when its label is set; without a positive label, no choice can
        // be returned.
        if (getPosString() != null) {
            builder.setPositiveButton(getPosString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendResult(Activity.RESULT_OK, mSendPerfChoice);
                }
            });
        }

        if (getNegString() != null) {
            builder.setNegativeButton(getNegString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendResult(Activity.RESULT_CANCELED, null);
                }
            });
        }
    }


    protected void restoreStato(Bundle savedInstanceState) {
        return;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Returning null leaves all content to the dialog built in onCreateDialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

}
