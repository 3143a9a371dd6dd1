/*
 * Extends MoreFiltDialog with extra search-filter inputs: a from/to range for PR.lunghezza_corsa,
 * four hinted spinners, a from/to range for PR.peso_zavorra and four obstacle text fields. Each
 * overridden hook calls super first and then handles only these extra widgets. acquireWidgets must
 * run before the other hooks, because they all use the views it binds. setUpInputForm refills the
 * form from mSearchResultViewModel, setUpListeners wires the spinners, error clearing and
 * long-click pick lists, checkInput checks the two ranges, and buildFilter appends placeholder
 * conditions to mArgWhere with their values in mArgWhereArgs. Spinner choices are kept both in the
 * mTipo* fields and as positions in the view model.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.helpers.MySpinnerArrayAdapter;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Map;

public class MoreFiltDialogCorsa extends MoreFiltDialog {

    /**
     * Text of the item last chosen in each spinner, written by the item-selected listeners.
     * buildFilter adds an equality condition for each one that is non-null, so a spinner whose
     * listener never fired adds no condition.
     */
    private String mTipoPartenza;
    private String mTipoChrono;
    private String mTipoSuperficie;
    private String mTipoZavorra;

    private LinearLayout mDatiLengthRunLynLay;
    private TextInputLayout mCorsaLengthDaTxImpLay;
    private EditText mCorsaLengthDaEdTx;
    private TextInputLayout mCorsaLengthToTxImpLay;
    private EditText mCorsaLengthToEdTx;

    private LinearLayout mStartChronoLynLay;
    private Spinner mTipoStartSpin;
    private Spinner mTipoChronoSpin;

    private LinearLayout mSuperficieLynLay;
    private Spinner mTipoSuperficieSpin;

    /**
     * mDatiZavoLynLay and mDatiOstacoliLynLay are the two sections that setUpFormVisibility shows
     * or hides according to mArgModalita.
     */
    private LinearLayout mDatiZavoLynLay;
    private Spinner mTipoZavoSpin;
    private TextInputLayout mPesoZavoDaTxImpLay;
    private EditText mPesoZavoDaEdTx;
    private TextInputLayout mPesoZavoToTxImpLay;
    private EditText mPesoZavoToEdTx;

    private  LinearLayout mDatiOstacoliLynLay;
    private EditText mNumOstEdTx;
    private EditText mAltOstEdTx;
    private EditText mDistFirstOstEdTx;
    private EditText mDistOstEdTx;

    @Override
    public View getProvaFiltDialogView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Passing false lets viewGroup supply layout parameters without attaching the inflated
        // view, so the caller decides where it goes.
        return layoutInflater.inflate(R.layout.dialog_more_filt_corsa, viewGroup, false);
    }

    @Override
    protected void saveViewModel() {
        // Text is copied exactly as typed, including empty or non-numeric text; parsing happens
        // only in checkInput and buildFilter. Spinner positions are not copied here because the
        // spinner listeners already write them on every selection.
        super.saveViewModel();
        mSearchResultViewModel.setLenghRunDa(mCorsaLengthDaEdTx.getText().toString());
        mSearchResultViewModel.setLenghRunTo(mCorsaLengthToEdTx.getText().toString());
        mSearchResultViewModel.setDistPrimoOst(mDistFirstOstEdTx.getText().toString());
        mSearchResultViewModel.setDistOst(mDistOstEdTx.getText().toString());
        mSearchResultViewModel.setNumOstacoli(mNumOstEdTx.getText().toString());
        mSearchResultViewModel.setAltOst(mAltOstEdTx.getText().toString());
        mSearchResultViewModel.setPesoZavoDa(mPesoZavoDaEdTx.getText().toString());
        mSearchResultViewModel.setPesoZavoTo(mPesoZavoToEdTx.getText().toString());
    }

    @Override
    protected void setUpInputForm() {
        super.setUpInputForm();

        // Text fields and spinner positions are restored from the view model. This needs the views
        // and spinner adapters from acquireWidgets to exist already, or setSelection has no items
        // to pick from.
        mCorsaLengthDaEdTx.setText(mSearchResultViewModel.getLenghRunDa());
        mCorsaLengthToEdTx.setText(mSearchResultViewModel.getLenghRunTo());
        mTipoStartSpin.setSelection(mSearchResultViewModel.getTipoPartenzaPos());
        mTipoChronoSpin.setSelection(mSearchResultViewModel.getTipoChronoPos());
        mTipoSuperficieSpin.setSelection(mSearchResultViewModel.getTipoSuperficiePos());
        mTipoZavoSpin.setSelection(mSearchResultViewModel.getTipoZavorraPos());
        mPesoZavoDaEdTx.setText(mSearchResultViewModel.getPesoZavoDa());
        mPesoZavoToEdTx.setText(mSearchResultViewModel.getPesoZavoTo());
        mNumOstEdTx.setText(mSearchResultViewModel.getNumOstacoli());
        mAltOstEdTx.setText(mSearchResultViewModel.getAltOst());
        mDistFirstOstEdTx.setText(mSearchResultViewModel.getDistPrimoOst());
        mDistOstEdTx.setText(mSearchResultViewModel.getDistOst());
        // Visibility is decided last, after all values are restored.
        setUpFormVisibility();
    }

    private void setUpFormVisibility() {
        // mArgModalita must be non-null, since a switch on a null String throws
        // NullPointerException. Hiding a section does not clear its fields: checkInput and
        // buildFilter read them whatever their visibility.
        switch (mArgModalita) {
            case "ostacoli":
                mDatiOstacoliLynLay.setVisibility(View.VISIBLE);
                mDatiZavoLynLay.setVisibility(View.GONE);
                break;
            case "zavorrata":
                mDatiOstacoliLynLay.setVisibility(View.GONE);
                mDatiZavoLynLay.setVisibility(View.VISIBLE);
                break;
            // Any mode other than the two named ones hides both optional sections.
            default:
                mDatiOstacoliLynLay.setVisibility(View.GONE);
                mDatiZavoLynLay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void acquireWidgets(View dialogView) {
        super.acquireWidgets(dialogView);

        // lunghezza corsa
        mDatiLengthRunLynLay = dialogView.findViewById(R.id.dati_length_run);
        mCorsaLengthDaTxImpLay = dialogView.findViewById(R.id.da_TxImpLay);
        mCorsaLengthDaEdTx = dialogView.findViewById(R.id.from_length);
        mCorsaLengthToTxImpLay = dialogView.findViewById(R.id.to_TxImpLay);
        mCorsaLengthToEdTx = dialogView.findViewById(R.id.to_length);

        // tipo partenza e crono
        mStartChronoLynLay = dialogView.findViewById(R.id.dati_start_chrono_LinLay);
        mTipoStartSpin = dialogView.findViewById(R.id.tipo_partenza_corsa_spinner);
        // Each spinner gets its items from a string-array resource plus a hint string, both handed
        // to MySpinnerArrayAdapter.getArrayAdapterWithHint.
        ArrayAdapter arrayAdapterPartenza = MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(), R.array.tipo_partenza_corsa, R.string.spinner_partenza_hint);
        mTipoStartSpin.setAdapter(arrayAdapterPartenza);
        mTipoChronoSpin = dialogView.findViewById(R.id.tipo_chrono_spinner);
        ArrayAdapter arrayAdapterChrono = MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(), R.array.tipo_chrono, R.string.spinner_chrono_hint);
        mTipoChronoSpin.setAdapter(arrayAdapterChrono);

        // tipo di superficie
        mSuperficieLynLay = dialogView.findViewById(R.id.superfice_LinLay);
        mTipoSuperficieSpin = dialogView.findViewById(R.id.tipo_superficie_spinner);
        ArrayAdapter arrayAdapterSuperficie = MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(), R.array.tipo_superficie_corsa, R.string.spinner_superficie_hint);
        mTipoSuperficieSpin.setAdapter(arrayAdapterSuperficie);

        // dati zavorra
        mDatiZavoLynLay = dialogView.findViewById(R.id.dati_zavorra_LinLay);
        mTipoZavoSpin = dialogView.findViewById(R.id.tipo_zavorra_spinner);
        ArrayAdapter arrayAdapterZavorta = MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(), R.array.tipo_zavorra_corsa_si_zavorrata, R.string.spinner_zavorra_hint);
        mTipoZavoSpin.setAdapter(arrayAdapterZavorta);
        mPesoZavoDaTxImpLay = dialogView.findViewById(R.id.peso_zavorra_da_TxImpLay);
        mPesoZavoDaEdTx = dialogView.findViewById(R.id.peso_zavorra_da);
        mPesoZavoToTxImpLay = dialogView.findViewById(R.id.peso_zavorra_to_TxImpLay);
        mPesoZavoToEdTx = dialogView.findViewById(R.id.peso_zavorra_to);

        // dati ostacoli
        mDatiOstacoliLynLay = dialogView.findViewById(R.id.dati_ostacoli_LinLay);
        mNumOstEdTx = dialogView.findViewById(R.id.num_ostacoli);
        mAltOstEdTx = dialogView.findViewById(R.id.alt_ostacoli);
        mDistFirstOstEdTx = dialogView.findViewById(R.id.dist_primo_ostacolo);
        mDistOstEdTx = dialogView.findViewById(R.id.dist_ostacoli);

    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();

        // Every spinner listener follows the same pattern. It casts the selected adapter item to
        // String, so the adapter items must be Strings or the cast throws ClassCastException. It
        // stores that text for buildFilter and the position in the view model, so setUpInputForm
        // can restore it later.
        mTipoStartSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String arrayPosition = (String) parent.getAdapter().getItem(position);
                mTipoPartenza = arrayPosition;
                mSearchResultViewModel.setTipoPartenzaPos(position);
            }

            // Nothing is reset when the selection disappears; the last chosen text stays in
            // mTipoPartenza.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mTipoChronoSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String arrayPosition = (String) parent.getAdapter().getItem(position);
                mTipoChrono = arrayPosition;
                mSearchResultViewModel.setTipoChronoPos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mTipoSuperficieSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String arrayPosition = (String) parent.getAdapter().getItem(position);
                mTipoSuperficie = arrayPosition;
                mSearchResultViewModel.setTipoSuperficiePos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mTipoZavoSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String arrayPosition = (String) parent.getAdapter().getItem(position);
                mTipoZavorra = arrayPosition;
                mSearchResultViewModel.setTipoZavoPos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Clears the error that checkInput put on the field as soon as the user edits it, so a
        // stale message does not stay visible. The other two TextWatcher callbacks are
        // intentionally empty.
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

        // Same error clearing as above, for the upper bound of the weight range.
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


        // Long-pressing an obstacle field opens a list dialog instead of relying on typing. The
        // items and the id of the field to fill are put in the shared mAlertDialogAltriPar map.
        // onActivityResult reads the map back under "altri_par" and uses "widget_id" to decide
        // which field gets the chosen value. All three handlers write the same two keys, so the
        // last long-press decides the values.
        mDistFirstOstEdTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.distanze_primo_ostacolo));
                mAlertDialogAltriPar.put("widget_id", R.id.dist_primo_ostacolo);
                startAlertDialog("plain_list_dialog",
                        SPINNER_DIALOG_ID,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null,
                        null,
                        mAlertDialogAltriPar);
                // Returning false reports the long click as not consumed, so the view's own
                // long-press handling can still run after the dialog is started.
                return false;
            }
        });

        mDistOstEdTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.distanze_ostacoli));
                mAlertDialogAltriPar.put("widget_id", R.id.dist_ostacoli);
                startAlertDialog("plain_list_dialog",
                        SPINNER_DIALOG_ID,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null,
                        null,
                        mAlertDialogAltriPar);
                return false;
            }
        });

        mAltOstEdTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAlertDialogAltriPar.put("array_of_items", getResources().getStringArray(R.array.altezze_ostacoli));
                mAlertDialogAltriPar.put("widget_id", R.id.alt_ostacoli);
                startAlertDialog("plain_list_dialog",
                        SPINNER_DIALOG_ID,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null,
                        null,
                        mAlertDialogAltriPar);
                return false;
            }
        });
    }

    /**
     * Validates only the two from/to ranges. The obstacle fields are not checked here; buildFilter
     * simply skips any of them that do not parse. The result of super.checkInput is not combined
     * into valid.
     */
    protected boolean checkInput() {
        super.checkInput();
        // Starts true and is set to false by each failed rule, so every failing field gets its
        // error message in one pass instead of stopping at the first.
        boolean valid = true;

        // Lunghezza corsa
        // i campi vanno compilati entrambi o nessuno dei due
        mCorsaLengthDaTxImpLay.setError(null);
        mCorsaLengthToTxImpLay.setError(null);

        Float lenghtRunDa = null;
        try {
            // Empty or non-numeric text makes parseFloat throw NumberFormatException; the catch
            // leaves the value null, so bad text is treated like an empty field. parseFloat
            // ignores leading and trailing whitespace.
            lenghtRunDa = Float.parseFloat(mCorsaLengthDaEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        Float lenghtRunTo = null;
        try {
            lenghtRunTo = Float.parseFloat(mCorsaLengthToEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        // Only one bound is filled, so the empty side gets the error. Example: from "5" and to ""
        // puts error_message_inserire_valore on the "to" field.
        if (lenghtRunDa != null && lenghtRunTo == null) {
            valid = false;
            mCorsaLengthToTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
        }

        if (lenghtRunDa == null && lenghtRunTo != null) {
            valid = false;
            mCorsaLengthDaTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
        }

        if (lenghtRunDa != null && lenghtRunTo != null) {
            // Equal bounds pass, because only a strictly greater lower bound fails. Example: 10
            // and 10 is valid, while 10 and 5 puts error_message_input_sbagliato on the "from"
            // field.
            if (lenghtRunDa > lenghtRunTo) {
                valid = false;
                mCorsaLengthDaTxImpLay.setError(getResources().getString(R.string.error_message_input_sbagliato));
            }
        }

        // Peso zavorra
        mPesoZavoDaTxImpLay.setError(null);
        mPesoZavoToTxImpLay.setError(null);

        Float pesoZavoDa = null;
        try {
            pesoZavoDa = Float.parseFloat(mPesoZavoDaEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        Float pesoZavoTo = null;
        try {
            pesoZavoTo = Float.parseFloat(mPesoZavoToEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        if (pesoZavoDa != null && pesoZavoTo == null) {
            valid = false;
            mPesoZavoToTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
        }

        if (pesoZavoDa == null && pesoZavoTo != null) {
            valid = false;
            mPesoZavoDaTxImpLay.setError(getResources().getString(R.string.error_message_inserire_valore));
        }

        if (pesoZavoDa != null && pesoZavoTo != null) {
            if (pesoZavoDa > pesoZavoTo) {
                valid = false;
                mPesoZavoDaTxImpLay.setError(getResources().getString(R.string.error_message_input_sbagliato));
            }
        }

        return valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK, such as a cancelled dialog, leaves every field
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // leggo il bundle in uscita e risalgo al widget che ha aperto la dialog
            Map altriPar = (Map) data.getSerializableExtra("altri_par");
            switch (requestCode) {
                // SPINNER_DIALOG_ID is the code the three long-click handlers pass to
                // startAlertDialog.
                case SPINNER_DIALOG_ID: // caso in cui ho popolato una dialogPlainList

                    // The stored id is unboxed from the map, so "widget_id" must be present as an
                    // Integer for this cast to succeed.
                    int widgetId = (int) altriPar.get("widget_id");
                    // An id that matches none of the three fields does nothing.
                    switch (widgetId) {
                        case R.id.dist_primo_ostacolo:
                            // The chosen string goes both into the field and into the view model
                            // right away, so it persists even if saveViewModel is not called.
                            String returnResultFirstOst = data.getStringExtra("return_result");
                            mDistFirstOstEdTx.setText(returnResultFirstOst);
                            mSearchResultViewModel.setDistPrimoOst(returnResultFirstOst);
                            break;
                        case R.id.dist_ostacoli:
                            String returnResultDistOst = data.getStringExtra("return_result");
                            mDistOstEdTx.setText(returnResultDistOst);
                            mSearchResultViewModel.setDistOst(returnResultDistOst);
                            break;
                        case R.id.alt_ostacoli:
                            String returnResultAltOst = data.getStringExtra("return_result");
                            mAltOstEdTx.setText(returnResultAltOst);
                            mSearchResultViewModel.setAltOst(returnResultAltOst);
                            break;
                    }
            }
        }
    }

    /**
     * Appends one condition for each filled input, after whatever super.buildFilter produced. Each
     * condition is prefixed with " AND " unless mArgWhere is still null, and its value is added to
     * mArgWhereArgs in the same order as its "?" placeholder. Example: with mArgWhere null on
     * entry, length-from "100" and mTipoPartenza "X", the result is "PR.lunghezza_corsa >= ? AND
     * PR.tipo_partenza = ?" with arguments ["100.0", "X"].
     */
    protected void buildFilter() {
        super.buildFilter();
        // prendo i dati
        Float lenghtRunDa = null;
        try {
            lenghtRunDa = Float.parseFloat(mCorsaLengthDaEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        if (lenghtRunDa != null) {
            // A null mArgWhere means no condition yet, so the first clause gets no " AND " prefix;
            // later clauses are joined with " AND ".
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.lunghezza_corsa >= ?";
            // The argument list is created lazily alongside the first clause.
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            // Float.toString normalises the value, so typed "100" is passed as "100.0", and the
            // value is bound through the placeholder rather than written into the SQL text.
            mArgWhereArgs.add(lenghtRunDa.toString());
        }

        Float lenghtRunTo = null;
        try {
            lenghtRunTo = Float.parseFloat(mCorsaLengthToEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        // Both bounds are inclusive and are added independently, so a single filled bound still
        // filters. checkInput is the step that requires both bounds or neither.
        if (lenghtRunTo != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.lunghezza_corsa <= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(lenghtRunTo.toString());
        }

        // Each spinner condition matches the exact item text captured by its listener.
        if (mTipoPartenza != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.tipo_partenza = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(mTipoPartenza);
        }

        if (mTipoChrono != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.tipo_crono = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(mTipoChrono);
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

        Float distFirstOst = null;
        try {
            distFirstOst = Float.parseFloat(mDistFirstOstEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        // The obstacle distances are matched for equality against the parsed float, not as a
        // range.
        if (distFirstOst != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.distanza_primo_ostacolo = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(distFirstOst.toString());
        }

        Float distOst = null;
        try {
            distOst = Float.parseFloat(mDistOstEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        if (distOst != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.distanza_ostacoli = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(distOst.toString());
        }

        Integer numOst = null;
        try {
            // Integer.parseInt rejects decimals, so text such as "3.5" throws and adds no
            // condition for PR.numero_ostacoli.
            numOst = Integer.parseInt(mNumOstEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        if (numOst != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.numero_ostacoli = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(numOst.toString());
        }

        Float altOst = null;
        try {
            altOst = Float.parseFloat(mAltOstEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        if (altOst != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.altezza_ostacoli = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(altOst.toString());
        }

        Float pesoZavoDa = null;
        try {
            pesoZavoDa = Float.parseFloat(mPesoZavoDaEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        // The weight bounds are inclusive and are added independently, in the same way as the
        // length range.
        if (pesoZavoDa != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.peso_zavorra >= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(pesoZavoDa.toString());
        }

        Float pesoZavoTo = null;
        try {
            pesoZavoTo = Float.parseFloat(mPesoZavoToEdTx.getText().toString());
        } catch (NumberFormatException e) {
        }

        if (pesoZavoTo != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.peso_zavorra <= ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<>() : mArgWhereArgs;
            mArgWhereArgs.add(pesoZavoTo.toString());
        }
    }

    /**
     * These lifecycle overrides only delegate to super, so the behaviour is that of
     * MoreFiltDialog.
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

    // TO DO: andranno identificati tutti i campi che appaiono in commons (e che non vengono sovrascritti in classi figlie -- ad esempio, mStartChronoLynLay), e creato il metodo che nasconde o meno i campi
}
