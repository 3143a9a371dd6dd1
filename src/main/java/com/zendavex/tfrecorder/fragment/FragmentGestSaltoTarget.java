/*
 * Runs the form where a jump target is entered or updated, adding jump fields to the target-trial
 * form it extends by hooking each of the parent's steps: number of supports, start type, run-up
 * length, surface, weight type and weight. Data goes into the widgets in setMaskFromData and comes
 * back out through creaMapDomainObject into a new SaltoTarget. In both directions -1 stands for a
 * numeric field that was left unspecified. The three choice fields share mAlertDialogAltriPar with
 * onActivityResult, which reads back the stored widget id to decide which field gets the picked
 * item. A detail flag, toggled from the menu, is kept across instance-state saves.
 */
package com.zendavex.tfrecorder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Salto;
import com.zendavex.tfrecorder.model.SaltoTarget;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Map;

/**
 * Questa classe definisce il fragment dove l'utente può inserire/aggiornare un salto target
 * Tramite il menu Dettaglio è possibile visualizzare i criteri addizionali.
 */
public class FragmentGestSaltoTarget extends FragmentGestProvaTarget {
    private static final String TAG = "FragmentGestSaltoTarg";

    private TextView mDettHeaderTxVw;
    /**
     * Containers for the base, detail and weight groups of fields, switched on and off by
     * setViewVisibilityForModProva.
     */
    private View mSaltoBaseView;
    private View mSaltoDettView;
    private View mSaltoZavoView;
    // salto
    private TextInputLayout mNumAppTxImpLay;
    private EditText mNumAppoggiEdTx;
    private EditText mTipoPartenzaEdTx;
    private EditText mRincorsaSaltoEdTx;
    private EditText mTipoSuperficieEdTx;
    private EditText mTipoZavorraEdTx;
    private EditText mPesoZavorraEdTx;
    // menu
    private static final int DETT_MENU_ITEM_ID = FragmentGestDomObj.getMenuItemId();
    private static final String DETT_VISIBILITY = "dett_visibility";
    /**
     * Flips on every click of the detail menu item, is saved under DETT_VISIBILITY, and is reset
     * to false by setMaskToDefault.
     */
    private boolean mDettVisibility;

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching to the parent, leaving attachment to the fragment machinery.
        return inflater.inflate(R.layout.fragment_gest_salto_target, parent, false);
    }

    @Override
    protected void setUpStatoIniziale() {
        Log.d(TAG, "setUpStatoIniziale() called");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // menu
        outState.putBoolean(DETT_VISIBILITY, mDettVisibility);
    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {
        // menu
        mDettVisibility = savedInstanceState.getBoolean(DETT_VISIBILITY);
        // The flag is restored before calling the parent, so it is already set while the parent's
        // restore runs; getBoolean gives false if the key is absent.
        super.restoreStato(savedInstanceState);
    }

    @Override
    protected void acquireWidgets(View rootView, ViewGroup parent) {
        // Parent widgets are looked up first; the lookups below only bind this layout's
        // jump-specific views.
        super.acquireWidgets(rootView, parent);
        mDettHeaderTxVw = rootView.findViewById(R.id.header_dettaglio);
        mSaltoBaseView = rootView.findViewById(R.id.salto_base_LinLay);
        mSaltoDettView = rootView.findViewById(R.id.salto_dett_LinLay);
        mSaltoZavoView = rootView.findViewById(R.id.salto_zavo_LinLay);
        // salto
        mNumAppTxImpLay = rootView.findViewById(R.id.num_appoggi_TxImpLay);
        mNumAppoggiEdTx = rootView.findViewById(R.id.num_appoggi);
        mTipoPartenzaEdTx = rootView.findViewById(R.id.tipo_partenza);
        mRincorsaSaltoEdTx = rootView.findViewById(R.id.lung_rincorsa);
        mTipoSuperficieEdTx = rootView.findViewById(R.id.tipo_superficie);
        mTipoZavorraEdTx = rootView.findViewById(R.id.tipo_zavorra);
        mPesoZavorraEdTx = rootView.findViewById(R.id.peso_zavorra);
    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();
        // Every choice field opens the same plain list dialog with a different item array. The
        // widget id stored in the shared map is what onActivityResult uses to route the result, so
        // each click overwrites the entries left by the previous one.
        mTipoPartenzaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_partenza_salto));
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_partenza);
                startAlertDialog("plain_list_dialog", FragmentGestDomObj.SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null,
                        mAlertDialogAltriPar);
            }
        });
        mTipoSuperficieEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_superficie_salto));
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_superficie);
                startAlertDialog("plain_list_dialog", FragmentGestDomObj.SPINNER_DIALOG_CODE, R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null,
                        mAlertDialogAltriPar);
            }
        });
        mTipoZavorraEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.tipo_zavorra_salto));
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_zavorra);
                startAlertDialog("plain_list_dialog", FragmentGestDomObj.SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null,
                        mAlertDialogAltriPar);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {
        super.setMenuSpecifico(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The detail click flips the flag and re-applies visibility for the current display
        // version, then still falls through to the parent's handler.
        if (item.getItemId() == DETT_MENU_ITEM_ID) {
            mDettVisibility = !mDettVisibility;
            setMaskVisibility(getModEseDisplayVersion());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only spinner results are handled here. The target field comes from the widget id saved
        // when the dialog opened, and an id matching none of the three cases changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == FragmentGestProva.SPINNER_DIALOG_CODE) {
            int viewId = (int) mAlertDialogAltriPar.get("widget_id");
            switch (viewId) {
                case R.id.tipo_partenza:
                    mTipoPartenzaEdTx.setText(data.getStringExtra("return_result"));
                    break;
                case R.id.tipo_superficie:
                    mTipoSuperficieEdTx.setText(data.getStringExtra("return_result"));
                    break;
                case R.id.tipo_zavorra:
                    mTipoZavorraEdTx.setText(data.getStringExtra("return_result"));
                    break;
            }
        }
    }

    @Override
    protected void setMaskFromData(DomainObject domainObject) {
        super.setMaskFromData(domainObject);
        SaltoTarget saltoTarget = (SaltoTarget) domainObject;
        // Number of supports is filled only outside insert mode, so an insert leaves the field as
        // it is. Other values print with no decimals, e.g. 3.0 becomes "3".
        if (!getArgTipoOpe().equals("insert")) {
            // numAppoggi: in mNumAppoggiEdTx si visualizza il valore solo se non è -1 (non specificato)
            if (saltoTarget.getNumAppoggi() == -1)
                mNumAppoggiEdTx.setText(null);
            else
                mNumAppoggiEdTx.setText(String.format(Locale.US, "%.0f", saltoTarget.getNumAppoggi()));
        }
        // Text values are copied as they are. Run-up and weight print with two decimals under
        // Locale.US, e.g. 12.5 shows as "12.50" with a dot on any device locale, which
        // Float.parseFloat in creaMapDomainObject reads back.
        mTipoPartenzaEdTx.setText(saltoTarget.getTipoPartenza());
        // rincorsa: in mRincorsaSaltoEdTx si visualizza il valore solo se non è -1 (non specificato)
        if (saltoTarget.getLunghezzaRincorsa() == -1)
            mRincorsaSaltoEdTx.setText(null);
        else
            mRincorsaSaltoEdTx.setText(String.format(Locale.US, "%.2f", saltoTarget.getLunghezzaRincorsa()));
        mTipoSuperficieEdTx.setText(saltoTarget.getSuperficie());
        mTipoZavorraEdTx.setText(saltoTarget.getTipoZavorra());
        // pesoZavo: in mPesoZavorraEdTx si visualizza il valore solo se non è -1 (non specificato)
        if (saltoTarget.getPesoZavorra() == -1)
            mPesoZavorraEdTx.setText(null);
        else
            mPesoZavorraEdTx.setText(String.format(Locale.US, "%.2f", saltoTarget.getPesoZavorra()));
    }

    @Override
    protected void setMaskToDefault() {
        super.setMaskToDefault();
        mNumAppoggiEdTx.setText(null);
        mTipoPartenzaEdTx.setText(null);
        mRincorsaSaltoEdTx.setText(null);
        mTipoSuperficieEdTx.setText(null);
        mTipoZavorraEdTx.setText(null);
        mPesoZavorraEdTx.setText(null);

        // The default mask also turns the detail flag off, so the next detail menu click turns it
        // on.
        mDettVisibility = false;
    }

    @Override
    protected String[] getModProvaArray() {
        // Trial modes offered for a jump come from the R.array.mod_salto resource.
        return getResources().getStringArray(R.array.mod_salto);
    }

    @Override
    public Map<String, Object> creaMapDomainObject() {
        Map<String, Object> parametri = super.creaMapDomainObject();
        // numAppoggi: -1 se non specificato
        try {
            // Empty or non-numeric text makes Float.parseFloat throw NumberFormatException, which
            // maps to -1f. Examples: "" gives -1f, "7.4" gives 7.4f, "7,4" gives -1f because only
            // a dot is accepted.
            parametri.put("numero_appoggi", Float.parseFloat(mNumAppoggiEdTx.getText().toString()));
        } catch (NumberFormatException nfe) {
            parametri.put("numero_appoggi", (float) -1);
        }
        // Choice fields are stored as raw text, so an unset field goes in as an empty string, not
        // null.
        parametri.put("tipo_partenza", mTipoPartenzaEdTx.getText().toString());
        // rincorsa: -1 se non specificato
        try {
            parametri.put("lung_rincorsa", Float.parseFloat(mRincorsaSaltoEdTx.getText().toString()));
        } catch (NumberFormatException nfe) {
            parametri.put("lung_rincorsa", (float) -1);
        }
        parametri.put("superficie", mTipoSuperficieEdTx.getText().toString());
        parametri.put("tipo_zavorra", mTipoZavorraEdTx.getText().toString());
        // pesoZavo: -1 se non specificato
        try {
            parametri.put("peso_zavorra", Float.parseFloat(mPesoZavorraEdTx.getText().toString()));
        } catch (NumberFormatException nfe) {
            parametri.put("peso_zavorra", (float) -1);
        }

        return parametri;
    }

    @Override
    protected DomainObject getDomainObject() {
        // The SaltoTarget is built from the full map, so every key written in creaMapDomainObject,
        // the parent's included, reaches the new object.
        return new SaltoTarget(creaMapDomainObject());
    }

    @Override
    protected String getDefaultModProva() {
        return getResources().getString(R.string.salto_dafault_mod_prova);
    }

    @Override
    protected boolean checkInput() {
        // Old errors are cleared first. A blank number of supports then fails at once with its
        // message, before any parent check runs; only text that is exactly "" counts as blank.
        resetInputError();
        if (mNumAppoggiEdTx.getText().toString().equals("")) {
            mNumAppTxImpLay.setError(getResources().getString(R.string.error_message_numero_appoggi));
            return false;
        }
        return super.checkInput();
    }

    @Override
    protected void resetInputError() {
        super.resetInputError();
        // Clears this form's one extra error after the parent has cleared its own.
        mNumAppTxImpLay.setError(null);
    }

    @Override
    protected boolean checkInputForFindPB() {
        // Same blank test as checkInput, but without clearing errors or running parent checks;
        // isPBValidForSelection parses this field with Float.parseFloat, which throws on an empty
        // string.
        if (mNumAppoggiEdTx.getText().toString().equals("")) {
            mNumAppTxImpLay.setError(getResources().getString(R.string.error_message_numero_appoggi));
            return false;
        }
        return true;
    }

    @Override
    protected boolean isPBValidForSelection(PersonalBest pb) {
        // A best qualifies only if its trial is a Salto with exactly the same number of supports,
        // compared with Float.equals; for example, a Salto with 3.0 matches the text "3" but not
        // "3.5".
        if (pb.getProva().getClasseName().equals("Salto")) {
            Salto salto = (Salto) pb.getProva();
            return Float.valueOf(salto.getNumAppoggi()).equals(Float.parseFloat(mNumAppoggiEdTx.getText().toString()));
        }
        return false;
    }

    @Override
    protected void setUpMaskFromPB(Prova prova) {
        Salto salto = (Salto) prova;
        // Only the performance field is taken from the selected best.
        mPrestazioneEdTx.setText(salto.getPerfAbs().toString());
    }

    /**
     * Imposta la visibilità dei widget del layout in base alla modalità di prova scelta
     * @param modProvaDisplayName modalità di prova da impostare
     */
    @Override
    protected final void setViewVisibilityForModProva(String modProvaDisplayName) {
        // The displayed mode name is mapped to its model name; base and detail groups are shown,
        // and for lungo, triplo, alto and asta the weight group too, while any other mode leaves
        // the weight group's visibility unchanged.
        String modProvaModelName =
                TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), modProvaDisplayName);

        mSaltoBaseView.setVisibility(View.VISIBLE);
        mSaltoDettView.setVisibility(View.VISIBLE);
        switch (modProvaModelName) {
            case "lungo":
            case "triplo":
                mSaltoDettView.setVisibility(View.VISIBLE);
                mSaltoZavoView.setVisibility(View.VISIBLE);
                break;
            case "alto":
            case "asta":
                mSaltoDettView.setVisibility(View.VISIBLE);
                mSaltoZavoView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Imposta la visibilità dei widget del layout in base alla modalità di visualizzazione scelta
     */
    @Override
    protected void setViewVisibilityForDetail() {
        // The detail header is hidden each time this runs, whatever mDettVisibility holds.
        mDettHeaderTxVw.setVisibility(View.GONE);
    }

}
