/*
 * Adds extra search filters to the MoreFiltDialog base: a PR.numero_appoggi range, start type,
 * surface, ballast type and a PR.peso_zavorra range. acquireWidgets binds the views and spinner
 * adapters. Every other override dereferences those fields, so it must run first. Spinner
 * listeners keep the chosen item text and push its position into mSearchResultViewModel. Text
 * fields are saved as raw text in saveViewModel and restored in setUpInputForm. checkInput
 * validates both numeric ranges, and buildFilter appends one placeholder condition per filled
 * field to mArgWhere and mArgWhereArgs. Each override calls super first, so the base class's own
 * fields are handled before these.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.helpers.MySpinnerArrayAdapter;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Map;

public class MoreFiltDialogSalto extends MoreFiltDialog {

    //Input fields
    private Spinner mTipoPartenzaSpin;
    /**
     * Each EditText below is paired with the TextInputLayout that wraps it, and validation errors
     * for that field are set on and cleared from the layout, not the EditText.
     */
    private TextInputLayout mNappDaTxImpLay;
    private EditText mNappDaEdTx;
    private TextInputLayout mNappToTxImpLay;
    private EditText mNappToEdTx;
    private LinearLayout mDatiZavoLinLay;
    private Spinner mTipoZavoSpin;
    private TextInputLayout mPesoZavoDaTxImpLay;
    private EditText mPesoZavoDaEdTx;
    private TextInputLayout mPesoZavoToTxImpLay;
    private EditText mPesoZavoToEdTx;
    private LinearLayout mDatiSaltoLynLay;
    private Spinner mTipoSurfaceSpin;

    //spinner values holders
    private String mTipoPartenza;
    /**
     * Like mTipoPartenza, holds the text of the item last reported by its spinner and stays null
     * until the spinner reports a selection. buildFilter adds the matching condition only when it
     * is non-null.
     */
    private String mTipoZavorra;
    private String mTipoSuperficie;


    public MoreFiltDialogSalto() {
        super();
    }

    /**
     * With attachToRoot false the inflated view is returned unattached, so the caller decides
     * where it goes.
     */
    @Override
    public View getProvaFiltDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_more_filt_salto, container, false);
    }

    /**
     * The range fields are stored as raw text, not parsed numbers, so setUpInputForm gives back
     * exactly what was typed, including empty or unparsable text. Spinner positions are not saved
     * here because the listeners write them to the view model on each selection.
     */
    @Override
    protected void saveViewModel() {
        super.saveViewModel();
        //PROFILOT SALTO - PARTENZA
        mSearchResultViewModel.setNappDa(mNappDaEdTx.getText().toString());
        mSearchResultViewModel.setNappTo(mNappToEdTx.getText().toString());
        //PROFILOT SALTO - ZAVORRA
        mSearchResultViewModel.setPesoZavoDa(mPesoZavoDaEdTx.getText().toString());
        mSearchResultViewModel.setPesoZavoTo(mPesoZavoToEdTx.getText().toString());
    }

    /**
     * Restores the text fields and spinner positions from the view model. The widgets must already
     * be bound by acquireWidgets, or these calls dereference null fields.
     */
    @Override
    protected void setUpInputForm() {
        super.setUpInputForm();
        //PROFILOT SALTO - PARTENZA
        mNappDaEdTx.setText(mSearchResultViewModel.getNappDa());
        mNappToEdTx.setText(mSearchResultViewModel.getNappTo());
        mTipoPartenzaSpin.setSelection(mSearchResultViewModel.getTipoPartenzaPos());
        //PROFILOT SALTO - SUPERFICIE
        mTipoSurfaceSpin.setSelection(mSearchResultViewModel.getTipoSuperficiePos());
        //PROFILOT SALTO - ZAVORRA
        mTipoZavoSpin.setSelection(mSearchResultViewModel.getTipoZavorraPos());
        mPesoZavoDaEdTx.setText(mSearchResultViewModel.getPesoZavoDa());
        mPesoZavoToEdTx.setText(mSearchResultViewModel.getPesoZavoTo());
        //setUp Form Visibility
        setUpFormVisibility();
    }

    /**
     * Whatever mArgModalita holds, the ballast section is made visible.
     */
    private void setUpFormVisibility() {
        switch (mArgModalita) {
            default: {
                mDatiZavoLinLay.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Binds every view this class uses and gives each spinner an adapter built by
     * MySpinnerArrayAdapter.getArrayAdapterWithHint from a string array plus a hint string.
     */
    @Override
    protected void acquireWidgets(View dialogLayout) {
        super.acquireWidgets(dialogLayout);
        //PROVA SALTO

        //PROFILOT SALTO - PARTENZA
        mDatiSaltoLynLay = dialogLayout.findViewById(R.id.dati_salto_LinLay);
        mTipoPartenzaSpin = dialogLayout.findViewById(R.id.tipo_partenza_salto_spinner);
        //Setup Adapter
        mTipoPartenzaSpin.setAdapter(MySpinnerArrayAdapter.
                getArrayAdapterWithHint(getContext(), R.array.tipo_partenza_salto, R.string.spinner_partenza_hint));
        mTipoSurfaceSpin = dialogLayout.findViewById(R.id.tipo_superficie_spinner);
        //Setup Adapter
        mTipoSurfaceSpin.setAdapter(MySpinnerArrayAdapter.
                getArrayAdapterWithHint(getContext(), R.array.tipo_superficie_salto, R.string.spinner_superficie_hint));
        mNappDaTxImpLay = dialogLayout.findViewById(R.id.da_TxImpLay);
        mNappDaEdTx = dialogLayout.findViewById(R.id.da_n_app);
        mNappToTxImpLay = dialogLayout.findViewById(R.id.to_TxImpLay);
        mNappToEdTx = dialogLayout.findViewById(R.id.to_n_app);
        //PROFILOT SALTO - ZAVORRA
        mDatiZavoLinLay = dialogLayout.findViewById(R.id.dati_zavorra_LinLay);
        mTipoZavoSpin = dialogLayout.findViewById(R.id.tipo_zavorra_spinner);
        //Setup Adapter
        mTipoZavoSpin.setAdapter(MySpinnerArrayAdapter.
                getArrayAdapterWithHint(getContext(), R.array.tipo_zavorra_corsa_si_zavorrata, R.string.spinner_zavorra_hint));
        mPesoZavoDaTxImpLay = dialogLayout.findViewById(R.id.peso_zavorra_da_TxImpLay);
        mPesoZavoDaEdTx = dialogLayout.findViewById(R.id.peso_zavorra_da);
        mPesoZavoToTxImpLay = dialogLayout.findViewById(R.id.peso_zavorra_to_TxImpLay);
        mPesoZavoToEdTx = dialogLayout.findViewById(R.id.peso_zavorra_to);
    }

    /**
     * Spinner listeners record the selection for buildFilter and the view model. The text watchers
     * clear a field's error as soon as its text changes, so an error from checkInput disappears
     * once the user edits that field.
     */
    @Override
    protected void setUpListeners() {
        super.setUpListeners();
        //PROFILOT SALTO
        mTipoPartenzaSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is cast to String, so the adapter must hold strings. The text
                // feeds the PR.tipo_partenza condition, and the position is what setUpInputForm
                // restores later.
                mTipoPartenza = (String) parent.getAdapter().getItem(position);
                mSearchResultViewModel.setTipoPartenzaPos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //DO NOTHING
            }
        });
        mTipoSurfaceSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mTipoSuperficie = (String) parent.getAdapter().getItem(position);
                mSearchResultViewModel.setTipoSuperficiePos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //DO NOTHING
            }
        });
        mTipoZavoSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mTipoZavorra = (String) parent.getAdapter().getItem(position);
                mSearchResultViewModel.setTipoZavoPos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //DO NOTHING
            }
        });
        mNappDaEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including the setText calls in setUpInputForm, so restoring
                // values also clears any error on this field.
                mNappDaTxImpLay.setError(null);
            }
        });
        mNappToEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mNappToTxImpLay.setError(null);
            }
        });
        mPesoZavoDaEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPesoZavoDaTxImpLay.setError(null);
            }
        });
        mPesoZavoToEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPesoZavoToTxImpLay.setError(null);
            }
        });
    }

    /**
     * Validates each from/to pair the same way and returns false if any rule fails, after setting
     * an error on every field that broke one. Errors are cleared first so nothing stale from an
     * earlier check remains.
     */
    @Override
    protected boolean checkInput() {
        super.checkInput();
        mNappDaTxImpLay.setError(null);
        mNappToTxImpLay.setError(null);
        boolean ok = true;
        // A null value means the text could not be parsed. Empty text makes Float.parseFloat throw
        // NumberFormatException, so an empty field ends up null and is treated as not filled in.
        Float tmpNappDa = null;
        Float tmpNappTo = null;
        try {
            tmpNappDa = Float.parseFloat(mNappDaEdTx.getText().toString());
        } catch(NumberFormatException nfe) {
            //Do Something if needed
        }
        try {
            tmpNappTo = Float.parseFloat(mNappToEdTx.getText().toString());
        } catch(NumberFormatException nfe) {
            //Do Something if needed
        }
        // Half-filled range: from "5" with to "" puts the missing-value error on the to field, and
        // to "5" with from "" puts it on the from field.
        if (tmpNappDa != null && tmpNappTo == null) {
            mNappToTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
            ok = false;
        }
        if (tmpNappDa == null && tmpNappTo != null) {
            mNappDaTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
            ok = false;
        }
        // Both ends filled but reversed: from "8" with to "3" gives 8 > 3, so the wrong-input
        // error goes on the from field. Equal ends such as 4 and 4 pass.
        if (tmpNappDa != null && tmpNappTo != null && tmpNappDa.floatValue() > tmpNappTo.floatValue()) {
            mNappDaTxImpLay.setError(getResources().getString(R.string.error_message_input_sbagliato));
            ok = false;
        }
        mPesoZavoDaTxImpLay.setError(null);
        mPesoZavoToTxImpLay.setError(null);
        // The same two temporaries are reused for the weight range, so they are reset to null to
        // keep the first pair's values from leaking into the second check.
        tmpNappDa = null;
        tmpNappTo = null;
        try {
            tmpNappDa = Float.parseFloat(mPesoZavoDaEdTx.getText().toString());
        } catch(NumberFormatException nfe) {
            //Do Something if needed
        }
        try {
            tmpNappTo = Float.parseFloat(mPesoZavoToEdTx.getText().toString());
        } catch(NumberFormatException nfe) {
            //Do Something if needed
        }
        if (tmpNappDa != null && tmpNappTo == null) {
            mPesoZavoToTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
            ok = false;
        }
        if (tmpNappDa == null && tmpNappTo != null) {
            mPesoZavoDaTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
            ok = false;
        }
        if (tmpNappDa != null && tmpNappTo != null && tmpNappDa.floatValue() > tmpNappTo.floatValue()) {
            mPesoZavoDaTxImpLay.setError(getResources().getString(R.string.error_message_input_sbagliato));
            ok = false;
        }
        // Both fields empty is valid here and simply adds no condition in buildFilter.
        return ok;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Map altriPar = (Map) data.getSerializableExtra("altri_par");
        }
    }

    @Override
    protected void buildFilter() {
        // Appends conditions after whatever super.buildFilter left in mArgWhere. Each block adds "
        // AND " only when mArgWhere is already non-null, and creates mArgWhereArgs only when
        // needed. Arguments are added in the same order as their ? placeholders, which must stay
        // in step.
        super.buildFilter();
        Float tmp = null;
        //Filter PROFILOT SALTO
        try {
            tmp = Float.parseFloat(mNappDaEdTx.getText().toString());
        } catch(NumberFormatException nfe) {
            //Do Something if needed
        }
        if (tmp != null) { //da
            // Worked example: with mArgWhere null, from "3" and to "6" give "PR.numero_appoggi >=
            // ? AND PR.numero_appoggi <= ?" with arguments ["3.0", "6.0"], since Float.toString
            // always writes a decimal part.
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.numero_appoggi >= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(tmp.toString());
        }
        tmp = null;
        try {
            tmp = Float.parseFloat(mNappToEdTx.getText().toString());
        } catch(NumberFormatException nfe) {
            //Do Something if needed
        }
        if (tmp != null) { //to
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.numero_appoggi <= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(tmp.toString());
        }
        // The spinner conditions compare against the item text itself, not its position, so the
        // column must hold the same strings as the spinner's string array.
        if (mTipoPartenza != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.tipo_partenza = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(mTipoPartenza);
        }
        if (mTipoSuperficie != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.superficie = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(mTipoSuperficie);
        }
        if (mTipoZavorra != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.tipo_zavorra = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(mTipoZavorra);
        }
        tmp = null;
        try {
            tmp = Float.parseFloat(mPesoZavoDaEdTx.getText().toString());
        } catch(NumberFormatException nfe) {
            //Do Something if needed
        }
        // Same from/to pattern as for PR.numero_appoggi, now on PR.peso_zavorra. An empty or
        // unparsable field adds nothing.
        if (tmp != null) { //da
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.peso_zavorra >= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(tmp.toString());
        }
        tmp = null;
        try {
            tmp = Float.parseFloat(mPesoZavoToEdTx.getText().toString());
        } catch(NumberFormatException nfe) {
            //Do Something if needed
        }
        if (tmp != null) { //to
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.peso_zavorra <= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(tmp.toString());
        }
    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
