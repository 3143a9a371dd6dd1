/*
 * Robolectric tests that drive the app's data mappers through insert, read, update and delete and
 * check the rows and flags those calls leave behind. Every test takes the application context in
 * setUp, and the FreshAppState rule closes and drops the mappers' static database handle before
 * and after, so each test starts from the app's seeded rows alone. Helper methods build model
 * objects from maps keyed by the model constants, then store athletes and places first, so they
 * have ids before an event tree refers to them. Event trees are stored through the mapper that
 * makeDataMapper picks by class name. The personal-best test closes events the way the recording
 * screen does, so the order of its insert, close, edit and delete steps decides which run holds
 * the PB.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zendavex.tfrecorder.database.CategoriaDataMapper;
import com.zendavex.tfrecorder.database.CorsaLapDataMapper;
import com.zendavex.tfrecorder.database.DomainObjectDataMapper;
import com.zendavex.tfrecorder.database.EsercizioDataMapper;
import com.zendavex.tfrecorder.database.PersonalBestDataMapper;
import com.zendavex.tfrecorder.model.Allenamento;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Categoria;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaLap;
import com.zendavex.tfrecorder.model.Esercitazione;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Gara;
import com.zendavex.tfrecorder.model.Lancio;
import com.zendavex.tfrecorder.model.LancioTarget;
import com.zendavex.tfrecorder.model.Luogo;
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.ProvaTarget;
import com.zendavex.tfrecorder.model.Salto;
import com.zendavex.tfrecorder.model.Serie;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The data layer through the app's own mappers, on the database the app creates and seeds. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The rule also clears the recording singleton and FileProvider's cache, so nothing one test
     * leaves in a static field reaches the next.
     */
    @Rule
    public final FreshAppState freshAppState = new FreshAppState();

    private Context ctx;

    @Before
    public void setUp() {
        // Also used below for ctx.getString, so the federation and sex labels the tests store are
        // the app's own resource strings.
        ctx = TFRecorderApp.getAppContext();
    }

    @Test
    public void databaseIsCreatedWithSeededCategoriesAndExercises() {
        // Sorting by federation, sex and start age puts each federation and sex's bands next to
        // one another in age order, which the loop below depends on.
        List<Categoria> cats = new CategoriaDataMapper(ctx).getAllObject(null, null, "federazione, sesso, eta_start");
        assertEquals(76, cats.size());
        // within one federation and sex the bands follow one another without overlap or gap
        for (int i = 1; i < cats.size(); i++) {
            Categoria prev = cats.get(i - 1), cur = cats.get(i);
            if (prev.getFederazione().equals(cur.getFederazione()) && prev.getSesso().equals(cur.getSesso())) {
                // For example, a band ending at 79 must be followed in the same group by one
                // starting at 80; the band's toString is the failure message.
                assertEquals(cur.toString(), prev.getEtaEnd() + 1, (int) cur.getEtaStart());
            }
        }
        // No sort order is given, so the checks on row 0 rely on the order in which the table
        // returns the seeded exercises.
        List<Esercizio> esercizi = new EsercizioDataMapper(ctx).getAllObject(null, null, null);
        assertEquals(7, esercizi.size());
        assertEquals("full squat", esercizi.get(0).getNomeEsercizio());
        assertEquals(Esercizio.TIPO_ESERCIZIO_FORZA, esercizi.get(0).getTipoEsercizio());
    }

    @Test
    public void categoryLookupAtBandEdges() throws Exception {
        String fidal = ctx.getString(R.string.federazioni_fidal);
        String iaaf = ctx.getString(R.string.federazioni_iaaf);
        String m = ctx.getString(R.string.sesso_maschio);
        String f = ctx.getString(R.string.sesso_femmina);
        // Reference date for every lookup below: 15 June 2024.
        Date rif = day("2024-06-15");
        // FIDAL counts the birth year, IAAF the completed age
        assertEquals("SM80", Categoria.makeCategoria(fidal, rif, atleta("A", m, fidal, "1940-12-31")).getCatDesc());
        assertEquals("SM85", Categoria.makeCategoria(fidal, rif, atleta("A", m, fidal, "1939-01-01")).getCatDesc());
        assertEquals("SF90", Categoria.makeCategoria(fidal, rif, atleta("A", f, fidal, "1930-01-01")).getCatDesc());
        assertEquals("SF95", Categoria.makeCategoria(fidal, rif, atleta("A", f, fidal, "1929-01-01")).getCatDesc());
        // By completed age, a birth on 1939-06-16 is still 84 on 2024-06-15 (M80), while
        // 1939-06-15 turns 85 that day (M85); 1929-06-15 turns 95 (W95).
        assertEquals("M80", Categoria.makeCategoria(iaaf, rif, atleta("A", m, iaaf, "1939-06-16")).getCatDesc());
        assertEquals("M85", Categoria.makeCategoria(iaaf, rif, atleta("A", m, iaaf, "1939-06-15")).getCatDesc());
        assertEquals("W95", Categoria.makeCategoria(iaaf, rif, atleta("A", f, iaaf, "1929-06-15")).getCatDesc());
    }

    @Test
    public void eventTreeIsStoredReadUpdatedAndDeleted() throws Exception {
        // The athlete and the place are stored before the event, so the event's links can carry
        // their ids.
        Atleta atl = storedAtleta("Rossi");
        Luogo luogo = storedLuogo();
        // Taken from the seeded exercises rather than built here, so the exercise has a stored id.
        Esercizio squat = new EsercizioDataMapper(ctx).getAllObject("nome_esercizio = ?", new String[]{"full squat"}, null).get(0);

        // A tree of two series: the first with a run of two laps and a jump, the second with a
        // throw and an exercise, so each trial subtype goes through storage once.
        Evento ev = Evento.makeEvento("Allenamento", day("2024-05-01"), luogo, Evento.SESSIONE_MATTUTINA, atl);
        ev.setStatoEvento(Evento.EVENTO_OPEN);
        Serie s1 = ev.addSerie();
        Corsa corsa = corsa(100f, 12.5f);
        corsa.addLapTime(CorsaLap.makeCorsaLapTime(Corsa.MOD_PROVA_NORMALE, 1, 50f, 6.5f));
        corsa.addLapTime(CorsaLap.makeCorsaLapTime(Corsa.MOD_PROVA_NORMALE, 2, 100f, 12.5f));
        s1.addProva(corsa);
        s1.addProva(salto(6.1f));
        Serie s2 = ev.addSerie();
        s2.addProva(lancio(14f, 3f));
        s2.addProva(esercitazione(squat, 20f));
        DomainObjectDataMapper evdm = DomainObjectDataMapper.makeDataMapper(ctx, ev.getClasseName());
        // insObject takes the athlete id as the parent id; the event's own id is read back from ev
        // afterwards.
        evdm.insObject(ev, atl.getId());

        Evento back = (Evento) evdm.getObject(ev.getId());
        // Read back through the generic mapper, the event still comes back as the Allenamento
        // subclass.
        assertTrue(back instanceof Allenamento);
        assertEquals(atl.getId(), back.getAtleta().getId());
        assertEquals("Campo", back.getLuogo().getNome());
        assertEquals(2, back.getNumeroTotaleSerie());
        assertEquals(1, back.getAllSerie().get(0).getNumeroSerie());
        assertEquals(2, back.getAllSerie().get(1).getNumeroSerie());
        List<Prova> p1 = back.getAllSerie().get(0).getAllProve();
        List<Prova> p2 = back.getAllSerie().get(1).getAllProve();
        // Each cast below also checks that the trial came back as the subtype it was stored as, in
        // its original position.
        Corsa corsaBack = (Corsa) p1.get(0);
        assertEquals(2, corsaBack.getCorsaLaps().size());
        assertEquals(6.5f, corsaBack.getCorsaLaps().get(0).getLapChrono(), 0.001f);
        assertEquals(1.2f, ((Salto) p1.get(1)).getLunghezzaRincorsa(), 0.001f);
        assertEquals(7.26f, ((Lancio) p2.get(0)).getPesoAttrezzo(), 0.001f);
        assertEquals("full squat", ((Esercitazione) p2.get(1)).getNomeEsercizio());

        // update: event comment, then a run's time (its laps are rewritten, not added)
        back.setCommento("vento forte");
        evdm.updObject(back);
        corsaBack.setPerfAbs(12.3f);
        DomainObjectDataMapper.makeDataMapper(ctx, "Corsa").updObject(corsaBack);
        Evento again = (Evento) evdm.getObject(ev.getId());
        assertEquals("vento forte", again.getCommento());
        assertEquals(12.3f, again.getAllSerie().get(0).getAllProve().get(0).getPerfAbs(), 0.001f);
        // The count covers the whole lap table, which holds only this run's laps because each test
        // starts fresh.
        assertEquals(2, new CorsaLapDataMapper(ctx).getAllObject(null, null, null).size());

        // One delete of the event must empty the series, trial and lap tables as well, as the four
        // checks below show.
        evdm.delObject(again);
        assertTrue(evdm.getAllObject(null, null, null).isEmpty());
        assertTrue(DomainObjectDataMapper.makeDataMapper(ctx, "Serie").getAllObject(null, null, null).isEmpty());
        assertTrue(DomainObjectDataMapper.makeDataMapper(ctx, "Prova").getAllObject(null, null, null).isEmpty());
        assertTrue(new CorsaLapDataMapper(ctx).getAllObject(null, null, null).isEmpty());
    }

    @Test
    public void personalBestFollowsClosedEvents() throws Exception {
        // Two other athletes are stored first, so Rossi's id is not the first one given out, which
        // lets the joined list below show the PB row's id apart from the athlete's.
        storedAtleta("Altro");
        storedAtleta("Terzo");
        Atleta atl = storedAtleta("Rossi");
        Luogo luogo = storedLuogo();
        DomainObjectDataMapper evdm = DomainObjectDataMapper.makeDataMapper(ctx, "Evento");
        PersonalBestDataMapper pbdm = new PersonalBestDataMapper(ctx);

        Evento ev1 = eventWithRun("Allenamento", "2024-05-01", luogo, atl, 12.5f);
        evdm.insObject(ev1, atl.getId());
        assertTrue("open events make no PB", pbdm.getAllObject(null, null, null).isEmpty());
        closeEvent(evdm, ev1);
        // Closing the event makes its 12.5 run the first PB.
        assertEquals(runOf(ev1).getId(), onlyPb(pbdm).getProva().getId());

        // 12.0 is a lower time than 12.5, so this run takes the PB once its event is closed; the
        // earlier run loses its flag.
        Evento ev2 = eventWithRun(Gara.TIPO_EVENTO, "2024-05-10", luogo, atl, 12.0f);
        evdm.insObject(ev2, atl.getId());
        closeEvent(evdm, ev2);
        PersonalBest pb = onlyPb(pbdm);
        assertEquals(runOf(ev2).getId(), pb.getProva().getId());
        assertFalse(runOf((Evento) evdm.getObject(ev1.getId())).isPersonalBest());
        Evento ev2Back = (Evento) evdm.getObject(ev2.getId());
        assertTrue(ev2Back instanceof Gara);
        assertTrue(runOf(ev2Back).isPersonalBest());

        // the joined list gives the PB rows' own ids and athlete
        List<PersonalBest> lps = pbdm.getPersonalBestLPS("AT._id = ?", new String[]{atl.getId().toString()}, null);
        assertEquals(1, lps.size());
        assertEquals(pb.getId(), lps.get(0).getId());
        assertNotEquals(atl.getId(), lps.get(0).getId());
        assertEquals(atl.getId(), lps.get(0).getAtleta().getId());
        assertEquals(ev2.getId(), lps.get(0).getEvento().getId());

        // editing the best run to a worse time hands the PB back to the earlier run
        Prova run2 = runOf(ev2Back);
        // 13.0 is now slower than ev1's 12.5, so the PB moves back to ev1's run, and run2's flag
        // is cleared.
        run2.setPerfAbs(13.0f);
        DomainObjectDataMapper.makeDataMapper(ctx, run2.getClasseName()).updObject(run2);
        assertEquals(runOf(ev1).getId(), onlyPb(pbdm).getProva().getId());
        assertFalse(runOf((Evento) evdm.getObject(ev2.getId())).isPersonalBest());

        // deleting that event hands it on to the remaining run
        evdm.delObject(evdm.getObject(ev1.getId()));
        assertEquals(run2.getId(), onlyPb(pbdm).getProva().getId());
        assertTrue(runOf((Evento) evdm.getObject(ev2.getId())).isPersonalBest());

        // a better time in a still open event takes no PB, not even when it is edited
        Evento ev3 = eventWithRun("Allenamento", "2024-05-20", luogo, atl, 13.5f);
        evdm.insObject(ev3, atl.getId());
        Prova run3 = runOf((Evento) evdm.getObject(ev3.getId()));
        // 11.0 would beat 13.0, but ev3 is still open, so the PB stays with run2 even after the
        // update.
        run3.setPerfAbs(11.0f);
        DomainObjectDataMapper.makeDataMapper(ctx, run3.getClasseName()).updObject(run3);
        assertEquals(run2.getId(), onlyPb(pbdm).getProva().getId());
        assertFalse(runOf((Evento) evdm.getObject(ev3.getId())).isPersonalBest());

        // deleting the PB event hands the PB to a closed event's run, passing over the open one
        Evento ev4 = eventWithRun("Allenamento", "2024-05-25", luogo, atl, 14.0f);
        evdm.insObject(ev4, atl.getId());
        closeEvent(evdm, ev4);
        // The remaining candidates are ev3's 11.0 in an open event and ev4's 14.0 in a closed one;
        // the PB goes to ev4 despite the slower time.
        evdm.delObject(evdm.getObject(ev2.getId()));
        assertEquals(runOf(ev4).getId(), onlyPb(pbdm).getProva().getId());
        assertFalse(runOf((Evento) evdm.getObject(ev3.getId())).isPersonalBest());
    }

    @Test
    public void throwFindsItsTarget() throws Exception {
        Atleta atl = storedAtleta("Rossi");
        // The target is a shot put of 16 with the same movement, number of steps and implement
        // weight as the throw stored below.
        Map<String, Object> t = proveMap(Lancio.MOD_PROVA_PESO, 16f);
        t.put(ProvaTarget.ATLETA, atl);
        t.put(ProvaTarget.DATA_VALIDITA, day("2024-01-01"));
        t.put(LancioTarget.TIPO_MOVIMENTO, "traslocazione");
        t.put(LancioTarget.NUMERO_APPOGGI, 2f);
        t.put(LancioTarget.LUNG_RINCORSA, -1f);
        t.put(LancioTarget.PESO_ATTREZZO, 7.26f);
        assertTrue(DomainObjectDataMapper.makeDataMapper(ctx, "LancioTarget").insObject(new LancioTarget(t), atl.getId()));

        // The place is null here; storing and reading the event works without one.
        Evento ev = Evento.makeEvento("Allenamento", day("2024-05-01"), null, Evento.SESSIONE_POMERIDIANA, atl);
        ev.setStatoEvento(Evento.EVENTO_OPEN);
        ev.addSerie().addProva(lancio(14f, 5f));
        DomainObjectDataMapper evdm = DomainObjectDataMapper.makeDataMapper(ctx, "Evento");
        evdm.insObject(ev, atl.getId());

        Evento back = (Evento) evdm.getObject(ev.getId());
        Prova lancio = back.getAllSerie().get(0).getAllProve().get(0);
        // The relative performance is the measure over the target: 14 / 16 = 0.875.
        assertEquals(0.875f, lancio.getPerfRel(back.getMapProveTarget(), back.getMapProveOfPB(), back.getListModelli()), 0.0001f);
        // For series number 1 the same value comes out formatted as a percentage: 0.875 becomes
        // "87.5".
        assertEquals("87.5", back.getAllSerie().get(0).getFormattedMetaMap(1, back.getMapProveTarget(),
                back.getMapProveOfPB(), back.getListModelli()).get(Serie.PERF_REL));
    }

    // --- helpers ---

    private static Date day(String s) throws Exception {
        // Parsed in the default time zone to midnight of that day.
        return new SimpleDateFormat("yyyy-MM-dd").parse(s);
    }

    private static Atleta atleta(String cognome, String sesso, String fed, String nascita) {
        Map<String, Object> m = new HashMap<>();
        m.put(Atleta.NOME, "Mario");
        m.put(Atleta.COGNOME, cognome);
        m.put(Atleta.SESSO, sesso);
        m.put(Atleta.FEDERAZIONE, fed);
        m.put(Atleta.DATA_NASCITA, nascita);
        // Built from a map keyed by the Atleta constants, with the date of birth passed as a
        // string.
        return new Atleta(m);
    }

    private Atleta storedAtleta(String cognome) {
        Atleta a = atleta(cognome, ctx.getString(R.string.sesso_maschio), ctx.getString(R.string.federazioni_fidal), "1990-03-03");
        // The parent id is null, as for the place below; the tests then read the new id from the
        // same object through getId.
        DomainObjectDataMapper.makeDataMapper(ctx, "Atleta").insObject(a, null);
        return a;
    }

    private Luogo storedLuogo() {
        Map<String, Object> m = new HashMap<>();
        m.put(Luogo.LOCALITA, "Roma");
        m.put(Luogo.NOME_LUOGO, "Campo");
        Luogo l = new Luogo(m);
        DomainObjectDataMapper.makeDataMapper(ctx, "Luogo").insObject(l, null);
        return l;
    }

    /**
     * Fields shared by every trial: the subtype helpers below start from this map and add their
     * own keys.
     */
    private static Map<String, Object> proveMap(String modalita, float prestazione) {
        Map<String, Object> m = new HashMap<>();
        m.put(Prova.AMBIENTE, "outdoor");
        m.put(Prova.MODALITA, modalita);
        m.put(Prova.RECUPERO, 120f);
        m.put(Prova.PRESTAZIONE, prestazione);
        m.put(Prova.IS_PERSONAL_BEST, false);
        return m;
    }

    private static Corsa corsa(float lunghezza, float tempo) {
        Map<String, Object> m = proveMap(Corsa.MOD_PROVA_NORMALE, tempo);
        m.put(Corsa.LUNGHEZZA_CORSA, lunghezza);
        m.put(Corsa.SUPERFICIE, "");
        m.put(Corsa.TIPO_PARTENZA, "");
        m.put(Corsa.VENTO, 0f);
        m.put(Corsa.TIPO_CRONO, "");
        m.put(Corsa.NUMERO_OSTACOLI, -1);
        m.put(Corsa.ALTEZZA_OSTACOLI, -1f);
        m.put(Corsa.DISTANZA_PRIMO_OSTACOLO, -1f);
        m.put(Corsa.DISTANZA_OSTACOLI, -1f);
        m.put(Corsa.NUMERO_APPOGGI, -1f);
        m.put(Corsa.TIPO_ZAVORRA, "");
        m.put(Corsa.PESO_ZAVORRA, -1f);
        // The run starts with no laps; a test adds them with addLapTime.
        m.put(Corsa.LAP_TIMES, new ArrayList<CorsaLap>());
        return new Corsa(m);
    }

    private static Salto salto(float misura) {
        Map<String, Object> m = proveMap(Salto.MOD_PROVA_LUNGO, misura);
        m.put(Salto.NUMERO_APPOGGI, 16f);
        m.put(Salto.VENTO, 0.5f);
        m.put(Salto.TIPO_PARTENZA, "");
        m.put(Salto.LUNG_RINCORSA, 1.2f);
        m.put(Salto.SUPERFICIE, "");
        m.put(Salto.TIPO_ZAVORRA, "");
        m.put(Salto.PESO_ZAVORRA, -1f);
        return new Salto(m);
    }

    private static Lancio lancio(float misura, float rincorsa) {
        Map<String, Object> m = proveMap(Lancio.MOD_PROVA_PESO, misura);
        m.put(Lancio.TIPO_MOVIMENTO, "traslocazione");
        m.put(Lancio.NUMERO_APPOGGI, 2f);
        m.put(Lancio.LUNG_RINCORSA, rincorsa);
        m.put(Lancio.PESO_ATTREZZO, 7.26f);
        return new Lancio(m);
    }

    private static Esercitazione esercitazione(Esercizio esercizio, float tempo) {
        Map<String, Object> m = proveMap(esercizio.getTipoEsercizio(), tempo);
        m.put(Esercitazione.ESERCIZIO, esercizio);
        m.put(Esercitazione.PESO_ZAVORRA, 60f);
        m.put(Esercitazione.TIPO_ARTO, "");
        m.put(Esercitazione.NUMERO_ARTI, 2);
        m.put(Esercitazione.NUMERO_RIPETIZIONI, 10);
        m.put(Esercitazione.TIPO_ZAVORRA, "");
        return new Esercitazione(m);
    }

    /**
     * One event with a single series holding one 100 run, left open; runOf below reads that run.
     */
    private static Evento eventWithRun(String tipo, String data, Luogo luogo, Atleta atl, float tempo) throws Exception {
        Evento ev = Evento.makeEvento(tipo, day(data), luogo, Evento.SESSIONE_MATTUTINA, atl);
        ev.setStatoEvento(Evento.EVENTO_OPEN);
        ev.addSerie().addProva(corsa(100f, tempo));
        return ev;
    }

    /** As the recording screen closes an event: delete it, mark it closed, store it again. */
    private static void closeEvent(DomainObjectDataMapper evdm, Evento ev) {
        evdm.delObject(ev);
        ev.setStatoEvento(Evento.EVENTO_CLOSED);
        // The event is stored again with a null parent id; this is the point at which the
        // personal-best test sees a PB row appear.
        evdm.insObject(ev, null);
    }

    /**
     * The first trial of the first series, which in events built by eventWithRun is the only one.
     */
    private static Prova runOf(Evento ev) {
        return ev.getAllSerie().get(0).getAllProve().get(0);
    }

    private static PersonalBest onlyPb(PersonalBestDataMapper pbdm) {
        List<PersonalBest> all = pbdm.getAllObject(null, null, null);
        // Fails unless exactly one PB row exists, so each step in the personal-best test also
        // checks that the athlete never ends up with two.
        assertEquals(1, all.size());
        return all.get(0);
    }
}
