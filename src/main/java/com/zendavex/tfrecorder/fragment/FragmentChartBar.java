/*
 * Draws per-key totals as a bar chart, with one coloured BarDataSet per key built from the base
 * class's key-to-entries map. Each bar label can carry an extra average that EventSynt computes
 * from the event list. setUpChartEntries fills the shared entries and loads the averages into
 * mAvgValueByKey, and setUpChartDataSet turns the entries into mBarData. drawChart runs the base
 * drawChart, then shows mBarData and applies the Y-axis range helpers. mPerfToChart and
 * mCurrentLevel pick which averages are loaded and how labels look, and a double tap on a bar
 * drills into that bar's key and redraws.
 */
package com.zendavex.tfrecorder.fragment;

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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FragmentChartBar extends FragmentChart {
    private BarData mBarData;
    private BarChart mBarChartView;
    /**
     * Averages per key, read by MyValueFormatter for each bar label and replaced with a new map on
     * every setBarValueAddDesc call.
     */
    private Map<String, Float> mAvgValueByKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_chart_bar, container, false);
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

        mBarChartView = rootView.findViewById(R.id.barchart);
    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();

        final Observer<Boolean> gotoChartObserver =
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(final Boolean gotoChart) {
                        // The Boolean carried by the LiveData is ignored; any change just
                        // re-normalizes the bar chart's Y range.
                        normalizeYaxisRangeValues(mBarChartView);
                    }
                };
        mDrawChartViewModel.getGoToChart().observe(this, gotoChartObserver);

        mBarChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });
        mBarChartView.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // The base lookup uses the current drilled key; a null result means no bar matched
                // the tap, so nothing is redrawn.
                Entry entry = findCandEntry(mBarChartView, me, getDrilledKey());

                if(entry != null) {
                    // The entry's data is its label string (see getChartEntry), so the cast needs
                    // every entry to hold a String.
                    setDrilledKey((String) entry.getData());
                    expandCommand("expand_more");
                    // The fragment count is reset on both sides of drawChart, so the redraw starts
                    // and ends with the count at its reset value.
                    mDrawChartViewModel.resetFragmentCount();

                    drawChart();
                    mDrawChartViewModel.resetFragmentCount();
                }
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
                                     float velocityY) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
            }
        });
    }


    @Override
    protected Entry getChartEntry(float x, float y, String label, Object data) {
        // The label is passed as BarEntry's data object and the data argument is dropped; later
        // getData() calls read this label back as the key.
        return new BarEntry(x, y, label);
    }


    @Override
    protected void setUpChartEntries() {
        // Entries must exist before the averages are loaded, because both read state built from
        // the same event list.
        setUpChartEntriesByKeyForTot();
        setBarValueAddDesc();
    }


    @Override
    protected void setUpChartDataSet() {
        List<IBarDataSet> dataSets = new ArrayList<>();

        // A TreeMap orders the data sets by key string, so bars are drawn in sorted key order
        // whatever order the source map uses.
        Map<String, List<BarEntry>>  bars = new TreeMap<>();

        for(String key : getMapKeyToListEntries().keySet()) {
            List<BarEntry> tmp = new ArrayList<>();

            for(Entry entry : getMapKeyToListEntries().get(key)) {
                // The cast holds because getChartEntry only creates BarEntry objects.
                tmp.add((BarEntry) entry);
            }

            if(bars.get(key) == null) {
                bars.put(key, tmp);
            } else {
                bars.get(key).addAll(tmp);
            }
        }

        for(String key : bars.keySet()) {
            BarDataSet set = new BarDataSet(bars.get(key), GetLabelElements.transformKeyToLabel(key, null));
            // Each key gets a single colour, so all bars of one data set share it.
            set.setColors(new int[]{GetLabelElements.getKeyColor(key)});
            set.setValueTextSize(12f);
            set.setValueFormatter(new MyValueFormatter());
            dataSets.add(set);
        }

        // Kept for setChartView, which hands it to the chart view.
        mBarData = new BarData(dataSets);
    }

    /**
     * In perf_absolute mode the averages always come from avgPrfAssByWrkPrv, whatever the level.
     * Otherwise mCurrentLevel picks the typ, mod or wrk grouping, and a map is only loaded when
     * the mode is perf_relative. Any other mode or level leaves an empty map, so labels show the
     * bare value.
     */
    private void setBarValueAddDesc() {
        mAvgValueByKey = new HashMap<>();

        if(mPerfToChart.equals("perf_absolute")) {
            mAvgValueByKey = EventSynt.avgPrfAssByWrkPrv(getListEveSynt());

        } else {
            switch (mCurrentLevel) {
                case "level_typ_prv":
                    if(mPerfToChart.equals("perf_relative"))
                        mAvgValueByKey = EventSynt.avgPrfRelByTypPrv(getListEveSynt());
                    break;
                case "level_mod_prv":
                    if(mPerfToChart.equals("perf_relative"))
                        mAvgValueByKey = EventSynt.avgPrfRelByModPrv(getListEveSynt());
                    break;
                case "level_wrk_prv":
                    if(mPerfToChart.equals("perf_relative"))
                        mAvgValueByKey = EventSynt.avgPrfRelByWrkPrv(getListEveSynt());
                    break;
            }
        }
    }

    // 3) vista del chart
    @Override
    protected void drawChart() {
        // The Y-axis helpers run after setChartView has set the data, so they work on the new data
        // set.
        super.drawChart();

        setChartView();
        setRangeYAxis(mBarChartView);
        setYMinMaxVal(mBarChartView);
    }

    @Override
    protected void setChartView() {
        mBarChartView.invalidate();
        mBarChartView.setData(mBarData);
        mBarChartView.getDescription().setEnabled(false);
        mBarChartView.getLegend().setEnabled(false);

        // -------------------------------------------------------------------------
        // abilita la view del marker
        mBarChartView.setDrawMarkers(true);

        mBarChartView.animateY(1000);

        mBarChartView.setHighlightPerTapEnabled(false); // evitare avvio marker quando si clicca in qualsiasi punto del grafico
        mBarChartView.setDoubleTapToZoomEnabled(false);  // viene catturato dall'onChartDoubleTapped di SetOnChartGestureListener

        // A granularity of 1 keeps both Y axes on whole-number steps.
        mBarChartView.getAxisLeft().setGranularity(1f);
        mBarChartView.getAxisRight().setGranularity(1f);

        mBarChartView.getAxisLeft().setDrawGridLines(true);
        mBarChartView.getAxisRight().setDrawGridLines(true);

        mBarChartView.getXAxis().setDrawGridLines(false);
        // Half a unit of padding on each side keeps the first and last bars, at x 0 and n-1, from
        // being clipped.
        mBarChartView.getXAxis().setSpaceMax(0.5f);
        mBarChartView.getXAxis().setSpaceMin(0.5f);
        // One label per x-axis label string, so no position is skipped.
        mBarChartView.getXAxis().setLabelCount(getXaxisLabels().size());
        mBarChartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mBarChartView.setDrawValueAboveBar(true);

        mBarChartView.getXAxis().setGranularityEnabled(true);
        mBarChartView.getXAxis().setGranularity(1f);
        // Labels are rotated to vertical, and the 25 extra bottom offset leaves room for them
        // below the axis.
        mBarChartView.getXAxis().setLabelRotationAngle((float)-90);
        mBarChartView.setExtraOffsets(0, 0, 0, 25);

        // The formatter maps each integer x to the label string at that index in getXaxisLabels().
        mBarChartView.getXAxis().setValueFormatter(new IndexAxisValueFormatter(getXaxisLabels()));
    }

    /**
     * Formats the value with "###.###", so 3.14159 becomes "3.142", using the device locale's
     * decimal separator. A bracketed average is appended when the bar's key has one. With
     * perf_relative and an average of 42.37, a bar of 12.5 reads "12.5 [42.4%]"; with
     * perf_absolute and 7.456 it reads "12.5 [7.46]". Locale.US keeps a dot in the suffix.
     */
    private class MyValueFormatter extends ValueFormatter {

        protected DecimalFormat mFormat;

        public MyValueFormatter() {
            this.mFormat = new DecimalFormat("###.###");
        }

        @Override
        public String getBarLabel(BarEntry barEntry) {
            String val = mFormat.format(barEntry.getY());

            if(mAvgValueByKey.get((String) barEntry.getData()) != null) {
                if(mPerfToChart.equals("perf_relative"))
                    val += " [" + String.format(Locale.US, "%.1f", mAvgValueByKey.get((String) barEntry.getData())) + "%]";

                if(mPerfToChart.equals("perf_absolute"))
                    val += " [" + String.format(Locale.US, "%.2f", mAvgValueByKey.get((String) barEntry.getData())) + "]";
            }

            return val;
        }
    }
}
