/*
 * Shows a note in an EditText, read-only or editable. setView fills the text from the NOTE entry
 * of getAltriPar, gives it 50 lines when VIEW_DIM is MAXIME_VIEW, and sets editability from
 * NOTE_OPER. setTitle writes the title resource into the layout's own TextView. Each button is
 * added only when the base supplies a string id for it. OK returns the text, with empty text
 * turned into null, and the negative button returns RESULT_CANCELED with null.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;

public class GestNoteAlertDialog extends AlertDialog {

    /* ****************************
     *
     *          COSTANTI
     *
     * ****************************/

    private static final String TAG = "FragmentGestNoteAlertDiag";

    /* ****************************
     *
     *          PARAMETRI
     *
     * ****************************/

    // l'input è una stringa (la nota associata)

    public static final String NOTE = "note";

    // Competenza della nota (modalità di trattamento):
    // - solo lettura
    // - lettura con possibilità di modifica (per aggiornamento livello record)
    // - modifica e aggiornamento

    public static final String NOTE_OPER = "note_oper";

    // Valori possibili per NOTE_OPER

    public static final String NOTE_READ = "note_read";
    /**
     * NOTE_READ and NOTE_UPD are the two NOTE_OPER values handled in setView.
     */
    public static final String NOTE_UPD = "note_upd";

    // Modalità di visualizzazione:
    // - vista ridotta (2/3 linee leggibili senza modifica visualizzazione)
    // - vista massimizzata ("altezza" di una pagina)

    public static final String VIEW_DIM = "view_dim";

    // Valori possibili per VIEW_DIM

    public static final String MAXIME_VIEW = "maximize_view";


    /* ****************************
     *
     *      VARIABILI LOCALI
     *
     * ****************************/

    private TextView mTitleTxVw;
    private EditText mNoteEdTx;

    /* ****************************
     *
     *          CALLBACKS
     *
     * ****************************/


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns null so the dialog's content comes from the builder view set in setView.
        return null;

    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override

    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction

        return (super.onCreateDialog(savedInstanceState));

    }

    /* ****************
     *
     *      METODI
     *
     * ****************/

    @Override
    protected void setView(androidx.appcompat.app.AlertDialog.Builder builder) {

        // Get the layout inflater and inflate it into builder

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_gest_note, null);

        // Set up widgets

        mTitleTxVw = (TextView) view.findViewById(R.id.note_dialog_title);
        mNoteEdTx = (EditText) view.findViewById(R.id.dialog_note);

        // Line count and editability are set only when a note is present. Without a note the
        // EditText keeps its layout defaults.
        if (getAltriPar().get(NOTE) != null) {

            mNoteEdTx.setText((String) getAltriPar().get(NOTE));

            // Set number of lines

            if (getAltriPar().get(VIEW_DIM) != null

                    && ((String)getAltriPar().get(VIEW_DIM)).equals(MAXIME_VIEW)) {

                // Fifty lines gives a page-high view; any other VIEW_DIM value keeps the layout's
                // line count.
                mNoteEdTx.setMinLines(50);
                mNoteEdTx.setLines(50);

            }

            // Set permissions

            switch ((String) getAltriPar().get(NOTE_OPER)) {

                // Update mode leaves the text focusable and clickable so it can be edited.
                case NOTE_UPD:

                    mNoteEdTx.setFocusable(true);
                    mNoteEdTx.setClickable(true);
                    break;

                case NOTE_READ:

                    // Read mode makes the field neither focusable nor clickable, so the text can
                    // be read but not edited.
                    mNoteEdTx.setFocusable(false);
                    mNoteEdTx.setClickable(false);
                    break;

            }

        }

        builder.setView(view);

    }

    @Override

    protected void setTitle(androidx.appcompat.app.AlertDialog.Builder builder) {

        // The title goes into the layout's TextView instead of the builder, so setView must
        // already have bound mTitleTxVw.
        mTitleTxVw.setText(getTitle().intValue());

    }

    @Override

    protected void setMessage(androidx.appcompat.app.AlertDialog.Builder builder) {

    }

    @Override

    protected void setButton(androidx.appcompat.app.AlertDialog.Builder builder) {

        // The positive button appears only when the base provides a string id for it.
        if (getPosString() != null) {

            builder.setPositiveButton(getPosString().intValue(),new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    // Empty text is sent as null, so a blank note and no note give the same
                    // result.
                    if (mNoteEdTx.getText().toString().equals(""))
                        sendResult(Activity.RESULT_OK, null);
                    else sendResult(Activity.RESULT_OK, mNoteEdTx.getText().toString());

                }

            });

        }

        if (getNegString() != null) {

            builder.setNegativeButton(getNegString().intValue(), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    // Unlike the date picker's cancel, this button sends a RESULT_CANCELED result
                    // with no data.
                    sendResult(Activity.RESULT_CANCELED, null);

                }

            });

        }

    }

    protected void restoreStato(Bundle savedInstanceState) {

    }


}
