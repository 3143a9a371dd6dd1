/*
 * Adds exercise-session filters (exercise, limb type, number of limbs, repetition range, ballast
 * type and ballast weight range) to the generic filter dialog it extends. acquireWidgets binds the
 * views and fills the spinners, and setUpListeners copies each spinner pick into a field and its
 * position into mSearchResultViewModel. setUpInputForm restores the form from that view model, and
 * saveViewModel stores the free-text ranges back into it. checkInput validates the two ranges, and
 * buildFilter turns the chosen values into SQL conditions with ? placeholders, appended to the
 * inherited mArgWhere and mArgWhereArgs. Every other override dereferences the widget fields, so
 * they rely on acquireWidgets having run first.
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
import com.zendavex.tfrecorder.database.EsercizioDataMapper;
import com.zendavex.tfrecorder.helpers.MySpinnerArrayAdapter;
import com.zendavex.tfrecorder.model.Esercizio;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreFiltDialogEsercitazione extends MoreFiltDialog{



    //Filter widgets
    private LinearLayout mEsercizioLinLay;
    /**
     * Views are looked up in acquireWidgets; the TextInputLayout fields are the wrappers that show
     * validation errors for the EditText next to them.
     */
    private Spinner mEsercizioSpin;
    private Spinner mTipoArtoSpin;
    private Spinner mNumArtoSpin;
    private EditText mNripDaEdTx;
    private TextInputLayout mNripDaTxImpLay;
    private EditText mNripToEdTx;
    private TextInputLayout mNripToTxImpLay;
    private LinearLayout mDatiZavoLinLay;
    private Spinner mTipoZavoSpin;
    private EditText mPesoZavoDaEdTx;
    private TextInputLayout mPesoZavoDaTxImpLay;
    private EditText mPesoZavoToEdTx;
    private TextInputLayout mPesoZavoToTxImpLay;

    //Variables
    private Esercizio mEsercizio;
    /**
     * Spinner selections are cached as values here because buildFilter reads these fields, not the
     * spinners; null means no selection event yet, and then no condition is added.
     */
    private String mTipoArto;
    private String mNumArti;
    private String mTipoZavorra;


    //*** CHILD METHODS ***
    @Override
    public View getProvaFiltDialogView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated without attaching to viewGroup (false), leaving attachment to the caller.
        return layoutInflater.inflate(
                R.layout.dialog_more_filt_esercitazione,
                viewGroup,
                false);
    }

    @Override
    protected void saveViewModel() {
        // Spinner positions are not written here because each onItemSelected already stores its
        // position; only the four range texts are copied, as raw strings, empty included.
        super.saveViewModel();

        //Esercizio Spinner selection (saved in setUpListeners);
        //tipo arto spinner selection (saved in setUpListeners);
        //num arti spinner selection (saved in setUpListeners);
        mSearchResultViewModel.setNripDa(mNripDaEdTx.getText().toString());
        mSearchResultViewModel.setNripTo(mNripToEdTx.getText().toString());
        //tipo zavorra selection (saved in setUpListeners);
        mSearchResultViewModel.setPesoZavoDa(mPesoZavoDaEdTx.getText().toString());
        mSearchResultViewModel.setPesoZavoTo(mPesoZavoToEdTx.getText().toString());
    }

    @Override
    protected void setUpInputForm() {
        super.setUpInputForm();

        // Restores widgets from the view model in the same order they are saved, then adjusts
        // which rows are shown.
        mEsercizioSpin.setSelection(mSearchResultViewModel.getEsercizioPos());
        mTipoArtoSpin.setSelection(mSearchResultViewModel.getTipoArtoPos());
        mNumArtoSpin.setSelection(mSearchResultViewModel.getNumArtiPos());
        mNripDaEdTx.setText(mSearchResultViewModel.getNripDa());
        mNripToEdTx.setText(mSearchResultViewModel.getNripTo());
        mTipoZavoSpin.setSelection(mSearchResultViewModel.getTipoZavorraPos());
        mPesoZavoDaEdTx.setText(mSearchResultViewModel.getPesoZavoDa());
        mPesoZavoToEdTx.setText(mSearchResultViewModel.getPesoZavoTo());

        setUpFormVisibility();
    }

    private void setUpFormVisibility(){
        // A mode string of exactly "no_value" hides the whole exercise row; any other mode shows
        // it.
        if(mArgModalita.equals("no_value"))
            //hide
            mEsercizioLinLay.setVisibility(View.GONE);
        else
            //show
            mEsercizioLinLay.setVisibility(View.VISIBLE);

    }

    @Override
    protected void acquireWidgets(View view) {
        super.acquireWidgets(view);

        mEsercizioLinLay = view.findViewById(R.id.esercizio_LinLay);
        mEsercizioSpin = view.findViewById(R.id.esercizio_spinner);
        // The exercise list comes from the database via getListEsercizi, so its content depends on
        // mArgModalita at the moment the widgets are acquired.
        mEsercizioSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(
                getContext(),
                getListEsercizi(),
                R.string.spinner_esercizio_hint));

        mTipoArtoSpin = view.findViewById(R.id.tipo_arto_spinner);
        mTipoArtoSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(
                getContext(),
                R.array.tipo_arto,
                R.string.spinner_arto_hint));

        mNumArtoSpin = view.findViewById(R.id.num_arto_spinner);
        mNumArtoSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(
                getContext(),
                R.array.numero_arti,
                R.string.spinner_num_arti_hint));

        mNripDaTxImpLay = view.findViewById(R.id.da_TxImpLay);
        mNripDaEdTx = view.findViewById(R.id.da_n_rip);

        mNripToTxImpLay = view.findViewById(R.id.to_TxImpLay);
        mNripToEdTx = view.findViewById(R.id.to_n_rip);

        mDatiZavoLinLay = view.findViewById(R.id.dati_zavorra_LinLay);
        mTipoZavoSpin = view.findViewById(R.id.tipo_zavorra_spinner);
        // The ballast spinner is filled from a fixed string array; its selected text is used as-is
        // as the tipo_zavorra query value.
        mTipoZavoSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(
                getContext(),
                R.array.tipo_zavorra_corsa_si_zavorrata,
                R.string.spinner_zavorra_hint));

        mPesoZavoDaTxImpLay = view.findViewById(R.id.peso_zavorra_da_TxImpLay);
        mPesoZavoDaEdTx = view.findViewById(R.id.peso_zavorra_da);

        mPesoZavoToTxImpLay = view.findViewById(R.id.peso_zavorra_to_TxImpLay);
        mPesoZavoToEdTx = view.findViewById(R.id.peso_zavorra_to);



    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();

        mEsercizioSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is cast to Esercizio; buildFilter later uses its id, so the
                // adapter must hold Esercizio items at every selectable position.
                mEsercizio = (Esercizio) parent.getAdapter().getItem(position);
                // Storing the position, not the object, is what lets setUpInputForm reselect the
                // same entry when the form is rebuilt.
                mSearchResultViewModel.setEsercizioPos(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTipoArtoSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The displayed string itself becomes the filter value for PR.tipo_arto.
                mTipoArto = (String) parent.getAdapter().getItem(position);
                mSearchResultViewModel.setTipoArtoPos(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mNumArtoSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with limb type, the selected string is bound directly to PR.numero_arti.
                mNumArti = (String) parent.getAdapter().getItem(position);
                mSearchResultViewModel.setNumArtiPos(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTipoZavoSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored string is bound to PR.tipo_zavorra in buildFilter.
                mTipoZavorra = (String) parent.getAdapter().getItem(position);
                mSearchResultViewModel.setTipoZavoPos(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each text watcher clears its field's error after any edit, so an error left by
        // checkInput disappears as soon as the user corrects that field.
        mNripDaEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                mNripDaTxImpLay.setError(null);
            }
        });

        mNripToEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                mNripToTxImpLay.setError(null);
            }
        });

        mPesoZavoDaEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                mPesoZavoDaTxImpLay.setError(null);
            }
        });

        mPesoZavoToEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                mPesoZavoToTxImpLay.setError(null);
            }
        });


    }


    //*** ADDITIONAL METHODS ***
    private List<Esercizio> getListEsercizi(){
        // Builds a query where the mode, if set, is passed as a bound argument rather than spliced
        // into the SQL; results are sorted by exercise type, then name.
        EsercizioDataMapper myDataMapper = new EsercizioDataMapper(getContext());
        String where = null;
        String orderBy = "tipo_esercizio ASC,"+"nome_esercizio ASC";
        String[] whereArgs = null;
        //filtro in base alla modalita
        if(mArgModalita != null){
            where = "tipo_esercizio = ?";
            // With mArgModalita "X" the call becomes where "tipo_esercizio = ?" with args ["X"];
            // with null mode all exercises are returned.
            whereArgs = new String[]{mArgModalita};
        }

        List<Esercizio> listEsercizi = myDataMapper.getAllObject(where, whereArgs, orderBy);

        return listEsercizi;

    }

    @Override
    protected boolean checkInput() {

        //GENERAL INPUT CHECK
        super.checkInput();

        //prior check
        boolean inputOk = true;

        //NUMERO RIPETIZIONI
        //reset TextInputLayout
        mNripDaTxImpLay.setError(null);
        // Errors are reset first so a pass with valid input leaves no stale message from an
        // earlier call.
        mNripToTxImpLay.setError(null);

        //Da
        Float numDa = null;
        // Empty or non-numeric text throws NumberFormatException and leaves the value null, which
        // the checks below treat as "not entered".
        try{numDa = Float.parseFloat(mNripDaEdTx.getText().toString());}
        catch (NumberFormatException nfe){/*non fa nulla*/}

        //To
        Float numTo = null;
        try{numTo = Float.parseFloat(mNripToEdTx.getText().toString());}
        catch (NumberFormatException nfe){/*non fa nulla*/}

        //CHECK
        if(numDa != null && numTo == null){//to mancante
            // Only one bound entered is an error on the missing side: da "5" with to "" marks the
            // to field and makes the method return false.
            inputOk = false;
            mNripToTxImpLay.setError(
                    getResources().getString(
                            R.string.error_message_inserire_valore));
        }

        if(numDa == null && numTo != null){//da mancante
            inputOk = false;
            mNripDaTxImpLay.setError(
                    getResources().getString(
                            R.string.error_message_inserire_valore));
        }

        // Equal bounds pass; da "10" with to "8" fails and the error is shown on the da field.
        if(numDa != null && numTo != null)//entrambi esistenti
            if(numDa > numTo) {//sbagliato da > to
                inputOk = false;
                mNripDaTxImpLay.setError(
                        getResources().getString(
                                R.string.error_message_input_sbagliato));
            }

        //PESO ZAVORRA
        //reset TextInputLayout
        mPesoZavoDaTxImpLay.setError(null);
        // Ballast weight repeats the repetition checks with its own fields, so both groups report
        // errors in the same pass instead of stopping at the first failure.
        mPesoZavoToTxImpLay.setError(null);

        //Da
        Float pesoDa = null;
        try{pesoDa = Float.parseFloat(mPesoZavoDaEdTx.getText().toString());}
        catch (NumberFormatException nfe){/*non fa nulla*/}

        //To
        Float pesoTo = null;
        try{pesoTo = Float.parseFloat(mPesoZavoToEdTx.getText().toString());}
        catch (NumberFormatException nfe){/*non fa nulla*/}

        //CHECK
        if(pesoDa != null && pesoTo == null){//to mancante
            inputOk = false;
            mPesoZavoToTxImpLay.setError(
                    getResources().getString(
                            R.string.error_message_inserire_valore));
        }

        if(pesoDa == null && pesoTo != null){//da mancante
            inputOk = false;
            mPesoZavoDaTxImpLay.setError(
                    getResources().getString(
                            R.string.error_message_inserire_valore));
        }

        if(pesoDa != null && pesoTo != null)//entrambi esistenti
            if(pesoDa > pesoTo) {//sbagliato da > to
                inputOk = false;
                mPesoZavoDaTxImpLay.setError(
                        getResources().getString(
                                R.string.error_message_input_sbagliato));
            }

        // True only when none of the six error branches ran; both fields empty is accepted as no
        // range.
        return inputOk;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Map receivedMap;
        switch (resultCode) {
            case Activity.RESULT_OK:

                // The map is read only on RESULT_OK; that case has no break, so control falls
                // through into the empty cancel and default branch.
                receivedMap = (Map) data.getSerializableExtra("altri_par");

            case Activity.RESULT_CANCELED:
            default:
        }
    }

    @Override
    protected void buildFilter() {
        // The parent's conditions go in first; every block below appends to them, so placeholders
        // and arguments stay in the same order.
        super.buildFilter();

        //TIPO ARTO
        if(mTipoArto != null){
            //se non e' stato fatto gia nulla attacco una AND
            mArgWhere = (mArgWhere == null ? "" : mArgWhere + " AND ");
            // The pattern turns a null where into "" and otherwise adds " AND ": with a limb type
            // and nrDa 5 the clause becomes "PR.tipo_arto = ? AND PR.numero_ripetizioni >= ?" with
            // args [limb type, "5"].
            mArgWhere += "PR.tipo_arto = ?";
            // The argument list is created lazily, on the first condition added by either class.
            mArgWhereArgs = (mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs);
            mArgWhereArgs.add(mTipoArto);
        }

        //NUMERO ARTI
        if(mNumArti != null){
            //se non e' stato fatto gia nulla attacco una AND
            mArgWhere = (mArgWhere == null ? "" : mArgWhere + " AND ");
            mArgWhere += "PR.numero_arti = ?";
            mArgWhereArgs = (mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs);
            mArgWhereArgs.add(mNumArti);}

        //NUMERO RIPETIZIONI DA
        Integer nrDa = null;
        // Repetitions are parsed as Integer here, so text that is not a whole number adds no lower
        // bound.
        try{nrDa = Integer.parseInt(mNripDaEdTx.getText().toString());}
        catch (NumberFormatException nfe){/*non fa nulla*/}
        if(nrDa != null){
            //se non e' stato fatto gia nulla attacco una AND
            mArgWhere = (mArgWhere == null ? "": mArgWhere + " AND ");
            mArgWhere += "PR.numero_ripetizioni >= ?";
            mArgWhereArgs = (mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs);
            mArgWhereArgs.add(nrDa.toString());
        }

        //NUMERO RIPETIZIONI TO
        Integer nrTo = null;
        // The upper bound is independent of the lower one; either can be added alone if checkInput
        // was not required to pass.
        try{nrTo  = Integer.parseInt(mNripToEdTx.getText().toString());}
        catch (NumberFormatException nfe){/*non fa nulla*/}
        if(nrTo != null){
            //se non e' stato fatto gia nulla attacco una AND
            mArgWhere = (mArgWhere == null ? "" : mArgWhere + " AND ");
            mArgWhere += "PR.numero_ripetizioni <= ?";
            mArgWhereArgs = (mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs);
            mArgWhereArgs.add(nrTo.toString());
        }

        //ESERCIZIO
        if(mEsercizio != null){
            //se non e' stato fatto gia nulla attacco una AND
            mArgWhere = (mArgWhere == null ? "" : mArgWhere + " AND ");
            mArgWhere += "PR.fk_esercizio = ?";
            mArgWhereArgs = (mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs);
            // The exercise is matched by the id of the cached Esercizio object, converted to its
            // string form for binding.
            mArgWhereArgs.add(mEsercizio.getId().toString());
        }

        //TIPO ZAVORRA
        if(mTipoZavorra != null){
            //se non e' stato fatto gia nulla attacco una AND
            mArgWhere = (mArgWhere == null ? "" : mArgWhere + " AND ");
            mArgWhere += "PR.tipo_zavorra = ?";
            mArgWhereArgs = (mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs);
            mArgWhereArgs.add(mTipoZavorra);
        }

        //PESO ZAVORRA DA
        Float pesznDa = null;
        // Weights are parsed as Float and rebound with Float.toString, so "20" is passed as
        // "20.0".
        try{pesznDa = Float.parseFloat(mPesoZavoDaEdTx.getText().toString());}
        catch (NumberFormatException nfe){/*non fa nulla*/}
        if(pesznDa != null){
            //se non e' stato fatto gia nulla attacco una AND
            mArgWhere = (mArgWhere == null ? "" : mArgWhere + " AND ");
            mArgWhere += "PR.peso_zavorra >= ?";
            mArgWhereArgs = (mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs);
            mArgWhereArgs.add(pesznDa.toString());
        }

        //PESO ZAVORRA TO
        Float pesznTo = null;
        try{pesznTo = Float.parseFloat(mPesoZavoToEdTx.getText().toString());}
        catch (NumberFormatException nfe){/*non fa nulla*/}
        // Together with the lower bound this gives an inclusive weight range on PR.peso_zavorra.
        if(pesznTo != null){
            //se non e' stato fatto gia nulla attacco una AND
            mArgWhere = (mArgWhere == null ? "" : mArgWhere + " AND ");
            mArgWhere += "PR.peso_zavorra <= ?";
            mArgWhereArgs = (mArgWhereArgs == null ? new ArrayList<String>() : mArgWhereArgs);
            mArgWhereArgs.add(pesznTo.toString());
        }

    }

    /**
     * The lifecycle overrides only delegate to the parent and add no behavior.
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
