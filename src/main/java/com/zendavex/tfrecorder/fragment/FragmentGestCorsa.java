/*
 * Edits a single running trial (Corsa) by extending the generic trial editor with race-specific
 * fields: course length, wind, start and timing type, surface, support count, ballast and hurdle
 * settings. Pick-list fields share one list dialog, and the chosen text comes back through
 * onActivityResult, routed by the widget id stored in mAlertDialogAltriPar. In insert mode a
 * chronometer menu item opens a timing dialog. Its times fill the performance field and can lead
 * on to a lap-management dialog whose selected laps become mListCorsaLap and set
 * mListLapTimesConfirmed. creaMapDomainObject turns field text into a map, with -1 (0 for wind)
 * when text does not parse, and checkInput checks the length and that the performance is not below
 * the last confirmed lap before asking the parent.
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

import androidx.fragment.app.FragmentManager;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.dialogs.ChronoDialogFragment;
import com.zendavex.tfrecorder.dialogs.CorsaLapManageDialog;
import com.zendavex.tfrecorder.layout.CorsaLapManageListaPerSelezione;
import com.zendavex.tfrecorder.layout.CorsaLapManageVHReference;
import com.zendavex.tfrecorder.layout.CorsaLapManageViewHolderFactory;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaLap;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Most overridden hooks here call the FragmentGestProva version first and then add the race
 * widgets, menu items, map entries or checks. The parent's fields (mPrestazioneEdTx,
 * mPrestazioneTxImpLay, mAlertDialogAltriPar, mAltriReturnData) are therefore assumed to be set up
 * by the time these hooks run.
 */
public class FragmentGestCorsa extends FragmentGestProva {

//--------------------------------------------------------------------------------------------------
//  Campi
//--------------------------------------------------------------------------------------------------

    // Chiavi Bundle per variabili istanza di stato
    private static final String LAP_TIMES_PER_SINGOLO_ATLETA    = "lap_times_per_singolo_atleta";
    private static final String DETT_VISIBILITY                 = "dett_visibility";
    /**
     * putSerializable needs the list object held at save time to be Serializable. The lists this
     * class builds itself are ArrayList, which is.
     */
    private static final String LIST_LAP_TIMES                  = "list_lap_times";
    private static final String LIST_LAP_TIMES_CONFIRMED        = "list_lap_times_confirmed";

    // Tag DialogFragment
    private static final String CHRONO_DIALOG_TAG               = "chrono_dialog_tag";
    /**
     * Tags passed to FragmentManager.show for the two dialog fragments this class opens.
     */
    private static final String LAP_TIMES_DIALOG_TAG            = "lap_times_dialog_tag";

    // Chiavi Bundle per ReturnData specifici di questa classe
    public static final String CHRON_MENU_ITEM                  = "chrono_menu_item";
    /**
     * CHRON_MENU_ITEM is read from getAltriArgs to hide the chronometer item. LAP_TIME_LIST is the
     * key under which the raw chronometer times go into mAltriReturnData when laps are not
     * assigned per athlete.
     */
    public static final String LAP_TIME_LIST                    = "chrono_lap_times";

    // Codici RequestCode per DialogFragment
    private static final int CHRONO_DIALOG_REQUEST_ID           = FragmentGestDomObj.getDialogCode();
    /**
     * Each call runs once when the class is initialised. onActivityResult tells the chronometer
     * result and the lap-dialog result apart only by these two values.
     */
    private static final int LAP_TIMES_DIALOG_CODE              = FragmentGestDomObj.getDialogCode();

    // IDs per eventuale MenuItem aggiuntivo
    private static final int CHRONO_MENU_ITEM_ID                = FragmentGestDomObj.getMenuItemId();
    /**
     * setMenuSpecifico adds items with these ids, and onOptionsItemSelected and
     * setMenuSpecificoVisibility match items against them.
     */
    private static final int DETT_MENU_ITEM_ID                  = FragmentGestDomObj.getMenuItemId();

    // Widgets
    private TextView mDettHeaderTxVw;
    /**
     * Container views that are shown or hidden as whole groups by setViewVisibilityForModProva and
     * setViewVisibilityForDetail.
     */
    private View mBaseModRecView;
    private View mBaseLungPrestView;
    private View mDettVentoAmbView;
    private View mDettPartCronoView;
    private View mDettSupfAppoView;
    private View mDettTzavoPesoView;
    private View mDettCorsaOstaNuHeView;
    private View mDettCorsaOstaDistView;

    /**
     * Kept as TextInputLayout so checkInput can set an error on the length field, and so the
     * support-count field can be hidden on its own.
     */
    private TextInputLayout mLenghtCorsaTxImpLay;
    private EditText mLenghtCorsaEdTx;
    private EditText mVentoEdTx;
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

