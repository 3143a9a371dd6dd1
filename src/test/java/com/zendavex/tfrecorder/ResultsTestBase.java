/*
 * Shared fixture for the results tests. It opens the main screen, seeds two athletes with closed
 * Corsa events dated back from now, and starts ActivityGestRisultati from the intent fired by the
 * main screen's results button. Subclasses drive the search form through pick, read results from
 * the activity-scoped LpSViewModel via lps, and reach list rows through row. Each step is followed
 * by idle. The fields rossi and bianchi are filled by seed and hold the stored athletes that later
 * assertions compare against.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.zendavex.tfrecorder.activity.ActivityGestRisultati;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.LuogoDataMapper;
import com.zendavex.tfrecorder.helpers.LpSViewModel;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Luogo;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Shared setup of the Results tests: two athletes with Corsa events over several dates. */
abstract class ResultsTestBase {

    @Rule
    public final FreshAppState freshAppState = new FreshAppState();

    protected static final String VIDEO_URI = "file:///storage/emulated/0/Movies/gara.mp4";

    /**
     * Keeps the controller of the results activity beyond openResults; each call replaces it.
     */
    protected org.robolectric.android.controller.ActivityController<ActivityGestRisultati> controller;
    protected Atleta rossi;
    protected Atleta bianchi;

    protected ActivityGestRisultati openResults() {
        TFRecorderActivityMain main = StartTest.startAndAccept();
        idle();
        seed(main);
        main.findViewById(R.id.risultati).performClick();
        idle();
        android.content.Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // setup takes the activity to the resumed state with the captured intent, so it receives
        // whatever extras the main screen put there.
        controller = Robolectric.buildActivity(ActivityGestRisultati.class, next).setup();
        ActivityGestRisultati act = controller.get();
        idle();
        return act;
    }

    /**
     * The athletes are inserted first because each evento is stored against its athlete's id.
     * serieDa200 must follow the ten-day event it looks up. For rossi this gives events one, ten
     * and four hundred days back; bianchi gets one event two days back.
     */
    private void seed(android.content.Context ctx) {
        rossi = atleta(ctx, "Mario", "Rossi");
        bianchi = atleta(ctx, "Luca", "Bianchi");
        Map<String, Object> lm = new HashMap<>();
        lm.put(Luogo.LOCALITA, "Roma");
        lm.put(Luogo.NOME_LUOGO, "Stadio");
        Luogo luogo = new Luogo(lm);
        new LuogoDataMapper(ctx).insObject(luogo, null);
        evento(ctx, "Gara", 1, luogo, rossi, 100f, 12.5f, 12.2f);
        evento(ctx, "Allenamento", 10, luogo, rossi, 100f, 13.0f);
        serieDa200(ctx, rossi, 26.0f);
        evento(ctx, "Allenamento", 400, luogo, rossi, 100f, 13.4f);
        evento(ctx, "Allenamento", 2, luogo, bianchi, 100f, 11.9f);
    }

    /**
     * Builds an athlete with the app's own sex and federation strings and stores it. The object
     * returned is the one inserted, used later for its id and in equality checks.
     */
    private Atleta atleta(android.content.Context ctx, String nome, String cognome) {
        Map<String, Object> m = new HashMap<>();
        m.put(Atleta.NOME, nome);
        m.put(Atleta.COGNOME, cognome);
        m.put(Atleta.SESSO, ctx.getString(R.string.sesso_maschio));
        m.put(Atleta.FEDERAZIONE, ctx.getString(R.string.federazioni_fidal));
        m.put(Atleta.DATA_NASCITA, "2000-01-01");
        Atleta a = new Atleta(m);
        new AtletaDataMapper(ctx).insObject(a, null);
        return a;
    }

