/*
 * Builds radar data that compares each event's average step length, step frequency and speed with
 * model values, and shows one chart per event and work/prova key in a ViewPager2.
 * setUpChartEntries turns the events from getListEveSynt into entry lists held in two sorted maps.
 * It then flattens the event map into three parallel lists, indexed by page position. When the
 * adapter creates a page, it stores that position's key, day and event id in shared fields, and
 * setUpChartDataSet filters the maps by them. The resulting RadarData goes into a new
 * FragmentChartRadarView. Two buttons move the pager one page either way.
 */
package com.zendavex.tfrecorder.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.helpers.EventSynt;
import com.zendavex.tfrecorder.helpers.GetLabelElements;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FragmentChartRadarViewPager extends FragmentChart {

    /**
     * Label of the model data set; FragmentChartRadarView matches on it to style model and event
     * sets differently.
     */
    public static final String MODEL_LABEL = "model";
    /**
     * Placeholder key and day used when there are no events, so the pager still has one page.
     */
    private static final String NO_VALUE = "no_value";

    private ViewPager2 mViewPager;
    private ViewRadarChartStateAdapter mViewPagerAdapter;
    private Button mSwipeLeftButt;
    private Button mSwipeRighButt;
    private List<IRadarDataSet> mListIRadarDataSet;
    /**
     * Rebuilt for each page created; each page keeps its own reference, so replacing this field
     * leaves pages already built unchanged.
     */
    protected RadarData mRadarData;

    private List<String> mKeyWrkPrvList;
    private List<String> mEventDateList;
    private List<Long> mEventIdList;
    /**
     * Event entries keyed as ISO day, event id, work/prova key and chart date, joined by
     * LABEL_SEPARATOR.
     */
    private Map<String,List<RadarEntry>> mEveMapRadarListEntries;
    /**
     * Model entries keyed as event id and work/prova key, joined by LABEL_SEPARATOR.
     */
    private Map<String,List<RadarEntry>> mModMapRadarListEntries;

    /**
     * Current-page selectors written by createFragment and read by setUpChartRadarDataSet; they
     * describe whichever page was created last.
     */
    private String mCurrentKey;
    private String mCurEveDate;
    private Long   mCurEventId;

    /**
     * Joins the parts of the map keys; splitting the keys back relies on no part containing this
     * character.
     */
    private static final String LABEL_SEPARATOR = "=";


    public FragmentChartRadarViewPager() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View getFragView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_chart_radar_view_pager,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void restoreStato(Bundle savedInstanceState) {
        super.restoreStato(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void acquireWidgets(View view, ViewGroup container) {
        super.acquireWidgets(view,container);

        // Pager init
        mViewPager = (ViewPager2) view.findViewById(R.id.chart_radar_view_pager);
        // The adapter uses this fragment's child manager and lifecycle, so every page's parent
        // fragment is this pager, which a re-created page relies on.
        mViewPagerAdapter = new ViewRadarChartStateAdapter(getChildFragmentManager());

        // Buttons init
        mSwipeLeftButt = (Button) view.findViewById(R.id.swipe_left_butt);
        mSwipeRighButt = (Button) view.findViewById(R.id.swipe_righ_butt);

    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();

        mSwipeLeftButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the next index, which holds the same or an older day given the reverse
                // key order; ViewPager2 keeps the index within the page range.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });

        mSwipeRighButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back one index, toward newer events.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        });
    }

    @Override
    protected void setUpChartEntries() {

        mKeyWrkPrvList = new ArrayList<>();
        mEventDateList = new ArrayList<>();
        mEventIdList = new ArrayList<>();

        // Reverse string order on keys that start with yyyy-MM-dd puts later days first. Within
        // one day, event ids compare as text, so event 9 comes before event 12.
        mEveMapRadarListEntries = new TreeMap<>(Collections.<String>reverseOrder());
        // Keyed by event id and work/prova, so each event keeps its own model entries.
        mModMapRadarListEntries = new TreeMap<>();

        // sdfChart gives the data set label shown in the legend, using the default locale; sdfMap
        // gives a day that sorts correctly as text.
        SimpleDateFormat sdfChart = new SimpleDateFormat("d MMM ''yy");
        SimpleDateFormat sdfMap   = new SimpleDateFormat("yyyy-MM-dd");

        for (EventSynt loopEvenSynt : getListEveSynt()) {
            Set<String> workProvaKeySet = loopEvenSynt.getAvgLghsByWrkProva().keySet();

            for (String loopWorkProvaKey : workProvaKeySet) {

                // Both lists hold three entries in the same order (length, frequency, speed), so
                // the radar axes of the event and the model line up.
                List<RadarEntry> eventDataEntry = new ArrayList<>();
                List<RadarEntry> modelDataEntry = new ArrayList<>();

                // Lght
                float lghsValue = loopEvenSynt.getAvgLghsByWrkProva().get(loopWorkProvaKey);
                // Plots the event average as a percentage of the model value and keeps the raw
                // average as text for the value label. For example, an average of 1.8 against a
                // model of 2.0 plots at 90 with the label 1.80.
                eventDataEntry.add(getChartEntry(0,
                        (loopEvenSynt.getAvgLghsByWrkProva().get(loopWorkProvaKey)/
                        loopEvenSynt.getModRunAvLsByWrkProva().get(loopWorkProvaKey))*100f,
                        null,
                        String.format(Locale.US, "%.2f", lghsValue)));

                float modLghsValue = (float) loopEvenSynt.getModRunAvLsByWrkProva().get(loopWorkProvaKey);
                // A nonzero model value divided by itself plots at 100, labelled with the raw
                // value and its unit, e.g. 2.00 mt/step.
                modelDataEntry.add(getChartEntry(0,
                        (loopEvenSynt.getModRunAvLsByWrkProva().get(loopWorkProvaKey)/
                        loopEvenSynt.getModRunAvLsByWrkProva().get(loopWorkProvaKey))*100f,
                        null,
                        String.format(Locale.US, "%.2f", modLghsValue)+" mt/step"));

                // Freq
                float freqValue = loopEvenSynt.getAvgFreqByWrkProva().get(loopWorkProvaKey);
                eventDataEntry.add(getChartEntry(0,
                        (loopEvenSynt.getAvgFreqByWrkProva().get(loopWorkProvaKey)/
                        loopEvenSynt.getModRunFreqByWrkProva().get(loopWorkProvaKey))*100f,
                        null,
                        String.format(Locale.US, "%.2f", freqValue)));

                float modFreqValue = (float) loopEvenSynt.getModRunFreqByWrkProva().get(loopWorkProvaKey);
                modelDataEntry.add(getChartEntry(0,
                        (loopEvenSynt.getModRunFreqByWrkProva().get(loopWorkProvaKey)/
                        loopEvenSynt.getModRunFreqByWrkProva().get(loopWorkProvaKey))*100f,
                        null,
                        String.format(Locale.US, "%.2f", modFreqValue)+" step/s"));

                // Speed
                float mtscValue = loopEvenSynt.getAvgMtscByWrkProva().get(loopWorkProvaKey);
                eventDataEntry.add(getChartEntry(0,
                        (loopEvenSynt.getAvgMtscByWrkProva().get(loopWorkProvaKey)/
                        loopEvenSynt.getModRunMtscByWrkProva().get(loopWorkProvaKey))*100f,
                        null,
                        String.format(Locale.US, "%.2f", mtscValue)));

                float modMtscValue = (float) loopEvenSynt.getModRunMtscByWrkProva().get(loopWorkProvaKey);
                modelDataEntry.add(getChartEntry(0,
                        (loopEvenSynt.getModRunMtscByWrkProva().get(loopWorkProvaKey)/
                        loopEvenSynt.getModRunMtscByWrkProva().get(loopWorkProvaKey))*100f,
                        null,
                        String.format(Locale.US, "%.2f", modMtscValue)+" mt/s"));

                // One model list per event id and key; a repeated pair replaces the earlier list.
                mModMapRadarListEntries.put(loopEvenSynt.getEventId().toString()+LABEL_SEPARATOR+loopWorkProvaKey,modelDataEntry);

                // The ISO day comes first so that it sets the sort order; the chart date comes
                // last and becomes the data set label after splitting.
                String enclosedKey = sdfMap.format(loopEvenSynt.getDataEvento())+LABEL_SEPARATOR+
                                     loopEvenSynt.getEventId().toString()+LABEL_SEPARATOR+
                                     loopWorkProvaKey+LABEL_SEPARATOR+
                                     sdfChart.format(loopEvenSynt.getDataEvento());
                mEveMapRadarListEntries.put(enclosedKey,eventDataEntry);
            }
        }

        // Walks the event map in its reverse order, so list index i describes page i, and the
        // three lists always stay the same length.
        for (String loopEveKey : mEveMapRadarListEntries.keySet()) {
            String[] enclosedKey = loopEveKey.split(LABEL_SEPARATOR);
            String eventDate  = enclosedKey[0];
            Long eventId      = Long.valueOf(enclosedKey[1]);
            String workProKey = enclosedKey[2];
            mKeyWrkPrvList.add(workProKey);
            mEventDateList.add(eventDate);
            mEventIdList.add(eventId);
        }
        // With no events, the lists get one placeholder page with id -1; it matches no map key, so
        // that page gets null chart data.
        if (mEveMapRadarListEntries.isEmpty()) {
            mKeyWrkPrvList.add(NO_VALUE);
            mEventDateList.add(NO_VALUE);
            mEventIdList.add((long) -1);
        }
    }

    @Override
    protected RadarEntry getChartEntry(float xVal,float yVal,String label,Object data) {
        RadarEntry radarEntry = new RadarEntry(yVal,data);
        return radarEntry;
    }

    private void setUpChartRadarDataSet() {
        mListIRadarDataSet = new ArrayList<>();

        // Finds the event key of the current page; the filter covers day, id and key, so at most
        // one event set is added.
        for (String eveFlatKey : mEveMapRadarListEntries.keySet()) {
            String[] enclosedKey = eveFlatKey.split(LABEL_SEPARATOR);
            String eventDate = enclosedKey[0];
            String workProva = enclosedKey[2];
            String eveDate   = enclosedKey[3];

            // Matches on work/prova, calendar day and event id, so each page shows only its own event.
            if (mCurrentKey != null && mCurrentKey.equals(workProva) && eventDate.equals(mCurEveDate)
                    && enclosedKey[1].equals(String.valueOf(mCurEventId))) {
                RadarDataSet eventDataSet = new RadarDataSet(mEveMapRadarListEntries.get(eveFlatKey),eveDate);
                // A key with at least two parts gets a colour fixed by those parts; any other key
                // gets a random colour each time its page is built.
                String[] kyeProva = workProva.split(GetLabelElements.KEY_PART_SEPARATOR);
                int color = GetLabelElements.getColorRandom();
                if (kyeProva.length >= 2) {
                    color = GetLabelElements.getColor(kyeProva[0], kyeProva[1]);
                }
                eventDataSet.setColor(color);
                eventDataSet.setFillColor(color);
                eventDataSet.setFillAlpha(55);
                eventDataSet.setDrawFilled(true);
                eventDataSet.setLineWidth(1.5f);
                eventDataSet.setValueTextSize(12f);
                eventDataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
                eventDataSet.setValueTextColor(getResources().getColor(R.color.colorAccent));
                // Labels each point with the raw value stored as entry data, not with the plotted
                // percentage.
                eventDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getRadarLabel(RadarEntry radarEntry) {
                        return (String) radarEntry.getData();
                    };
                });
                mListIRadarDataSet.add(eventDataSet);
            }
        }

        for (String modKey : mModMapRadarListEntries.keySet()) {
            // Concatenating the Long id gives the same text as the key built in setUpChartEntries;
            // the placeholder id -1 matches nothing.
            if (mCurrentKey != null && modKey.equals(mCurEventId+LABEL_SEPARATOR+mCurrentKey)) {
                RadarDataSet modelDataSet = new RadarDataSet(mModMapRadarListEntries.get(modKey),MODEL_LABEL);
                modelDataSet.setColor(getResources().getColor(R.color.colorGrey300));
                modelDataSet.setFillColor(getResources().getColor(R.color.colorGrey300));
                modelDataSet.setDrawFilled(true);
                modelDataSet.setLineWidth(0.1f);
                modelDataSet.setValueTextSize(10f);
                modelDataSet.setValueTextColor(getResources().getColor(R.color.colorGrey600));
                modelDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getRadarLabel(RadarEntry radarEntry) {
                        return (String) radarEntry.getData();
                    };
                });

                mListIRadarDataSet.add(modelDataSet);
            }
        }
    }

    @Override
    protected void setUpChartDataSet() {
        setUpChartRadarDataSet();

        // With no matching set, as on the placeholder page, mRadarData is null, and the page then
        // gives its chart null data.
        if (mListIRadarDataSet.isEmpty()) {
            mRadarData = null;
        }
        else {
            mRadarData = new RadarData(mListIRadarDataSet);
            mRadarData.setDrawValues(true);
            mRadarData.setHighlightEnabled(false);
        }
    }

    @Override
    protected void setChartView() {
        // Attaching the adapter is what starts creating pages, so the lists from setUpChartEntries
        // must already be filled when this runs.
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    /**
     * Builds the page at this position as the adapter does, for a page that the system re-created
     * without its data.
     */
    FragmentChartRadarView createPage(int position) {
        // Goes through createFragment, so it also rewrites the current-page fields and mRadarData.
        return (FragmentChartRadarView) mViewPagerAdapter.createFragment(position);
    }

    private class ViewRadarChartStateAdapter extends FragmentStateAdapter{

        public ViewRadarChartStateAdapter(@NonNull FragmentManager fragmentManager) {
            super(fragmentManager,getLifecycle());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The three selectors must be set before setUpChartDataSet, which reads them to filter
            // the maps.
            mCurrentKey   = mKeyWrkPrvList.get(position);
            mCurEveDate   = mEventDateList.get(position);
            mCurEventId   = mEventIdList.get(position);

            setUpChartDataSet();

           // The description is built from the raw work/prova key; on the placeholder page it
           // comes from NO_VALUE.
           return new FragmentChartRadarView(position,
                                             mRadarData,
                                             mCurEventId,
                                             getMapPrvSel(),
                                             GetLabelElements.transformKeyToLabel(mCurrentKey,null));
        }

        @Override
        public int getItemCount() {
            // Hides both swipe buttons when the only page is the placeholder; the count is still
            // 1, so that page is shown.
            if (mEventDateList.size() == 1 && mEventDateList.get(0).equals(NO_VALUE)) {
                mSwipeLeftButt.setVisibility(View.GONE);
                mSwipeRighButt.setVisibility(View.GONE);
            }
            return mEventDateList.size();
        }
    }
}
