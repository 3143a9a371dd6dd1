/*
 * A search-filter dialog that extends MoreFiltDialog with extra fields: a movement-type spinner, a
 * from/to range on PR.numero_appoggi, and a from/to range on PR.peso_zavorra. setUpInputForm
 * refills the widgets from the shared mSearchResultViewModel, and saveViewModel writes their raw
 * text back. checkInput checks each from/to pair and puts error messages on the matching input
 * layouts. buildFilter turns each bound that parses as a number into a SQL condition with a "?"
 * placeholder. Each condition is appended to the inherited mArgWhere, and its value goes into
 * mArgWhereArgs. acquireWidgets assigns every widget field, so it must run before the form setup,
 * listener or validation methods touch them.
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

public class MoreFiltDialogLancio extends MoreFiltDialog {
    private LinearLayout mTipoMovimentoLynLay;
    private Spinner mTipoMovimentoSpin;
    private TextInputLayout mNappDaTxImpLay;
    private EditText mNappDaEdTx;
    private TextInputLayout mNappToTxImpLay;
    private EditText mNappToEdTx;
    private TextInputLayout mPesoAttrezzoDaTxImpLay;
    private EditText mPesoAttrezzoDaEdTx;
    private TextInputLayout mPesoAttrezzoToTxImpLay;
    private EditText mPesoAttrezzoToEdTx;

    /**
     * Holds the adapter item at the position the spinner listener last reported, and stays null
     * until that listener has fired; buildFilter adds a tipo_movimento condition only when it is
     * non-null.
     */
    private String mTipoMovimento;

    @Override
    public View getProvaFiltDialogView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the returned view is not yet attached to the container.
        return inflater.inflate(R.layout.dialog_more_filt_lancio, container, false);
    }

    /**
     * The text is stored exactly as typed, unparsed, so an invalid or empty entry comes back
     * unchanged when the form is set up again; the spinner position is stored by its listener
     * instead.
     */
    protected void saveViewModel() {
        super.saveViewModel();
        mSearchResultViewModel.setNappDa(mNappDaEdTx.getText().toString());
        mSearchResultViewModel.setNappTo(mNappToEdTx.getText().toString());
        mSearchResultViewModel.setPesoAttrezzoDa(mPesoAttrezzoDaEdTx.getText().toString());
        mSearchResultViewModel.setPesoAttrezzoTo(mPesoAttrezzoToEdTx.getText().toString());
    }

    @Override
    protected void setUpInputForm() {
        super.setUpInputForm();
        // Set mTipoMovimentoSpin selection
        mTipoMovimentoSpin.setSelection(mSearchResultViewModel.getTipoMovimentoPos());
        mNappDaEdTx.setText(mSearchResultViewModel.getNappDa());
        mNappToEdTx.setText(mSearchResultViewModel.getNappTo());
        mPesoAttrezzoDaEdTx.setText(mSearchResultViewModel.getPesoAttrezzoDa());
        mPesoAttrezzoToEdTx.setText(mSearchResultViewModel.getPesoAttrezzoTo());
        // Runs after the values are restored, so the spinner's visibility depends only on
        // mArgModalita and not on any stored value.
        setUpFormVisibility();
    }

    private void setUpFormVisibility() {
        // mArgModalita must be non-null here, because a switch on a null String throws
        // NullPointerException. Only "peso" shows the movement-type row; any other value uses
        // GONE, so the hidden row also takes up no layout space.
        switch (mArgModalita) {
            case "peso":
                mTipoMovimentoLynLay.setVisibility(View.VISIBLE);
                break;
            default:
                mTipoMovimentoLynLay.setVisibility(View.GONE);
                break;
        }
    }

    protected void acquireWidgets(View v) {
        super.acquireWidgets(v);
        mTipoMovimentoLynLay = v.findViewById(R.id.tipo_movimento_LinLay);
        mTipoMovimentoSpin = v.findViewById(R.id.tipo_movimento_spinner);
        // The adapter is built from the tipo_movimento_lancio array resource together with a hint
        // string resource.
        mTipoMovimentoSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(), R.array.tipo_movimento_lancio, R.string.spinner_movimento_hint));

        mNappDaTxImpLay = v.findViewById(R.id.da_TxImpLay);
        mNappDaEdTx = v.findViewById(R.id.da_n_app);
        mNappToTxImpLay = v.findViewById(R.id.to_TxImpLay);
        mNappToEdTx = v.findViewById(R.id.to_n_app);
        mPesoAttrezzoDaTxImpLay = v.findViewById(R.id.peso_attrezzo_da_TxImpLay);
        mPesoAttrezzoDaEdTx = v.findViewById(R.id.peso_attrezzo_da);
        mPesoAttrezzoToTxImpLay = v.findViewById(R.id.peso_attrezzo_to_TxImpLay);
        mPesoAttrezzoToEdTx = v.findViewById(R.id.peso_attrezzo_to);
    }

    protected void setUpListeners() {
        super.setUpListeners();
        mTipoMovimentoSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The stored text is the adapter item itself, and buildFilter binds that text as
                // the query value for tipo_movimento.
                mTipoMovimento = (String) parent.getAdapter().getItem(position);
                // save view model
                mSearchResultViewModel.setTipoMovimentoPos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // These four watchers clear a field's error as soon as its text changes, so a message set
        // by checkInput disappears once the user edits that field. They do not validate again.
        mNappDaEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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
        mPesoAttrezzoDaEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPesoAttrezzoDaTxImpLay.setError(null);
            }
        });
        mPesoAttrezzoToEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPesoAttrezzoToTxImpLay.setError(null);
            }
        });
    }

    @Override
    protected boolean checkInput() {
        // The base checks run for their side effects; only the two range checks below decide this
        // method's return value.
        super.checkInput();
        boolean nappIsValid;
        boolean pesoIsValid;
        Float nappDa, nappTo;
        // Clearing the errors first removes messages from fields that were corrected since the
        // last check.
        mNappDaTxImpLay.setError(null);
        mNappToTxImpLay.setError(null);
        // Empty or non-numeric text throws NumberFormatException and becomes null, which means "no
        // bound" for the rules below.
        try {
            nappDa = Float.parseFloat(mNappDaEdTx.getText().toString());
        } catch (NumberFormatException e) {
            nappDa = null;
        }
        try {
            nappTo = Float.parseFloat(mNappToEdTx.getText().toString());
        } catch (NumberFormatException e) {
            nappTo = null;
        }
        // Both empty is valid. If only one bound is set, the empty field gets an "insert value"
        // error. If both are set and from is greater than to, the from field gets a "wrong input"
        // error. For example, from 5 and to 3 fails, while 3 and 3 passes because only a strict
        // greater-than is rejected.
        nappIsValid = true;
        if (nappDa != null && nappTo == null) {
            mNappToTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
            nappIsValid = false;
        }
        if (nappDa == null && nappTo != null) {
            mNappDaTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
            nappIsValid = false;
        }
        if (nappDa != null && nappTo != null) {
            if (nappDa > nappTo) {
                mNappDaTxImpLay.setError(getResources().getString(R.string.error_message_input_sbagliato));
                nappIsValid = false;
            }
        }
        // Peso validation
        Float pesoDa, pesoTo;
        mPesoAttrezzoDaTxImpLay.setError(null);
        mPesoAttrezzoToTxImpLay.setError(null);
        try {
            pesoDa = Float.parseFloat(mPesoAttrezzoDaEdTx.getText().toString());
        } catch (NumberFormatException e) {
            pesoDa = null;
        }
        try {
            pesoTo = Float.parseFloat(mPesoAttrezzoToEdTx.getText().toString());
        } catch (NumberFormatException e) {
            pesoTo = null;
        }
        // The weight pair follows the same rules. Both pairs are always checked, so errors can
        // appear on both at once.
        pesoIsValid = true;
        if (pesoDa != null && pesoTo == null) {
            mPesoAttrezzoToTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
            pesoIsValid = false;
        }
        if (pesoDa == null && pesoTo != null) {
            mPesoAttrezzoDaTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
            pesoIsValid = false;
        }
        if (pesoDa != null && pesoTo != null) {
            if (pesoDa > pesoTo) {
                mPesoAttrezzoDaTxImpLay.setError(getResources().getString(R.string.error_message_input_sbagliato));
                pesoIsValid = false;
            }
        }

        return nappIsValid && pesoIsValid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Map<String, String> dialogData = (Map<String, String>) data.getSerializableExtra("altri_par");

        }
    }

    @Override
    protected void buildFilter() {
        // The base class builds its part of the clause first, and every condition here is appended
        // to it. Each step starts from "" when mArgWhere is null and otherwise adds " AND ". Each
        // step also adds its argument right after its text, so the placeholders and arguments stay
        // in the same order. For example, if mArgWhere starts null and the bounds are 2 and 5, the
        // result is "PR.numero_appoggi >= ? AND PR.numero_appoggi <= ?" with arguments "2.0" and
        // "5.0", since Float.toString always writes a decimal point.
        super.buildFilter();
        Float nappDa;
        Float nappTo;
        try {
            nappDa = Float.parseFloat(mNappDaEdTx.getText().toString());
        } catch (NumberFormatException e) {
            nappDa = null;
        }
        // The bounds are not compared with each other here; each bound that parses becomes its own
        // condition, whatever the other bound holds.
        if (nappDa != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.numero_appoggi >= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs;
            mArgWhereArgs.add(nappDa.toString());
        }
        try {
            nappTo = Float.parseFloat(mNappToEdTx.getText().toString());
        } catch (NumberFormatException e) {
            nappTo = null;
        }
        if (nappTo != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.numero_appoggi <= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs;
            mArgWhereArgs.add(nappTo.toString());
        }

        // This condition depends only on whether the spinner listener has fired, not on whether
        // the movement-type row is visible.
        if (mTipoMovimento != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.tipo_movimento = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs;
            mArgWhereArgs.add(mTipoMovimento);
        }
        // Filtro Peso
        Float pesoDa, pesoTo;
        try {
            pesoDa = Float.parseFloat(mPesoAttrezzoDaEdTx.getText().toString());
        } catch (NumberFormatException e) {
            pesoDa = null;
        }
        // The weight bounds use the same parse-to-null rule as checkInput, so text that fails to
        // parse adds no condition, just as it raised no error there.
        if (pesoDa != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.peso_zavorra >= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs;
            mArgWhereArgs.add(pesoDa.toString());
        }
        try {
            pesoTo = Float.parseFloat(mPesoAttrezzoToEdTx.getText().toString());
        } catch (NumberFormatException e) {
            pesoTo = null;
        }
        if (pesoTo != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.peso_zavorra <= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs;
            mArgWhereArgs.add(pesoTo.toString());
        }


    }

    /**
     * These lifecycle overrides only call through to the base class.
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
