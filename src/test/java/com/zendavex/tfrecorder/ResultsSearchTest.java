/*
 * Checks the results screen from the search form through to its result lists. The search is
 * refused until an athlete is chosen; after that it lists the athlete's events, the per-athlete
 * summary and the personal bests, and the test then exercises the list's expand,
 * relative-performance and run-index toggles. Each step clicks a view or an options menu item,
 * idles, and reads the result back from the shared LpSViewModel or from the views. onBackPressed
 * returns from a result screen to the form before the next action. The counts follow the events
 * seeded by ResultsTestBase.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.android.material.textfield.TextInputLayout;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.zendavex.tfrecorder.layout.SintesiAtletaVHReference;
import com.zendavex.tfrecorder.layout.VisualizzaEventiListaPerSelezione;
import com.zendavex.tfrecorder.model.Evento;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.zendavex.tfrecorder.activity.ActivityGestRisultati;
import com.zendavex.tfrecorder.helpers.EventSynt;

@RunWith(RobolectricTestRunner.class)
public class ResultsSearchTest extends ResultsTestBase {

    /** Job 15: search form refuses without athlete, then lists events, summary and bests. */
    @Test
    public void searchListsEventsSummaryAndBests() {
        ActivityGestRisultati act = openResults();
        act.findViewById(R.id.cerca_eventi).performClick();
        idle();
        // With no athlete picked, the search sets an error on the athlete field instead of opening
        // a result list.
        assertNotNull(((TextInputLayout) act.findViewById(R.id.primary_athlet_TxImpLay)).getError());

        act.findViewById(R.id.primary_athlet).performClick();
        idle();
        pick(act, 2); // athletes sorted by surname: Bianchi, Rossi
        assertEquals("Rossi Mario", ((EditText) act.findViewById(R.id.primary_athlet)).getText().toString());
        act.findViewById(R.id.filt_by_period).performClick();
        idle();
        pick(act, 2); // ultimo mese: the athlete's "nessuna scelta" row does not carry over
        act.findViewById(R.id.cerca_eventi).performClick();
        idle();
        List<Evento> eventi = ((VisualizzaEventiListaPerSelezione) lps(act).getLpSDomObj()).getListEvents();
        // Of the athlete's three events, only those from one and ten days ago fall inside the last
        // month, and the Gara comes first in the list.
        assertEquals(2, eventi.size());
        assertEquals(rossi, eventi.get(0).getAtleta());
        assertEquals("Gara", eventi.get(0).getClasseName());

        act.onBackPressed();
        idle();
        act.findViewById(R.id.sintesi_atleta).performClick();
        idle();
        SintesiAtletaVHReference riga = (SintesiAtletaVHReference) lps(act).getListaVhRfDomObj().get(0);
        assertEquals(Integer.valueOf(1), riga.getMapNumPerTipoEvento().get("Gara"));
        // The month holds four Corsa trials: the Gara's two 100 m trials, the Allenamento's 100 m
        // trial and its added 200 m trial.
        assertEquals(Integer.valueOf(4), riga.getTotNumByTypPrv().get("Corsa"));

        act.onBackPressed();
        idle();
        act.findViewById(R.id.personal_best).performClick();
        idle();
        assertTrue(lps(act).getListaVhRfDomObj().size() > 0);
    }
    /** Job 16 list toggles: expand and collapse the rows; on a line chart relative performance and run index. */
    @Test
    public void expandRelativeAndRunIndexToggles() {
        // searchRossi leaves the rows in the order Gara, its series, its two trials, then the
        // Allenamento. So the long click below edits the Gara's first trial, and rows 0 and 4 are
        // the two events.
        ActivityGestRisultati act = searchRossi();
        // recoveries adding up to 1 on the Gara give it no run index; the Allenamento keeps its own
        row(act, 2).findViewById(R.id.obj_detail).performLongClick();
        idle();
        ((EditText) act.findViewById(R.id.rec_prova)).setText("1");
        // Saves the edited trial through the update item, so the rows read next reflect the new
        // recovery.
        Shadows.shadowOf(act).clickMenuItem(R.id.update);
        idle();
        assertFalse(text(row(act, 0)).contains(act.getString(R.string.label_run_index)));
        assertTrue(text(row(act, 4)).contains(act.getString(R.string.label_run_index)));

        String compact = text(row(act, 0));
        // In the compact state only the expand item is visible; expanding lengthens row 0's text
        // and swaps which of the two items is shown.
        assertFalse(menuItem(act, R.id.exp_less).isVisible());
        Shadows.shadowOf(act).clickMenuItem(R.id.exp_more);
        idle();
        assertTrue(text(row(act, 0)).length() > compact.length());
        assertFalse(menuItem(act, R.id.exp_more).isVisible());
        Shadows.shadowOf(act).clickMenuItem(R.id.exp_less);
        idle();
        assertEquals(compact, text(row(act, 0)));

        // the Gara and the Allenamento (its 200 m has a recovery, so a run index) on a line chart
        row(act, 0).findViewById(R.id.check_box_on).performClick();
        row(act, 4).findViewById(R.id.check_box_on).performClick();
        idle();
        // Charts the two event rows checked just above.
        Shadows.shadowOf(act).clickMenuItem(R.id.chart_all_selected);
        idle();
        ((BottomNavigationView) act.findViewById(R.id.chart_choice)).setSelectedItemId(R.id.line_chart);
        idle();
        // The chart replaces the list in fragment_container_1, so the axis titles are read from
        // there.
        View chart = act.findViewById(R.id.fragment_container_1);
        assertEquals(act.getString(R.string.yaxis_title_performance), text(chart.findViewById(R.id.yaxis_left_title)));
        Shadows.shadowOf(act).clickMenuItem(R.id.relative_perf_on);
        idle();
        assertEquals(act.getString(R.string.yaxis_title_prestazione), text(chart.findViewById(R.id.yaxis_left_title)));
        // Until the run-index toggle is on, no data set carries the EventSynt.KEY_RUNIDX label;
        // turning it on adds that set and a right-axis title.
        assertFalse(labels(chart).contains(EventSynt.KEY_RUNIDX));
        Shadows.shadowOf(act).clickMenuItem(R.id.run_idx_on);
        idle();
        assertTrue(labels(chart).contains(EventSynt.KEY_RUNIDX));
        assertEquals(act.getString(R.string.yaxis_title_runidx), text(chart.findViewById(R.id.yaxis_right_title)));
    }

    /**
     * Reads the view itself when it is a TextView and otherwise its obj_detail child, so the
     * helper serves both list rows and chart titles.
     */
    private static String text(View v) {
        TextView tv = v instanceof TextView ? (TextView) v : v.findViewById(R.id.obj_detail);
        return tv.getText().toString();
    }

    /**
     * Looks the item up in the options menu Robolectric keeps for the activity, which carries its
     * current visibility.
     */
    private static MenuItem menuItem(ActivityGestRisultati act, int id) {
        return Shadows.shadowOf(act).getOptionsMenu().findItem(id);
    }

    /**
     * Collects the label of each data set in the line chart, in the order the chart data holds
     * them.
     */
    private static List<String> labels(View chart) {
        List<String> labels = new ArrayList<>();
        for (Object set : ((LineChart) chart.findViewById(R.id.linechart)).getData().getDataSets()) {
            labels.add(((DataSet<?>) set).getLabel());
        }
        return labels;
    }
}
