package com.zendavex.tfrecorder.fragment;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.helpers.EventSynt;
import com.zendavex.tfrecorder.helpers.GetLabelElements;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment showing train events as pie series on the chart view.
 */
public class FragmentChartPie extends FragmentChart {

    // Graphics definition
    private PieData mPieData;

    // Layout references
    private PieChart mPieChartView;

    /**
     * Average per key, keyed by the same key stored as each pie entry's data. A key with no value
     * gets no bracketed suffix on its slice label.
     */
    private Map<String,Float> mAvgValueByKey;

    private class MyValueFormatter extends ValueFormatter {

        private DecimalFormat mFormat; // up to three decimals

        public  MyValueFormatter() {
            // Up to three decimals with no trailing zeros: 12.5 gives "12.5" and 3.0 gives "3".
            mFormat = new DecimalFormat("###.###");
        }

        @Override
        public String getPieLabel(float value, PieEntry pieEntry) {
            // Formats the entry's own Y rather than the value passed in.
            String ret = mFormat.format(pieEntry.getY());
            if (mAvgValueByKey.get((String) pieEntry.getData()) != null) {
                if (mPerfToChart.equals("perf_relative")) {
                    // Relative averages get one decimal and a percent sign, e.g. "4 [72.5%]".
                    // Absolute averages get two decimals, e.g. "4 [3.14]".
                    ret = ret + " [" + String.format(Locale.US, "%.1f",mAvgValueByKey.get((String) pieEntry.getData())) + "%]";
                }
                if (mPerfToChart.equals("perf_absolute")) {
                    ret = ret + " [" + String.format(Locale.US, "%.2f",mAvgValueByKey.get((String) pieEntry.getData())) + "]";
                }
            }
            return ret;
        }
    }

    @SuppressWarnings({"EmptyMethod"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getFragView(LayoutInflater paramInflater, ViewGroup paramContainer) {
        // Inflate layout file
        return paramInflater.inflate(R.layout.fragment_chart_pie, paramContainer,false);
    }

    @SuppressWarnings({"EmptyMethod"})
    @Override
    public void onViewCreated(View paramView, Bundle savedInstanceState) {
        super.onViewCreated(paramView, savedInstanceState);
    }

    @SuppressWarnings({"EmptyMethod"})
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings({"EmptyMethod"})
    @Override
    protected void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);
    }

