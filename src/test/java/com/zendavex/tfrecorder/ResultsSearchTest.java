package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import static org.junit.Assert.assertTrue;

import java.util.List;

import com.zendavex.tfrecorder.layout.SintesiAtletaVHReference;
import com.zendavex.tfrecorder.layout.VisualizzaEventiListaPerSelezione;
import com.zendavex.tfrecorder.model.Evento;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zendavex.tfrecorder.activity.ActivityGestRisultati;

@RunWith(RobolectricTestRunner.class)
public class ResultsSearchTest extends ResultsTestBase {

    /** Job 15: search form refuses without athlete, then lists events, summary and bests. */
    @Test
    public void searchListsEventsSummaryAndBests() {
        ActivityGestRisultati act = openResults();
        act.findViewById(R.id.cerca_eventi).performClick();
        idle();
        assertNotNull(((TextInputLayout) act.findViewById(R.id.primary_athlet_TxImpLay)).getError());

        act.findViewById(R.id.primary_athlet).performClick();
        idle();
        pick(act, 2); // athletes sorted by surname: Bianchi, Rossi
        assertEquals("Rossi Mario", ((EditText) act.findViewById(R.id.primary_athlet)).getText().toString());
        act.findViewById(R.id.filt_by_period).performClick();
        idle();
        pick(act, 3); // ultimo mese
        act.findViewById(R.id.cerca_eventi).performClick();
        idle();
        List<Evento> eventi = ((VisualizzaEventiListaPerSelezione) lps(act).getLpSDomObj()).getListEvents();
        assertEquals(2, eventi.size());
        assertEquals(rossi, eventi.get(0).getAtleta());
        assertEquals("Gara", eventi.get(0).getClasseName());

        act.onBackPressed();
        idle();
        act.findViewById(R.id.sintesi_atleta).performClick();
        idle();
        SintesiAtletaVHReference riga = (SintesiAtletaVHReference) lps(act).getListaVhRfDomObj().get(0);
        assertEquals(Integer.valueOf(1), riga.getMapNumPerTipoEvento().get("Gara"));
        assertEquals(Integer.valueOf(4), riga.getTotNumByTypPrv().get("Corsa"));

        act.onBackPressed();
        idle();
        act.findViewById(R.id.personal_best).performClick();
        idle();
        assertTrue(lps(act).getListaVhRfDomObj().size() > 0);
    }
}
