/*
 * Draws a combined chart with per-key totals as bars on the left axis and per-key averages as
 * lines on the right axis, placed at the same x positions. setUpChartEntries runs a fixed sequence
 * on the base class's shared key-to-entries map. It records the bar keys from a totals pass, then
 * rebuilds the entries as averages to make the line sets, then resets and rebuilds the totals to
 * make the bar sets. Last, it loads per-key sums into mSumWrkByKey for the bar labels.
 * setUpChartDataSet merges both lists into mComboData for setChartView to show, and double taps
 * drill into the key of the entry nearest in x.
 */
package com.zendavex.tfrecorder.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.helpers.EventSynt;
import com.zendavex.tfrecorder.helpers.GetLabelElements;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FragmentChartCombo extends FragmentChart {
    /**
     * Starts as an empty map, so label lookups before setBarValueAddDesc find no sum.
     */
    private Map<String, Float> mSumWrkByKey;
    private CombinedChart mComboChartView;
    private CombinedData mComboData;
    private List<IBarDataSet> mListIBarDataSet;
    private List<ILineDataSet> mListILineDataSet;
    /**
     * Key order captured from the totals pass; a key's index in this list becomes the x of its
     * line points.
     */
    private List<String> mBarChartKeys;

    public FragmentChartCombo() {
        mSumWrkByKey = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_chart_combo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle simple) {
        super.onSaveInstanceState(simple);
    }

    @Override
    protected void restoreStato(Bundle estate) {
        super.restoreStato(estate);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void acquireWidgets(View rootView, ViewGroup container) {
        super.acquireWidgets(rootView, container);

        mComboChartView = rootView.findViewById(R.id.combochart);
    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();

        final Observer<Boolean> gotoChartObserver =
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(final Boolean gotoChart) {
                        // The Boolean value is ignored; any change re-normalizes the combined
                        // chart's Y range.
                        normalizeYaxisRangeValues(mComboChartView);
                    }
                };
        mDrawChartViewModel.getGoToChart().observe(this, gotoChartObserver);

        mComboChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });
        mComboChartView.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) { }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) { }

            @Override
            public void onChartLongPressed(MotionEvent me) { }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // Uses the x-only override below; a null result leaves the chart unchanged.
                Entry entry  = findCandEntry(mComboChartView, me, getDrilledKey());

                if(entry != null) {
                    setDrilledKey((String) entry.getData());
                    expandCommand("expand_more");
                    mDrawChartViewModel.resetFragmentCount();

                    drawChart();
                    mDrawChartViewModel.resetFragmentCount();
                }
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) { }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) { }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) { }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) { }
        });
    }


    // cerca l'entry il cui x è più vicino alla coordinata x del tap (me.getX)
    @Override
    protected Entry findCandEntry(Chart chart, MotionEvent me, String mKey) {
        // Scans every entry of every key and keeps the one with the smallest x distance to the
        // tap.
        Entry cand = null;

        // Converts the tap from pixels to chart values with the left-axis transformer, so the
        // chart passed in must be a BarLineChartBase.
        MPPointD pt = ((BarLineChartBase) chart).getTransformer(YAxis.AxisDependency.LEFT).
                getValuesByTouchPoint(me.getX(), me.getY());

        double xValue = pt.x;  // coordinata tap
        double yValue = pt.y;  // coordinata tap
        // Starting at the float maximum lets the first finite distance become the first candidate.
        double distCandMin = Float.MAX_VALUE;

        for(String key : getMapKeyToListEntries().keySet()) {
            for(Entry entry : getMapKeyToListEntries().get(key)) {
                // devo matchare solo le x in quanto in non in mode drill (comparare) potrebbe
                // essere che l'entry trovata non abbia la stessa yi ei primi record ma abbia
                // solo y maggiore. Quindi, nel caso bar, la y del double tap non è quella della barra!!!
                double a = (xValue - entry.getX());
                // The squared distance ranks entries the same way as the absolute one. A tap at x
                // 2.3 gives 0.09 for an entry at 2 and 0.49 for one at 3, so the entry at 2 wins.
                double dist = a * a;

                // A strict comparison means a tie keeps the entry met earlier in iteration.
                if(dist < distCandMin) {
                    distCandMin = dist;
                    cand = entry;
                }
            }
        }

        return cand;
    }



    /**
     * The order matters: setUpChartLineDataSet reads mBarChartKeys and the average entries, so it
     * must run before the totals overwrite the shared map. The bar sets are then built from those
     * totals.
     */
    @Override
    protected void setUpChartEntries() {
        // prima impostazione
        setBarChartKeys();

        // seconda impostazione, nb: qui setta le entry di line per media o per sum
        setUpChartEntriesByKeyForAvg();

        // terza impostazione (chiamata obbligatoria), crea le line-dataset
        setUpChartLineDataSet();

        // quarta impostazione, sovrascuve le eventuali line-entry con quelle del bar-entry per totali
        super.resetChartEntries();
        setUpChartEntriesByKeyForTot();

        // quinta impostazione (chiamata obbligatoria), crea le bar-dataset
        setUpChartBarDataSet();

        // impostazione della stringa iniziale dei sommari delle bar
        setBarValueAddDesc();
    }

    /**
     * Runs a full totals pass only to record the keys it produces; setUpChartEntries rebuilds the
     * entries after this.
     */
    private void setBarChartKeys() {
        super.resetChartEntries();
        setUpChartEntriesByKeyForTot();

        mBarChartKeys = new ArrayList<>();

        for(String key : getMapKeyToListEntries().keySet())
            mBarChartKeys.add(key);
    }

    private List<String> getBarChartKeys() {
        return mBarChartKeys;
    }


    @Override
    protected Entry getChartEntry(float x, float y, String label, Object data) {
        // Plain entries serve both passes, with the label stored as data; bar entries are made
        // from them later.
        return new Entry(x, y, label);
    }


    private void setUpChartBarDataSet() {
        mListIBarDataSet = new ArrayList<>();

        Map<String, List<BarEntry>>  bars = new TreeMap<>();

        for(String key : getMapKeyToListEntries().keySet()) {
            List<BarEntry> tmp = new ArrayList<>();

            for(Entry entry : getMapKeyToListEntries().get(key)) {
                // Each bar entry's data is the map key rather than the source entry's label, so
                // MyValueFormatter looks up sums by key.
                tmp.add(new BarEntry(entry.getX(), entry.getY(), key));
            }

            if(bars.get(key) == null) {
                bars.put(key, tmp);
            } else {
                bars.get(key).addAll(tmp);
            }
        }

        for(String key : bars.keySet()) {
            BarDataSet set = new BarDataSet(bars.get(key), GetLabelElements.transformKeyToLabel(key, null).trim());
            set.setColors(new int[]{GetLabelElements.getKeyColor(key)});
            set.setValueTextSize(12f);
            // Reads colours from the context, so the fragment must be attached when data sets are
            // built.
            set.setValueTextColor(getContext().getResources().getColor(R.color.colorBlack));
            set.setValueFormatter(new MyValueFormatter());

            mListIBarDataSet.add(set);
        }
    }

    private void setUpChartLineDataSet() {
        mListILineDataSet = new ArrayList<>();

        // Keys with no entries in the average pass are skipped, so those keys get no line.
        for (String key : getBarChartKeys()) {
            List<Entry> entries = getMapKeyToListEntries().get(key);

            if(entries != null) {
                // * trova l'indice (asse x) dell'elemento del barChartKeys il cui contenuto è key
                // * imposta l'indice con setX. In questo modo la line sull'asse x viene allineata
                //   con il bar chart.
                for(Entry entry : entries) {
                    // Only points whose data equals the key are moved. With bar keys [A, B, C],
                    // B's points move to x = 1.
                    if(((String) entry.getData()).equals(key)) {
                        entry.setX(getBarChartKeys().indexOf(key));
                    }
                }

                // Line sets use the right axis, keeping averages off the totals' left axis.
                LineDataSet dataSetLine = getLineDataSet(GetLabelElements.getKeyColor(key), entries,
                        GetLabelElements.transformKeyToLabel(key, null), YAxis.AxisDependency.RIGHT);

                mListILineDataSet.add(dataSetLine);
            }
        }
    }


    private LineDataSet getLineDataSet(int color, List<Entry> values,  String label,
                                       YAxis.AxisDependency axis) {
        // An empty list gets a plain, unstyled set with no custom formatter.
        if(values.size() == 0) {
            return new LineDataSet(values, label);
        }

        LineDataSet set = new LineDataSet(values, label);

        set.setValueTextSize(12f);
        set.setValueTextColor(getContext().getResources().getColor(R.color.colorAccent));

        set.setLineWidth(2f);

        set.setCircleColor(color);
        set.setCircleRadius(8f);
        set.setCircleHoleRadius(4f);

        set.setDrawHighlightIndicators(true);
        set.setHighLightColor(Color.RED);
        set.setHighlightEnabled(true);

        // Absolute mode shows two decimals, so 3.14159 becomes "3.14"; relative mode shows one
        // decimal plus "%", giving "3.1%". Any other mode keeps the library's default formatter.
        if(mPerfToChart.equals("perf_absolute")) {
            set.setValueFormatter(new ValueFormatter() {
                @Override
                public String getPointLabel(Entry entry) {
                    return String.format(Locale.US, "%.2f", entry.getY());
                }
            });
        }

        if(mPerfToChart.equals("perf_relative")) {
            set.setValueFormatter(new ValueFormatter() {
                @Override
                public String getPointLabel(Entry entry) {
                    return String.format(Locale.US, "%.1f", entry.getY()) + "%";
                }
            });
        }

        set.setColor(color);
        set.setAxisDependency(axis);

        return set;
    }


    @Override
    protected void setUpChartDataSet() {
        // Both data set lists must already exist from setUpChartEntries; BarData and LineData are
        // built straight from them.
        mComboData = new CombinedData();
        mComboData.setData(new BarData(mListIBarDataSet));
        mComboData.setData(new LineData(mListILineDataSet));
    }

    /**
     * In perf_absolute mode the sums always come from totSumWrkByWrkPrv, whatever the level.
     * Otherwise mCurrentLevel picks the grouping, and an unmatched level leaves the map empty.
     */
    private void setBarValueAddDesc() {
        mSumWrkByKey = new HashMap<>();

        if(mPerfToChart.equals("perf_absolute")) {
            mSumWrkByKey = EventSynt.totSumWrkByWrkPrv(getListEveSynt());
        } else {
            switch (mCurrentLevel) {
                case "level_typ_prv":
                    mSumWrkByKey = EventSynt.totSumWrkByTypPrv(getListEveSynt());
                    break;
                case "level_mod_prv":
                    mSumWrkByKey = EventSynt.totSumWrkByModPrv(getListEveSynt());
                    break;
                case "level_wrk_prv":
                    mSumWrkByKey = EventSynt.totSumWrkByWrkPrv(getListEveSynt());
                    break;
            }
        }
    }

    @Override
    protected void setChartView() {
        mComboChartView.invalidate();
        mComboChartView.setData(mComboData);
        mComboChartView.getDescription().setEnabled(false);
        mComboChartView.getLegend().setEnabled(false);
        mComboChartView.setDrawMarkers(false);
        mComboChartView.animateY(1000);
        mComboChartView.setDrawValueAboveBar(true);

        mComboChartView.setHighlightPerTapEnabled(false); // evitare avvio marker quando si clicca in qualsiasi punto del grafico
        mComboChartView.setDoubleTapToZoomEnabled(false);  // viene catturato dall'onChartDoubleTapped di SetOnChartGestureListener

        mComboChartView.getAxisLeft().setGranularity(1f);
        // Both axes start at zero. The right axis allows 0.1 steps for fractional averages, while
        // the left stays on whole numbers.
        mComboChartView.getAxisLeft().setAxisMinimum(0f);
        mComboChartView.getAxisRight().setGranularity(.1f);
        mComboChartView.getAxisRight().setAxisMinimum(0f);

        mComboChartView.getAxisLeft().setDrawGridLines(false);
        mComboChartView.getAxisRight().setDrawGridLines(false);

        mComboChartView.getXAxis().setDrawGridLines(false);
        mComboChartView.getXAxis().setSpaceMax(0.5f);
        mComboChartView.getXAxis().setSpaceMin(0.5f);
        mComboChartView.getXAxis().setLabelCount(getXaxisLabels().size());
        mComboChartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        mComboChartView.getXAxis().setGranularityEnabled(true);
        mComboChartView.getXAxis().setGranularity(1f);
        mComboChartView.getXAxis().setLabelRotationAngle((float)-90);
        mComboChartView.setExtraOffsets(0, 0, 0, 25);

        mComboChartView.getXAxis().setValueFormatter(new IndexAxisValueFormatter(getXaxisLabels()));

        // Here the Y-axis helpers run at the end of setChartView, after setData.
        setRangeYAxis(mComboChartView);
        setYMinMaxVal(mComboChartView);
    }


    /**
     * The symbols swap the separators, a comma for decimals and a dot for grouping, and the
     * pattern keeps one decimal, so 1234.56 becomes "1.234,6".
     */
    private class MyValueFormatter extends ValueFormatter {
        protected Locale mLocale;
        protected DecimalFormatSymbols mSymbols;
        protected DecimalFormat mFormat;

        public MyValueFormatter() {
            mLocale = new Locale("us", "US");
            mSymbols = new DecimalFormatSymbols(mLocale);
            mSymbols.setDecimalSeparator(',');
            mSymbols.setGroupingSeparator('.');
            mFormat = new DecimalFormat("###,###.#", mSymbols);
        }

        @Override
        public String getBarLabel(BarEntry barEntry) {
            String val = mFormat.format(barEntry.getY());
            String bns = "";
            String str = (String) barEntry.getData();

            // Keys containing "Corsa" get "mt" even when the sum is missing or zero. In that case
            // the label ends in " [mt]"; a sum of 5000 gives " [5.000mt]".
            if(str.contains("Corsa")) {
                if(mSumWrkByKey.get(str) != null && mSumWrkByKey.get(str) != 0) {
                    bns = mFormat.format(mSumWrkByKey.get(str));
                }

                bns += "mt";
            }

            // For strength keys the "tn" suffix appears only with a non-zero sum; otherwise no
            // bracket is added.
            if(str.contains("tipo_esercizio_forza")) {
                if(mSumWrkByKey.get(str) != null && mSumWrkByKey.get(str) != 0) {
                    bns = mFormat.format(mSumWrkByKey.get(str)) + "tn";
                } else {
                    bns = "";
                }
            }

            // The bracketed suffix is appended only when bns holds text.
            val += (bns != "") ? " [" + bns + "]" : "";

            return val;
        }
    }
}
