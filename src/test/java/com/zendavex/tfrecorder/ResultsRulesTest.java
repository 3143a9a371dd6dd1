/*
 * Drives the results search form of ActivityGestRisultati with the athlete in field rossi already
 * chosen. It counts the events each filter combination lists by running a search and backing out
 * again. Every count follows from the events ResultsTestBase seeds for that athlete: a Gara one
 * day ago, an Allenamento ten days ago with a 100 m trial and an added 200 m trial, and an
 * Allenamento four hundred days ago. The second test reads the compare-period dates straight from
 * the SearchResultViewModel that the activity shares.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zendavex.tfrecorder.activity.ActivityGestRisultati;
import com.zendavex.tfrecorder.helpers.SearchResultViewModel;
import com.zendavex.tfrecorder.layout.SintesiAtletaVHReference;
import com.zendavex.tfrecorder.layout.VisualizzaEventiListaPerSelezione;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ResultsRulesTest extends ResultsTestBase {

    /** Filter building: period, event type, trial type and mode, more filters; summary on the selected trials. */
    @Test
    public void filtersNarrowListAndSummary() {
        ActivityGestRisultati act = rossiOver(R.string.da_sempre);
        // All three seeded events match, and the last-year period below drops the one from four
        // hundred days ago, giving 2.
        assertEquals(3, search(act));
        act.findViewById(R.id.filt_by_period).performClick();
        idle();
        pick(act, act.getString(R.string.periodo_ultimo_anno));
        assertEquals(2, search(act));

        act.findViewById(R.id.tipo_evento).performClick();
        idle();
        pick(act, act.getString(R.string.tipo_evento_gara));
        // Only the Gara from one day ago is left, and picking row 0 next clears the event type
        // again.
        assertEquals(1, search(act));
        act.findViewById(R.id.tipo_evento).performClick();
        idle();
        pick(act, 0); // no choice

        act.findViewById(R.id.tipo_prova).performClick();
        idle();
        pick(act, act.getString(R.string.Corsa));
        act.findViewById(R.id.mod_prova).performClick();
        idle();
        pick(act, act.getString(R.string.mod_prova_corsa_normale));
        // Both remaining events hold normal-mode Corsa trials, so the count goes back to 2.
        assertEquals(2, search(act));

        act.findViewById(R.id.more_filt).performClick();
        idle();
        Dialog more = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("more_filt_dialog_tag")).getDialog();
        ((EditText) more.findViewById(R.id.from_length)).setText("150");
        ((EditText) more.findViewById(R.id.to_length)).setText("300");
        more.findViewById(R.id.dialog_button_ok).performClick();
        idle();
        // Of the seeded trials only the 200 m falls between 150 and 300, so the Allenamento of ten
        // days ago is the one event left.
        assertEquals(1, search(act));

        // the summary counts only the trials the filters matched: the 200 m, not the 100 m beside it
        act.onBackPressed();
        idle();
        act.findViewById(R.id.sintesi_atleta).performClick();
        idle();
        SintesiAtletaVHReference riga = (SintesiAtletaVHReference) lps(act).getListaVhRfDomObj().get(0);
        assertEquals(Integer.valueOf(1), riga.getTotNumByTypPrv().get("Corsa"));
        assertEquals(Integer.valueOf(1), riga.getMapNumPerTipoEvento().get("Allenamento"));
    }

    /** Compare periods follow the primary one: previous period of equal length, one year before. */
    @Test
    public void comparePeriodsFollowThePrimary() {
        ActivityGestRisultati act = rossiOver(R.string.periodo_ultima_settimana);
        SearchResultViewModel vm = new ViewModelProvider(act).get(SearchResultViewModel.class);
        Spinner period = act.findViewById(R.id.compare_period);
        period.setSelection(2); // previous period
        idle();
        // With a one-week primary period, the previous period starts and ends seven days earlier.
        assertEquals(7, days(vm.getDataIniCmpPer().getTime(), vm.getDataIniPryPer().getTime()));
        assertEquals(7, days(vm.getDataEndCmpPer().getTime(), vm.getDataEndPryPer().getTime()));
        period.setSelection(3); // one year before
        idle();
        long gap = days(vm.getDataEndCmpPer().getTime(), vm.getDataEndPryPer().getTime());
        assertEquals(true, gap == 365 || gap == 366);
    }

    /**
     * Rounds the gap to whole days so a daylight-saving hour is absorbed: seven days less one hour
     * is 601,200,000 ms, about 6.96 days, which rounds to 7.
     */
    private static long days(long from, long to) {
        return Math.round((to - from) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Runs the search, reads the size of the event list held by the activity's LpSViewModel, and
     * backs out so the form is showing again for the next filter change.
     */
    private static int search(ActivityGestRisultati act) {
        act.findViewById(R.id.cerca_eventi).performClick();
        idle();
        int n = ((VisualizzaEventiListaPerSelezione) lps(act).getLpSDomObj()).getListEvents().size();
        act.onBackPressed();
        idle();
        return n;
    }
}
