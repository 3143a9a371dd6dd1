/*
 * Implements the edit form for a running target record on top of the generic target form it
 * extends, adding fields for run length, start, timing, surface, number of supports, ballast, and
 * hurdle count, height and spacing. setMaskFromData copies a CorsaTarget into the fields, and
 * creaMapDomainObject reads them back into the superclass map, which getDomainObject turns into a
 * new CorsaTarget. In both directions -1 means "no value" and is shown as an empty field. Choice
 * fields open a list dialog after storing their own "widget_id" in the shared mAlertDialogAltriPar
 * map, and onActivityResult reads that id back to route the chosen text to the right field. Which
 * field groups are visible depends on the selected mode, and a personal best can be matched by run
 * length and copied into the form.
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
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaTarget;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Map;

public class FragmentGestCorsaTarget extends FragmentGestProvaTarget {

    private static final String TAG = "FragmentGestCorsa";

    /**
     * Bundle key for the detail toggle. onSaveInstanceState writes it and restoreStato reads it.
     */
    private static final String DETT_VISIBILITY = "dett_visibility";

    /**
     * Flipped by the menu item with DETT_MENU_ITEM_ID, reset to false by setMaskToDefault, and
     * kept across recreation through DETT_VISIBILITY.
     */
    private boolean mDettVisibility;
    /**
     * Container views whose visibility setViewVisibilityForModProva sets one by one for each mode.
     */
    private View mBaseModAmbView;
    private View mBaseLungPresView;
    private View mDettPartCronoView;
    private View mDettSupfAppoView;
    private View mDettTzavoPesoView;
    private View mDettCorsaOstaNuHeView;
    private View mDettCorsaOstaDistView;

    /**
     * Wrappers used only to show and clear error messages on the run length and number of supports
     * fields.
     */
    private TextInputLayout mLungCorsaTxImpLay;
    private EditText mLungCorsaEdTx;
    private EditText mTipoPartenzaEdTx;
    private EditText mTipoCronoEdTx;
    private EditText mTipoSuperficieEdTx;
    private TextInputLayout mNumAppoggiTxImpLay;
    private EditText mNumAppoggiEdTx;
    private EditText mTipoZavorraEdTx;
    private EditText mPesoZavorraEdTx;
    private EditText mNumOstacoliEdTx;
    private EditText mAltOstacoliEdTx;
    private EditText mPrimoOstacoloEdTx;
    private EditText mDistOstacoliEdTx;

    private TextView mDettHeaderTxVw;

    // costanti per menù
    private static final int DETT_MENU_ITEM_ID = getMenuItemId();

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the inflated view is returned unattached and the fragment
        // framework adds it to the container.
        return inflater.inflate(R.layout.fragment_gest_corsa_target, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The detail flag is saved together with whatever the superclass saves, under its own key.
        outState.putBoolean(DETT_VISIBILITY, mDettVisibility);
    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {
        // The flag is restored before delegating, so it already holds the saved value while the
        // superclass restores its own state.
        mDettVisibility = savedInstanceState.getBoolean(DETT_VISIBILITY);
        super.restoreStato(savedInstanceState);
    }

    @Override
    protected void acquireWidgets(View rootView, ViewGroup container) {
        // The superclass widgets such as mModProvaEdTx are acquired first. Every field assigned
        // here is dereferenced by the listeners and mask methods, so this must run before them.
        super.acquireWidgets(rootView, container);
        mDettHeaderTxVw = rootView.findViewById(R.id.header_dettaglio);
        mBaseModAmbView = rootView.findViewById(R.id.mod_part_LinLay);
        mBaseLungPresView = rootView.findViewById(R.id.lung_prest_LinLay);
        mDettPartCronoView = rootView.findViewById(R.id.part_crono_LinLay);
        mDettTzavoPesoView = rootView.findViewById(R.id.tzavo_peso_LinLay);
        mDettSupfAppoView = rootView.findViewById(R.id.supf_appo_LinLay);
        mDettCorsaOstaNuHeView = rootView.findViewById(R.id.corsa_osta_nuhg_LinLay);
        mDettCorsaOstaDistView = rootView.findViewById(R.id.corsa_osta_dist_LinLay);
        mLungCorsaTxImpLay = rootView.findViewById(R.id.lung_corsa_TxImpLay);
        mLungCorsaEdTx = rootView.findViewById(R.id.lung_corsa);
        mTipoPartenzaEdTx = rootView.findViewById(R.id.tipo_partenza);
        mTipoCronoEdTx = rootView.findViewById(R.id.tipo_crono);
        mTipoSuperficieEdTx = rootView.findViewById(R.id.tipo_superficie);
        mNumAppoggiTxImpLay= rootView.findViewById(R.id.num_appoggi_TxImpLay);
        mNumAppoggiEdTx = rootView.findViewById(R.id.num_appoggi);
        mTipoZavorraEdTx = rootView.findViewById(R.id.tipo_zavorra);
        mPesoZavorraEdTx = rootView.findViewById(R.id.peso_attrezzo);
        mNumOstacoliEdTx = rootView.findViewById(R.id.num_ostacoli);
        mAltOstacoliEdTx = rootView.findViewById(R.id.alt_ostacoli);
        mPrimoOstacoloEdTx = rootView.findViewById(R.id.dist_primo_ostacolo);
        mDistOstacoliEdTx = rootView.findViewById(R.id.dist_ostacoli);
    }

	@Override
	protected void setUpListeners() {
	    super.setUpListeners();

        // Start type picker. The dialog items, the target "widget_id" and the spinner option go
        // into the shared map, and the chosen text comes back through onActivityResult under
        // SPINNER_DIALOG_CODE.
        mTipoPartenzaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items",
                        getResources().getStringArray(R.array.tipo_partenza_corsa));
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_partenza);
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
            }
        });

        // Same pattern for the timing type, with the tipo_chrono array and the tipo_crono id.
        mTipoCronoEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items",
                        getResources().getStringArray(R.array.tipo_chrono));
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_crono);
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
            }
        });

        // Same pattern for the surface type, with its own array and id.
        mTipoSuperficieEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items",
                        getResources().getStringArray(R.array.tipo_superficie_corsa));
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_superficie);
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
            }
        });

        // Ballast picker whose list depends on the mode currently typed in the mode field.
        mTipoZavorraEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // l'elenco dei tipi di zavorra dipende dalla modalità di prova selezionata
                String displayName = mModProvaEdTx.getText().toString();
                // The shown mode text is converted to a model name, so the switch below compares
                // model names rather than display text.
                String modelName = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), displayName);

                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                // Ballast list choice: the four listed model names get the no-ballast list, and
                // any other name, for example "zavorrata" or "ostacoli", falls to the default
                // ballast list.
                switch (modelName) {
                    case "ampiezza":
                    case "frequenza":
                    case "balzata":
                    case "lanciata":
                        mAlertDialogAltriPar.put("array_of_items",
                                getResources().getStringArray(R.array.tipo_zavorra_corsa_no_zavorrata));
                        break;
                    default:
                        mAlertDialogAltriPar.put("array_of_items",
                                getResources().getStringArray(R.array.tipo_zavorra_corsa_si_zavorrata));
                }

                // "widget_id" is stored last, but always before startAlertDialog, so the result
                // handler can see which field asked.
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_zavorra);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
            }
        });

        // The hurdle pickers open on long click, leaving a normal tap free for typing a value.
        // Unlike the tap pickers, they put no "spinner_option" entry into the map.
        mPrimoOstacoloEdTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAlertDialogAltriPar.put("array_of_items",
                        getResources().getStringArray(R.array.distanze_primo_ostacolo));
                mAlertDialogAltriPar.put("widget_id", R.id.dist_primo_ostacolo);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
                // Returning false reports the long click as not consumed, so the EditText's own
                // long-press handling still runs after the dialog is started.
                return false;
            }
        });

        mDistOstacoliEdTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAlertDialogAltriPar.put("array_of_items",
                        getResources().getStringArray(R.array.distanze_ostacoli));
                mAlertDialogAltriPar.put("widget_id", R.id.dist_ostacoli);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
                return false;
            }
        });

        mAltOstacoliEdTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAlertDialogAltriPar.put("array_of_items",
                        getResources().getStringArray(R.array.altezze_ostacoli));
                mAlertDialogAltriPar.put("widget_id", R.id.alt_ostacoli);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta,
                        null, null, mAlertDialogAltriPar);
                return false;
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
        // The detail flag is flipped and visibility is recomputed from the mode display version.
        // The call still falls through to super, so the superclass also sees every item, including
        // this one.
        if (item.getItemId() == DETT_MENU_ITEM_ID) {
            mDettVisibility = !mDettVisibility;
            setMaskVisibility(getModEseDisplayVersion());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed dialog leaves every field unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SPINNER_DIALOG_CODE:
                String returnResult;
                // The id stored by whichever picker opened the dialog selects the field to fill.
                // The boxed map value is unboxed by the int cast.
                switch ((int) mAlertDialogAltriPar.get("widget_id")) {
                    case R.id.tipo_partenza:
                        // Each case passes getArrayOfStringFinale the same array resource that its
                        // picker displayed, then writes the "return_result" extra into the
                        // matching field.
                        getArrayOfStringFinale(R.array.tipo_partenza_corsa);
                        returnResult = data.getStringExtra("return_result");
                        mTipoPartenzaEdTx.setText(returnResult);
                        break;
                    case R.id.tipo_crono:
                        getArrayOfStringFinale(R.array.tipo_chrono);
                        returnResult = data.getStringExtra("return_result");
                        mTipoCronoEdTx.setText(returnResult);
                        break;
                    case R.id.tipo_superficie:
                        getArrayOfStringFinale(R.array.tipo_superficie_corsa);
                        returnResult = data.getStringExtra("return_result");
                        mTipoSuperficieEdTx.setText(returnResult);
                        break;
                    // The model name is recomputed from the current mode text, so the array passed
                    // here is the one the picker showed as long as the mode did not change in
                    // between. Both branches set the ballast field the same way and differ only in
                    // the array resource.
                    case R.id.tipo_zavorra:
                        // l'elenco dei tipi di zavorra dipende dalla modalità di prova selezionata
                        String displayName = mModProvaEdTx.getText().toString();
                        String modelName = TFRecorderModelDescriptor
                                .getModProvaModelNameFromModProvaDisplayName(getContext(),
                                        displayName);

                        switch (modelName) {
                            case "ampiezza":
                            case "balzata":
                            case "frequenza":
                            case "lanciata":
                                getArrayOfStringFinale(R.array.tipo_zavorra_corsa_no_zavorrata);
                                returnResult = data.getStringExtra("return_result");
                                mTipoZavorraEdTx.setText(returnResult);
                                break;
                            default:
                                getArrayOfStringFinale(R.array.tipo_zavorra_corsa_si_zavorrata);
                                returnResult = data.getStringExtra("return_result");
                                mTipoZavorraEdTx.setText(returnResult);
                        }
                        break;
                    case R.id.dist_primo_ostacolo:
                        getArrayOfStringFinale(R.array.distanze_primo_ostacolo);
                        returnResult = data.getStringExtra("return_result");
                        mPrimoOstacoloEdTx.setText(returnResult);
                        break;
                    case R.id.dist_ostacoli:
                        getArrayOfStringFinale(R.array.distanze_ostacoli);
                        returnResult = data.getStringExtra("return_result");
                        mDistOstacoliEdTx.setText(returnResult);
                        break;
                    // This is the last case, so no break is needed.
                    case R.id.alt_ostacoli:
                        getArrayOfStringFinale(R.array.altezze_ostacoli);
                        returnResult = data.getStringExtra("return_result");
                        mAltOstacoliEdTx.setText(returnResult);
                }
        }
    }

    @Override
    protected void setUpStatoIniziale() {
    }

    @Override
    protected void setMaskFromData(DomainObject domObj) {
        // The superclass fills the common fields first. The cast requires domObj to be a
        // CorsaTarget and throws ClassCastException otherwise.
        super.setMaskFromData(domObj);

        CorsaTarget corsa = (CorsaTarget) domObj;
        // Locale.US forces a dot as the decimal separator, which is what Float.parseFloat in
        // creaMapDomainObject accepts. For example, 100 becomes "100.0", while an Italian-format
        // "100,0" would fail to parse and be saved as -1.
        mLungCorsaEdTx.setText(String.format(Locale.US, "%.1f", corsa.getLunghezzaCorsa()));
        mTipoPartenzaEdTx.setText(corsa.getTipoPartenza());
        mTipoCronoEdTx.setText(corsa.getTipoCrono());
        mTipoSuperficieEdTx.setText(corsa.getSuperficie());

        // The number of supports is written only outside "insert" mode, so on insert the field
        // keeps its current text. A value of -1 becomes an empty field, and 12 becomes "12.0".
        if (!getArgTipoOpe().equals("insert")) {
            if (corsa.getNumAppoggi() == -1) {
                mNumAppoggiEdTx.setText(null);
            }
            else {
                mNumAppoggiEdTx.setText(String.format(Locale.US, "%.1f", corsa.getNumAppoggi()));
            }
        }

        mTipoZavorraEdTx.setText(corsa.getTipoZavorra());

        // The empty text shown for -1 parses back to -1 in creaMapDomainObject, so an absent value
        // survives a load-and-save round trip.
        if (corsa.getPesoZavorra() == -1) {
            mPesoZavorraEdTx.setText(null);
        }
        else {
            mPesoZavorraEdTx.setText(String.format(Locale.US, "%.2f", corsa.getPesoZavorra()));
        }

        if (corsa.getNumOstacoli() == -1) {
            mNumOstacoliEdTx.setText(null);
        }
        else {
            // The hurdle count is printed without decimals, so it parses back with
            // Integer.parseInt. For example, 10 becomes "10".
            mNumOstacoliEdTx.setText(corsa.getNumOstacoli().toString());
        }

        if (corsa.getAltOstacoli() == -1) {
            mAltOstacoliEdTx.setText(null);
        }
        else {
            // Heights and distances use two decimals with a dot. For example, 0.84 becomes "0.84".
            mAltOstacoliEdTx.setText(String.format(Locale.US, "%.2f", corsa.getAltOstacoli()));

        }

        if (corsa.getDistPrimoOstacolo() == -1) {
            mPrimoOstacoloEdTx.setText(null);
        }
        else {
            mPrimoOstacoloEdTx.setText(String.format(Locale.US, "%.2f", corsa.getDistPrimoOstacolo()));

        }

        if (corsa.getDistOstacoli() == -1) {
            mDistOstacoliEdTx.setText(null);
        }
        else {
            mDistOstacoliEdTx.setText(String.format(Locale.US, "%.2f", corsa.getDistOstacoli()));
        }
    }

    @Override
    protected void setMaskToDefault() {
        // The superclass resets its own fields first. Every run field is then emptied, which
        // creaMapDomainObject would save as -1 or as an empty string.
        super.setMaskToDefault();

        mLungCorsaEdTx.setText(null);
        mTipoPartenzaEdTx.setText(null);
        mTipoCronoEdTx.setText(null);
        mTipoSuperficieEdTx.setText(null);
        mNumAppoggiEdTx.setText(null);
        mTipoZavorraEdTx.setText(null);
        mPesoZavorraEdTx.setText(null);
        mNumOstacoliEdTx.setText(null);
        mAltOstacoliEdTx.setText(null);
        mPrimoOstacoloEdTx.setText(null);
        mDistOstacoliEdTx.setText(null);

        // Resetting the form also resets the detail toggle.
        mDettVisibility = false;

    }

    @Override
    protected String[] getModProvaArray() {
        // The modes offered by the superclass mode selector come from this array resource.
        return getResources().getStringArray(R.array.mod_corsa_prova_target);
    }
    @Override
    protected final void setViewVisibilityForModProva(String modProva) {
        // The display name is converted to a model name before the switch, and a name matching no
        // case leaves every visibility unchanged. mNumAppoggiTxImpLay is set only in modes that
        // show the surface and supports group: VISIBLE for "balzata", which is also the mode where
        // checkInput requires it, and INVISIBLE elsewhere, which keeps its layout space.
        modProva = TFRecorderModelDescriptor.getModProvaModelNameFromModProvaDisplayName(getContext(), modProva);
        switch (modProva) {
            case "zavorrata":
                mBaseModAmbView.setVisibility(View.VISIBLE);
                mBaseLungPresView.setVisibility(View.VISIBLE);
                mDettPartCronoView.setVisibility(View.GONE);
                mDettSupfAppoView.setVisibility(View.VISIBLE);
                mNumAppoggiTxImpLay.setVisibility(View.INVISIBLE);
                mDettTzavoPesoView.setVisibility(View.VISIBLE);
                mDettCorsaOstaNuHeView.setVisibility(View.GONE);
                mDettCorsaOstaDistView.setVisibility(View.GONE);
                break;
            case "balzata":
                mBaseModAmbView.setVisibility(View.VISIBLE);
                mBaseLungPresView.setVisibility(View.VISIBLE);
                mDettPartCronoView.setVisibility(View.GONE);
                mDettSupfAppoView.setVisibility(View.VISIBLE);
                mNumAppoggiTxImpLay.setVisibility(View.VISIBLE);
                mDettTzavoPesoView.setVisibility(View.VISIBLE);
                mDettCorsaOstaNuHeView.setVisibility(View.GONE);
                mDettCorsaOstaDistView.setVisibility(View.GONE);
                break;
            case "ostacoli":
                mBaseModAmbView.setVisibility(View.VISIBLE);
                mBaseLungPresView.setVisibility(View.VISIBLE);
                mDettPartCronoView.setVisibility(View.VISIBLE);
                mDettSupfAppoView.setVisibility(View.GONE);
                mDettTzavoPesoView.setVisibility(View.GONE);
                mDettCorsaOstaNuHeView.setVisibility(View.VISIBLE);
                mDettCorsaOstaDistView.setVisibility(View.VISIBLE);
                break;
            case "normale":
                mBaseModAmbView.setVisibility(View.VISIBLE);
                mBaseLungPresView.setVisibility(View.VISIBLE);
                mDettPartCronoView.setVisibility(View.VISIBLE);
                mDettSupfAppoView.setVisibility(View.VISIBLE);
                mNumAppoggiTxImpLay.setVisibility(View.INVISIBLE);
                mDettTzavoPesoView.setVisibility(View.GONE);
                mDettCorsaOstaNuHeView.setVisibility(View.GONE);
                mDettCorsaOstaDistView.setVisibility(View.GONE);
                break;
            case "salita":
                mBaseModAmbView.setVisibility(View.VISIBLE);
                mBaseLungPresView.setVisibility(View.VISIBLE);
                mDettPartCronoView.setVisibility(View.GONE);
                mDettSupfAppoView.setVisibility(View.GONE);
                mDettTzavoPesoView.setVisibility(View.VISIBLE);
                mDettCorsaOstaNuHeView.setVisibility(View.GONE);
                mDettCorsaOstaDistView.setVisibility(View.GONE);
                break;
            case "siepi":
                mBaseModAmbView.setVisibility(View.VISIBLE);
                mBaseLungPresView.setVisibility(View.VISIBLE);
                mDettPartCronoView.setVisibility(View.VISIBLE);
                mDettSupfAppoView.setVisibility(View.GONE);
                mDettTzavoPesoView.setVisibility(View.GONE);
                mDettCorsaOstaNuHeView.setVisibility(View.GONE);
                mDettCorsaOstaDistView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void setViewVisibilityForDetail() {
        // The detail header is always hidden, whatever the value of mDettVisibility.
        mDettHeaderTxVw.setVisibility(View.GONE);
    }

    @Override
    public Map<String, Object> creaMapDomainObject() {

        // Run values are added to the superclass map. Each numeric field falls back to -1 when
        // parsing throws NumberFormatException, which includes empty text. For example, "" becomes
        // -1.f and "100.5" becomes 100.5f.
        Map<String, Object> domainObj = super.creaMapDomainObject();

        try {
            domainObj.put("lunghezza_corsa", Float.parseFloat(mLungCorsaEdTx.getText().toString()));
        }
        catch (NumberFormatException nFEx) {
            // -1.f is boxed as a Float, so the key holds the same type on both branches.
            domainObj.put("lunghezza_corsa", -1.f);
        }
        // Text choices are stored exactly as shown, so an unchosen field is stored as an empty
        // string.
        domainObj.put("superficie", mTipoSuperficieEdTx.getText().toString());
        domainObj.put("tipo_partenza", mTipoPartenzaEdTx.getText().toString());
        domainObj.put("tipo_crono", mTipoCronoEdTx.getText().toString());

        try {
            domainObj.put("numero_appoggi", Float.parseFloat(mNumAppoggiEdTx.getText().toString()));
        }
        catch (NumberFormatException nFEx) {
            domainObj.put("numero_appoggi", -1.f);
        }

        domainObj.put("tipo_zavorra", mTipoZavorraEdTx.getText().toString());

        try {
            domainObj.put("peso_zavorra", Float.parseFloat(mPesoZavorraEdTx.getText().toString()));
        }
        catch (NumberFormatException nFEx) {
            domainObj.put("peso_zavorra", -1.f);
        }

        try {
            // The count is parsed as an integer, so text like "3.0" throws and is stored as -1.
            domainObj.put("numero_ostacoli", Integer.parseInt(mNumOstacoliEdTx.getText().toString()));
        }
        catch (NumberFormatException nFEx) {
            domainObj.put("numero_ostacoli", -1);
        }

        try {
            domainObj.put("altezza_ostacoli", Float.parseFloat(mAltOstacoliEdTx.getText().toString()));
        }
        catch (NumberFormatException nFEx) {
            domainObj.put("altezza_ostacoli", -1.f);
        }

        try {
            domainObj.put("distanza_primo_ostacolo", Float.parseFloat(mPrimoOstacoloEdTx.getText().toString()));
        }
        catch (NumberFormatException nFEx) {
            domainObj.put("distanza_primo_ostacolo", -1.f);
        }

        try {
            domainObj.put("distanza_ostacoli", Float.parseFloat(mDistOstacoliEdTx.getText().toString()));
        }
        catch (NumberFormatException nFEx) {
            domainObj.put("distanza_ostacoli", -1.f);
        }

        return domainObj;
    }

    @Override
    protected DomainObject getDomainObject() {

        // Each call builds a new object from the current field contents.
        CorsaTarget corsa = new CorsaTarget(creaMapDomainObject());

        return corsa;
    }

    @Override
    protected String getDefaultModProva() {
        // The mode used when none is chosen comes from a string resource.
        return getResources().getString(R.string.corsa_default_mod_prova);
    }

    @Override
    protected boolean checkInput() {
        // Old errors are cleared first. The checks then run in order, the first failing one sets
        // its error and returns false, and later checks are skipped.
        resetInputError();

        if (mLungCorsaEdTx.getText().toString().equals("")) {
            mLungCorsaTxImpLay.setError(getResources().getString(R.string.error_message_lungh_corsa_target));
            return false;
        }

        // per la modalità balzata il numero di appoggi è obbligatorio
        if (mModProvaEdTx.getText().toString().equals(getResources().getString(R.string.mod_prova_corsa_balzata))) {
            if (mNumAppoggiEdTx.getText().toString().equals("")) {
                mNumAppoggiTxImpLay.setError(getResources().getString(R.string.error_message_num_appo_corsa_target));
                return false;
            }
        }

        // Superclass checks run only after the run-specific checks pass.
        return super.checkInput();
    }

    @Override
    protected void resetInputError() {
        // Clears the two layouts that this class puts errors on, in addition to the superclass
        // ones.
        super.resetInputError();
        mLungCorsaTxImpLay.setError(null);
        mNumAppoggiTxImpLay.setError(null);
    }

    @Override
    protected boolean checkInputForFindPB() {
        // The length must be both non-empty and parseable. isPBValidForSelection parses the same
        // text with no catch, so this check is what keeps that parse from throwing when it runs
        // first.
        if (mLungCorsaEdTx.getText().toString().equals("")) {
            mLungCorsaTxImpLay.setError(getResources().getString(R.string.error_message_lungh_corsa_target));
            return false;
        }
        try {
            Float.parseFloat(mLungCorsaEdTx.getText().toString());
        }
        catch (NumberFormatException nFEx) {
            mLungCorsaTxImpLay.setError(getResources().getString(R.string.error_message_lungh_corsa_target));
            return false;
        }
        return true;
    }

    @Override
    protected boolean isPBValidForSelection(PersonalBest personalBest) {
        // Only a prova whose class name is "Corsa" can match. Float.equals compares exact float
        // values, so a stored 100.0 matches the text "100" but not "100.05".
        Prova prova = personalBest.getProva();

        if (prova.getClasseName().equals("Corsa")) {
            return Float.valueOf(((Corsa) prova).getLunghezzaCorsa()).equals(Float.parseFloat(mLungCorsaEdTx.getText().toString()));
        }
        return false;
    }

    @Override
    protected void setUpMaskFromPB(Prova prova) {
        // The record is cast to Corsa rather than CorsaTarget, and performance is written with two
        // decimals using a dot.
        Corsa corsa = (Corsa) prova;

        mPrestazioneEdTx.setText(String.format(Locale.US, "%.2f", corsa.getPerfAbs()));
        mAmbProvaEdTx.setText(corsa.getAmbiente());
        mTipoPartenzaEdTx.setText(corsa.getTipoPartenza());
        mTipoCronoEdTx.setText(corsa.getTipoCrono());
        mTipoSuperficieEdTx.setText(corsa.getSuperficie());

        // il numero di appoggi viene impostato solo se valorizzato (-1 indica assenza)
        float numAppoggi = corsa.getNumAppoggi();
        // -1 marks an absent value, and in that case the supports field keeps its current text
        // instead of being cleared.
        if (numAppoggi != -1) {
            mNumAppoggiEdTx.setText(String.format(Locale.US, "%.2f", numAppoggi));
        }
    }
}