    @SuppressWarnings({"EmptyMethod"})
    @Override
    public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
        super.onCreateOptionsMenu(paramMenu,paramMenuInflater);
    }

    @SuppressWarnings({"EmptyMethod"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void acquireWidgets(View paramView, ViewGroup paramContainer) {
        super.acquireWidgets(paramView,paramContainer);
        // Fetch reference to charts
        mPieChartView = (PieChart) paramView.findViewById(R.id.piechart);
    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();

        // Set a chart value selected listener
        mPieChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Called when a value has been selected inside the chart.
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            // Called when nothing has been selected or an "de-selected" action has been performed.
            @Override
            public void onNothingSelected() {
            }
        });

        // Set a chart on chart gesture listener
        mPieChartView.setOnChartGestureListener(new OnChartGestureListener() {
            // Called when a user performs a pinch zoom operation on the chart or a programmatical call to one of the zoom functions...
            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            // Called when a touch gesture on the chart has ended...
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            // Called when a user performs a drag operation...
            @Override
            public void onChartTranslate(MotionEvent me, float deltaX, float deltaY) {
            }

            // Called when a user performs gesture start gesture on this char...
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
            }

            // On single tap allows to go to next level
            @Override
            public void onChartSingleTapped(MotionEvent me) {
                // The pie entry's data is its key, so a tap drills down into the touched slice.
                Entry selectedEntry = findCandEntry(mPieChartView,me,getDrilledKey());
                if (selectedEntry != null) {
                    setDrilledKey((String) selectedEntry.getData());
                    expandCommand("expand_more");
                    // The fragment count is reset both before and after the redraw, so drawChart
                    // starts from a reset count and leaves it reset.
                    mDrawChartViewModel.resetFragmentCount();
                    drawChart();
                    mDrawChartViewModel.resetFragmentCount();
                }
            }

            // Called when a user performs a single swipe operation on a chart...
            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            // Called when a user performs a long press...
            @Override
            public void onChartLongPressed(MotionEvent me) {
            }
        });
    }

    @Override
    protected void setUpChartEntries() {
        // The averages map is built after the entries. The formatter reads it only when slices are
        // drawn, so it must be filled before setChartView.
        setUpChartEntriesByKeyForTot();
        setBarValueAddDesc();
    }

    @Override
    protected Entry getChartEntry (float paramXVal, float paramYVal, String key, Object paramData){
        // The key is stored as the data for drill-down and average lookup. The x value is ignored
        // here and assigned later in setUpChartDataSet.
        return  new PieEntry(paramYVal, GetLabelElements.transformKeyToLabel(key,null),key);
    }

    @Override
    protected void setUpChartDataSet() {
        // Put together the info about value and label for each slice of the chart
        List<PieEntry> entries = new ArrayList<>();
        // Slices are numbered in one sequence across all keys. Keys with 2 and 1 entries get x 0,
        // 1 and 2.
        float xIx = 0f;
        for(String key : getMapKeyToListEntries().keySet()){
            List<Entry> temp = getMapKeyToListEntries().get(key);
            for (Entry elem00 : temp) {
                elem00.setX(xIx);
                // This cast holds because getChartEntry only ever creates PieEntry objects.
                entries.add((PieEntry) elem00);
                xIx++;
            }
        }
        // No dataset label is needed because the legend is disabled in setChartView.
        PieDataSet set = new PieDataSet(entries, null);
        set.setSliceSpace(2f);
        set.setColors(GetLabelElements.PIE_COLORS);
        // Set custom style for drawing the pie...
        set.setValueTextSize(12f);
        // Add custom value formatter...
        set.setValueFormatter(new MyValueFormatter());
        // Create final pie data
        mPieData = new PieData(set);
    }

    private void setBarValueAddDesc(){
        mAvgValueByKey = new HashMap<>();
        // Absolute performance always uses the per-work average, whatever the level. Relative
        // performance picks the average by mCurrentLevel. An unknown level leaves the map empty,
        // so no slice gets a suffix.
        if (mPerfToChart.equals("perf_absolute")) {
            mAvgValueByKey = EventSynt.avgPrfAssByWrkPrv(getListEveSynt());
        } else {
            switch (mCurrentLevel) {
                case "level_wrk_prv":
                    if (mPerfToChart.equals("perf_relative")) {
                        mAvgValueByKey = EventSynt.avgPrfRelByWrkPrv(getListEveSynt());
                    }
                    break;
                case "level_mod_prv":
                    if (mPerfToChart.equals("perf_relative")) {
                        mAvgValueByKey = EventSynt.avgPrfRelByModPrv(getListEveSynt());
                    }
                    break;
                case "level_typ_prv":
                    if (mPerfToChart.equals("perf_relative")) {
                        mAvgValueByKey = EventSynt.avgPrfRelByTypPrv(getListEveSynt());
                    }
                    break;
            }
        }
    }

    @Override
    protected void setChartView() {
        // Update chart view with current data
        mPieChartView.invalidate();
        // Set data source
        mPieChartView.setData(mPieData);
        // Animate
        mPieChartView.animateY(1000);
        // No hole on the center of the pie chart
        mPieChartView.setDrawHoleEnabled(false);
        // Disable highlighting of the slices
        mPieChartView.setHighlightPerTapEnabled(false);
        // Add a description label
        mChartDescription = getContext().getResources().getString(R.string.distribuzioni_prove_label);
        mPieChartView.getDescription().setText(mChartDescription.toUpperCase());
        mPieChartView.getDescription().setTypeface(Typeface.DEFAULT_BOLD);
        // Right align
        mPieChartView.getDescription().setTextAlign(Paint.Align.RIGHT);
        mPieChartView.getDescription().setTextColor(getContext().getResources().getColor(R.color.colorBlue900));
        mPieChartView.getDescription().setTextSize(12f);
        mPieChartView.getLegend().setEnabled(false);
        // Hide the markers
        mPieChartView.setDrawMarkers(false);
    }
}
