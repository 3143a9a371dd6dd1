/*
 * Edits a Lancio trial on top of FragmentGestProva. It inflates its own layout, binds the extra
 * throw fields, and moves values between those fields and a Lancio. Numeric fields leave through
 * creaMapDomainObject as Floats, with -1 for an empty or unreadable field, and
 * setMaskFromEveryData turns -1 back into an empty field. A details menu item flips
 * mDettVisibility, which is kept in the instance Bundle and decides whether the base or the detail
 * container is shown. The movement-type field is filled from a list dialog whose choice comes back
 * through onActivityResult.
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
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Map;

public class FragmentGestLancio extends FragmentGestProva {

    /**
     * Bundle key shared by onSaveInstanceState and restoreStato; both must use the same string for
     * the flag to survive recreation.
     */
    private static final String DETT_VISIBILITY = "dett_visibility";
    /**
     * When true, setViewVisibilityForDetail shows the detail header and container and hides the
     * base container; setMaskToDefault resets it to false.
     */
    private boolean mDettVisibility;
    /**
     * Static, so the ID is fetched once when the class loads and is shared by every instance;
     * setMenuSpecifico adds the item under it and onOptionsItemSelected matches on it.
     */
    private static final int DETT_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();
    /**
     * Containers swapped by setViewVisibilityForDetail: after it runs, only one of the two is on
     * screen.
     */
    private View mLancioBaseView;
    private View mLancioDettView;
    // Testata dettaglio
    private TextView mDettHeaderTxVw;

    //Modello Lancio Dettaglio
    private TextInputLayout mNumAppTxImpLay;
    private EditText mNumAppEdTx;
    private TextInputLayout mRincorsaTxImpLay;
    private EditText mRincorsaEdTx;
    private TextInputLayout mTipoMovimentoTxImpLay;
    private EditText mTipoMovimentoEdTx;
    private TextInputLayout mPesoAttrezzoTxImpLay;
    private EditText mPesoAttrezzoEdTx;
    private TextInputLayout mMisuraLancioTxImpLay;
    private EditText mMisuraLancioEdTx;

    public FragmentGestLancio() {
    }

    @Override
    public View getFragView(LayoutInflater inflater,  ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_gest_lancio, container,false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass state is written first; the detail flag is added to the same Bundle that
        // restoreStato later reads.
        super.onSaveInstanceState(outState);

        // Salvataggio DettVisibility
        outState.putBoolean(DETT_VISIBILITY, mDettVisibility);

    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {
        // The flag is assigned before super.restoreStato, so any code the superclass runs during
        // restore already sees it; getBoolean gives false when the key is absent.
        mDettVisibility = savedInstanceState.getBoolean(DETT_VISIBILITY);
        super.restoreStato(savedInstanceState);
    }

    @Override
    protected void acquireWidgets(View fragView, ViewGroup fragContainer) {
        // The superclass binds its own widgets first; this then adds the throw-specific views from
        // the same inflated layout.
        super.acquireWidgets(fragView, fragContainer);
        mDettHeaderTxVw = fragView.findViewById(R.id.header_dettaglio);
        mLancioBaseView = fragView.findViewById(R.id.base_lancio_LinLay);
        mLancioDettView = fragView.findViewById(R.id.base_dett_lancio_LinLay);

        mNumAppTxImpLay = fragView.findViewById(R.id.num_appoggi_TxImpLay);
        mNumAppEdTx = fragView.findViewById(R.id.num_appoggi);

        mMisuraLancioTxImpLay = fragView.findViewById(R.id.prestazione_TxImpLay);
        mMisuraLancioEdTx = fragView.findViewById(R.id.prestazione);

        mRincorsaTxImpLay = fragView.findViewById(R.id.lung_rincorsa_TxImpLay);
        mRincorsaEdTx = fragView.findViewById(R.id.lung_rincorsa);

        mTipoMovimentoTxImpLay = fragView.findViewById(R.id.tipo_movimento_TxImpLay);
        mTipoMovimentoEdTx = fragView.findViewById(R.id.tipo_movimento);

        mPesoAttrezzoTxImpLay = fragView.findViewById(R.id.peso_attrezzo_TxImpLay);
        mPesoAttrezzoEdTx = fragView.findViewById(R.id.peso_attrezzo);

  }


    /**
     * Empty override: no throw-specific initial state to prepare.
     */
    @Override
    protected void setUpStatoIniziale(){

    }

    @Override
    protected void setUpListeners(){
        super.setUpListeners();
        // Tapping the movement-type field opens a pick list, with the dialog parameters placed in
        // the shared mAlertDialogAltriPar map.
        mTipoMovimentoEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_movimento_lancio));
                mAlertDialogAltriPar.put("spinner_option","with_no_value");
                // onActivityResult reads widget_id back to route the chosen item to this field.
                mAlertDialogAltriPar.put("widget_id",R.id.tipo_movimento);
                // The request code SPINNER_DIALOG_CODE is what onActivityResult checks before it
                // reads the result.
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
        super.setMenuSpecifico(menu);
        // Aggiunta voce menu' per View Dettagli
        MenuItem menuItem;
        // Order 1 and SHOW_AS_ACTION_ALWAYS put the details toggle on the action bar as an icon
        // rather than in the overflow menu.
        menuItem = menu.add(Menu.NONE,DETT_MENU_ITEM_ID,1,R.string.menu_dettagli);
        menuItem.setIcon(R.drawable.ic_details);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== DETT_MENU_ITEM_ID){
            // XOR with true flips the flag on each tap: false becomes true, true becomes false.
            mDettVisibility^= true;
            String modProvaDisplayVersion = getModProvaDisplayVersion();
            // Visibility is re-applied at once for the current display mode, so the toggle shows
            // without reloading data.
            setMaskVisibility(modProvaDisplayVersion);
        }
        // The event is still passed to the superclass and its result is returned, so the items it
        // handles keep working.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK){
            if(requestCode == SPINNER_DIALOG_CODE){
                // The cast unboxes the stored Integer; widget_id tells which field opened the
                // dialog, because every field uses the same SPINNER_DIALOG_CODE.
                int widgetId = (int) mAlertDialogAltriPar.get("widget_id");
                if(widgetId == R.id.tipo_movimento) {
                    // The dialog returns the chosen entry under the extra "return_result".
                    String returnResult =  data.getStringExtra("return_result");
                    mTipoMovimentoEdTx.setText(returnResult);
                }
            }
        }

    }

    @Override
    protected void setMaskFromEveryData(Prova everyProva){
        super.setMaskFromEveryData(everyProva);

        // The cast requires the Prova passed in to be a Lancio; any other type throws
        // ClassCastException.
        Lancio prova = (Lancio) everyProva;

        // -1 is the marker creaMapDomainObject stores for an empty or unparseable field, so it is
        // shown as an empty field rather than "-1".
        if(prova.getNumAppoggi() == -1)
            mNumAppEdTx.setText(null);
        else
            mNumAppEdTx.setText(String.format(Locale.US,"%.0f",prova.getNumAppoggi()));

        if(prova.getLunghezzaRincorsa() == -1)
            mRincorsaEdTx.setText(null);
        else
            mRincorsaEdTx.setText(String.format(Locale.US,"%.2f",prova.getLunghezzaRincorsa()));

        // Altre Misure
        mTipoMovimentoEdTx.setText(prova.getTipoMovimento());

        if(prova.getPesoAttrezzo() == -1)
            mPesoAttrezzoEdTx.setText(null);
        else
            mPesoAttrezzoEdTx.setText(String.format(Locale.US,"%.2f",prova.getPesoAttrezzo()));
    }

    @Override
    protected void setMaskFromRealData(Prova prova) {
        super.setMaskFromRealData(prova);
    }

    @Override
    protected void setMaskToDefault() {
        super.setMaskToDefault();

        mNumAppEdTx.setText(null);
        mTipoMovimentoEdTx.setText(null);
        mMisuraLancioEdTx.setText(null);
        mRincorsaEdTx.setText(null);
        mPesoAttrezzoEdTx.setText(null);
        // With the flag cleared, the next visibility refresh shows the base container.
        mDettVisibility = false;
    }

    @Override
    protected String[] getModProvaArray(){
        // The modes offered for this trial come from the mod_lancio array resource.
        return getResources().getStringArray(R.array.mod_lancio);
    }

    @Override
    public Map<String, Object> creaMapDomainObject(){
        // The throw fields are added to the superclass map; getDomainObject passes the whole map
        // to the Lancio constructor.
        Map<String, Object> parMap = super.creaMapDomainObject();
        try{
            // Empty or non-numeric text makes parseFloat throw NumberFormatException, and the
            // catch stores -1F instead: "" gives -1F, "3" gives 3.0F.
            parMap.put("numero_appoggi",Float.parseFloat(mNumAppEdTx.getText().toString()));
        }catch (NumberFormatException noNumAppoggi){
            parMap.put("numero_appoggi",-1F);
        }
        try{
            parMap.put("lungh_rincorsa",Float.parseFloat(mRincorsaEdTx.getText().toString()));
        }catch (NumberFormatException noRincorsa){
            parMap.put("lungh_rincorsa",-1F);
        }

        try{
            parMap.put("peso_attrezzo",Float.parseFloat(mPesoAttrezzoEdTx.getText().toString()));
        }catch (NumberFormatException noPesoAttrezzo){
            parMap.put("peso_attrezzo",-1F);
        }

        // The movement type is stored as plain text, possibly empty, with no -1 marker.
        parMap.put("tipo_movimento",mTipoMovimentoEdTx.getText().toString());
        return parMap;
    }

    @Override
    protected DomainObject getDomainObject() {
        // Each call builds a new Lancio from what the fields hold at that moment.
        return new Lancio(creaMapDomainObject());
    }


    @Override
    protected String getDefaultModProva(){
         return getResources().getString(R.string.lancio_dafault_mod_prova);
    }


    @Override
    protected final void setViewVisibilityForModProva(String modProva){
        int vs_disable = View.INVISIBLE;  //Occupa sempre il suo spazio
        int vs_visibile = View.VISIBLE;
        // The display name shown to the user is turned into a model name, so the switch below
        // compares fixed keys.
        String modProvaName = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(),modProva);

        //Base
        mLancioBaseView.setVisibility(vs_visibile);
        // Both containers are made visible here; setViewVisibilityForDetail is what hides one of
        // them according to mDettVisibility.
        mLancioDettView.setVisibility(vs_visibile);
        // peso hides only the run-up field, giavellotto hides only the movement type, and disco
        // and martello hide both. An unknown name reaches default and leaves the previous
        // visibilities unchanged.
        switch (modProvaName){
            case "peso":
                mNumAppTxImpLay.setVisibility(vs_visibile);
                mMisuraLancioTxImpLay.setVisibility(vs_visibile);
                mRincorsaTxImpLay.setVisibility(vs_disable);
                mPesoAttrezzoTxImpLay.setVisibility(vs_visibile);
                mTipoMovimentoTxImpLay.setVisibility(vs_visibile);
                break;

            case "giavellotto":
                mNumAppTxImpLay.setVisibility(vs_visibile);
                mMisuraLancioTxImpLay.setVisibility(vs_visibile);
                mRincorsaTxImpLay.setVisibility(vs_visibile);
                mPesoAttrezzoTxImpLay.setVisibility(vs_visibile);
                mTipoMovimentoTxImpLay.setVisibility(vs_disable);
                break;

            case "disco":
            case "martello":
                mNumAppTxImpLay.setVisibility(vs_visibile);
                mMisuraLancioTxImpLay.setVisibility(vs_visibile);
                mRincorsaTxImpLay.setVisibility(vs_disable);
                mPesoAttrezzoTxImpLay.setVisibility(vs_visibile);
                mTipoMovimentoTxImpLay.setVisibility(vs_disable);
                break;

            default:
                break;
        }
    }
    @Override
    protected void setViewVisibilityForDetail(){
        // Detail mode hides the base container with GONE, which frees its space. Normal mode does
        // the reverse and also removes the header.
        if (mDettVisibility)  {
            mDettHeaderTxVw.setVisibility(View.VISIBLE);
            mLancioDettView.setVisibility(View.VISIBLE);
            mLancioBaseView.setVisibility(View.GONE);
        }else {
            mDettHeaderTxVw.setVisibility(View.GONE);
            mLancioDettView.setVisibility(View.GONE);
            mLancioBaseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds no checks of its own beyond the superclass ones.
     */
    @Override
    protected boolean checkInput(){
        // Richiamare il corrispondende metodo della superclasse
        return super.checkInput();
    }

}
