/*
 * Robolectric tests that drive ActivityGestRisultati through its menu items and bottom navigation
 * bar to open line, radar, pie and combo charts of listed events and of the summary, then inspect
 * the charts it places in the result panes. Charts are read from fragment_container_1, and in
 * compare mode also from fragment_container_2, then checked for entries, a shared left-axis range,
 * a dialog fragment opened by a double tap, and the same radar description after state save and
 * re-creation. The helpers tick rows and request a chart, sum chart entries across data sets, and
 * find a pixel on a laid-out chart that highlights a chosen entry.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.zendavex.tfrecorder.activity.ActivityGestRisultati;
import com.zendavex.tfrecorder.database.ModelloDataMapper;
import com.zendavex.tfrecorder.database.ParametriFisiciDataMapper;
import com.zendavex.tfrecorder.database.ProvaTargetDataMapper;
import com.zendavex.tfrecorder.model.ModelloCorsaVeloce;


@RunWith(RobolectricTestRunner.class)
public class ResultsChartTest extends ResultsTestBase {

    /** Job 18: line (report dialog on a double-tapped point) and radar of two events; pie and combo of the summary. */
    @Test
    public void chartsOfEventsAndSummary() {
        ActivityGestRisultati act = searchRossi();
        chartOfTwoEvents(act);
        BottomNavigationView bar = act.findViewById(R.id.chart_choice);
        // The chart choice bar is expected to be visible once chart_all_selected has been chosen
        // for the ticked rows.
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setSelectedItemId(R.id.line_chart);
        idle();
        // Lookup is scoped to fragment_container_1 so it finds the chart of the primary pane, not
        // one in another container.
        LineChart line = act.findViewById(R.id.fragment_container_1).findViewById(R.id.linechart);
        assertNotNull(line);
        assertTrue(entries(line) > 0);
        doubleTapOnAPoint(line);
        // The double tap counts as handled only if a fragment tagged label_dialog_tag is now
        // registered.
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag("label_dialog_tag"));

        // Before each new chart type the test goes back and chooses chart_all_selected again, then
        // picks the type on the bar.
        act.onBackPressed();
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.chart_all_selected);
        idle();
        bar.setSelectedItemId(R.id.radar_chart);
        idle();
        assertNotNull(act.findViewById(R.id.fragment_container_1).findViewById(R.id.chart_radar_view_pager));

        act.onBackPressed();
        idle();
        act.onBackPressed();
        idle();
        // Two back presses come first, so the sintesi_atleta button is clicked on the screen
        // reached after them.
        act.findViewById(R.id.sintesi_atleta).performClick();
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.chart_all_selected);
        idle();
        bar.setSelectedItemId(R.id.pie_chart);
        idle();
        // Typed as Chart<?> because only the entry count is checked, through the generic helper.
        Chart<?> pie = act.findViewById(R.id.fragment_container_1).findViewById(R.id.piechart);
        assertTrue(entries(pie) > 0);
        act.onBackPressed();
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.chart_all_selected);
        idle();
        bar.setSelectedItemId(R.id.combo_chart);
        idle();
        Chart<?> combo = act.findViewById(R.id.fragment_container_1).findViewById(R.id.combochart);
        assertTrue(entries(combo) > 0);
    }

    /** Jobs 15 and 18 in compare mode: Rossi against Bianchi, two panes, charts on one y range. */
    @Test
    public void compareModeListsAndChartsShareTheYRange() {
        ActivityGestRisultati act = rossiOver(R.string.periodo_ultimo_mese);
        ((Spinner) act.findViewById(R.id.compare_athlet)).setSelection(1); // Bianchi
        ((Spinner) act.findViewById(R.id.compare_period)).setSelection(1); // same period
        idle();
        act.findViewById(R.id.cerca_eventi).performClick();
        idle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.fragment_container_2).getVisibility());
        // The primary list (index 0) holds 8 items and the compare list (index 1) holds 3, as
        // produced by the seeded data.
        assertEquals(8, lps(act).getListaVhRfDomObj(0).size());
        assertEquals(3, lps(act).getListaVhRfDomObj(1).size());

        Shadows.shadowOf(act).clickMenuItem(R.id.select_all_option);
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.chart_all_selected);
        idle();
        ((BottomNavigationView) act.findViewById(R.id.chart_choice)).setSelectedItemId(R.id.line_chart);
        idle();
        LineChart primary = act.findViewById(R.id.fragment_container_1).findViewById(R.id.linechart);
        LineChart compare = act.findViewById(R.id.fragment_container_2).findViewById(R.id.linechart);
        // A delta of 0f demands exactly equal bounds on both panes' left axes.
        assertEquals(primary.getAxisLeft().getAxisMinimum(), compare.getAxisLeft().getAxisMinimum(), 0f);
        assertEquals(primary.getAxisLeft().getAxisMaximum(), compare.getAxisLeft().getAxisMaximum(), 0f);
        // Without this, two axes with identical but empty ranges would also pass the equality
        // checks.
        assertTrue(primary.getAxisLeft().getAxisMaximum() > primary.getAxisLeft().getAxisMinimum());
    }

    /** Job 18: a radar page that the system re-creates after the app was killed shows its event again. */
    @Test
    public void radarPageIsRebuiltAfterTheAppIsKilled() {
        ActivityGestRisultati act = rossiOver(R.string.periodo_ultimo_mese);
        // The model is stored before cerca_eventi is clicked, so it already exists when the search
        // runs.
        modello100m(act);
        act.findViewById(R.id.cerca_eventi).performClick();
        idle();
        chartOfTwoEvents(act);
        ((BottomNavigationView) act.findViewById(R.id.chart_choice)).setSelectedItemId(R.id.radar_chart);
        idle();
        RadarChart before = act.findViewById(R.id.fragment_container_1).findViewById(R.id.radarchart);
        // A non-null baseline is needed before the activity is torn down, so the later comparison
        // is meaningful.
        assertNotNull(before.getData());

        Bundle state = new Bundle();
        // The state is saved into the bundle before destruction; controller is the base class's
        // activity controller.
        controller.saveInstanceState(state).pause().stop().destroy();
        // A fresh activity is built from the same intent and given the saved bundle at create,
        // restoreInstanceState and postCreate, as the system does after the app was killed.
        act = Robolectric.buildActivity(ActivityGestRisultati.class, act.getIntent())
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible().get();
        idle();
        RadarChart after = act.findViewById(R.id.fragment_container_1).findViewById(R.id.radarchart);
        assertNotNull(after.getData());
        // The description text identifies the event shown, so equal text means the same event was
        // rebuilt.
        assertEquals(before.getDescription().getText(), after.getDescription().getText());
    }

    /** Ticks rows 0 and 4 of the list (Rossi's race and a training) and asks for their chart. */
    private static void chartOfTwoEvents(ActivityGestRisultati act) {
        row(act, 0).findViewById(R.id.check_box_on).performClick();
        row(act, 4).findViewById(R.id.check_box_on).performClick();
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.chart_all_selected);
        idle();
    }

    /** Stores ImportTest's model, a 100 m run on the surface of the seeded runs, for Rossi. */
    private void modello100m(android.content.Context ctx) {
        ModelloCorsaVeloce modello = ImportTest.modello(1f);
        // All three records are keyed by rossi's id; parameters and target are inserted before the
        // model itself.
        new ParametriFisiciDataMapper(ctx).insObject(modello.getParamFisici(), rossi.getId());
        new ProvaTargetDataMapper(ctx).insObject(modello.getCorsaTarget(), rossi.getId());
        new ModelloDataMapper(ctx).insObject(modello, rossi.getId());
    }

    /**
     * Sums getEntries().size() over every data set of the chart; for example, sets of 8 and 3
     * entries give 11.
     */
    private static int entries(Chart<?> chart) {
        int n = 0;
        for (Object set : chart.getData().getDataSets()) {
            n += ((DataSet<?>) set).getEntries().size();
        }
        return n;
    }

    /** Double-taps where an event's point (not an average) is drawn. */
    private static void doubleTapOnAPoint(Chart<?> chart) {
        // A fixed 1000 by 800 size is measured and laid out so that pixel coordinates map to chart
        // values in getHighlightByTouchPoint.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 800);
        Entry target = null;
        for (Object set : chart.getData().getDataSets()) {
            for (Entry e : ((DataSet<?>) set).getEntries()) {
                // Only entries whose data is a Long other than -1 qualify; with data 7L, -1L and
                // 12L the target ends as the 12L entry, the last one seen.
                if (e.getData() instanceof Long && (Long) e.getData() != -1L) {
                    target = e;
                }
            }
        }
        // Every second pixel is tried, 500 by 400 points, and the first whose highlight matches
        // the target's x and y exactly is tapped.
        for (int x = 0; x < 1000; x += 2) {
            for (int y = 0; y < 800; y += 2) {
                Highlight h = chart.getHighlightByTouchPoint(x, y);
                if (h != null && h.getX() == target.getX() && h.getY() == target.getY()) {
                    long t = SystemClock.uptimeMillis();
                    // Both down/up pairs share down time t and fall at t, t+50, t+100 and t+150,
                    // close enough to form a double tap.
                    for (int i = 0; i < 2; i++) {
                        chart.onTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, x, y, 0));
                        chart.onTouchEvent(MotionEvent.obtain(t, t + i * 100 + 50, MotionEvent.ACTION_UP, x, y, 0));
                    }
                    idle();
                    return;
                }
            }
        }
        // Reached only when no scanned pixel highlights the target entry.
        throw new AssertionError("no point drawn");
    }
}