    /**
     * Moves the calendar back daysAgo days from now so the period filters see the event at that
     * distance, then adds each time as a trial of one series, all at the same length.
     */
    private void evento(android.content.Context ctx, String tipo, int daysAgo, Luogo luogo,
                        Atleta atl, float metri, float... tempi) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        Evento ev = Evento.makeEvento(tipo, c.getTime(), luogo, Evento.SESSIONE_MATTUTINA, atl);
        ev.setStatoEvento(Evento.EVENTO_CLOSED);
        Serie serie = ev.addSerie();
        for (float t : tempi) {
            serie.addProva(corsa(metri, t));
        }
        new EventoDataMapper(ctx).insObject(ev, atl.getId());
    }

    /** Adds a 200 m trial to the series of the athlete's event of 10 days ago. */
    private void serieDa200(android.content.Context ctx, Atleta atl, float tempo) {
        EventoDataMapper edm = new EventoDataMapper(ctx);
        for (Evento ev : edm.getAllObject("fk_atleta = ?", new String[]{atl.getId().toString()}, null)) {
            // A first trial of 13.0 picks out the Allenamento of ten days ago, since the athlete's
            // other events start at 12.5 and 13.4.
            if (ev.getAllSerie().get(0).getAllProve().get(0).getPerfAbs() == 13.0f) {
                // with a recovery (for the run index), a video and a lap at 100 m
                Corsa da200 = corsa(200f, tempo, 3f, VIDEO_URI);
                da200.addLapTime(com.zendavex.tfrecorder.model.CorsaLap.makeCorsaLapTime(
                        Corsa.MOD_PROVA_NORMALE, 1, 100f, 12.8f));
                // The 200 m trial goes in through the trial mapper under the id of that event's
                // first series, so the series ends up with two trials.
                new com.zendavex.tfrecorder.database.ProvaDataMapper(ctx)
                        .insObject(da200, ev.getAllSerie().get(0).getId());
            }
        }
    }

    /**
     * Plain trial with no recovery and no video.
     */
    protected static Corsa corsa(float metri, float tempo) {
        return corsa(metri, tempo, 0f, null);
    }

    /**
     * Fills the full set of Prova and Corsa fields, with zero for hurdles, load and wind, and
     * casts the result because the kind asked of makeProva is Corsa.
     */
    private static Corsa corsa(float metri, float tempo, float recupero, String video) {
        Map<String, Object> m = new HashMap<>();
        m.put(Prova.VIDEO_URI, video);
        m.put(Prova.AMBIENTE, "outdoor");
        m.put(Prova.MODALITA, Corsa.MOD_PROVA_NORMALE);
        m.put(Prova.RECUPERO, recupero);
        m.put(Prova.PRESTAZIONE, tempo);
        m.put(Prova.IS_PERSONAL_BEST, false);
        m.put(Prova.COMMENTO, "");
        m.put(Corsa.LUNGHEZZA_CORSA, metri);
        m.put(Corsa.SUPERFICIE, "pista sintetica");
        m.put(Corsa.TIPO_PARTENZA, "dai blocchi");
        m.put(Corsa.VENTO, 0f);
        m.put(Corsa.TIPO_CRONO, "manuale");
        m.put(Corsa.NUMERO_OSTACOLI, 0);
        m.put(Corsa.ALTEZZA_OSTACOLI, 0f);
        m.put(Corsa.DISTANZA_PRIMO_OSTACOLO, 0f);
        m.put(Corsa.DISTANZA_OSTACOLI, 0f);
        m.put(Corsa.NUMERO_APPOGGI, 0f);
        m.put(Corsa.TIPO_ZAVORRA, "");
        m.put(Corsa.PESO_ZAVORRA, 0f);
        return (Corsa) Prova.makeProva("Corsa", m);
    }

    /** Runs the main looper and waits for background AsyncTasks. */
    protected static void idle() {
        // Thirty rounds with a 20 ms sleep give background work about 600 ms to post its results.
        // An interrupt ends the wait early, and a final idle runs whatever the last sleep let
        // through.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected static LpSViewModel lps(ActivityGestRisultati act) {
        // The provider is scoped to the activity, so this returns the same model that the
        // activity's fragments fill.
        return new ViewModelProvider(act).get(LpSViewModel.class);
    }

    protected static Dialog dialog(ActivityGestRisultati act, String tag) {
        Fragment f = act.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as its message when no fragment with that tag is shown.
        assertNotNull(tag, f);
        return ((DialogFragment) f).getDialog();
    }

    /** Opens the search form with Rossi and the period named by the string periodo. */
    protected ActivityGestRisultati rossiOver(int periodo) {
        ActivityGestRisultati act = openResults();
        act.findViewById(R.id.primary_athlet).performClick();
        idle();
        // Row 2 is rossi, because row 0 is the empty choice and athletes sort by surname with
        // bianchi at row 1.
        pick(act, 2);
        act.findViewById(R.id.filt_by_period).performClick();
        idle();
        pick(act, act.getString(periodo));
        return act;
    }

    /** Searches the last month of Rossi's events (rows: Gara, its series, two trials, ...). */
    protected ActivityGestRisultati searchRossi() {
        ActivityGestRisultati act = rossiOver(R.string.periodo_ultimo_mese);
        act.findViewById(R.id.cerca_eventi).performClick();
        idle();
        return act;
    }

    protected static android.view.View row(ActivityGestRisultati act, int pos) {
        androidx.recyclerview.widget.RecyclerView rv =
                act.findViewById(R.id.fragment_container_1).findViewById(R.id.rv_lista_domain_object);
        // Scrolling and a 20000 px tall layout let the RecyclerView bind holders down to pos, so
        // the lookup by adapter position finds a laid-out row.
        rv.scrollToPosition(pos);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    protected static void confirm(ActivityGestRisultati act, String tag) {
        // button1 is the dialog's positive button.
        dialog(act, tag).findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** Picks the row of a list dialog showing the given text. */
    protected static void pick(ActivityGestRisultati act, String text) {
        ListView lv = dialog(act, "spinner_dialog_tag").findViewById(R.id.alert_dialog_spinner_list_view);
        for (int row = 0; row < lv.getAdapter().getCount(); row++) {
            Object item = lv.getAdapter().getItem(row);
            // Rows are matched on their toString, so the adapter items must print the shown text;
            // the first match wins.
            if (item != null && item.toString().equals(text)) {
                lv.performItemClick(null, row, row);
                idle();
                return;
            }
        }
        // No row matched, and the failure message is the wanted text.
        throw new AssertionError(text);
    }

    /** Picks the row of a list dialog (row 0 is "no choice"). */
    protected static void pick(ActivityGestRisultati act, int row) {
        ListView lv = dialog(act, "spinner_dialog_tag").findViewById(R.id.alert_dialog_spinner_list_view);
        // Clicks by adapter position, passing the child view at the same index.
        lv.performItemClick(lv.getChildAt(row), row, row);
        idle();
    }
}
