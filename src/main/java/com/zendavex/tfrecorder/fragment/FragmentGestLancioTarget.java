/*
 * Edits a Lancio target on top of FragmentGestProvaTarget. It binds the throw fields and converts
 * between them and a LancioTarget. Values enter the creaMapDomainObject map as Floats, with -1 for
 * empty input, and come back through setMaskFromData, which skips numero appoggi during insert.
 * The numero appoggi field also drives the PersonalBest lookup: checkInputForFindPB requires it,
 * isPBValidForSelection accepts only Lancio bests with the same count, and setUpMaskFromPB copies
 * the chosen best's performance into the measure field. mDettVisibility flips when the item with
 * DETT_MENU_ITEM_ID is selected and is kept in the instance Bundle.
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
import com.zendavex.tfrecorder.model.Lancio;
import com.zendavex.tfrecorder.model.LancioTarget;
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Map;

public class FragmentGestLancioTarget extends FragmentGestProvaTarget {

    /**
     * Bundle key shared by onSaveInstanceState and restoreStato.
     */
    private static final String DETT_VISIBILITY = "dett_visibility";
    private boolean mDettVisibility;
    /**
     * Static, fetched once at class load; onOptionsItemSelected compares selected items against
     * it.
     */
    private static final int DETT_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();
    private View mLancioBaseView;
    private View mLancioDettView;

    // Testata dettaglio
    private TextView mDettHeaderTxVw;

    //Modello Lancio Dettaglio
    private TextInputLayout mNumAppTxImpLay;
    private EditText mNumAppoggiEdTx;

    private TextInputLayout mPesoAttrezzoTxImpLay;
    private EditText mPesoAttrezzoEdTx;

    private TextInputLayout mTipoMovimentoTxImpLay;
    private EditText mTipoMovimentoEdTx;

    private TextInputLayout mMisuraLancioTxImpLay;
    private EditText mMisuraLancioEdTx;

    public FragmentGestLancioTarget() {
    }

    @Override
    public View getFragView(LayoutInflater inflater,  ViewGroup container) {
        // The container is passed only for layout parameters; the framework attaches the view
        // itself.
        return inflater.inflate(R.layout.fragment_gest_lancio_target, container,false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Salvataggio DettVisibility
        outState.putBoolean(DETT_VISIBILITY, mDettVisibility);

    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {
        // Set before super.restoreStato so superclass restore code already sees the restored flag;
        // a missing key gives false.
        mDettVisibility = savedInstanceState.getBoolean(DETT_VISIBILITY);
        super.restoreStato(savedInstanceState);
    }

    @Override
    protected void acquireWidgets(View fragView, ViewGroup fragContainer) {
        // Superclass widgets are bound first, then the throw views from the same layout.
        super.acquireWidgets(fragView, fragContainer);
        mDettHeaderTxVw = fragView.findViewById(R.id.header_dettaglio);
        mLancioBaseView = fragView.findViewById(R.id.base_lancio_LinLay);
        mLancioDettView = fragView.findViewById(R.id.base_dett_lancio_LinLay);
        mNumAppTxImpLay = fragView.findViewById(R.id.num_appoggi_TxImpLay);
        mNumAppoggiEdTx = fragView.findViewById(R.id.num_appoggi);

        mMisuraLancioTxImpLay = fragView.findViewById(R.id.prestazione_TxImpLay);
        mMisuraLancioEdTx = fragView.findViewById(R.id.prestazione);

        mTipoMovimentoTxImpLay = fragView.findViewById(R.id.tipo_movimento_TxImpLay);
        mTipoMovimentoEdTx = fragView.findViewById(R.id.tipo_movimento);

        mPesoAttrezzoTxImpLay = fragView.findViewById(R.id.peso_attrezzo_TxImpLay);
        mPesoAttrezzoEdTx = fragView.findViewById(R.id.peso_attrezzo);
  }


    @Override
    protected void setUpStatoIniziale(){

    }

    @Override
    protected void setUpListeners(){
        super.setUpListeners();
        // The movement-type field opens a pick list, and widget_id tells onActivityResult where
        // the choice belongs.
        mTipoMovimentoEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_movimento_lancio));
                mAlertDialogAltriPar.put("spinner_option","with_no_value");
                mAlertDialogAltriPar.put("widget_id",R.id.tipo_movimento);
                startAlertDialog("plain_list_dialog",SPINNER_DIALOG_CODE,R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,null,null, mAlertDialogAltriPar);
            }
        });
  }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Richiamare il corrispondende metodo della superclasse
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {
        // Only the superclass items are added; this class adds none of its own here.
        super.setMenuSpecifico(menu);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== DETT_MENU_ITEM_ID){
            // XOR with true flips the flag each time the item is selected.
            mDettVisibility^= true;
            // The mode used to re-apply visibility comes from getModEseDisplayVersion.
            String modProvaDisplayVersion = getModEseDisplayVersion();
            setMaskVisibility(modProvaDisplayVersion);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK){
            if(requestCode == SPINNER_DIALOG_CODE){
                // Identifies which field opened the dialog, because the same SPINNER_DIALOG_CODE
                // is used for all of them.
                int widgetId = (int) mAlertDialogAltriPar.get("widget_id");
                if(widgetId == R.id.tipo_movimento) {
                    String returnResult =  data.getStringExtra("return_result");
                    mTipoMovimentoEdTx.setText(returnResult);
                }
            }
        }

    }

    @Override
    protected void setMaskFromData(DomainObject domObj){
        super.setMaskFromData(domObj);

        // The cast requires a LancioTarget; any other DomainObject throws ClassCastException.
        LancioTarget prova = (LancioTarget) domObj;

        // Per target in insert il numero appoggi non viene acquisito dall'oggetto gestito
        if(!(getArgTipoOpe().equals("insert"))) {
            // -1 is the empty-field marker from creaMapDomainObject and is shown as an empty
            // field.
            if (prova.getNumAppoggi() == -1)
                mNumAppoggiEdTx.setText(null);
            else
                mNumAppoggiEdTx.setText(String.format(Locale.US, "%.0f", prova.getNumAppoggi()));
        }

        // Altre Misure
        mTipoMovimentoEdTx.setText(prova.getTipoMovimento());

        // Weight -1 means no value; otherwise two decimals, so 7.26 shows as "7.26" and 5 as
        // "5.00".
        if(prova.getPesoAttrezzo() == -1)
            mPesoAttrezzoEdTx.setText(null);
        else
            mPesoAttrezzoEdTx.setText(String.format(Locale.US,"%.2f",prova.getPesoAttrezzo()));
    }

     @Override
    protected void setMaskToDefault() {
        super.setMaskToDefault();

        mNumAppoggiEdTx.setText(null);
        mTipoMovimentoEdTx.setText(null);
        mMisuraLancioEdTx.setText(null);
        mTipoMovimentoEdTx.setText(null);
        mPesoAttrezzoEdTx.setText(null);
        // Resetting the flag returns the screen to its non-detail state on the next refresh.
        mDettVisibility = false;
    }

    @Override
    protected String[] getModProvaArray(){
        // The mode choices come from the same mod_lancio resource array used for Lancio trials.
        return getResources().getStringArray(R.array.mod_lancio);
    }

    @Override
    public Map<String, Object> creaMapDomainObject(){
        // Throw values are added to the superclass map, which getDomainObject hands to the
        // LancioTarget constructor.
        Map<String, Object> parMap = super.creaMapDomainObject();
        try{
            // Blank or non-numeric text throws NumberFormatException and is stored as -1F: ""
            // gives -1F, "4" gives 4.0F.
            parMap.put("numero_appoggi",Float.parseFloat(mNumAppoggiEdTx.getText().toString()));
        }catch (NumberFormatException noNumAppoggi){
            parMap.put("numero_appoggi",-1F);
        }

        try{
            parMap.put("lungh_rincorsa",Float.parseFloat(mTipoMovimentoEdTx.getText().toString()));
        }catch (NumberFormatException noRincorsa){
            parMap.put("lungh_rincorsa",-1F);
        }

        try{
            parMap.put("peso_attrezzo",Float.parseFloat(mPesoAttrezzoEdTx.getText().toString()));
        }catch (NumberFormatException noPesoAttrezzo){
            parMap.put("peso_attrezzo",-1F);
        }

        // The movement type is stored as raw text, so an empty field gives "".
        parMap.put("tipo_movimento",mTipoMovimentoEdTx.getText().toString());
        return parMap;
    }

    @Override
    protected DomainObject getDomainObject() {
        // Builds a new LancioTarget from the current field contents on every call.
        return new LancioTarget(creaMapDomainObject());
    }

    @Override
    protected String getDefaultModProva(){
        return getResources().getString(R.string.lancio_dafault_mod_prova);
    }

    @Override
    protected final void setViewVisibilityForModProva(String modProva){
        int vs_disable = View.INVISIBLE;  //Occupa sempre il suo spazio
        int vs_visibile = View.VISIBLE;

        // The display name is converted to its model name before the switch.
        String modProvaName = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(),modProva);

        //Base
        mLancioBaseView.setVisibility(vs_visibile);
        mLancioDettView.setVisibility(vs_visibile);

        // All four modes show numero appoggi, the measure and the weight, and hide the movement
        // type while keeping its space. An unknown name leaves the previous visibilities as they
        // were.
        switch (modProvaName){
            case "giavellotto":
            case "peso":
            case "disco":
            case "martello":
                mNumAppTxImpLay.setVisibility(vs_visibile);
                mMisuraLancioTxImpLay.setVisibility(vs_visibile);
                mPesoAttrezzoTxImpLay.setVisibility(vs_visibile);
                mTipoMovimentoTxImpLay.setVisibility(vs_disable);
                break;

            default:
                break;
        }
    }

    @Override
    protected void setViewVisibilityForDetail(){
        // Only the header is hidden; the containers keep what setViewVisibilityForModProva set,
        // whatever mDettVisibility holds.
        mDettHeaderTxVw.setVisibility(View.GONE);
    }

    @Override
    protected boolean checkInput(){
        // Richiamare il corrispondende metodo della superclasse
        resetInputError();
        // resetInputError runs before the superclass validation, so the checks start from a
        // cleared error state.
        return super.checkInput();
    }

    @Override
    protected boolean checkInputForFindPB() {
        // Controllo solo il numero degli appoggi
        if(mNumAppoggiEdTx.getText().toString().equals("")){
            // A blank field puts the error on its layout and stops the lookup; any non-empty text
            // passes this check.
            mNumAppTxImpLay.setError(getResources().getString(R.string.error_message_numero_appoggi));
            return false;
        }
        return true;
    }

    @Override
    protected boolean isPBValidForSelection(PersonalBest personalBest){
        boolean isValid = false;
        // Only a best whose Prova class name is "Lancio" can match; any other leaves isValid
        // false.
        if(personalBest.getProva().getClasseName().equals("Lancio")) {
            // Boxed Floats are compared with equals: a best with 3 appoggi and the field "3" gives
            // 3.0 equals 3.0, so true; the field "4" gives false.
            isValid = (Float.valueOf(((Lancio) personalBest.getProva()).getNumAppoggi())).equals(Float.parseFloat(mNumAppoggiEdTx.getText().toString()));
        }
        return isValid;
    }

    @Override
    protected void setUpMaskFromPB(Prova prova){
        // The cast requires the best's Prova to be a Lancio; any other type throws
        // ClassCastException.
        Lancio pB = (Lancio) prova;
        // The best's absolute performance is copied in as its toString text.
        mMisuraLancioEdTx.setText(pB.getPerfAbs().toString());
    }
}