    // Variabili istanza di stato
    private boolean mLapTimesPerSingoloAtleta;
    /**
     * Flipped by the details menu item and put back to false by setMaskToDefault.
     */
    private boolean mDettVisibility;
    /**
     * Laps tied to this trial. An empty list tells initLapCorsaList to build a new one. The list
     * is replaced with a fresh one, not cleared, when a new chronometer run starts, when laps are
     * erased or confirmed, and on reset.
     */
    private List<CorsaLap> mListCorsaLap = new ArrayList<>();
    /**
     * True only after at least one lap is confirmed in the lap dialog, or after a stored trial
     * with laps is loaded. While true, checkInput compares the performance with the last lap.
     */
    private boolean mListLapTimesConfirmed = false;

//------------------------------------------------------------------------------------------------//
//  Metodi del ciclo di vita del Fragment                                                         //
//------------------------------------------------------------------------------------------------//

    //--------------------------------------//
    //  Creazione iniziale del Fragment     //
    //--------------------------------------//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getFragView(LayoutInflater inflater, final ViewGroup parent) {
        // Inflated without attaching (false), because the view returned here is attached to the
        // parent later by the fragment framework.
        View view = inflater.inflate(R.layout.fragment_gest_corsa, parent, false);
        return view;
    }

    //--------------------------//
    //  Ripristino Stato View   //
    //--------------------------//

    @Override
    protected void setUpStatoIniziale() {
        super.setUpStatoIniziale();
    }

    //---------------------------//
    //  Salvataggio Parametri    //
    //---------------------------//

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The lap list and both flags are saved with the parent state, so that laps taken but not
        // yet saved survive recreation.
        outState.putBoolean(LAP_TIMES_PER_SINGOLO_ATLETA, mLapTimesPerSingoloAtleta);
        outState.putBoolean(DETT_VISIBILITY, mDettVisibility);
        outState.putSerializable(LIST_LAP_TIMES, (Serializable) mListCorsaLap);
        outState.putBoolean(LIST_LAP_TIMES_CONFIRMED, mListLapTimesConfirmed);
    }

    @Override
    public void restoreStato(Bundle savedInstanceState) {

        // These fields are read before super.restoreStato so they are already set when the
        // parent's restore logic runs. A Bundle without these keys leaves both flags false and the
        // list null.
        mLapTimesPerSingoloAtleta = savedInstanceState.getBoolean(LAP_TIMES_PER_SINGOLO_ATLETA);
        mDettVisibility = savedInstanceState.getBoolean(DETT_VISIBILITY);
        mListCorsaLap = (List<CorsaLap>) savedInstanceState.getSerializable(LIST_LAP_TIMES);
        mListLapTimesConfirmed = savedInstanceState.getBoolean(LIST_LAP_TIMES_CONFIRMED);

        super.restoreStato(savedInstanceState);
    }


