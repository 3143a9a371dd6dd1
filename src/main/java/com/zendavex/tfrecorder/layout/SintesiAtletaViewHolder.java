/*
 * Shows an athlete's summary row: counts of competitions and training sessions, then four blocks
 * (runs, jumps, throws, drills), each with a total count, an average relative performance and an
 * expandable detail table. bindRow reads the maps of a SintesiAtletaViewHolder reference, writes
 * the header counts, sets each detail panel's visibility from the reference's expand flag, then
 * fills the four summary lines and rebuilds the detail tables. The click listeners installed by
 * setUpListeners each toggle one panel, and they share four boolean flags with bindRow that record
 * whether each panel is open. Numbers are formatted either through DecimalFormat with the holder's
 * symbols or through String.format with the US locale.
 */
package com.zendavex.tfrecorder.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.helpers.GetLabelElements;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SintesiAtletaViewHolder extends DomainObjectViewHolder {

    private Locale locale;
    private DecimalFormatSymbols symbols;

    private Locale mLocale;
    /**
     * Symbols used by every DecimalFormat in the summary lines and detail tables; they are built
     * once in the constructor with '.' as the decimal separator.
     */
    private DecimalFormatSymbols mSymbols;

    /**
     * Resolved when the holder is created, so the application context from TFRecorderApp must
     * already exist; the colour is applied to every text cell of the detail tables.
     */
    private int colorGray = TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGrey500);

    // Numero di eventi
    private TextView mNumeroGareEdTx;
    private TextView mNumeroAlleEdTx;

    public static final String DRILL_DOWN_PRESS = "drill_down_press";

    // Sintesi delle prove svolte nelle gare e negli allenamenti

    // Corse
    private TextView mCorseLabel;
    private TextView mNumCorseLabel;
    private TextView mPerfRelCorseLabel;
    private TextView mPerfAbsCorseLabel;
    private TextView mSumWorkCorseLabel;
    private LinearLayout mDetailCorseLinLay;
    private TableLayout mDetailCorseTabLay;
    /**
     * Whether the run detail panel is open; bindRow resets it from the reference and the label's
     * click listener flips it, and the three flags below follow the same pattern.
     */
    private boolean mCorseDetailOn = false;

    // Salti
    private TextView mSaltiLabel;
    private TextView mNumSaltiLabel;
    private TextView mPerfRelSaltiLabel;
    private TextView mPerfAbsSaltiLabel;
    private TextView mSumWorkSaltiLabel;
    private LinearLayout mDetailSaltiLinLay;
    private TableLayout mDetailSaltiTabLay;
    private boolean mSaltiDetailOn = false;

    // Lanci
    private TextView mLanciLabel;
    private TextView mNumLanciLabel;
    private TextView mPerfRelLanciLabel;
    private TextView mPerfAbsLanciLabel;
    private TextView mSumWorkLanciLabel;
    private LinearLayout mDetailLanciLinLay;
    private TableLayout mDetailLanciTabLay;
    private boolean mLanciDetailOn = false;

    // Esercitazioni
    private TextView mEsercLabel;
    private TextView mNumEsercLabel;
    private TextView mPerfRelEsercLabel;
    private TextView mPerfAbsEsercLabel;
    private TextView mSumWorkEsercLabel;
    private LinearLayout mDetailEsercLinLay;
    private TableLayout mDetailEsercTabLay;
    private boolean mEsercitazioniDetailOn = false;


    private OnDomainObjectItemInteractionListener mListener;

    public SintesiAtletaViewHolder(View v, OnDomainObjectItemInteractionListener listener) {
        super(v, listener);

        // Views are looked up once here and reused on every bind; each id must exist in the
        // inflated layout, or the later setText and setVisibility calls throw
        // NullPointerException.
        mNumeroGareEdTx = (TextView) v.findViewById(R.id.numero_gare);
        mNumeroAlleEdTx = (TextView) v.findViewById(R.id.numero_allenamenti);

        mCorseLabel = (TextView) v.findViewById(R.id.corse_label);
        mNumCorseLabel = (TextView) v.findViewById(R.id.num_tot_corse);
        mPerfRelCorseLabel = (TextView) v.findViewById(R.id.perf_rel_corse);
        mPerfAbsCorseLabel = (TextView) v.findViewById(R.id.perf_abs_corse);
        mSumWorkCorseLabel = (TextView) v.findViewById(R.id.tot_work_corse);
        mDetailCorseLinLay = (LinearLayout) v.findViewById(R.id.corse_dettaglio_LinLay);
        mDetailCorseTabLay = (TableLayout) v.findViewById(R.id.corse_dettaglio_TabLay);

        mSaltiLabel = (TextView) v.findViewById(R.id.salti_label);
        mNumSaltiLabel = (TextView) v.findViewById(R.id.num_tot_salti);
        mPerfRelSaltiLabel = (TextView) v.findViewById(R.id.perf_rel_salti);
        mPerfAbsSaltiLabel = (TextView) v.findViewById(R.id.perf_abs_salti);
        mSumWorkSaltiLabel = (TextView) v.findViewById(R.id.tot_work_salti);
        mDetailSaltiLinLay = (LinearLayout) v.findViewById(R.id.salti_dettaglio_LinLay);
        mDetailSaltiTabLay = (TableLayout) v.findViewById(R.id.salti_dettaglio_TabLay);

        mLanciLabel = (TextView) v.findViewById(R.id.lanci_label);
        mNumLanciLabel = (TextView) v.findViewById(R.id.num_tot_lanci);
        mPerfRelLanciLabel = (TextView) v.findViewById(R.id.perf_rel_lanci);
        mPerfAbsLanciLabel = (TextView) v.findViewById(R.id.perf_abs_lanci);
        mSumWorkLanciLabel = (TextView) v.findViewById(R.id.tot_work_lanci);
        mDetailLanciLinLay = (LinearLayout) v.findViewById(R.id.lanci_dettaglio_LinLay);
        mDetailLanciTabLay = (TableLayout) v.findViewById(R.id.lanci_dettaglio_TabLay);

        mEsercLabel = (TextView) v.findViewById(R.id.eserc_label);
        mNumEsercLabel = (TextView) v.findViewById(R.id.num_tot_eserc);
        mPerfRelEsercLabel = (TextView) v.findViewById(R.id.perf_rel_eserc);
        mPerfAbsEsercLabel = (TextView) v.findViewById(R.id.perf_abs_eserc);
        mSumWorkEsercLabel = (TextView) v.findViewById(R.id.tot_work_eserc);
        mDetailEsercLinLay = (LinearLayout) v.findViewById(R.id.eserc_dettaglio_LinLay);
        mDetailEsercTabLay = (TableLayout) v.findViewById(R.id.eserc_dettaglio_TabLay);

        // A fixed locale with '.' forced as the decimal separator keeps the formatted numbers the
        // same whatever the device language.
        mLocale = new Locale("us","US");
        mSymbols = new DecimalFormatSymbols(mLocale);
        mSymbols.setDecimalSeparator('.');

        // Listeners are installed last, after every label and panel field is assigned, because
        // setUpListeners and its click handlers use those fields.
        mListener = listener;
        setUpListeners(mListener);
    }

    @Override
    public void bindRow(DomainObjectVHReference reference) {

        Context ctx = TFRecorderApp.getAppContext();

        SintesiAtletaVHReference mRef = (SintesiAtletaVHReference)reference;

        // Counts are keyed by event type; a missing key means no events of that type and shows the
        // label followed by 0, while a count of 3 shows the label followed by 3.
        Integer numGare = mRef.getMapNumPerTipoEvento().get("Gara");
        String labelGare = ctx.getResources().getString(R.string.label_numero_gare);
        if (numGare != null)
        {
            mNumeroGareEdTx.setText(labelGare + numGare);
        }
        else
            mNumeroGareEdTx.setText(labelGare + "0");

        Integer numAlle = mRef.getMapNumPerTipoEvento().get("Allenamento");
        String labelAllenamenti = ctx.getResources().getString(R.string.label_numero_allenamenti);
        if (numAlle != null)
        {
            mNumeroAlleEdTx.setText(labelAllenamenti + numAlle);
        }
        else
            mNumeroAlleEdTx.setText(labelAllenamenti + "0");

        // All four panels take their open state from the reference's single expand flag, so a
        // panel toggled by hand goes back to that state on the next bind; each flag must match its
        // panel's visibility, or the next click would set the state the panel already has and
        // change nothing on screen.
        mCorseDetailOn = reference.getExpandDetails();
        mDetailCorseLinLay.setVisibility(reference.getExpandDetails() ? View.VISIBLE : View.GONE);

        mSaltiDetailOn = reference.getExpandDetails();
        mDetailSaltiLinLay.setVisibility(reference.getExpandDetails() ? View.VISIBLE : View.GONE);

        mLanciDetailOn = reference.getExpandDetails();
        mDetailLanciLinLay.setVisibility(reference.getExpandDetails() ? View.VISIBLE : View.GONE);

        mEsercitazioniDetailOn = reference.getExpandDetails();
        mDetailEsercLinLay.setVisibility(reference.getExpandDetails() ? View.VISIBLE : View.GONE);

        // The summaries and tables are written only when at least one count is present; otherwise
        // the views keep whatever text and rows they held before.
        if (numGare != null || numAlle != null) {
            printSintesiCorse(mRef);
            printSintesiSalti(mRef);
            printSintesiLanci(mRef);
            printSintesiEsercitazioni(mRef);

            printDetailsProve(mRef);
        }
    }

    /**
     * Fills the run line from the per-type maps under the key Corsa: count, relative average and
     * summed work, each shown as a dash when its key is missing. The pattern ###,### rounds to a
     * whole number and groups thousands, so a work total of 1234.6 appears as 1235 with a grouping
     * separator.
     */
    private void printSintesiCorse(SintesiAtletaVHReference reference)
    {
        DecimalFormat df;
        df = new DecimalFormat("###,###", mSymbols);

        Integer totNum = reference.getTotNumByTypPrv().get("Corsa");
        if (totNum != null)
            mNumCorseLabel.setText(df.format(totNum));
        else
            mNumCorseLabel.setText("-");

        // The relative average is printed with one decimal and a percent sign, so 87.46 gives
        // 87.5%; the US locale keeps '.' as the separator.
        Float windGauge = reference.getAvgPerfRelByTypPrv().get("Corsa");
        if (windGauge != null)
            mPerfRelCorseLabel.setText(String.format(Locale.US, "%.1f", windGauge) + "%");
        else
            mPerfRelCorseLabel.setText("-");

        // The absolute column of the summary always shows a dash; absolute values appear only per
        // exercise in the detail table.
        mPerfAbsCorseLabel.setText("-");

        Float totSumWork = reference.getTotSumWorkByTypPrv().get("Corsa");
        if (totSumWork != null)
            mSumWorkCorseLabel.setText(df.format(totSumWork));
        else
            mSumWorkCorseLabel.setText("-");
    }

    /**
     * Same steps as the run line but under the key Salto; both the absolute cell and the work cell
     * always show a dash.
     */
    private void printSintesiSalti(SintesiAtletaVHReference reference)
    {
        DecimalFormat df;
        df = new DecimalFormat("###,###", mSymbols);

        Integer totNum = reference.getTotNumByTypPrv().get("Salto");
        if (totNum != null)
            mNumSaltiLabel.setText(df.format(totNum));
        else
            mNumSaltiLabel.setText("-");

        Float windGauge = reference.getAvgPerfRelByTypPrv().get("Salto");
        if (windGauge != null)
            mPerfRelSaltiLabel.setText(String.format(Locale.US, "%.1f", windGauge) + "%");
        else
            mPerfRelSaltiLabel.setText("-");

        mPerfAbsSaltiLabel.setText("-");

        mSumWorkSaltiLabel.setText("-");
    }

    /**
     * Same steps as the jump line but under the key Lancio.
     */
    private void printSintesiLanci(SintesiAtletaVHReference reference)
    {
        DecimalFormat df;
        df = new DecimalFormat("###,###", mSymbols);

        Integer totNum = reference.getTotNumByTypPrv().get("Lancio");
        if (totNum != null)
            mNumLanciLabel.setText(df.format(totNum));
        else
            mNumLanciLabel.setText("-");

        Float windGauge = reference.getAvgPerfRelByTypPrv().get("Lancio");
        if (windGauge != null)
            mPerfRelLanciLabel.setText(String.format(Locale.US, "%.1f", windGauge) + "%");
        else
            mPerfRelLanciLabel.setText("-");

        mPerfAbsLanciLabel.setText("-");

        mSumWorkLanciLabel.setText("-");
    }

    /**
     * Same steps as the jump line but under the key Esercitazione.
     */
    private void printSintesiEsercitazioni(SintesiAtletaVHReference reference)
    {
        DecimalFormat df;
        df = new DecimalFormat("###,###", mSymbols);

        Integer totNum = reference.getTotNumByTypPrv().get("Esercitazione");
        if (totNum != null)
            mNumEsercLabel.setText(df.format(totNum));
        else
            mNumEsercLabel.setText("-");

        Float windGauge = reference.getAvgPerfRelByTypPrv().get("Esercitazione");
        if (windGauge != null)
            mPerfRelEsercLabel.setText(String.format(Locale.US, "%.1f", windGauge) + "%");
        else
            mPerfRelEsercLabel.setText("-");

        mPerfAbsEsercLabel.setText("-");

        mSumWorkEsercLabel.setText("-");
    }

    /**
     * Rebuilds the four detail tables from scratch, one row per key of the per-exercise count map.
     * Each key is split into parts: the first names the category and decides which table gets the
     * row, and the next two, when present, fill the name cells, taken from the readable label of
     * the same key. Every cell has zero width and a weight, so the columns share the row width in
     * proportion.
     */
    private void printDetailsProve(SintesiAtletaVHReference reference) {

        Context ctx = TFRecorderApp.getAppContext();

        locale = new Locale("us","US");
        symbols = new DecimalFormatSymbols(locale);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');

        // Clearing first is needed because bindRow can run many times on the same holder; without
        // it, rows from earlier binds would pile up.
        mDetailCorseTabLay.removeAllViews();
        mDetailSaltiTabLay.removeAllViews();
        mDetailLanciTabLay.removeAllViews();
        mDetailEsercTabLay.removeAllViews();

        TableRow row;
        TextView tv;
        TableRow.LayoutParams params;

        for (String provaFullKey : reference.getTotNumByWrkPrv().keySet()) {
            row = new TableRow(ctx);

            // Key parts and label parts are read by the same index, so the label built with '!' as
            // separator must have at least as many parts as the key; label part 0 is never shown.
            String[] AProvaKeyParts = provaFullKey.split(GetLabelElements.KEY_PART_SEPARATOR);
            String ProvaFullLabel = GetLabelElements.transformKeyToLabel(provaFullKey, "!");
            String[] AProvaLabelParts = ProvaFullLabel.split("!");
            // Weights for a full row are name 18 + 22 (14 + 26 for drills) + count 10 + relative
            // 17.5 + absolute 17.5 + work 15 = 100, so each weight acts as a percent of the width;
            // a key with fewer parts leaves out its name columns.
            if (AProvaKeyParts.length >= 2)
            {
                if (AProvaKeyParts[0].equals("Esercitazione"))
                    params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 14);
                else
                    params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 18);

                tv = new TextView(ctx);
                tv.setTextColor(colorGray);
                tv.setText(AProvaLabelParts[1]);
                tv.setLayoutParams(params);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                row.addView(tv);
            }

            if (AProvaKeyParts.length >= 3)
            {
                if (AProvaKeyParts[0].equals("Esercitazione"))
                    params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 26);
                else
                    params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 22);

                tv = new TextView(ctx);
                tv.setTextColor(colorGray);
                tv.setText(AProvaLabelParts[2]);
                tv.setLayoutParams(params);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                row.addView(tv);
            }

            tv = new TextView(ctx);
            tv.setTextColor(colorGray);
            params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 10);
            // The count map drives the loop, so this key is always present in it; the other maps
            // may lack the key and then show a dash.
            String mNumero = reference.getTotNumByWrkPrv().get(provaFullKey).toString();
            tv.setText(mNumero);
            tv.setLayoutParams(params);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            row.addView(tv);

            tv = new TextView(ctx);
            tv.setTextColor(colorGray);
            params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 17.5f);
            if (reference.getAvgPerfRelByWrkPrv().get(provaFullKey) != null)
            {
                tv.setText(String.format(Locale.US, "%.1f", reference.getAvgPerfRelByWrkPrv().get(provaFullKey)) + "%");
            }
            else
                tv.setText("-");
            tv.setLayoutParams(params);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            row.addView(tv);

            tv = new TextView(ctx);
            tv.setTextColor(colorGray);
            params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 17.5f);
            if (reference.getAvgPerfAbsByWrkPrv().get(provaFullKey) != null)
            {
                // Absolute averages keep two decimals, so 12.3 shows as 12.30.
                DecimalFormat df = new DecimalFormat("###,##0.00", mSymbols);
                tv.setText(df.format(reference.getAvgPerfAbsByWrkPrv().get(provaFullKey)));
            }
            else
                tv.setText("-");
            tv.setLayoutParams(params);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            row.addView(tv);

            tv = new TextView(ctx);
            tv.setTextColor(colorGray);
            params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 15f);
            // A missing or zero work total shows a dash. Otherwise strength exercises, recognised
            // by text in the second key part, get one decimal plus a suffix, and other exercises
            // get a whole grouped number. Run rows are then overwritten with the ###,##0 pattern,
            // so 1500.4 shows as 1500 with thousands grouped.
            if (reference.getTotSumWorkByWrkPrv().get(provaFullKey) != null &&
                    reference.getTotSumWorkByWrkPrv().get(provaFullKey) != 0) {

                if (AProvaKeyParts.length > 1 && AProvaKeyParts[1].contains("tipo_esercizio_forza")) {
                    DecimalFormat df = new DecimalFormat("###,##0.0", mSymbols);
                    tv.setText(df.format(reference.getTotSumWorkByWrkPrv().get(provaFullKey)) + "t" + "n" + "s");
                } else {
                    DecimalFormat df = new DecimalFormat("###,###", mSymbols);
                    tv.setText("" + df.format(reference.getTotSumWorkByWrkPrv().get(provaFullKey)));
                }

                if (AProvaKeyParts[0].contains("Corsa")) {
                    DecimalFormat df = new DecimalFormat("###,##0", mSymbols);
                    tv.setText(df.format(reference.getTotSumWorkByWrkPrv().get(provaFullKey)));
                }
            }
            else
                tv.setText("-");
            tv.setLayoutParams(params);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            row.addView(tv);

            // The row goes to each table whose category name appears in the first key part; a key
            // that matches none is built and then dropped.
            if (AProvaKeyParts[0].contains("Corsa"))
                mDetailCorseTabLay.addView(row);
            if (AProvaKeyParts[0].contains("Salto"))
                mDetailSaltiTabLay.addView(row);
            if (AProvaKeyParts[0].contains("Lancio"))
                mDetailLanciTabLay.addView(row);
            if (AProvaKeyParts[0].contains("Esercitazione"))
                mDetailEsercTabLay.addView(row);
        }
    }

    /**
     * Adds one click handler per category label on top of the base listeners; each handler flips
     * its panel between VISIBLE and GONE, keeps the matching flag in step and writes nothing back
     * to the reference.
     */
    @Override
    public void setUpListeners(OnDomainObjectItemInteractionListener listener) {
        super.setUpListeners(listener);

        // Ogni etichetta mostra o nasconde il proprio dettaglio
        mCorseLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mCorseDetailOn) {
                    mDetailCorseLinLay.setVisibility(View.VISIBLE);
                    mCorseDetailOn = true;
                }
                else {
                    mDetailCorseLinLay.setVisibility(View.GONE);
                    mCorseDetailOn = false;
                }
            }
        });

        mSaltiLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mSaltiDetailOn) {
                    mDetailSaltiLinLay.setVisibility(View.VISIBLE);
                    mSaltiDetailOn = true;
                }
                else {
                    mDetailSaltiLinLay.setVisibility(View.GONE);
                    mSaltiDetailOn = false;
                }
            }
        });

        mLanciLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mLanciDetailOn) {
                    mDetailLanciLinLay.setVisibility(View.VISIBLE);
                    mLanciDetailOn = true;
                }
                else {
                    mDetailLanciLinLay.setVisibility(View.GONE);
                    mLanciDetailOn = false;
                }
            }
        });

        mEsercLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mEsercitazioniDetailOn) {
                    mDetailEsercLinLay.setVisibility(View.VISIBLE);
                    mEsercitazioniDetailOn = true;
                }
                else {
                    mDetailEsercLinLay.setVisibility(View.GONE);
                    mEsercitazioniDetailOn = false;
                }
            }
        });
    }
}
