/*
 * Abstract editor for one trial (Prova) built on FragmentGestDomObj, leaving subclasses to supply
 * the default and selectable modes, the mode-dependent view visibility and getDomainObject.
 * Environment and mode are chosen through list dialogs. Picking a mode rewrites the mode field,
 * stores its display name in mModProva, reapplies visibility and resets the other fields to
 * defaults. The options menu adds a note entry and, on devices with a camera, a video entry that
 * records a clip when inserting or offers to delete the stored clip when updating. Mode, video URI
 * and note are kept in fields saved to the instance state and written into the map from
 * creaMapDomainObject, where the mode is converted from display name to model name.
 */
package com.zendavex.tfrecorder.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Map;

abstract public class FragmentGestProva extends FragmentGestDomObj {

    private static final String TAG = "FragmentGestProva";

    /**
     * Key in the extra arguments that setMenuSpecificoVisibility reads.
     */
    public static final String VIDEO_MENU_ITEM = "video_menu_item";

    /**
     * Request codes, taken from the base class at class initialisation, that onActivityResult uses
     * to tell apart the video capture, the video-delete confirmation and the note dialog results.
     */
    private static final int VIDEO_REG_DIALOG_CODE = FragmentGestDomObj.getDialogCode();
    private static final int VIDEO_DEL_DIALOG_CODE = FragmentGestDomObj.getDialogCode();
    private static final int GET_NOTE_DIALOG_CODE = FragmentGestDomObj.getDialogCode();

    /**
     * Item ids for the entries added in setMenuSpecifico and matched in onOptionsItemSelected.
     */
    private static final int VIDEO_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();
    private static final int NOTE_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();

    private TextInputLayout mAmbProvaTxImpLay;
    private EditText mAmbProvaEdTx;
    private TextInputLayout mModProvaTxImpLay;
    private EditText mModProvaEdTx;
    private TextInputLayout mRecProvaTxImpLay;
    private EditText mRecProvaEdTx;
    /**
     * Protected so subclasses can reach the performance field directly.
     */
    protected TextInputLayout mPrestazioneTxImpLay;
    protected EditText mPrestazioneEdTx;

    private static final String MOD_PROVA = "mod_prova";
    private static final String VIDEO_URI = "video_uri";
    private static final String COMMENT = "comment";

    private static final String VIDEO_DEL_DIALOG_TAG = "video_del_dialog_tag";
    private static final String NOTE_DIALOG_TAG = "note_dialog_tag";

    /**
     * Display name of the current mode, URI string of the recorded clip (null when there is none)
     * and the free-text note; onSaveInstanceState keeps all three across recreation.
     */
    private String mModProva;
    private String mVideoUri;
    private String mComment;

    /**
     * Hooks each concrete trial editor provides: the mode used when the mode field is empty, the
     * choices in the mode list dialog, and view visibility for detail and for a given mode, which
     * setMaskVisibility applies together.
     */
    abstract protected String getDefaultModProva();
    abstract protected String[] getModProvaArray();
    abstract protected void setViewVisibilityForDetail();
    abstract protected void setViewVisibilityForModProva(String modProva);
    
    @Override
    protected void setUpStatoIniziale() {

    }

    /**
     * mModProva holds the name as displayed, which is what the mode field and the list dialog use.
     */
    protected final String getModProvaDisplayVersion() {
        return mModProva;
    }

    /**
     * Converts the text currently in the mode field, not mModProva, into the model name stored in
     * the record.
     */
    protected final String getModProvaModelVersion() {
        return TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(),
                mModProvaEdTx.getText().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(MOD_PROVA, mModProva);
        outState.putString(VIDEO_URI, mVideoUri);
        outState.putString(COMMENT, mComment);
    }