//------------------------------------------------------------------------------------------------//
//  Configurazione Widget                                                                           //
//------------------------------------------------------------------------------------------------//

    //-------//
    //  UI   //
    //-------//

    @Override
    protected void acquireWidgets(View view, final ViewGroup parent) {
        // The parent binds its widgets first; mPrestazioneEdTx, used in setUpListeners, comes from
        // there.
        super.acquireWidgets(view, parent);

        // TextView per dettagli
        mDettHeaderTxVw = view.findViewById(R.id.dett_header);

        // LinearLayout
        mBaseModRecView = view.findViewById(R.id.mod_rec_LinLay);
        mBaseLungPrestView = view.findViewById(R.id.lung_prest_LinLay);
        mDettVentoAmbView = view.findViewById(R.id.vento_amb_LinLay);
        mDettPartCronoView = view.findViewById(R.id.part_crono_LinLay);
        mDettSupfAppoView = view.findViewById(R.id.supf_appo_LinLay);
        mDettTzavoPesoView = view.findViewById(R.id.tzavo_peso_LinLay);
        mDettCorsaOstaNuHeView = view.findViewById(R.id.corsa_osta_nuhg_LinLay);
        mDettCorsaOstaDistView = view.findViewById(R.id.corsa_osta_dist_LinLay);

        mLenghtCorsaTxImpLay = view.findViewById(R.id.lung_corsa_TxImpLay);
        mLenghtCorsaEdTx = view.findViewById(R.id.lung_corsa);
        mVentoEdTx = view.findViewById(R.id.vento);
        mTipoPartenzaEdTx = view.findViewById(R.id.tipo_partenza);
        mTipoCronoEdTx = view.findViewById(R.id.tipo_crono);
        mTipoSuperficieEdTx = view.findViewById(R.id.tipo_superficie);
        mNumAppoggiTxImpLay = view.findViewById(R.id.num_appoggi_TxImpLay);
        mNumAppoggiEdTx = view.findViewById(R.id.num_appoggi);
        mTipoZavorraEdTx = view.findViewById(R.id.tipo_zavorra);
        mPesoZavorraEdTx = view.findViewById(R.id.peso_attrezzo);
        mNumOstacoliEdTx = view.findViewById(R.id.num_ostacoli);
        mAltOstacoliEdTx = view.findViewById(R.id.alt_ostacoli);
        mPrimoOstacoloEdTx = view.findViewById(R.id.dist_primo_ostacolo);
        mDistOstacoliEdTx = view.findViewById(R.id.dist_ostacoli);
    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();

        // Each pick-list field writes its item array, option and own widget id into the shared
        // mAlertDialogAltriPar map. onActivityResult reads "widget_id" back to decide which
        // EditText gets the choice, so only the id of the most recently opened list counts.
        mTipoPartenzaEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources()
                        .getStringArray(R.array.tipo_partenza_corsa));
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_partenza);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
            }
        });

        mTipoCronoEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources()
                        .getStringArray(R.array.tipo_chrono));
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_crono);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
            }
        });

        mTipoSuperficieEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources()
                        .getStringArray(R.array.tipo_superficie_corsa));
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_superficie);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
            }
        });

        mTipoZavorraEdTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "zavorrata" model version gets the ballasted list; any other version
                // falls to the default list.
                String modProvaModelVersion = getModProvaModelVersion();
                mAlertDialogAltriPar.put("spinner_option", "with_no_value");
                switch (modProvaModelVersion) {
                    case "zavorrata":
                        mAlertDialogAltriPar.put("array_of_items", getResources()
                                .getStringArray(R.array.tipo_zavorra_corsa_si_zavorrata));
                        break;
                    default:
                        mAlertDialogAltriPar.put("array_of_items", getResources()
                                .getStringArray(R.array.tipo_zavorra_corsa_no_zavorrata));
                }
                // Chiamo il dialog dopo aver impostato il return data
                mAlertDialogAltriPar.put("widget_id", R.id.tipo_zavorra);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
            }
        });

        // A long press on the performance field opens the lap dialog with no times.
        // initLapCorsaList then adds one empty lap if the list is empty, and otherwise keeps the
        // current laps. Returning false marks the long click as not consumed.
        mPrestazioneEdTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startFragmentCorsaLapDialog(null);
                return false;
            }
        });

        // The three hurdle fields open their lists on a long press rather than a plain click,
        // using the same shared-map scheme as the other pick lists.
        mPrimoOstacoloEdTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources()
                        .getStringArray(R.array.distanze_primo_ostacolo));
                // Chiamo il dialog dopo aver impostato il return data
                mAlertDialogAltriPar.put("widget_id", R.id.dist_primo_ostacolo);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
                return false;
            }
        });

        // Same flow as above, using the spacing list and the dist_ostacoli id.
        mDistOstacoliEdTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources()
                        .getStringArray(R.array.distanze_ostacoli));
                // Chiamo il dialog dopo aver impostato il return data
                mAlertDialogAltriPar.put("widget_id", R.id.dist_ostacoli);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
                return false;
            }
        });

        // Same flow as above, using the heights list and the alt_ostacoli id.
        mAltOstacoliEdTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAlertDialogAltriPar.put("array_of_items", getResources()
                        .getStringArray(R.array.altezze_ostacoli));
                // Chiamo il dialog dopo aver impostato il return data
                mAlertDialogAltriPar.put("widget_id", R.id.alt_ostacoli);
                startAlertDialog("plain_list_dialog", SPINNER_DIALOG_CODE,
                        R.string.dialog_title_effettuare_scelta,
                        R.string.dialog_message_effettuare_scelta, null, null, mAlertDialogAltriPar);
                return false;
            }
        });
    }

    //--------//
    //  Menu  //
    //--------//

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void setMenuSpecifico(Menu menu) {
        super.setMenuSpecifico(menu);

        // Chrono solo in insert, ma dettagli anche in edit
        switch (getArgTipoOpe()) {
            case "insert":
                MenuItem chronoItem = menu.add(0, CHRONO_MENU_ITEM_ID, 0,
                        R.string.menu_cronometro);
                chronoItem.setIcon(R.drawable.ic_chrono);
                chronoItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                break;
            case "edit":
                break;
        }
        // Order 1 places the details item after the chronometer item, which uses order 0, when
        // both are present.
        MenuItem infoItem = menu.add(0, DETT_MENU_ITEM_ID, 1,
                R.string.menu_dettagli);
        infoItem.setIcon(R.drawable.ic_details);
        infoItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    protected void setMenuSpecificoVisibility(Menu menu) {
        super.setMenuSpecificoVisibility(menu);

        // The chronometer item is hidden only when the extra args hold CHRON_MENU_ITEM as Boolean
        // false. If the key is missing or true, the item stays visible.
        if (getAltriArgs() != null) {
            for (int i = 0; i < menu.size(); i++) {
                Boolean chrono_menu_item = (Boolean) getAltriArgs().get(CHRON_MENU_ITEM);
                if (chrono_menu_item != null
                        && !chrono_menu_item
                        && menu.getItem(i).getItemId() == CHRONO_MENU_ITEM_ID) {
                    menu.getItem(i).setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new chronometer run throws away any earlier laps and confirmation before validating.
        // With the flag now false, checkInput skips the lap consistency check.
        if (item.getItemId() == CHRONO_MENU_ITEM_ID) {
            mListLapTimesConfirmed = false;
            mListCorsaLap = new ArrayList<>();
            // If the input is invalid, no dialog opens and false reports the item as not handled.
            // The errors set by checkInput stay visible on the form.
            if (checkInput()) {
                FragmentManager fragmentManager = getFragmentManager();
                // Precondition: getAltriArgs must be non-null and hold a Boolean under
                // "sessione_singolo_atleta". A missing value fails when it is unboxed.
                boolean sessioneSingoloAtleta
                        = (boolean) getAltriArgs().get("sessione_singolo_atleta");
                ChronoDialogFragment chronoDF
                        = ChronoDialogFragment.newInstance(sessioneSingoloAtleta);
                // The target fragment plus request code route the dialog's result back into
                // onActivityResult below.
                chronoDF.setTargetFragment(FragmentGestCorsa.this, CHRONO_DIALOG_REQUEST_ID);

                chronoDF.show(fragmentManager, CHRONO_DIALOG_TAG);
            } else {
                return false;
            }
            return true;
        } else if (item.getItemId() == DETT_MENU_ITEM_ID) {
            // Each press flips the details state, then reapplies visibility for the current
            // display version through the parent's setMaskVisibility.
            mDettVisibility = !mDettVisibility;
            setMaskVisibility(getModProvaDisplayVersion());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    //-------------------------//
    //  Metodo specifico Corsa //
    //-------------------------//

    private void startFragmentCorsaLapDialog(List<Float> listLapTimes) {

        // Se mListCorsaLap è ancora vuota la inizializzo
        initLapCorsaList(listLapTimes);

        // Ottengo la lista LapTime sotto forma di VHReference
        List<CorsaLapManageVHReference> listaLapDaCronometrare
                = new CorsaLapManageListaPerSelezione((Corsa) getDomainObject(),
                mListCorsaLap, null).getListaVHReference();

        // Setup del Fragment dialog per la gestione dei lap
        CorsaLapManageViewHolderFactory corsaLapManageViewHolderFactory
                = new CorsaLapManageViewHolderFactory();
        // The dialog gets a Corsa built fresh from the current field text by getDomainObject, plus
        // view-holder references that wrap mListCorsaLap. Its result returns on
        // LAP_TIMES_DIALOG_CODE.
        FragmentManager fragmentManager = getFragmentManager();
        CorsaLapManageDialog corsaLapDialog
                = CorsaLapManageDialog.newInstance((Corsa) getDomainObject(),
                corsaLapManageViewHolderFactory, listaLapDaCronometrare);
        corsaLapDialog.setTargetFragment(FragmentGestCorsa.this, LAP_TIMES_DIALOG_CODE);
        corsaLapDialog.show(fragmentManager, LAP_TIMES_DIALOG_TAG);
    }


    /**
     * Does something only while mListCorsaLap is empty; otherwise the passed times are ignored and
     * the current laps are kept. The chronometer path always arrives here with an empty list,
     * because onOptionsItemSelected reset it.
     */
    private void initLapCorsaList(List<Float> listLapTimes) {

        // The model version is passed to each lap so it is built for the trial's current modality.
        String modProvaModelVersion = getModProvaModelVersion();
        if (mListCorsaLap.isEmpty()) {
            CorsaLap actualLap;
            if (listLapTimes != null) {
                // Genero la lista LapTime dai tempi intermedi (l'ultimo è il tempo finale)
                mListCorsaLap = new ArrayList<>();
                // Numbering starts at 1 through the pre-increment. For times [12.3, 25.1, 38.0],
                // the loop makes lap 1 at 12.3 and lap 2 at 25.1, while 38.0 is left as the final
                // time already written into the performance field.
                Integer lapProgr = 0;
                // The bound size - 1 drops the last element. A one-element list therefore yields
                // no laps and leaves the list empty.
                for (int i = 0; i < listLapTimes.size() - 1; i++) {
                    actualLap = CorsaLap
                            .makeCorsaLapTime(modProvaModelVersion, ++lapProgr, null,
                                    listLapTimes.get(i));
                    // Each lap point is worked out against a Corsa rebuilt from the current form
                    // by getDomainObject, so it depends on the length and modality entered at that
                    // moment.
                    actualLap.setLapPoint(actualLap.calcolaLapPoint((Corsa) getDomainObject()));
                    mListCorsaLap.add(actualLap);
                }
            } else {
                // Genero un solo lap senza tempo
                actualLap = CorsaLap
                        .makeCorsaLapTime(modProvaModelVersion, 1, null, null);
                // With no times, a single lap numbered 1 with no time is added. No lap point is
                // computed for it.
                mListCorsaLap.add(actualLap);
            }
        }
    }


    //--------------------------//
    //  Associazione a Interfaccia //
    //-------------------------//

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // The parent handles its own request codes first. Everything below runs only for
        // RESULT_OK, so a cancelled dialog changes nothing here.
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == SPINNER_DIALOG_CODE) {

                EditText targetEditText;
                // Precondition: a pick-list dialog must have stored "widget_id" before returning,
                // since the switch unboxes it. Ids not listed fall to default and change no field.
                Integer widgetId = (Integer) mAlertDialogAltriPar.get("widget_id");
                switch (widgetId) {
                    case R.id.tipo_partenza:
                        targetEditText = mTipoPartenzaEdTx;
                        break;
                    case R.id.tipo_crono:
                        targetEditText = mTipoCronoEdTx;
                        break;
                    case R.id.tipo_superficie:
                        targetEditText = mTipoSuperficieEdTx;
                        break;
                    case R.id.tipo_zavorra:
                        targetEditText = mTipoZavorraEdTx;
                        break;
                    case R.id.dist_primo_ostacolo:
                        targetEditText = mPrimoOstacoloEdTx;
                        break;
                    case R.id.dist_ostacoli:
                        targetEditText = mDistOstacoliEdTx;
                        break;
                    case R.id.alt_ostacoli:
                        targetEditText = mAltOstacoliEdTx;
                        break;
                    default:
                        targetEditText = null;
                        break;
                }
                if (targetEditText != null) {
                    // The chosen item text arrives in the "return_result" extra and replaces the
                    // field's content.
                    targetEditText.setText(result.getStringExtra("return_result"));
                }
            }
            if(requestCode == CHRONO_DIALOG_REQUEST_ID) {

                // The last element is the total time. It is formatted with two decimals under
                // Locale.US, so the separator is a dot that Float.parseFloat in
                // getTotalChronoCorsa can read back; 38.004 becomes "38.00".
                List<Float> listLapTimes
                        = (List<Float>) result.getSerializableExtra("lap_time_list");
                if (listLapTimes != null && listLapTimes.size() >= 1) {
                    String sLapTime = String
                            .format(Locale.US, "%.2f",
                                    listLapTimes.get(listLapTimes.size() - 1));
                    mPrestazioneEdTx.setText(sLapTime);
                    // Se dimensione > 1 allora sono stati eseguiti >= 1 lap
                    if (listLapTimes.size() > 1) {
                        // Leggo risposta per lapTimesPerSingoloAtleta
                        mLapTimesPerSingoloAtleta = result.getBooleanExtra(LAP_TIMES_PER_SINGOLO_ATLETA,
                                false);
                        // For per-athlete laps, the lap dialog opens on the intermediate times.
                        // Otherwise the raw times are handed on through mAltriReturnData and no
                        // laps are created or confirmed.
                        if (mLapTimesPerSingoloAtleta) {
                            startFragmentCorsaLapDialog(listLapTimes);
                        } else {
                            mAltriReturnData.put(LAP_TIME_LIST, listLapTimes);
                        }
                    }
                }
            }
            if (requestCode == LAP_TIMES_DIALOG_CODE) {

                // Precondition: the lap dialog always sends "lap_times_action", because equals is
                // called on it directly. Any action other than erase or confirm leaves the lap
                // state unchanged.
                String lapTimesAction = result.getStringExtra("lap_times_action");
                if (lapTimesAction.equals("lap_times_erase")) {
                    mListLapTimesConfirmed = false;
                    mListCorsaLap = new ArrayList<>();
                }
                if (lapTimesAction.equals("lap_times_confirm")) {
                    ArrayList<DomainObjectVHReference> listaVHRef
                            = (ArrayList<DomainObjectVHReference>) result
                            .getSerializableExtra("lap_times_vhref");
                    // The list is rebuilt from the selected references only, and they are
                    // renumbered in order. If the first and third of three laps are selected, they
                    // become laps 1 and 2.
                    mListCorsaLap = new ArrayList<>();
                    Integer lapProgr = 0;
                    for (DomainObjectVHReference ref : listaVHRef) {
                        if (ref.isDomObjSel()) {
                            CorsaLap corsaLap = ((CorsaLapManageVHReference) ref).getCorsaLap();
                            mListCorsaLap.add(corsaLap);
                            corsaLap.setLapProgr(++lapProgr);
                        }
                    }
                    // Confirming with nothing selected leaves an empty, unconfirmed list.
                    mListLapTimesConfirmed = !mListCorsaLap.isEmpty();
                }
            }
        }
    }


//------------------------------------------------------------------------------------------------//
//  Rendimento Modello                                                                            //
//////////////////////////////////////////////////////////////////////////////////////////////////*/

    //-------------------//
    //  Mostra schermata //
    //-------------------//

    @Override
    protected void setMaskFromEveryData(Prova prova) {
        // Length is always written with one decimal. The optional values treat -1 as "not set" and
        // show an empty field, matching the -1 that creaMapDomainObject stores when text does not
        // parse.
        super.setMaskFromEveryData(prova);

        Corsa corsa = (Corsa) prova;

        mLenghtCorsaEdTx.setText(
                String.format(Locale.US,"%.1f",corsa.getLunghezzaCorsa()));

        mTipoPartenzaEdTx.setText(corsa.getTipoPartenza());
        mTipoCronoEdTx.setText(corsa.getTipoCrono());
        mTipoSuperficieEdTx.setText(corsa.getSuperficie());

        mTipoZavorraEdTx.setText(corsa.getTipoZavorra());
        if (corsa.getPesoZavorra() == -1) {
            mPesoZavorraEdTx.setText(null);
        } else {
            mPesoZavorraEdTx.setText(
                    String.format(Locale.US,"%.2f",corsa.getPesoZavorra()));
        }

        if (corsa.getNumOstacoli() == -1) {
            mNumOstacoliEdTx.setText(null);
        } else {
            // The hurdle count is an int, so it is shown without decimals, unlike the float fields
            // around it.
            mNumOstacoliEdTx.setText(
                    Integer.valueOf(corsa.getNumOstacoli()).toString());
        }

        if (corsa.getAltOstacoli() == -1) {
            mAltOstacoliEdTx.setText(null);
        } else {
            mAltOstacoliEdTx.setText(
                    String.format(Locale.US,"%.2f",corsa.getAltOstacoli()));
        }

        if (corsa.getDistPrimoOstacolo() == -1) {
            mPrimoOstacoloEdTx.setText(null);
        } else {
            mPrimoOstacoloEdTx.setText(
                    String.format(Locale.US,"%.2f",corsa.getDistPrimoOstacolo()));
        }

        if (corsa.getDistOstacoli() == -1) {
            mDistOstacoliEdTx.setText(null);
        } else {
            mDistOstacoliEdTx.setText(
                    String.format(Locale.US,"%.2f",corsa.getDistOstacoli()));
        }
    }

    @Override
    protected void setMaskFromRealData(Prova prova) {
        super.setMaskFromRealData(prova);

        Corsa corsa = (Corsa) prova;

        // Wind is always shown with one decimal. creaMapDomainObject stores 0 for wind rather than
        // -1, so an empty wind field comes back as "0.0".
        mVentoEdTx.setText(
                String.format(Locale.US,"%.1f",corsa.getVento()));

        if (corsa.getNumAppoggi() == -1) {
            mNumAppoggiEdTx.setText(null);
        } else {
            mNumAppoggiEdTx.setText(
                    String.format(Locale.US,"%.1f",corsa.getNumAppoggi()));
        }

        // Stored laps become the working list. The confirmed flag is set only when laps exist; it
        // is not cleared here when they don't.
        mListCorsaLap = corsa.getCorsaLaps();
        if (mListCorsaLap != null && !mListCorsaLap.isEmpty()) {
            mListLapTimesConfirmed = true;
        }
    }


    @Override
    protected void setMaskToDefault() {

        // For "ampiezza" and "frequenza", the parent reset is skipped and length, start, timing
        // and surface are kept. Only the performance and per-attempt fields are blanked. The null
        // check comes first so equals is never called on null.
        if(getModProvaModelVersion() != null && (
                getModProvaModelVersion().equals("ampiezza") ||
                getModProvaModelVersion().equals("frequenza"))) {

            mPrestazioneEdTx.setText(null);
            mVentoEdTx.setText(null);
            mNumAppoggiEdTx.setText(null);
            mTipoZavorraEdTx.setText(null);
            mPesoZavorraEdTx.setText(null);
            mNumOstacoliEdTx.setText(null);
            mAltOstacoliEdTx.setText(null);
            mPrimoOstacoloEdTx.setText(null);
            mDistOstacoliEdTx.setText(null);
        } else {
            super.setMaskToDefault();

            mVentoEdTx.setText(null);
            mLenghtCorsaEdTx.setText(null);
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

        }

        // Both branches drop the laps, clear confirmation and return to the non-detail view.
        mListCorsaLap = new ArrayList<>();
        mListLapTimesConfirmed = false;
        mDettVisibility = false;
    }

    //---------//
    //  Utils  //
    //---------//

    @Override
    protected String[] getModProvaArray() {
        return getResources().getStringArray(R.array.mod_corsa);
    }

    @Override
    public Map<String, Object> creaMapDomainObject() {

        Map<String, Object> mapDomObj = super.creaMapDomainObject();

        // The working lap list object itself goes into the map, not a copy.
        mapDomObj.put("lap_times", mListCorsaLap);

        Float lungCorsa;
        // Each numeric field falls back to -1 when its text does not parse. An empty field, or
        // "12,5" with a comma, throws NumberFormatException and becomes -1, while "12.5" parses.
        try {
            lungCorsa = Float.parseFloat(mLenghtCorsaEdTx.getText().toString());
        } catch (NumberFormatException e) {
            lungCorsa = -1F;
        }
        mapDomObj.put("lunghezza_corsa", lungCorsa);

        Float vento;
        // Wind alone falls back to 0 instead of -1.
        try {
            vento = Float.parseFloat(mVentoEdTx.getText().toString());
        } catch (NumberFormatException e) {
            vento = 0F;
        }
        mapDomObj.put("vento", vento);

        mapDomObj.put("superficie", mTipoSuperficieEdTx.getText().toString());
        mapDomObj.put("tipo_partenza", mTipoPartenzaEdTx.getText().toString());
        mapDomObj.put("tipo_crono", mTipoCronoEdTx.getText().toString());

        Float numAppoggi;
        try {
            numAppoggi = Float.parseFloat(mNumAppoggiEdTx.getText().toString());
        } catch (NumberFormatException e) {
            numAppoggi = -1F;
        }
        mapDomObj.put("numero_appoggi", numAppoggi);

        mapDomObj.put("tipo_zavorra", mTipoZavorraEdTx.getText().toString());

        Float pesoZavorra;
        try {
            pesoZavorra = Float.parseFloat(mPesoZavorraEdTx.getText().toString());
        } catch (NumberFormatException e) {
            pesoZavorra = -1F;
        }
        mapDomObj.put("peso_zavorra", pesoZavorra);

        Integer numOstac;
        try {
            // Integer.parseInt rejects decimals, so "3.0" typed as the hurdle count is stored as
            // -1.
            numOstac = Integer.parseInt(mNumOstacoliEdTx.getText().toString());
        } catch (NumberFormatException e) {
            numOstac = -1;
        }
        mapDomObj.put("numero_ostacoli", numOstac);

        Float altOstac;
        try {
            altOstac = Float.parseFloat(mAltOstacoliEdTx.getText().toString());
        } catch (NumberFormatException e) {
            altOstac = -1F;
        }
        mapDomObj.put("altezza_ostacoli", altOstac);

        Float primoOstac;
        try {
            primoOstac = Float.parseFloat(mPrimoOstacoloEdTx.getText().toString());
        } catch (NumberFormatException e) {
            primoOstac = -1F;
        }
        mapDomObj.put("distanza_primo_ostacolo", primoOstac);

        Float distOstac;
        try {
            distOstac = Float.parseFloat(mDistOstacoliEdTx.getText().toString());
        } catch (NumberFormatException e) {
            distOstac = -1F;
        }
        mapDomObj.put("distanza_ostacoli", distOstac);

        return mapDomObj;
    }

    @Override
    protected DomainObject getDomainObject() {
        // Each call builds a new Corsa from the current field text, so it always reflects the
        // latest edits. It is also rebuilt on every call, including once per lap in
        // initLapCorsaList.
        Map<String,Object> mapDomainObject = creaMapDomainObject();
        return new Corsa(mapDomainObject);
    }


    @Override
    protected String getDefaultModProva() {
        return getResources().getString(R.string.corsa_default_mod_prova);
    }

    //----------------------//
    //  Condizioni diverse  //
    //----------------------//

    @Override
    protected boolean checkInput() {
        // Old errors are cleared first so only the current failures show. The length check only
        // looks for an empty field; non-numeric text passes here and is stored as -1 by
        // creaMapDomainObject.
        resetInputError();
        boolean result = true;
        /*
         *  Controlli modello specifici
         */
        if (mLenghtCorsaEdTx.getText().toString().equals("")) {
            mLenghtCorsaTxImpLay.setError(
                    getResources().getString(R.string.error_message_lungh_corsa));
            result = false;
        } else {
            // Con i lap confermati la prestazione non può essere inferiore all'ultimo lap
            if(mListLapTimesConfirmed) {
                // Uses the last lap's time, because laps are cumulative times from the start. With
                // a last lap of 25.1, a performance of 24.9 fails and 25.1 passes.
                Float lastLap =
                        mListCorsaLap.get(mListCorsaLap.size() - 1).getLapChrono();
                Float prestazione = getTotalChronoCorsa();
                // A non-numeric performance is reported here only when confirmed laps exist;
                // otherwise that case is left to the parent check.
                if (prestazione == null) {
                    mPrestazioneTxImpLay.setError(
                            getResources().getString(R.string.error_message_prestazione)
                    );
                    result = false;
                } else {
                    if (lastLap > prestazione) {
                        mPrestazioneTxImpLay.setError(
                                getResources().getString(R.string.error_message_incoerenza_con_lap));
                        result = false;
                    }
                }
            }
            // The parent's checks run only after the race-specific ones pass, so its errors appear
            // once these are fixed.
            if(result) {
                result = super.checkInput();
            }
        }
        return result;
    }

    @Override
    protected void resetInputError() {
        // The performance layout belongs to the parent, but its error is cleared here too, because
        // checkInput above sets errors on it.
        super.resetInputError();
        mPrestazioneTxImpLay.setError(null);
        mLenghtCorsaTxImpLay.setError(null);
    }

    // Prestazione inserita come Float, null se non numerica
    private Float getTotalChronoCorsa() {
        // Parsing uses Float.parseFloat, so it expects a dot separator as written by the
        // chronometer result formatting.
        Float totalChronoCorsa;
        try{
            totalChronoCorsa = Float.parseFloat(
                    mPrestazioneEdTx.getText().toString());
        } catch (NumberFormatException e) {
            totalChronoCorsa = null;
        }
        return totalChronoCorsa;
    }


//------------------------------------------------------------------------------------------------//
//  Gestione Visibilità View                                                                      //
//------------------------------------------------------------------------------------------------//

    //-----------------------------//
    //  Visibilità per modProva    //
    //-----------------------------//

    @Override
    protected final void setViewVisibilityForModProva(String modProvaDisplayVersion) {

        // The display name shown to the user is first mapped to the model code. An unknown code
        // hits default and leaves every visibility as it was.
        String modProvaModelCodeVersion = TFRecorderModelDescriptor
                .getModProvaModelNameFromModProvaDisplayName(getContext(), modProvaDisplayVersion);

        // mNumAppoggiTxImpLay is set only for "normale", "zavorrata" and the last group. For
        // "siepi", "ostacoli" and "salita" it keeps whatever state an earlier mode left.
        // "zavorrata" uses INVISIBLE, which still takes up its layout space, rather than GONE.
        switch (modProvaModelCodeVersion) {
            case "normale":
                mBaseModRecView.setVisibility(View.VISIBLE);
                mBaseLungPrestView.setVisibility(View.VISIBLE);
                mDettVentoAmbView.setVisibility(View.VISIBLE);
                mDettPartCronoView.setVisibility(View.VISIBLE);
                mDettSupfAppoView.setVisibility(View.VISIBLE);
                mNumAppoggiTxImpLay.setVisibility(View.VISIBLE);
                mDettTzavoPesoView.setVisibility(View.GONE);
                mDettCorsaOstaNuHeView.setVisibility(View.GONE);
                mDettCorsaOstaDistView.setVisibility(View.GONE);
                break;
            case "zavorrata":
                mBaseModRecView.setVisibility(View.VISIBLE);
                mBaseLungPrestView.setVisibility(View.VISIBLE);
                mDettVentoAmbView.setVisibility(View.GONE);
                mDettPartCronoView.setVisibility(View.GONE);
                mDettSupfAppoView.setVisibility(View.VISIBLE);
                mNumAppoggiTxImpLay.setVisibility(View.INVISIBLE);
                mDettTzavoPesoView.setVisibility(View.VISIBLE);
                mDettCorsaOstaNuHeView.setVisibility(View.GONE);
                mDettCorsaOstaDistView.setVisibility(View.GONE);
                break;
            case "siepi":
                mBaseModRecView.setVisibility(View.VISIBLE);
                mBaseLungPrestView.setVisibility(View.VISIBLE);
                mDettVentoAmbView.setVisibility(View.GONE);
                mDettPartCronoView.setVisibility(View.VISIBLE);
                mDettSupfAppoView.setVisibility(View.GONE);
                mDettTzavoPesoView.setVisibility(View.GONE);
                mDettCorsaOstaNuHeView.setVisibility(View.GONE);
                mDettCorsaOstaDistView.setVisibility(View.GONE);
                break;
            case "ostacoli":
                mBaseModRecView.setVisibility(View.VISIBLE);
                mBaseLungPrestView.setVisibility(View.VISIBLE);
                mDettVentoAmbView.setVisibility(View.VISIBLE);
                mDettPartCronoView.setVisibility(View.VISIBLE);
                mDettSupfAppoView.setVisibility(View.GONE);
                mDettTzavoPesoView.setVisibility(View.GONE);
                mDettCorsaOstaNuHeView.setVisibility(View.VISIBLE);
                mDettCorsaOstaDistView.setVisibility(View.VISIBLE);
                break;
            case "salita":
                mBaseModRecView.setVisibility(View.VISIBLE);
                mBaseLungPrestView.setVisibility(View.VISIBLE);
                mDettVentoAmbView.setVisibility(View.GONE);
                mDettPartCronoView.setVisibility(View.GONE);
                mDettSupfAppoView.setVisibility(View.GONE);
                mDettTzavoPesoView.setVisibility(View.GONE);
                mDettCorsaOstaNuHeView.setVisibility(View.GONE);
                mDettCorsaOstaDistView.setVisibility(View.GONE);
                break;
            case "lanciata":
            case "balzata":
            case "frequenza":
            case "ampiezza":
                mBaseModRecView.setVisibility(View.VISIBLE);
                mBaseLungPrestView.setVisibility(View.VISIBLE);
                mDettVentoAmbView.setVisibility(View.GONE);
                mDettPartCronoView.setVisibility(View.GONE);
                mDettSupfAppoView.setVisibility(View.VISIBLE);
                mNumAppoggiTxImpLay.setVisibility(View.VISIBLE);
                mDettTzavoPesoView.setVisibility(View.VISIBLE);
                mDettCorsaOstaNuHeView.setVisibility(View.GONE);
                mDettCorsaOstaDistView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //-------------------------//
    //  Visibilità per tipOpe  //
    //-------------------------//

    @Override
    protected void setViewVisibilityForDetail() {

        // Details on: the header appears and the two base groups hide, while the detail groups
        // keep the visibility set for the modality. Details off: the base groups come back and
        // every detail group is hidden, so the base and detail sections alternate.
        if (mDettVisibility) {
            mDettHeaderTxVw.setVisibility(View.VISIBLE);
            mBaseModRecView.setVisibility(View.GONE);
            mBaseLungPrestView.setVisibility(View.GONE);
        } else {
            mDettHeaderTxVw.setVisibility(View.GONE);
            mBaseModRecView.setVisibility(View.VISIBLE);
            mBaseLungPrestView.setVisibility(View.VISIBLE);
            mDettVentoAmbView.setVisibility(View.GONE);
            mDettPartCronoView.setVisibility(View.GONE);
            mDettSupfAppoView.setVisibility(View.GONE);
            mDettTzavoPesoView.setVisibility(View.GONE);
            mDettCorsaOstaNuHeView.setVisibility(View.GONE);
            mDettCorsaOstaDistView.setVisibility(View.GONE);
        }
    }


//------------------------------------------------------------------------------------------------//
//  Cicli di risveglio e sospensione                                                              //
//------------------------------------------------------------------------------------------------//


    @Override
    public void onResume() {
        // The remaining lifecycle overrides only delegate to the parent. Lap and detail state is
        // kept through onSaveInstanceState and restoreStato, not through these callbacks.
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}// END
