/*
 * Shows one page of a radar chart that compares an event with its model, and opens a report dialog
 * when the chart is tapped. The pager passes the chart data, event id, selection map and
 * description text through the constructor, and only the page position goes into the arguments. A
 * page that the system re-creates arrives with no data. In that case onCreateView asks the parent
 * pager to build the page for the same position and copies that page's fields. Each time the view
 * is created, the gesture listener is attached, and setChartView applies the chart, data set,
 * legend and description styling.
 */
package com.zendavex.tfrecorder.fragment;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentChartRadarView extends Fragment {

    private static final String REPORT_DIALOG_TAG = "label_dialog_tag";
    /**
     * Arguments key for the page index, the only value that survives re-creation through the
     * bundle.
     */
    private static final String PAGE_POSITION = "page_position";

    private RadarChart mRadarChartView;
    private RadarData mRadarData;
    /**
     * Null only on a page built by the no-argument constructor; onCreateView uses that null as the
     * sign that it must fetch its data from the pager.
     */
    private Long mEventId;
    /**
     * Passed unchanged into the report dialog extras under the key map_prv_sel.
     */
    private Map<Long,String> mMapPrvSel;
    /**
     * Shown as the chart description text.
     */
    private String mKeyWrKPrv;


    /**
     * Used when the system re-creates the page, and leaves every data field null.
     */
    public FragmentChartRadarView() { }

    /**
     * The chart data can't go in the arguments bundle, so the other arguments are stored as given
     * and only the page position is placed in the bundle.
     */
    public FragmentChartRadarView(int position,
                                  RadarData radarData,
                                  Long eventId,
                                  Map<Long,String> mapPrvSel,
                                  String keyWrKPrv) {
        Bundle args = new Bundle();
        args.putInt(PAGE_POSITION, position);
        setArguments(args);
        mEventId=eventId;
        mRadarData=radarData;
        mMapPrvSel = mapPrvSel;
        mKeyWrKPrv = keyWrKPrv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the constructor-supplied fields across configuration changes;
        // a re-created instance has them all null until onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart_radar, container, false);

        // Re-created by the system after the app was killed: the pager has built its lists again,
        // and this page takes its fields from the page the pager builds for its position.
        if (mEventId == null && getArguments() != null) {
            // The cast assumes the parent is the radar pager, which holds because the pager's
            // adapter is built on its child fragment manager. As a side effect, createPage also
            // rewrites the pager's current-page fields and its mRadarData.
            FragmentChartRadarView page = ((FragmentChartRadarViewPager) getParentFragment())
                    .createPage(getArguments().getInt(PAGE_POSITION));
            mRadarData = page.mRadarData;
            mEventId = page.mEventId;
            mMapPrvSel = page.mMapPrvSel;
            mKeyWrKPrv = page.mKeyWrKPrv;
        }

        mRadarChartView = (RadarChart) view.findViewById(R.id.radarchart);

        // Both calls use mRadarChartView, so they must come after the findViewById above.
        setUpListeners();

        setChartView();

        return view;
    }

    protected void setUpListeners() {
        // Only a single tap does anything; every other gesture callback is empty.
        mRadarChartView.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartLongPressed(MotionEvent me) { }

            @Override
            public void onChartDoubleTapped(MotionEvent me){ }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                // The dialog gets the event id under the key label, plus the selection map; on the
                // placeholder page built when there are no events, the id is -1.
                Map<String,Object> extras = new HashMap<>();
                extras.put("label",mEventId);
                extras.put("map_prv_sel",mMapPrvSel);

                // Shows a dialog with only an OK button, since the negative button is null, under
                // REPORT_DIALOG_TAG.
                startAlertDialog("report_event_dialog",
                        REPORT_DIALOG_TAG,
                        R.string.dialog_title_vuoto,
                        R.string.dialog_message_vuoto,
                        android.R.string.ok,
                        null,
                        extras);
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) { }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) { }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) { }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void setChartView() {
        mRadarChartView.invalidate();

        Legend lMarker = mRadarChartView.getLegend();
        // Clearing the custom flag lets setData rebuild the legend entries from the current data
        // sets, which setCustomLegend then copies into a custom legend.
        lMarker.resetCustom();
        // mRadarData is null when no data set matched this page; the null check below then skips
        // the styling loop.
        mRadarChartView.setData(mRadarData);
        mRadarChartView.setDrawMarkers(false);

        mRadarChartView.animateY(1000);

        // Entries are percentages of the model values, so the model outline sits at 100, and the
        // radius covers only the band from 70 upward.
        mRadarChartView.getYAxis().setAxisMinimum(70f);

        mRadarChartView.setRotationEnabled(false);
        mRadarChartView.setDrawWeb(false);

        mRadarChartView.getYAxis().setDrawLabels(false);
        mRadarChartView.getXAxis().setDrawLabels(false);

        if (mRadarChartView.getData() != null) {
            List<? extends IDataSet> idataSetList = mRadarChartView.getData().getDataSets();

            // These widths and sizes replace the ones the pager set when it built the data sets:
            // the model line goes from 0.1 to 0.5 and its text from 10 to 12, and the event text
            // goes from 12 to 14.
            for (IDataSet loopDataSet : idataSetList) {
                // Sets are told apart by label, not by position; the pager names the model set
                // MODEL_LABEL and each event set by its chart date.
                if (loopDataSet.getLabel().equals(FragmentChartRadarViewPager.MODEL_LABEL)) {
                    RadarDataSet currentDataSet = (RadarDataSet) loopDataSet;

                    currentDataSet.setLineWidth(0.5f);
                    currentDataSet.setValueTextSize(12f);
                }
                else {
                    RadarDataSet currentDataSet = (RadarDataSet) loopDataSet;

                    currentDataSet.setLineWidth(1.5f);
                    currentDataSet.setValueTextSize(14f);
                }
            }
        }

        Legend l = mRadarChartView.getLegend();

        // Must run after setData, so the legend already holds entries for the current data sets.
        setCustomLegend(l);

        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);

        mRadarChartView.getDescription().setEnabled(true);
        // The description shows the label the pager built from this page's work/prova key.
        mRadarChartView.getDescription().setText(mKeyWrKPrv);
        mRadarChartView.getDescription().setTextColor(getContext().getResources().getColor(R.color.colorBlue900));
        mRadarChartView.getDescription().setTypeface(Typeface.DEFAULT_BOLD);
        mRadarChartView.getDescription().setTextAlign(Paint.Align.RIGHT);
        mRadarChartView.getDescription().setTextSize(12f);
    }

    private void setCustomLegend(Legend l) {
        List<LegendEntry> entries = new ArrayList<>();

        // Copies the legend's current entries into a custom list without changing them; the text
        // size is set inside the loop, so a legend with no entries keeps its previous size.
        for (LegendEntry entry : Arrays.asList(l.getEntries())) {
            l.setTextSize(14f);
            entries.add(entry);
        }
        l.setCustom(entries);
    }

    // Dialog ###########################################################
    private void startAlertDialog(String action,
                                  String dialogTag,
                                  Integer title,
                                  Integer message,
                                  Integer positiveButton,
                                  Integer negativeButton,
                                  Map<String,Object> extras) {

        // For a page inside the pager, this is the pager's child fragment manager.
        FragmentManager fm = getFragmentManager();
        AlertDialog.newInstance(action,title,message,positiveButton,negativeButton,extras).show(fm,dialogTag);
    }
}
