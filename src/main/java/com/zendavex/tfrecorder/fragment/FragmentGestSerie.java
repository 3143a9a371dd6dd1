/*
 * Edits a series: the type and recovery fields are filled from a Serie, and a note is held in
 * mComment and edited through a dialog opened from the menu. The menu item calls
 * startSerieSpecificDialog, which sets this fragment as the dialog's target with
 * GET_NOTE_REQUEST_ID. onActivityResult then stores the returned text in mComment.
 * creaMapDomainObject writes the type and that note into the map that builds a new Serie, while
 * recovery is only displayed. mComment is saved and restored with instance state.
 */
package com.zendavex.tfrecorder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Serie;

import java.util.Map;

public class FragmentGestSerie extends FragmentGestDomObj {
    private static final String TAG = "FragmentGestSerie";

    private static final String COMMENT = "comment";
    private static final String NOTE_DIALOG_TAG = "note_dialog_tag";
    /**
     * Drawn from FragmentGestDomObj's shared counter; it is set as the dialog's target request
     * code and checked again in onActivityResult.
     */
    private static final int GET_NOTE_REQUEST_ID = FragmentGestDomObj.getDialogCode();
    private static final int NOTE_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();

    private EditText mTipoEdTx;
    private EditText mRecuEdTx;

    private String mComment;

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup parentGroup) {
        return inflater.inflate(R.layout.fragment_gest_serie, parentGroup, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The note lives only in this field, not in any widget, so it has to be saved explicitly
        // to survive recreation.
        outState.putString(COMMENT, mComment);
    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);
        mComment = savedInstanceState.getString(COMMENT);
    }

    @Override
    protected void acquireWidgets(View rootView, ViewGroup parentGroup) {
        mTipoEdTx = rootView.findViewById(R.id.tipo_serie);
        mRecuEdTx = rootView.findViewById(R.id.recu_serie);
    }

    @Override
    protected void setUpStatoIniziale() {
    }

    @Override
    protected void setUpListeners() {
        mRecuEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the recovery field only shows a toast; its value is not edited here.
                Toast.makeText(getContext(), R.string.toast_message_recupero_serie, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {
        // Added at order 1 and never shown as an action, so it appears in the overflow menu.
        MenuItem item = menu.add(Menu.NONE, NOTE_MENU_ITEM_ID, 1, R.string.menu_note);
        item.setIcon(R.drawable.ic_note);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu
        if (item.getItemId() == NOTE_MENU_ITEM_ID) {
            // The current note is passed under "note" with an update operation, and true is
            // returned so the parent handler does not also run.
            mAlertDialogAltriPar.put("note", mComment);
            mAlertDialogAltriPar.put("note_oper", "note_upd");
            startSerieSpecificDialog("get_note_dialog", R.string.nota_title, R.string.dialog_message_vuoto,
                    android.R.string.ok, R.string.dialog_button_annulla, mAlertDialogAltriPar);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GET_NOTE_REQUEST_ID) {
                // The note is replaced only on RESULT_OK for this request code; a cancelled dialog
                // keeps the previous value.
                mComment = data.getStringExtra("return_result");
            }
        }
    }

    private void startSerieSpecificDialog(String dialogId, Integer title, Integer message, Integer positiveButton,
                                       Integer negativeButton, Map<String, Object> altriPar) {
        FragmentManager fm;
        AlertDialog alertDialog;
        fm = getFragmentManager();
        alertDialog = AlertDialog.newInstance(dialogId, title, message, positiveButton, negativeButton, altriPar);
        // Only "get_note_dialog" is handled; for any other id the dialog is built but never shown.
        switch (dialogId) {
            case "get_note_dialog":
                String addTag = NOTE_DIALOG_TAG;
                // Targeting this fragment routes the dialog's result back to onActivityResult with
                // GET_NOTE_REQUEST_ID.
                alertDialog.setTargetFragment(this, GET_NOTE_REQUEST_ID);
                alertDialog.show(fm, addTag);
                break;
        }
    }

    @Override
    protected void setMaskFromData(DomainObject domainObject) {
        Serie serie = (Serie) domainObject;
        // Recovery is formatted with no decimals in the default locale, e.g. 90.0 shows as "90".
        mTipoEdTx.setText(serie.getTipoSerie());
        // recu
        mRecuEdTx.setText(String.format("%.0f", serie.getRecupero()));
        // note
        mComment = serie.getCommento();
    }

    @Override
    protected void setMaskToDefault() {
    }

    @Override
    protected DomainObject getDomainObject() {
        return new Serie(creaMapDomainObject());
    }

    @Override
    protected Map<String, Object> creaMapDomainObject() {
        Map<String, Object> parametri = super.creaMapDomainObject();
        parametri.put("tipo_serie", mTipoEdTx.getText().toString());
        // The note comes from mComment and is null if none was loaded, restored or entered.
        parametri.put("commento", mComment);
        return parametri;
    }

    @Override
    protected boolean checkInput() {
        // Every input is accepted.
        return true;
    }

}
