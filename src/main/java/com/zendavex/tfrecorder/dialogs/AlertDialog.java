/*
 * Base class and factory for the app's dialogs. newInstance picks a subclass from a type string
 * and packs the title, message, button labels and a parameter map into the fragment arguments,
 * which onCreate reads back. onCreateDialog builds an AppCompat dialog by calling four abstract
 * hooks in a fixed order. Subclasses pass their outcome to sendResult, which goes to the target
 * fragment if one is set and otherwise to the host context, which onAttach requires to implement
 * OnFragmentAlertDialog.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.Map;

/**
 * Classe generica di base per tutti i dialog
 */

public abstract class AlertDialog extends DialogFragment {
// ------------------------------Costanti------------------------------------

    public static final String ALTRI_PAR = "altri_par";
    /**
     * Extra keys on the result Intent: RETURN_RESULT holds the result and ALTRI_PAR holds the
     * parameter map.
     */
    public final static String RETURN_RESULT = "return_result";
    public final static String PLAIN_ALERT_DIALOG = "plain_alert_dialog";

    /**
     * The value is "plain_list_dialog", and newInstance matches on this value, not on the
     * constant's name.
     */
    public final static String SPINNER_DIALOG = "plain_list_dialog";
    public final static String DATE_PICKER_DIALOG = "date_picker_dialog";
    public final static String REPORT_EVENT_DIALOG = "report_event_dialog";
    public final static String DISPLAY_VIDEO_DIALOG = "display_video_dialog";
    public final static String ABOUT_DIALOG = "about_dialog";
    public final static String SEND_OPTIONS_DIALOG = "send_options_dialog";
    public final static String GET_NOTE_DIALOG = "get_note_dialog";
    /**
     * These argument keys are private, so arguments can only be set through newInstance.
     */
    private static final String DIAG_MESSAGE = "diag_message";
    private static final String DIAG_TITLE = "diag_title";
    private static final String DIAG_POSITIVE = "diag_positive";
    private static final String DIAG_NEGATIVE = "diag_negative";
// ------------------------------Member variables----------------------------
    private int mMessage;

    private int mTitle;
    /**
     * Button labels are boxed so a missing label can stay null.
     */
    private Integer mOkString;

    private Integer mKoString;
    private Map<String, Object> mAltriPar;
    private String mDialogTag;
    private OnFragmentAlertDialog mListener;


    public AlertDialog() {
    }

    /**
     * title and message are stored as plain ints, so each reads back as 0 when onCreate finds the
     * key absent.
     */
    public static AlertDialog newInstance(
            String dialogType, int title, int message, Integer posString,
            Integer negString, Map<String, Object> altriPar) {
// Riceve il tipo di dialog e i parametri xkè possa essere instanziato
        AlertDialog dialogFragment = null;

        // A null dialogType throws NullPointerException here. An unmatched type leaves
        // dialogFragment null: the assert fails only when assertions are enabled, and otherwise
        // setArguments throws NullPointerException.
        switch (dialogType) {
            case PLAIN_ALERT_DIALOG:
                dialogFragment = new PlainAlertDialog();
                break;
            case SPINNER_DIALOG:
                dialogFragment = new SpinnerAlertDialog();
                break;
            case DATE_PICKER_DIALOG:
                dialogFragment = new DatePickerAlertDialog();
                break;
            case REPORT_EVENT_DIALOG:
                dialogFragment = new ReportEventDialog();
                break;
            case DISPLAY_VIDEO_DIALOG:
                dialogFragment = new VideoAlertDialog();
                break;
            case ABOUT_DIALOG:
                dialogFragment = new AboutAlertDialog();
                break;
            case SEND_OPTIONS_DIALOG:
                dialogFragment = new SendOptionsAlertDialog();
                break;
            case GET_NOTE_DIALOG:
                dialogFragment = new GestNoteAlertDialog();
                break;
        }

        Bundle args = new Bundle();
        args.putInt(DIAG_MESSAGE, message);
        args.putInt(DIAG_TITLE, title);
        // Storing the labels as Serializable keeps a null label null instead of turning it into 0.
        args.putSerializable(DIAG_POSITIVE, posString);
        args.putSerializable(DIAG_NEGATIVE, negString);
        // altriPar must be a Serializable map or null; any other map fails this cast with
        // ClassCastException.
        args.putSerializable(ALTRI_PAR, (Serializable) altriPar);


        assert dialogFragment != null;
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its default: 0 for title and message, null for the
        // rest.
        if (getArguments() != null) {
            mMessage = getArguments().getInt(DIAG_MESSAGE);
            mTitle = getArguments().getInt(DIAG_TITLE);
            mOkString = (Integer) getArguments().getSerializable(DIAG_POSITIVE);
            mKoString = (Integer) getArguments().getSerializable(DIAG_NEGATIVE);
            mAltriPar = (Map<String, Object>) getArguments().getSerializable(ALTRI_PAR);
            // The tag given when the dialog was shown; sendResult passes it to the host listener
            // so the host can tell which dialog answered.
            mDialogTag = getTag();
        }
    }

    protected Integer getTitle() {
        return mTitle;
    }

    protected Integer getMessage() {
        return mMessage;
    }


    public Integer getPosString() {
        return mOkString;
    }

    public Integer getNegString() {
        return mKoString;
    }

    protected Map<String, Object> getAltriPar() {
        return mAltriPar;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder is bound to the fragment's current context, so this needs the fragment to be
        // attached.
        Builder builder = new Builder(getContext());

        // The order matters: a subclass such as AboutAlertDialog finds views in setView and uses
        // them in setTitle.
        setView(builder);

        setTitle(builder);

        setMessage(builder);

        setButton(builder);

        return builder.create();
    }

    abstract protected void setView(Builder builder);

    abstract protected void setMessage(Builder builder);

    abstract protected void setTitle(Builder builder);

    abstract protected void setButton(Builder builder);

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState);

    /**
     * Every path ends in dismiss(), so a subclass calls this once per outcome and must not dismiss
     * the dialog itself.
     */
    protected void sendResult(int resultCode, Object result) {
        if (getTargetFragment() != null) {
            Intent i = new Intent();
            // Extras are added only for a non-null result, so a null result delivers an empty
            // Intent, and the parameter map is not returned either.
            if (result != null) {
                i.putExtra(RETURN_RESULT, (Serializable) result);
                i.putExtra(ALTRI_PAR, (Serializable) getAltriPar());
            }
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    resultCode, i);
            dismiss();
        } else {
            // mListener is set only if no target fragment existed at attach time, so a target must
            // be set before the dialog attaches for this branch to be skipped.
            mListener.onFragmentAlertDialogListener(mDialogTag, resultCode, result);
            dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With no target fragment, the host context must implement OnFragmentAlertDialog, or
        // attaching fails with RuntimeException.
        if (getTargetFragment() == null) {
            if (context instanceof OnFragmentAlertDialog) {
                mListener = (OnFragmentAlertDialog) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentAlertDialog");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener drops the reference to the host once the dialog detaches.
        mListener = null;
    }

    /**
     * Receives the dialog tag, the result code and the raw result when no target fragment is set.
     */
    public interface OnFragmentAlertDialog {
        void onFragmentAlertDialogListener(String tag, int resultCode,
                                           Object result);
    }

}
