/*
 * Edits a Luogo on top of FragmentGestDomObj. It binds a name field and a location field, fills
 * them from a Luogo, and requires both to be non-empty. It then turns them into a map from which a
 * new Luogo is built. Beyond its widgets it keeps no state, and several lifecycle and menu
 * overrides only delegate or do nothing.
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

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Luogo;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

public class FragmentGestLuogo extends FragmentGestDomObj {
    private static final String TAG = "FragmentGestLuogo";
    private TextInputLayout mNomeLuogoTxImpLay;
    private TextInputLayout mLocalitaTxImpLay;

    private EditText mNomeLuogoEdTx;
    private EditText mLocalitaEdtx;

    public FragmentGestLuogo() {

    }

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_gest_luogo,container,false);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);
    }

    @Override
    protected void acquireWidgets(View view, ViewGroup container){
        // Binds the two layouts that show validation errors and the two fields that hold the
        // values; all four IDs must exist in fragment_gest_luogo.
        mNomeLuogoTxImpLay = (TextInputLayout) view.findViewById(R.id.nome_luogo_TxImpLay);
        mLocalitaTxImpLay = (TextInputLayout) view.findViewById(R.id.localita_TxImpLay);

        mNomeLuogoEdTx = (EditText) view.findViewById(R.id.nome_luogo);
        mLocalitaEdtx = (EditText) view.findViewById(R.id.localita);
    }

    @Override
    protected void setUpStatoIniziale(){

    }
    @Override
    protected void setUpListeners(){

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Richiamare il corrispondende metodo della superclasse
        super.onCreateOptionsMenu(menu,inflater);
    }

    /**
     * Adds no menu items for this screen.
     */
    @Override
    protected void setMenuSpecifico(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Richiamare il corrispondende metodo della superclasse
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK){
            if(requestCode == SPINNER_DIALOG_CODE){
                int widgetId = (int) mAlertDialogAltriPar.get("widget_id");
            }
        }
    }

    @Override
    protected void setMaskFromData(DomainObject domObj){
        // The cast requires a Luogo; any other DomainObject throws ClassCastException.
        Luogo luogo = (Luogo) domObj;

        mNomeLuogoEdTx.setText(luogo.getNome());
        mLocalitaEdtx.setText(luogo.getLocalita());

    }

    @Override
    protected DomainObject getDomainObject(){
        // Each call builds a new Luogo from the current field text.
        return new Luogo(creaMapDomainObject());
    }

    @Override
    protected boolean checkInput(){
        // Both errors are cleared first, so a message from an earlier failed check does not stay
        // after the field is filled.
        mNomeLuogoTxImpLay.setError(null);
        mLocalitaTxImpLay.setError(null);
        // Checking stops at the first empty field: if both are empty, only the name error appears.
        // Text of spaces only is not equal to "" and passes.
        if (mNomeLuogoEdTx.getText().toString().equals("")){
            mNomeLuogoTxImpLay.setError(getResources().getString(R.string.error_message_luogo));
            return false;
        }
        if (mLocalitaEdtx.getText().toString().equals("")){
            mLocalitaTxImpLay.setError(getResources().getString(R.string.error_message_localita));
            return false;
        }
        return true;
    }

    @Override
    protected Map<String, Object> creaMapDomainObject(){
        // The two values are added to the superclass map under the keys the Luogo constructor
        // receives in getDomainObject.
        Map<String, Object> parMap = super.creaMapDomainObject();

        parMap.put("localita",mLocalitaEdtx.getText().toString());
        parMap.put("nome_luogo",mNomeLuogoEdTx.getText().toString());
        return parMap;
    }

    /**
     * Empty override: no fields are cleared when the mask is reset.
     */
    @Override
    protected void setMaskToDefault(){

    }

}
