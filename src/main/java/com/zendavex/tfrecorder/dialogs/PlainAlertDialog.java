/*
 * An alert dialog fragment that shows the text from getMessage and up to two buttons, with no
 * title or custom view. The positive button reports RESULT_OK and the negative button reports
 * RESULT_CANCELED through sendResult, neither with data. A button is added only when its label
 * from getPosString or getNegString is non-null.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PlainAlertDialog extends AlertDialog {


    public PlainAlertDialog() {
        // Required empty public constructor
    }

    /**
     * Returns null, so the dialog created in onCreateDialog supplies all the visible content.
     * setUpInputForm is called only on a fresh creation, not when restoring saved state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            setUpInputForm();
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    private void setUpInputForm() {
    }

    @Override
    protected void setTitle(androidx.appcompat.app.AlertDialog.Builder builder) {
    }

    @Override
    protected void setView(androidx.appcompat.app.AlertDialog.Builder builder) {
    }

    @Override
    protected void setMessage(androidx.appcompat.app.AlertDialog.Builder builder) {
        builder.setMessage(getMessage());
    }

    /**
     * With both labels null the dialog has no buttons.
     */
    @Override
    protected void setButton(androidx.appcompat.app.AlertDialog.Builder builder) {
        if (getPosString() != null) {
            builder.setPositiveButton(getPosString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendResult(Activity.RESULT_OK, null);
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
}
