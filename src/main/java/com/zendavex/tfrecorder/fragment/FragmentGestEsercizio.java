/*
 * Drives the edit form for an exercise. It inflates its own layout and binds the type, name and
 * web-link fields. It fills them from an Esercizio, and builds a new Esercizio from them through
 * the base FragmentGestDomObj. The type is picked from the R.array.tipo_esercizio strings in a
 * plain-list dialog, and the reply comes back through onActivityResult, where the "widget_id" kept
 * in the shared mAlertDialogAltriPar map tells which field to fill. The type is shown as a display
 * name and stored as a model name, converted both ways through TFRecorderModelDescriptor.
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
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

public class FragmentGestEsercizio extends FragmentGestDomObj {

    /**
     * Bundle keys shared by onSaveInstanceState and restoreStato; if a key differs between the
     * two, the restored value comes back as null (string, array) or false (boolean).
     */
    private static final String LIST_TIPO_ESERCIZIO = "list_mod_esercitazione";
    private static final String DETT_VISIBILITY = "dett_visibility";
    private static final String TIPO_ESERCIZIO ="tipo_esercizo";

    private String[] mArrayTipoEsercizio;
    /**
     * Whether the detail part is shown; setMaskFromData and setMaskToDefault both reset it to
     * false before calling setDettVisibility.
     */
    private boolean mDettVisibility;
    private String mTipoEsercizio;

    /*default widgets*/
    private TextInputLayout mTipoEsercizioTxInpLay;
    private EditText mTipoEsercizioEdTx;
    private TextInputLayout mNomeEsercizioTxInpLay;
    private EditText mNomeEsercizioEdTx;
    private TextView mLinkInternetEdTx;

    protected static final int DETT_MENU_ITEM_ID = getMenuItemId();

    public FragmentGestEsercizio(){
    }

    @Override
    public View getFragView(LayoutInflater inflater,ViewGroup container){
        return inflater.inflate(
                R.layout.fragment_gest_esercizio, container, false);
    }

    @Override
    protected void setUpStatoIniziale() {
        //attualmente vuoto
    }

    /**
     * The base class writes its state first, then the three values of this form are added under
     * the keys above.
     */
    @Override
    public void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);

        outState.putBoolean(DETT_VISIBILITY, mDettVisibility);
        outState.putStringArray(LIST_TIPO_ESERCIZIO, mArrayTipoEsercizio);
        outState.putString(TIPO_ESERCIZIO, mTipoEsercizio);
    }

    /**
     * Mirror of onSaveInstanceState: base state first, then the three fields, and only then is
     * setDettVisibility applied to the restored flag.
     */
    @Override
    public void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);

        mDettVisibility = savedInstanceState.getBoolean(
                DETT_VISIBILITY);
        mArrayTipoEsercizio = savedInstanceState.getStringArray(LIST_TIPO_ESERCIZIO);
        mTipoEsercizio = savedInstanceState.getString(TIPO_ESERCIZIO);

        setDettVisibility();
    }

    @Override
    protected void acquireWidgets(View fragView, ViewGroup viewGroup) {
        //contenitore campo tipo esercizio
        mTipoEsercizioTxInpLay = fragView.findViewById(
                R.id.tipo_esercizio_TxImpLay);
        //campo tipo esercizio
        mTipoEsercizioEdTx = fragView.findViewById(
                R.id.tipo_esercizio
        );
        //contenitore campo nome esercizio
        mNomeEsercizioTxInpLay = fragView.findViewById(
                R.id.nome_esercizio_TxInpLay);
        //campo nome esercizio
        mNomeEsercizioEdTx = fragView.findViewById(
                R.id.nome_esercizio
        );
        //campo link Internet
        mLinkInternetEdTx = fragView.findViewById(
                R.id.link_internet
        );
    }

    @Override
    protected void setUpListeners() {
        mTipoEsercizioEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared map carries both the items to list and the id of the field that
                // asked, so the reply can be routed; any later dialog that puts widget_id into the
                // same map overwrites it.
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_esercizio));
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_esercizio);
                startAlertDialog("plain_list_dialog",SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
            }
        });
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed reply is handled; for SPINNER_DIALOG_CODE the widget id saved when the
        // dialog opened decides which field gets the "return_result" string.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SPINNER_DIALOG_CODE) {

                // The cast unboxes the Integer put at click time, so widget_id must be in the map
                // before the dialog starts.
                int widgetId = (Integer) mAlertDialogAltriPar.get("widget_id");
                if (widgetId == R.id.tipo_esercizio) {
                    String selected = data.getStringExtra("return_result");
                    mTipoEsercizioEdTx.setText(selected);
                }
            }
        }
    }

    @Override
    protected void setMaskFromData(DomainObject dataObj) {
        Esercizio esercizio = (Esercizio) dataObj;

        // The stored type is a model name, so it is turned into its display name before being
        // shown; creaMapDomainObject does the reverse on save.
        mTipoEsercizioEdTx.setText(
                TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(
                        getContext(), esercizio.getTipoEsercizio()
                )
        );
        mNomeEsercizioEdTx.setText(esercizio.getNomeEsercizio());
        mLinkInternetEdTx.setText(esercizio.getLinkInternet());

        // Loading an object always hides the detail part again.
        mDettVisibility = false;
        setDettVisibility();
    }

    @Override
    protected void setMaskToDefault() {
        //si deve porre mDettVisibility a false
        mDettVisibility = false;
        setDettVisibility();
    }

    @Override
    protected DomainObject getDomainObject() {
        // The new Esercizio is built from the map creaMapDomainObject returns, so any key added
        // there reaches the object.
        return new Esercizio(creaMapDomainObject());
    }

    @Override
    protected boolean checkInput() {

        // Old errors are cleared first so a field fixed since the last check loses its message;
        // checks then stop at the first empty field, type before name, so at most one error shows.
        mTipoEsercizioTxInpLay.setError(null);
        mNomeEsercizioTxInpLay.setError(null);
        if (mTipoEsercizioEdTx.getText().toString().equals("")){
            mTipoEsercizioTxInpLay.setError(
                    getResources().getString(R.string.error_message_tipo_esercizio));
            return  false;
        }
        if (mNomeEsercizioEdTx.getText().toString().equals("")){
            mNomeEsercizioTxInpLay.setError(
                    getResources().getString(R.string.error_message_nome_esercizio));
            return  false;
        }

        return true;
    }

    @Override
    protected Map<String, Object> creaMapDomainObject() {
        // Starts from the base-class map and adds this form's three fields; the type text goes
        // from display name back to model name, the reverse of setMaskFromData.
        Map<String, Object> menteMapParziale = super.creaMapDomainObject();

         menteMapParziale.put(
                 "tipo_esercizio",
                 TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), mTipoEsercizioEdTx.getText().toString())
         );

        menteMapParziale.put("nome_esercizio", mNomeEsercizioEdTx.getText().toString());

        // checkInput does not test the link, so an empty string is stored when nothing was
        // entered.
        menteMapParziale.put("link_internet", mLinkInternetEdTx.getText().toString());

        return menteMapParziale;
    }

    private void setDettVisibility(){
    }
}