    @Override
    protected void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);

        // Visibility is not part of the saved state, so it is rebuilt from the restored mode.
        mModProva = savedInstanceState.getString(MOD_PROVA);
        setMaskVisibility(mModProva);
        mVideoUri = savedInstanceState.getString(VIDEO_URI);
        mComment = savedInstanceState.getString(COMMENT);
    }

    @Override
    protected void acquireWidgets(View vRoot, ViewGroup vGroup) {
        mAmbProvaTxImpLay = vRoot.findViewById(R.id.amb_prova_TxImpLay);
        mAmbProvaEdTx = vRoot.findViewById(R.id.ambiente_spinner);
        mModProvaTxImpLay = vRoot.findViewById(R.id.mod_prova_TxImpLay);
        mModProvaEdTx = vRoot.findViewById(R.id.mod_prova);
        mRecProvaTxImpLay = vRoot.findViewById(R.id.rec_prova_TxImpLay);
        mRecProvaEdTx = vRoot.findViewById(R.id.rec_prova);
        mPrestazioneTxImpLay = vRoot.findViewById(R.id.prestazione_TxImpLay);
        mPrestazioneEdTx = vRoot.findViewById(R.id.prestazione);
    }

    @Override
    protected void setUpListeners() {
        // Both pickers share mAlertDialogAltriPar and SPINNER_DIALOG_CODE; onActivityResult uses
        // the widget_id written before each dialog to decide which field receives the chosen item.
        mAmbProvaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.ambiente));
                mAlertDialogAltriPar.put("widget_id", R.id.ambiente_spinner);
                startAlertDialog("plain_list_dialog", FragmentGestDomObj.SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
            }
        });

        mModProvaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getModProvaArray());
                mAlertDialogAltriPar.put("widget_id", R.id.mod_prova);
                startAlertDialog("plain_list_dialog", FragmentGestDomObj.SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {

        String tipoOpe = getArgTipoOpe();
        // Note and video entries appear only for insert and upddel operations; getArgTipoOpe must
        // not return null here.
        if (tipoOpe.equals("insert") || tipoOpe.equals("upddel")) {
            MenuItem item = menu.add(Menu.NONE, NOTE_MENU_ITEM_ID, 1, R.string.menu_note);
            item.setIcon(R.drawable.ic_note);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            // The video entry needs a camera of any kind. When inserting, it records a new clip.
            // When updating, it appears only if mVideoUri is already set and shows the delete
            // icon, so it depends on the record's data having been loaded before the menu is
            // built.
            if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                if (getArgTipoOpe().equals("insert")) {
                    // record per la prova da inserire
                    item = menu.add(Menu.NONE, VIDEO_MENU_ITEM_ID, 1, R.string.menu_video);
                    item.setIcon(R.drawable.ic_video);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else {
                    // record associato al record già registrato
                    if (mVideoUri != null) {
                        item = menu.add(Menu.NONE, VIDEO_MENU_ITEM_ID, 1, R.string.menu_video);
                        item.setIcon(R.drawable.ic_video_delete);
                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
            }
        }
    }

    @Override
    protected void setMenuSpecificoVisibility(Menu menu) {
        super.setMenuSpecificoVisibility(menu);

        for (int i = 0; i < menu.size(); i++) {
            if (getAltriArgs() != null) {
                Boolean useGearMenu = (Boolean) getAltriArgs().get(VIDEO_MENU_ITEM);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // elimina un record esistente associato ad una prova o inserisce un record per
        // la prova che si sta inserendo

        if (item.getItemId() == VIDEO_MENU_ITEM_ID) {
            String tipoOpe = getArgTipoOpe();
            if (tipoOpe.equals("insert")) {
                // Recording starts in onRequestPermissionsResult once the camera permission is
                // granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                return true;
            }
            if (tipoOpe.equals("upddel")) {
                // Updating with a stored clip asks for confirmation through the video dialog; a
                // confirmed deletion is handled in onActivityResult under VIDEO_DEL_DIALOG_CODE.
                if (mVideoUri != null) {
                    mAlertDialogAltriPar.put("video_uri", mVideoUri);
                    startProvaSpecificDialog("display_video_dialog", VIDEO_DEL_DIALOG_CODE,
                            R.string.dialog_title_conferma_cancellazione, R.string.dialog_message_vuoto,
                            R.string.dialog_button_conferma, R.string.dialog_button_annulla, mAlertDialogAltriPar);
                } else {
                    Toast.makeText(getActivity(), R.string.toast_message_video_non_disponibile, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // Any other operation type falls through to the base class handling.
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == NOTE_MENU_ITEM_ID) {
            // The current note is passed in so the dialog can show it for editing; the returned
            // text replaces mComment.
            mAlertDialogAltriPar.put("note", mComment);
            mAlertDialogAltriPar.put("note_oper", "note_upd");
            startProvaSpecificDialog("get_note_dialog", GET_NOTE_DIALOG_CODE,
                    R.string.nota_title, R.string.dialog_message_vuoto,
                    android.R.string.ok, R.string.dialog_button_annulla, mAlertDialogAltriPar);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested, so the first result decides, and the request code is
        // not checked. The capture intent is launched only when some activity can handle it;
        // otherwise nothing happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent videoRecord = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (videoRecord.resolveActivity(getContext().getPackageManager()) != null) {
                startActivityForResult(videoRecord, VIDEO_REG_DIALOG_CODE);
            }
        }
    }

    private void startProvaSpecificDialog(String dialogTag, Integer dialogCode, Integer dialogTitle, Integer dialogMessage, Integer okButton, Integer cancelButton, Map<String, Object> parList) {
        FragmentManager fm = getFragmentManager();
        // Setting this fragment as target with the request code routes the dialog's result back to
        // onActivityResult; any tag other than the two below leaves the dialog unshown.
        AlertDialog dialog = AlertDialog.newInstance(dialogTag, dialogTitle, dialogMessage, okButton, cancelButton, parList);

        switch (dialogTag) {
            case "get_note_dialog":
                dialog.setTargetFragment(FragmentGestProva.this, dialogCode);
                dialog.show(fm, NOTE_DIALOG_TAG);
                break;
            case "display_video_dialog":
                dialog.setTargetFragment(FragmentGestProva.this, dialogCode);
                dialog.show(fm, VIDEO_DEL_DIALOG_TAG);
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SPINNER_DIALOG_CODE) {

                int widgetId = (int) mAlertDialogAltriPar.get("widget_id");

                switch (widgetId) {
                    // Choosing a mode updates the field and visibility. setMaskToDefault then
                    // re-reads the now non-empty mode field, keeps that mode, clears recovery and
                    // performance and resets the environment.
                    case R.id.mod_prova: {
                        String modProva = data.getStringExtra("return_result");
                        setViewByModProva(modProva);
                        setMaskToDefault();
                        break;
                    }
                    case R.id.ambiente_spinner: {
                        mAmbProvaEdTx.setText(data.getStringExtra("return_result"));
                        break;
                    }
                    default:
                }
            }
            if (requestCode == VIDEO_REG_DIALOG_CODE) {
                // The capture result carries the clip's URI in its data; without it mVideoUri
                // becomes null and no toast is shown.
                mVideoUri = (data != null && data.getData() != null) ? data.getData().toString() : null;
                if (mVideoUri != null) {
                    Toast.makeText(getContext(), R.string.toast_message_video_acquisito, Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == VIDEO_DEL_DIALOG_CODE) {
                // After confirmation the clip reference is dropped and the rebuilt object, now
                // with a null video_uri, is sent to the listener as an update.
                mVideoUri = null;
                DomainObject domObj = getDomainObject();
                getListener().onFragmentGestDomObj(domObj, "update", -1, mAltriReturnData);
            }
            if (requestCode == GET_NOTE_DIALOG_CODE) {
                mComment = data.getStringExtra("return_result");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled capture with no data means nothing was recorded.
            if ((requestCode == VIDEO_REG_DIALOG_CODE) && (data == null)) {
                Toast.makeText(getContext(), R.string.toast_message_video_non_acquisito, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void setMaskFromData(DomainObject domObj) {
        Prova prova = (Prova) domObj;

        // Defaults are applied first so that fields the data leaves out start from a known state.
        // In insert mode the given Prova only serves as a template for environment, mode and
        // recovery; otherwise video, note and performance are loaded too.
        setMaskToDefault();

        if (getArgTipoOpe().equals("insert")) {
            setMaskFromEveryData(prova);
        } else {
            setMaskFromRealData(prova);
        }
    }

    protected void setMaskFromEveryData(Prova prova) {
        mAmbProvaEdTx.setText(prova.getAmbiente());
        setViewByModProva(TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(getContext(), prova.getModProva()));
        // -1 marks a missing recovery; any other value is shown without decimals, so 90.0 becomes
        // "90".
        if (prova.getRecupero() == -1) {
            mRecProvaEdTx.setText(null);
        } else {
            mRecProvaEdTx.setText(String.format("%.0f", prova.getRecupero()));
        }
    }

    protected void setMaskFromRealData(Prova prova) {
        setMaskFromEveryData(prova);

        // These values have no widget of their own; they are held for the menu, the dialogs and
        // creaMapDomainObject.
        mVideoUri = prova.getVideoUri();
        mComment = prova.getCommento();

        if (prova.getPerfAbs() == -1) {
            mPrestazioneEdTx.setText(null);
        } else {
            // Locale.US forces a dot separator so that Float.parseFloat in creaMapDomainObject can
            // read the text back; 10.5 is shown as "10.50".
            mPrestazioneEdTx.setText(String.format(Locale.US, "%.2f", prova.getPerfAbs()));
        }
    }

    @Override
    protected void setMaskToDefault() {
        // An empty mode field falls back to the subclass default, and a mode already chosen is
        // kept; this is what lets a mode change reset the other fields without losing the new
        // mode.
        if (mModProvaEdTx.getText().toString().equals("")) {
            setViewByModProva(getDefaultModProva());
        } else {
            setViewByModProva(mModProvaEdTx.getText().toString());
        }

        mRecProvaEdTx.setText(null);
        mPrestazioneEdTx.setText(null);

        // Setta il parametro ambiente assegnato nella classe chiamate, altrimenti viene utilizzato il
        // valore preso dal file strings.xml come default assegnato a "ambiente".
        if ((getAltriArgs() != null) && (getAltriArgs().get("ambiente") != null)) {
            mAmbProvaEdTx.setText((String) getAltriArgs().get("ambiente"));
        } else {
            String ambienteDefault = getResources().getString(R.string.ambiente_default);
            mAmbProvaEdTx.setText(ambienteDefault);
        }
    }

    @Override
    protected boolean checkInput() {
        // Only the mode is required; resetInputError clears this same error.
        if (mModProvaEdTx.getText().toString().equals("")) {
            mModProvaTxImpLay.setError(getResources().getString(R.string.error_message_indicare_mod_ese));
            return false;
        }
        return true;
    }

    protected void resetInputError() {
        mModProvaTxImpLay.setError(null);
    }

    @Override
    abstract protected DomainObject getDomainObject();

    @Override
    protected Map<String, Object> creaMapDomainObject() {
        Map<String, Object> domObjMapData = super.creaMapDomainObject();

        // An existing record keeps its personal-best flag; a new one starts as false.
        if (getArgDomainObject() != null) {
            domObjMapData.put("is_personal_best", ((Prova)getArgDomainObject()).isPersonalBest());
        } else {
            domObjMapData.put("is_personal_best", false);
        }
        domObjMapData.put("video_uri", mVideoUri);
        domObjMapData.put("ambiente", mAmbProvaEdTx.getText().toString());
        // The stored mode is the model name converted from the displayed text.
        domObjMapData.put("modalita", TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), mModProvaEdTx.getText().toString()));
       	try {
            // An empty or unreadable recovery is stored as 0.0, while an unreadable performance
            // below is stored as -1.
            domObjMapData.put("recupero", Float.parseFloat(mRecProvaEdTx.getText().toString()));
    	} catch (NumberFormatException ne) {
        	domObjMapData.put("recupero", (float) 0.0);
    	}
    	try {
            domObjMapData.put("prestazione", Float.parseFloat(mPrestazioneEdTx.getText().toString()));
    	} catch (NumberFormatException ie) {
        	domObjMapData.put("prestazione", (float) -1);
    	}
        domObjMapData.put("commento", mComment);

        return domObjMapData;
    }

    /**
     * Keeps the mode field, mModProva and view visibility in step; each mode change in this class
     * goes through here.
     */
    private void setViewByModProva(String modProva) {
        mModProvaEdTx.setText(modProva);
        mModProva = modProva;
        setMaskVisibility(modProva);
    }

    protected final void setMaskVisibility(String modProva) {
        setViewVisibilityForModProva(modProva);
        setViewVisibilityForDetail();
    }

    /**
     * This and the following lifecycle overrides only delegate to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
