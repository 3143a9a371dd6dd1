package com.zendavex.tfrecorder.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.helpers.GetLabelElements;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment showing train events as line series on the chart view.
 */
public class FragmentChartLine extends FragmentChart {
    // Constants definition
    private static final String REPORT_DIALOG_TAG = "label_dialog_tag";
    /**
     * Bundle key for mRunIdxFlg, so the run-index series stays shown or hidden across a state save
     * and restore.
     */
    private static final String RUN_INDEX_ON = "run_index_on";

    // Fragment's variables definition
    private boolean mRunIdxFlg = false;

    // Graphics definition
    private LineData mLineData;
    private ArrayList<ILineDataSet> mListOfLineDataSet = new ArrayList<>();

    // Layout references
    private LineChart mLineChartView;
    private TextView mXAxisTitleTxVw;
    private TextView mYAxisLeftTitleTxVw;
    private TextView mYAxisRightTitleTxVw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getFragView(LayoutInflater paramInflater, ViewGroup paramContainer) {
        // Inflate the layout for this fragment
        return paramInflater.inflate(R.layout.fragment_chart_line, paramContainer, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so restoreStato can bring back the switch state before the chart is rebuilt.
        outState.putBoolean(RUN_INDEX_ON, mRunIdxFlg);
    }

    @Override
    protected void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);
        mRunIdxFlg = savedInstanceState.getBoolean(RUN_INDEX_ON);
    }

    @Override
    protected void acquireWidgets(View paramView, ViewGroup paramContainer) {
        // This method takes references of the objects defined on the main layout file
        super.acquireWidgets(paramView, paramContainer);

        // Fetch reference to charts
        mLineChartView = paramView.findViewById(R.id.linechart);
        mXAxisTitleTxVw = paramView.findViewById(R.id.xaxis_title);
        mYAxisLeftTitleTxVw = paramView.findViewById(R.id.yaxis_left_title);
        mYAxisRightTitleTxVw = paramView.findViewById(R.id.yaxis_right_title);
    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();

        // Define observers to observe changes to things in the model fragment.
        Observer<Boolean> observer03 = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean valoreBol) {
                // If run index switch has changed state -> update chart view
                mRunIdxFlg = valoreBol;
                drawChart();
            }
        };
        // Toggling the run-index switch rebuilds the datasets, because setUpChartDataSet reads
        // mRunIdxFlg to decide whether the "runIDX" series exists.
        mDrawChartViewModel.getRunIdxFlg().observe(this, observer03);

        Observer<Boolean> observer05 = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean valoreBol) {
                // Setup the ranges of axis values and the range resolution
                normalizeYaxisRangeValues(mLineChartView);
            }
        };
        // Going to the chart only re-normalises the Y ranges of the current chart. No datasets are
        // rebuilt.
        mDrawChartViewModel.getGoToChart().observe(this, observer05);

        // Set a chart value selected listener
        mLineChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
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
        mLineChartView.setOnChartGestureListener(new OnChartGestureListener() {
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

            // On double tap, displays a popup dialog with events report for the label...
            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                //  Fetch touched point
                Entry selectedEntry = findCandEntry(mLineChartView,me,null);
                // Average points carry -1 as their data, so double tapping one opens no report.
                // Only real event points with a Long label open the dialog.
                if (selectedEntry != null && ((Long) selectedEntry.getData()) != -1L) {
                    Map<String, Object> argMap = new HashMap<>();
                    // The label is passed on as a Long. The dialog also receives the current
                    // previous-selection map.
                    argMap.put("label",(Long) selectedEntry.getData());
                    argMap.put("map_prv_sel", getMapPrvSel());
                    startAlertDialog("report_event_dialog",REPORT_DIALOG_TAG,R.string.dialog_title_vuoto,
                            R.string.dialog_message_vuoto,android.R.string.ok,null, argMap);
                }
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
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
        setUpChartEntriesByEveForAvg();
    }

    // Creates a line entry carrying the given data
    @Override
    protected Entry getChartEntry (float paramXVal, float paramYVal, String key, Object paramData){
        // paramData holds the Long label, or -1 for average points. The double tap handler and the
        // value formatters both read it back.
        return  new Entry(paramXVal,paramYVal,paramData);
    }

    @Override
    protected void setUpChartDataSet() {
        // Define a list of line datasets
        mListOfLineDataSet = new ArrayList<>();
        // Iterate the map of entries into per-key lists and define a line dataset for each list of entries...
        for(String key : getMapKeyToListEntries().keySet()){
            List<Entry> temp = getMapKeyToListEntries().get(key);
            // The "runIDX" series is added only while the switch is on, and it is drawn against
            // the right Y axis. Every other key goes on the left axis.
            if (key.equals("runIDX")) {
                // Dynamically evaluated when user activated/inactived the run idx switch
                if (mRunIdxFlg) {
                    LineDataSet tempLineData = getLineDataSet(GetLabelElements.getKeyColor(key), temp, GetLabelElements.transformKeyToLabel(key,null), YAxis.AxisDependency.RIGHT);
                    mListOfLineDataSet.add(tempLineData);
                }
            } else {
                LineDataSet tempLineData = getLineDataSet(GetLabelElements.getKeyColor(key), temp, GetLabelElements.transformKeyToLabel(key,null), YAxis.AxisDependency.LEFT);
                mListOfLineDataSet.add(tempLineData);
            }
        }
        // If zero events found
        if (mListOfLineDataSet.isEmpty()) {
            mLineData = null;
        } else {
            mLineData = new LineData(mListOfLineDataSet);
        }
    }

    private LineDataSet getLineDataSet (int color, List<Entry> listOfEvents, String labelForLine,
                                        YAxis.AxisDependency yAxisDependency) {
        // No data set for an empty list of events
        if (listOfEvents.size() == 0) {
            return null;
        }
        LineDataSet tempLineData = new LineDataSet(listOfEvents, labelForLine);
        // Average series are drawn as dashes 30 long with 15 gaps. They have no circles and no
        // highlight, so they read as a reference line rather than as events.
        if (labelForLine.contains("avg")) {
            tempLineData.enableDashedLine(30f, 15f, 0f);
            tempLineData.setValueTextSize(11f);
            tempLineData.setValueTextColor(getResources().getColor(R.color.colorBlack));
            tempLineData.setLineWidth(1f);
            tempLineData.setCircleRadius(0f);
            tempLineData.setCircleHoleRadius(0f);
            tempLineData.setDrawHighlightIndicators(false);
        } else {
            tempLineData.setValueTextSize(14f);
            tempLineData.setValueTextColor(color);
            tempLineData.setValueTypeface(Typeface.DEFAULT_BOLD);
            tempLineData.setLineWidth(2f);
            tempLineData.setCircleColor(color);
            tempLineData.setCircleRadius(6f);
            tempLineData.setCircleHoleRadius(3f);
            tempLineData.setDrawHighlightIndicators(true);
            tempLineData.setHighLightColor(Color.RED);
            tempLineData.setHighlightEnabled(true);
        }
        // Average points (data -1) show their value only at even rounded x and show "avg" at odd
        // x. With 2 decimals, x=4 gives "12.50" and x=5 gives "avg". Real points always show their
        // value.
        if (mPerfToChart.equals("perf_absolute")) {
            tempLineData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getPointLabel(Entry paramEntry) {
                    String  ret = "";
                    if (((Long) paramEntry.getData()) != -1L) {
                        ret = String.format(Locale.US,"%.2f", paramEntry.getY());
                    } else {
                        // If parity ok add average value as label else add string avg as label
                        if (Math.round(paramEntry.getX())%2 == 0) {
                            ret = String.format(Locale.US,"%.2f", paramEntry.getY());
                        } else {
                            ret = "avg";
                        }
                    }
                    return ret;
                }
            });
        }
        // Same rule as the absolute case but with one decimal, e.g. "72.5". If mPerfToChart is
        // neither value, the chart's default formatter is kept.
        if (mPerfToChart.equals("perf_relative")) {
            tempLineData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getPointLabel(Entry paramEntry) {
                    String  ret = "";
                    if (((Long) paramEntry.getData()) != -1L) {
                        ret = String.format(Locale.US,"%.1f", paramEntry.getY());
                    } else {
                        // If parity ok add average value as label else add string avg as label
                        if (Math.round(paramEntry.getX())%2 == 0) {
                            ret = String.format(Locale.US,"%.1f", paramEntry.getY());
                        } else {
                            ret = "avg";
                        }
                    }

                    return ret;
                }
            });
        }
        // Set after the style branch so every series gets its key colour. The "runIDX" block below
        // must stay after this line so its black overrides it.
        tempLineData.setColor(color);
        tempLineData.setAxisDependency(yAxisDependency);
        // The run-index line is forced to black with smaller circles (radius 3, hole 1). This sets
        // it apart from the coloured event series.
        if (labelForLine.equals("runIDX")) {
            tempLineData.setCircleRadius(3f);
            tempLineData.setCircleHoleRadius(1f);
            final int copyColor = getContext().getResources().getColor(R.color.colorBlack);
            tempLineData.setColor(copyColor);
            tempLineData.setCircleColor(copyColor);
            tempLineData.setValueTextColor(copyColor);
        }
        return tempLineData;
    }

    /**
     * Reapplies data and all styling on every redraw, so each setting here must be idempotent.
     */
    @Override
    protected void setChartView() {

        // Update chart view with current data
        mLineChartView.invalidate();
        // Reset the legend to take in account of possible announced update
        mLineChartView.getLegend().resetCustom();
        // Set data source
        mLineChartView.setData(mLineData);
        // No description text
        mLineChartView.getDescription().setEnabled(false);
        // Display the markers
        mLineChartView.setDrawMarkers(true);
        // Animate
        mLineChartView.animateY(1000);
        // Set double tap zoom disabled.
        mLineChartView.setDoubleTapToZoomEnabled(false);
        // Config legend
        Legend legend = mLineChartView.getLegend();
        // Must run after setData, because it rewrites the legend entries computed from the new
        // datasets.
        setCustomLegend(legend);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        // Disable the grid line for the x-axis
        mLineChartView.getXAxis().setDrawGridLines(false);
        mLineChartView.getXAxis().setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        mLineChartView.getXAxis().setAxisLineColor(getResources().getColor(R.color.colorPrimaryDark));
        // Smallest interval between data points entries that can be displayed on the abscissa is 1.0
        mLineChartView.getXAxis().setGranularityEnabled(true);
        // Granularity 1 keeps the x labels on whole indices, so IndexAxisValueFormatter never
        // receives a fractional position.
        mLineChartView.getXAxis().setGranularity(1);
        // Set the default amount of labels to draw
        mLineChartView.getXAxis().setLabelCount(getXaxisLabels().size());
        // Set the formatter
        mLineChartView.getXAxis().setValueFormatter(new IndexAxisValueFormatter(getXaxisLabels()));
        // Positioning X axis at the bottom of the chart
        mLineChartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Space in relation to the max value of the entries in the chart
        mLineChartView.getXAxis().setSpaceMax(0.5f);
        // Space in relation to the min value of the entries in the chart
        mLineChartView.getXAxis().setSpaceMin(0.5f);
        mLineChartView.getAxisLeft().setDrawGridLines(false);
        mLineChartView.getAxisLeft().setTextSize(10f);
        mLineChartView.getAxisLeft().setTextColor(getResources().getColor(R.color.colorGrey300));
        mLineChartView.getAxisLeft().setAxisLineColor(getResources().getColor(R.color.colorPrimaryDark));
        mLineChartView.getAxisRight().setDrawGridLines(false);
        mLineChartView.getAxisRight().setTextSize(10f);
        mLineChartView.getAxisRight().setTextColor(getResources().getColor(R.color.colorGrey300));
        mLineChartView.getAxisRight().setAxisLineColor(getResources().getColor(R.color.colorPrimaryDark));

        setRangeYAxis(mLineChartView);

        setYMinMaxVal(mLineChartView);

        // Set up axis titles
        mXAxisTitleTxVw.setText(null);
        mYAxisLeftTitleTxVw.setText(null);
        mYAxisRightTitleTxVw.setText(null);
        if (mLineData != null) {
            // X axis title
            mXAxisTitleTxVw.setText(R.string.xaxis_title_data_evento);
            // Y axis left title
            if (mPerfToChart.equals("perf_relative")) {
                mYAxisLeftTitleTxVw.setText(R.string.yaxis_title_performance);
            }
            if (mPerfToChart.equals("perf_absolute")) {
                mYAxisLeftTitleTxVw.setText(R.string.yaxis_title_prestazione);
            }
            // Y axis right title
            mYAxisRightTitleTxVw.setText("");
            if (mRunIdxFlg) {
                mYAxisRightTitleTxVw.setText(R.string.yaxis_title_runidx);
            }
        }
    }

    /**
     * Entries of average series keep their place but get no form and an empty label. This hides
     * them from the legend without shifting the other entries. The entries are changed in place
     * before being set as the custom list.
     */
    private void setCustomLegend (Legend legend) {
        List<LegendEntry> tempLegendEntries = new ArrayList<>();
        for (LegendEntry legendEntry: Arrays.asList(legend.getEntries())) {
            if (legendEntry.label.contains("avg")) {
                legendEntry.form = Legend.LegendForm.NONE;
                legendEntry.label = "";
            }
            tempLegendEntries.add(legendEntry);
        }
        legend.setCustom(tempLegendEntries);
    }

    /**
     * The dialog is shown through the fragment manager under dialogTag.
     */
    private void startAlertDialog(String alertDialogType,String dialogTag,Integer titleId,Integer messageId,Integer positiveButton, Integer negativeButton, Map<String,Object> argMap) {
        FragmentManager fm = getFragmentManager();
        AlertDialog dialog = AlertDialog.newInstance(alertDialogType,titleId,messageId,positiveButton,negativeButton, argMap);
        dialog.show(fm, dialogTag);
    }
}
