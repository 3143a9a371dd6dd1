/*
 * Shows a full-screen dialog where the user picks a place and an environment from two spinners,
 * then hands a SQL where clause and its arguments back to the target fragment. newInstance chooses
 * the class to build from the test type and stores the type and mode as arguments. onCreateView
 * inflates the layout, fills the spinners and attaches listeners, then restores each spinner's
 * selection from an activity-scoped SearchResultViewModel. Each spinner listener copies its
 * selection into a field and into the view model. sendResult turns those fields into the where
 * clause and calls the target fragment's onActivityResult directly.
 */
package com.zendavex.tfrecorder.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.database.LuogoDataMapper;
import com.zendavex.tfrecorder.helpers.MySpinnerArrayAdapter;
import com.zendavex.tfrecorder.helpers.SearchResultViewModel;
import com.zendavex.tfrecorder.model.Luogo;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFiltDialog extends DialogFragment {

    protected static final String WIDGET_ID = "widget_id";
    /**
     * Sentinel stored in the arguments in place of a null test type or mode, so later code can
     * compare strings without a null check.
     */
    protected static final String NO_VALUE = "no_value";

    private static final String ARG_TIPO_PROVA = "arg_tipo_prova";
    private static final String ARG_MODALITA = "arg_modalita";
    protected static final int SPINNER_DIALOG_ID = 1;
    protected static final String SPINNER_DIALOG_TAG = "spinner_dialog_tag";
    public static final String ARG_WHERE = "arg_where";
    public static final String ARG_WHERE_ARGS = "arg_where_args";

    private String mArgTipoProva;
    protected String mArgModalita;
    protected String mArgWhere;
    protected ArrayList<String> mArgWhereArgs;

    private OnMoreFiltDialogListener mListener;

    private Button mConfirmButt, mCancelButt;

    private TextView mTitleTxVw;

    private Luogo mLuogo;
    private Spinner mLuogoSpin;

    private String mAmbiente;
    private Spinner mAmbienteSpin;

    protected SearchResultViewModel mSearchResultViewModel;

    protected Map<String, Object> mAlertDialogAltriPar = new HashMap<>();

    public MoreFiltDialog() {
        // Required empty public constructor
    }



    /**
     * The arguments bundle is filled before the switch, so every class it can return gets the same
     * two keys; the switch only decides which class is built. For example, "Corsa" builds
     * MoreFiltDialogCorsa, while null or an unknown type builds this base class.
     */
    public static MoreFiltDialog newInstance(String tipoProva, String modalita) {
        MoreFiltDialog fragment;

        if (tipoProva == null)
            tipoProva = NO_VALUE;

        Bundle args = new Bundle();
        args.putString(ARG_TIPO_PROVA, tipoProva);
        args.putString(ARG_MODALITA, modalita != null ? modalita : NO_VALUE);

        // A null type has already become NO_VALUE, so the switch never receives null and falls
        // into the default branch.
        switch (tipoProva) {
            case "Lancio":
                fragment = new MoreFiltDialogLancio();
                break;
            case "Corsa":
                fragment = new MoreFiltDialogCorsa();
                break;
            case "Esercitazione":
                fragment = new MoreFiltDialogEsercitazione();
                break;
            case "Salto":
                fragment = new MoreFiltDialogSalto();
                break;
            default: {
                fragment = new MoreFiltDialog();
                break;
            }
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to the whole screen; this runs in onStart because the
            // dialog window is set up only by then.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mArgTipoProva = getArguments().getString(ARG_TIPO_PROVA);
            mArgModalita = getArguments().getString(ARG_MODALITA);
        }
        // ViewModel (da cui prendere il risultato della ricerca)
        mSearchResultViewModel = new ViewModelProvider(requireActivity())
                .get(SearchResultViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: setUpInputForm selects spinner items, so the widgets must exist
        // first. The listeners are attached before that step, so restored selections reach the
        // fields and the view model.
        View v = getProvaFiltDialogView(inflater, container);

        if (savedInstanceState != null)
            restoreStato(savedInstanceState);

        acquireWidgets(v);
        setUpListeners();
        setUpInputForm();

        return v;
    }

    protected View getProvaFiltDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_more_filt, container, false);
    }

    /**
     * Empty hook called only when there is saved state; it runs before acquireWidgets, so an
     * override can't touch widgets yet.
     */
    protected void restoreStato(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the title from "FILTER+", adding the display name of the test type on a new line and
     * then the mode name after a space. With no type name found and mode NO_VALUE, the title is
     * just "FILTER+".
     */
    protected void setUpInputForm() {

        String classDisplayName = TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(getContext(), mArgTipoProva);
        String titleString = "FILTER+";
        if (classDisplayName != null)
            titleString = titleString + "\n" + classDisplayName;
        // mArgModalita is never null when the dialog comes from newInstance, because a null mode
        // was stored as NO_VALUE.
        if (!mArgModalita.equals(NO_VALUE))
            titleString = titleString + " " + TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(getContext(), mArgModalita);
        mTitleTxVw.setText(titleString);

        mLuogoSpin.setSelection(mSearchResultViewModel.getLuogoPos());
        mAmbienteSpin.setSelection(mSearchResultViewModel.getAmbientePos());

    }

    protected void acquireWidgets(View v) {

        mTitleTxVw = v.findViewById(R.id.more_filt_title);

        mLuogoSpin = v.findViewById(R.id.luogo_spinner);
        // Both adapters come from MySpinnerArrayAdapter with a hint string resource; the places
        // come from the database and the environments from a string-array resource.
        mLuogoSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(), getListLuogo(), R.string.spinner_luogo_hint));

        mAmbienteSpin = v.findViewById(R.id.ambiente_spinner);
        mAmbienteSpin.setAdapter(MySpinnerArrayAdapter.getArrayAdapterWithHint(getContext(), R.array.ambiente, R.string.spinner_ambiente_hint));

        mConfirmButt = v.findViewById(R.id.dialog_button_ok);
        mCancelButt = v.findViewById(R.id.dialog_button_annulla);
    }

    /**
     * Loads every place with no where clause, ordered by locality and then by name, so the spinner
     * shows the places in a stable order.
     */
    private List<Luogo> getListLuogo() {
        // Creo la query per la selezione dei luoghi
        LuogoDataMapper luogoDataMapper = new LuogoDataMapper(getContext());

        // eseguo la query
        List<Luogo> listLuogo = luogoDataMapper.getAllObject(null, null, "localita ASC,nome ASC");
        return listLuogo;
    }

    protected void setUpListeners() {

        mAmbienteSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
                // The adapter item is cast to String here and to Luogo in the place listener, so
                // each adapter has to hold the matching type.
                mAmbiente = (String) parent.getAdapter().getItem(position);
                mSearchResultViewModel.setAmbiente(mAmbiente);
                mSearchResultViewModel.setAmbientePos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mLuogoSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
                mLuogo = (Luogo) parent.getAdapter().getItem(position);
                mSearchResultViewModel.setLuogo(mLuogo);
                mSearchResultViewModel.setLuogoPos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mConfirmButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveViewModel runs before validation, so the form is stored in the view model
                // even when checkInput rejects it and the dialog stays open.
                saveViewModel();
                if (checkInput()) {
                    sendResult(Activity.RESULT_OK);
                    dismiss();
                }
            }
        });

        mCancelButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the extra filters in the view model and still goes through
                // sendResult, so the target receives RESULT_CANCELED together with whatever filter
                // buildFilter assembles from the fields.
                mSearchResultViewModel.resetMoreFilt();
                sendResult(Activity.RESULT_CANCELED);
                dismiss();
            }
        });

    }

    protected void saveViewModel() {
    }

    protected boolean checkInput() {
        return true;
    }

    /**
     * Each condition that is set gets appended with AND, and its value goes into the argument list
     * in the same order as its placeholder. For example, place id 7 and environment "X" give
     * "EV.fk_luogo = ? AND PR.ambiente = ?" with arguments ["7", "X"]. The fields are not cleared
     * first, so a second call appends to what the first call built.
     */
    protected void buildFilter() {

        if (mLuogo != null) {
            // When mArgWhere is null the first condition starts from an empty string; otherwise a
            // separator is added before the new condition.
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "EV.fk_luogo = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<String>(): mArgWhereArgs;
            mArgWhereArgs.add(mLuogo.getId().toString());
        }

        if (mAmbiente != null) {
            mArgWhere = mArgWhere == null ? "" : mArgWhere + " AND ";
            mArgWhere = mArgWhere + "PR.ambiente = ?";
            mArgWhereArgs = mArgWhereArgs == null ? new ArrayList<String>(): mArgWhereArgs;
            mArgWhereArgs.add(mAmbiente);
        }

    }

    /**
     * Makes this fragment the target of the new dialog, so its answer comes back through
     * onActivityResult with targetRequestCode.
     */
    protected void startAlertDialog(String dialogType, Integer targetRequestCode, Integer idxSpinner,
                                    Integer currentPosition, Integer itemMessageResID, Integer dialogMessageResID,
                                    Map<String, Object> altriPar) {

        FragmentManager manager = getFragmentManager();

        AlertDialog alertDialog = AlertDialog.newInstance(dialogType, idxSpinner, currentPosition,
                itemMessageResID, dialogMessageResID, altriPar);
        alertDialog.setTargetFragment(this, targetRequestCode);

        // Only "plain_list_dialog" is shown; for any other type the dialog is created but never
        // shown.
        switch (dialogType) {
            case "plain_list_dialog":
                alertDialog.show(manager, SPINNER_DIALOG_TAG);
                break;
        }
    }

    /**
     * Without a target fragment nothing is built or sent. Otherwise buildFilter runs first, and
     * the where clause and its argument list travel as extras under ARG_WHERE and ARG_WHERE_ARGS.
     */
    protected void sendResult(int resultCode) {
        if (getTargetFragment() == null)
            return;

        buildFilter();
        Intent i = new Intent();
        i.putExtra(ARG_WHERE, mArgWhere);
        i.putStringArrayListExtra(ARG_WHERE_ARGS, mArgWhereArgs);

        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped when the fragment leaves its activity, so no reference to it is
        // kept past detach.
        mListener = null;
    }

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

    public interface OnMoreFiltDialogListener {
        void onMoreFiltDialogListener(Uri uri);
    }

}
