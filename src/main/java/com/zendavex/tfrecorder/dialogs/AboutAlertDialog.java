/*
 * Builds the about box by filling the base class hooks: setView inflates a layout with a title, a
 * version label and four link texts, setTitle writes the title, and setButton adds a single OK
 * button. The title view is looked up in setView and written in setTitle, so this relies on the
 * base onCreateDialog calling setView first. OK reports RESULT_OK with no result and closes the
 * dialog.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog.Builder;

import com.zendavex.tfrecorder.R;

public class AboutAlertDialog extends AlertDialog {

    private TextView mTitleTxVw;
    private TextView mVersionNumbTxVw;
    private TextView mLinkToPrivacyTxVw;
    private TextView mLinkToIcon8TxVw;
    private TextView mLinkToMPAndroidChartTxVw;
    private TextView mLinkToApacheLicense2TxVw;

    @Override
    protected void setView(Builder builder) {
        // The parent is null because the view goes to the builder, not into a container.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_about, null);
        mTitleTxVw = view.findViewById(R.id.about_dialog_title);
        mVersionNumbTxVw = view.findViewById(R.id.version_name);
        // The label shows this fixed string, not a value read at runtime.
        mVersionNumbTxVw.setText("2.2.1");
        mLinkToPrivacyTxVw = view.findViewById(R.id.link_privacy_policy);
        // LinkMovementMethod makes link spans in these texts respond to taps; without it they
        // render but cannot be clicked.
        mLinkToPrivacyTxVw.setMovementMethod(LinkMovementMethod.getInstance());
        mLinkToIcon8TxVw = view.findViewById(R.id.link_icon8);
        mLinkToIcon8TxVw.setMovementMethod(LinkMovementMethod.getInstance());
        mLinkToMPAndroidChartTxVw = view.findViewById(R.id.link_MPAndroidChart);
        mLinkToMPAndroidChartTxVw.setMovementMethod(
                LinkMovementMethod.getInstance());
        mLinkToApacheLicense2TxVw = view.findViewById(R.id.link_apache_license2);
        mLinkToApacheLicense2TxVw.setMovementMethod(
                LinkMovementMethod.getInstance());

        builder.setView(view);
    }

    @Override
    protected void setMessage(Builder builder) {
    }

    @Override
    protected void setTitle(Builder builder) {
        // getTitle() returns an Integer, which unboxes into TextView.setText(int), so the title is
        // treated as a string resource id.
        mTitleTxVw.setText(getTitle());
    }

    @Override
    protected void setButton(Builder builder) {
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Because the result is null, sendResult adds no extras before delivering
                        // RESULT_OK.
                        sendResult(Activity.RESULT_OK, null);
                    }
                }
        );
    }

    protected void restoreStato(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns null so the dialog built in onCreateDialog is the only content.
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
