/*
 * Tests for importing shared text files through ActivitySynchronizeDB, run under Robolectric. Each
 * test writes a header line and data rows to a file, starts the activity with a send intent that
 * points at the file, and reads the summary shown in upload_info. It then presses upload and
 * checks the result text and the database through the data mappers. The AsyncTask executor is
 * replaced so that upload work is only queued, and upload() runs the single queued task by hand
 * between checks on the progress view. Data rows are built from model objects with
 * SyncDataHelper.rowMapMarshall, so the round-trip test can compare the rows it sent with rows
 * rebuilt from what was stored.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zendavex.tfrecorder.activity.ActivitySynchronizeDB;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.EsercizioDataMapper;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.LuogoDataMapper;
import com.zendavex.tfrecorder.database.ModelloDataMapper;
import com.zendavex.tfrecorder.database.ProvaTargetDataMapper;
import com.zendavex.tfrecorder.helpers.SyncDataHelper;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaTarget;
import com.zendavex.tfrecorder.model.EsercitazioneTarget;
import com.zendavex.tfrecorder.model.CorsaLap;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Luogo;
import com.zendavex.tfrecorder.model.Modello;
import com.zendavex.tfrecorder.model.ModelloCorsaVeloce;
import com.zendavex.tfrecorder.model.ParametriFisici;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.ProvaTarget;
import com.zendavex.tfrecorder.model.Serie;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * Header accepted by the version check: headerCheckAcceptsCompatibleAndRefusesOthers shows
     * that a MIN_APP_VERSION of 1900230 is refused while 1900212, the value here, lets the upload
     * buttons appear.
     */
    private static final String EVENTS_HEADER = "ROW_TYPE=FILE_HEADER;FILE_NAME=LISTA_EVENTI;APP_VERSION=1900221"
            + ";DB_VERSION=8" + ";MIN_APP_VERSION=1900212";
    /**
     * Holds the Runnables that AsyncTask would have executed. The overridden executor adds to it,
     * upload() and uploadAfterLeaving() take from it, and upload() expects exactly one queued task
     * each time.
     */
    private final List<Runnable> background = new ArrayList<>();
    /**
     * Replaced by every call to share(), so the helpers always act on the screen built for the
     * latest file.
     */
    private ActivityController<ActivitySynchronizeDB> controller;
    private ActivitySynchronizeDB activity;

    @Rule
    public final FreshAppState freshAppState = new FreshAppState();

    @Before
    public void acceptAgreement() {
        // Must come before startAndAccept() and before any activity starts a task, so that no
        // AsyncTask runs on its own; work runs only when a test calls run() on an entry of
        // background.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        StartTest.startAndAccept();
    }

    @After
    public void resetExecutor() {
        // Restores Robolectric's executor so that later tests don't keep adding tasks to this
        // instance's list.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void eventsFileCreatesMissingAthletePlaceExerciseAndSkipsDuplicates() throws Exception {
        // The fixture event has two series: a run with two laps, and an exercise trial.
        Evento gara = gara("Rossi", "2024-03-10");
        List<String> rows = eventRows(gara, false);
        rows.add(""); // a blank last line is skipped
        share(EVENTS_HEADER, rows);
        // Before upload the text lists the athlete's full name and a count, here ": 1" for the
        // single event.
        String summary = info();
        assertTrue(summary, summary.contains("Rossi Mario") && summary.contains(": 1"));
        // upload_buttons appears only after an accepted header; the refused cases below keep it
        // GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_buttons).getVisibility());

        String result = upload();
        assertTrue(result, result.contains(activity.getString(R.string.numero_eventi_caricati) + " 1"));
        Context ctx = activity;
        // The athlete, the place and the exercise exist only inside the event rows, so finding
        // exactly one of each shows the import created them from that data.
        assertEquals(1, new AtletaDataMapper(ctx).getAllObject("cognome = ?", new String[]{"Rossi"}, null).size());
        assertEquals(1, new LuogoDataMapper(ctx).getAllObject("nome = ?", new String[]{"Stadio"}, null).size());
        assertEquals(1, new EsercizioDataMapper(ctx).getAllObject("nome_esercizio = ?", new String[]{"Skip alto"}, null).size());
        assertEquals(1, new EventoDataMapper(ctx).getAllObject(null, null, null).size());

        // the same file again: the event is already there and is skipped
        share(EVENTS_HEADER, rows);
        // Same rows a second time: the result reports one discarded event, and neither the event
        // count nor the athlete count grows.
        result = upload();
        assertTrue(result, result.contains(activity.getString(R.string.numero_eventi_scartati) + " 1"));
        assertEquals(1, new EventoDataMapper(ctx).getAllObject(null, null, null).size());
        assertEquals(1, new AtletaDataMapper(ctx).getAllObject("cognome = ?", new String[]{"Rossi"}, null).size());

        // a birth date written by hand, not as yyyy-MM-dd
        rows = eventRows(gara("Verdi", "2024-03-10"), false);
        // Row 0 is always the event row, which carries the embedded athlete's birth date; the new
        // surname keeps the event from matching the stored one, so it is counted as loaded.
        rows.set(0, rows.get(0).replace("data_nascita=1990-05-01", "data_nascita=1990-5-1"));
        share(EVENTS_HEADER, rows);
        result = upload();
        assertTrue(result, result.contains("Verdi Mario") && result.contains(activity.getString(R.string.numero_eventi_caricati) + " 1"));
    }

    @Test
    public void uploadGoesOnWhenTheScreenIsLeft() throws Exception {
        // uploadAfterLeaving() destroys the activity before the worker runs, so the stored row
        // shows the work finishes without the screen.
        share(EVENTS_HEADER, eventRows(gara("Rossi", "2024-03-10"), false));
        uploadAfterLeaving();
        assertEquals(1, new EventoDataMapper(activity).getAllObject(null, null, null).size());

        // The same check for a targets file, whose rows are written by a different part of the
        // import.
        share(header("ProvaTarget"), rows(corsaTarget("Rossi", 11.8f)));
        uploadAfterLeaving();
        assertEquals(1, new ProvaTargetDataMapper(activity).getAllObject(null, null, null).size());
    }

    @Test
    public void roundTripImportsSameEventsSeriesTrialsAndLaps() throws Exception {
        // Sent file: the first event keeps its performances, the second is sent with every trial
        // performance set to -1.
        List<String> withPerf = eventRows(gara("Rossi", "2024-03-10"), false);
        List<String> noPerf = eventRows(gara("Bianchi", "2024-03-11"), true);
        List<String> sent = new ArrayList<>(withPerf);
        sent.addAll(noPerf);
        share(EVENTS_HEADER, sent);
        upload();

        // without performances no lap is kept and no trial is a personal best
        List<String> expected = new ArrayList<>(withPerf);
        // Expected rows after import: the first event's rows unchanged; for the second, lap rows
        // dropped and personal-best flags turned false.
        for (String row : noPerf) {
            if (!row.contains("super_class_name=CorsaLap")) {
                expected.add(row.replace("is_personal_best=true", "is_personal_best=false"));
            }
        }
        List<String> imported = new ArrayList<>();
        // Ordered by _id so that events come back in upload order, and each one is exported with
        // eventRows() just like the sent rows.
        for (Evento ev : new EventoDataMapper(activity).getAllObject(null, null, "_id")) {
            imported.addAll(eventRows(ev, false));
        }
        // The rows are compared as whole strings, so every field value and the field order must
        // survive the import.
        assertEquals(expected, imported);
    }

    @Test
    public void targetsFileInsertsThenUpdatesEquivalentTarget() throws Exception {
        // Two targets for different athletes and kinds, followed by a blank line, which is passed
        // as null.
        share(header("ProvaTarget"), rows(corsaTarget("Rossi", 11.8f), esercitazioneTarget("Verdi"), null));
        String summary = info();
        assertTrue(summary, summary.contains("Rossi Mario") && summary.contains("Verdi Mario"));
        String result = upload();
        assertTrue(result, result.contains(activity.getString(R.string.numero_prove_caricate) + " 1"));
        assertEquals(1, new AtletaDataMapper(activity).getAllObject("cognome = ?", new String[]{"Verdi"}, null).size());
        assertEquals(1, new EsercizioDataMapper(activity).getAllObject("nome_esercizio = ?", new String[]{"Skip alto"}, null).size());

        // Same athlete, validity date and kind of target with a new performance: reported as one
        // update, and the total stays two.
        share(header("ProvaTarget"), rows(corsaTarget("Rossi", 11.5f)));
        result = upload();
        assertTrue(result, result.contains(activity.getString(R.string.numero_prove_aggiornate) + " 1"));
        List<ProvaTarget> targets = new ProvaTargetDataMapper(activity).getAllObject(null, null, null);
        assertEquals(2, targets.size());
        // The changed performance is read through the list's text form.
        assertTrue(targets.toString(), targets.toString().contains("-11.5)"));
    }

    @Test
    public void exercisesFileCreatesNewAndSkipsPresent() throws Exception {
        Esercizio skip = esercizio("Skip alto");
        // Both "Skip alto" rows carry this link; after upload the single stored copy must keep it.
        skip.setLinkInternet("https://video.example.org/affondi");
        // the new exercise appears twice in the file: only one copy is stored
        share(header("Esercizio"), rows(esercizio("full squat"), skip, skip, null));
        String summary = info();
        // The summary groups exercises under the display name of their type, looked up from the
        // type's model name.
        String forza = TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(activity, "tipo_esercizio_forza");
        assertTrue(summary, summary.contains(forza) && summary.contains(": 3"));
        String result = upload();
        // Three data rows give one loaded and two discarded, and exactly one row is stored for
        // each exercise name.
        assertTrue(result, result.contains(activity.getString(R.string.numero_esercizi_caricati) + " 1")
                && result.contains(activity.getString(R.string.numero_esercizi_scartati) + " 2"));
        List<Esercizio> skips = new EsercizioDataMapper(activity).getAllObject("nome_esercizio = ?", new String[]{"Skip alto"}, null);
        assertEquals(1, skips.size());
        assertEquals("https://video.example.org/affondi", skips.get(0).getLinkInternet());
        assertEquals(1, new EsercizioDataMapper(activity).getAllObject("nome_esercizio = ?", new String[]{"full squat"}, null).size());
    }

    @Test
    public void modelsFileInsertsThenUpdatesEquivalentModel() throws Exception {
        // A model row embeds the athlete, the physical parameters and a run target; the trailing
        // null adds a blank line.
        share(header("Modello"), rows(modello(1.0f), null));
        // info() is called twice, once for the failure message and once for the check.
        assertTrue(info(), info().contains("Rossi Mario"));
        String result = upload();
        assertTrue(result, result.contains(activity.getString(R.string.numero_modelli_caricati) + " 1"));
        assertEquals(1, new AtletaDataMapper(activity).getAllObject("cognome = ?", new String[]{"Rossi"}, null).size());

        // an older export has no delta_tempo_lanciata column: the flying-run time and speed are unknown
        List<String> older = rows(modello(1.2f));
        // Same athlete and validity date with a new coefficient; removing the field turns the
        // upload into an update of the one stored model.
        older.set(0, older.get(0).replace(";delta_tempo_lanciata=0.3", ""));
        share(header("Modello"), older);
        result = upload();
        assertTrue(result, result.contains(activity.getString(R.string.numero_modelli_aggiornati) + " 1"));
        List<Modello> modelli = new ModelloDataMapper(activity).getAllObject(null, null, null);
        assertEquals(1, modelli.size());
        ModelloCorsaVeloce stored = (ModelloCorsaVeloce) modelli.get(0);
        assertEquals(1.2f, stored.getCoeffCorsaLan(), 0.001f);
        // With the field absent, both the time and the speed for MOD_RITM_CORSA_LANCIATA read -1.
        assertEquals(-1f, stored.getTempoCorsa(ModelloCorsaVeloce.MOD_RITM_CORSA_LANCIATA), 0.001f);
        assertEquals(-1f, stored.getMetriSecondo(ModelloCorsaVeloce.MOD_RITM_CORSA_LANCIATA), 0.001f);
        // The run target embedded in the model is stored once, even though both uploads carry it.
        assertEquals(1, new ProvaTargetDataMapper(activity).getAllObject(null, null, null).size());
    }

    @Test
    public void headerCheckAcceptsCompatibleAndRefusesOthers() throws Exception {
        // A minimum app version above what the app accepts: refused with the
        // incompatibilita_versione text and without the update prompt; only the result buttons are
        // shown.
        share("ROW_TYPE=FILE_HEADER;FILE_NAME=LISTA_EVENTI;APP_VERSION=1900221;DB_VERSION=8;MIN_APP_VERSION=1900230",
                new ArrayList<>());
        String info = info();
        assertTrue(info, info.startsWith(activity.getString(R.string.incompatibilita_versione)));
        assertTrue(info, !info.contains(activity.getString(R.string.necessario_aggiornamento_app)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_buttons).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.upload_buttons).getVisibility());

        // An APP_VERSION below the accepted range: the message shows that number and the
        // necessario_aggiornamento_app text.
        share("ROW_TYPE=FILE_HEADER;FILE_NAME=LISTA_EVENTI;APP_VERSION=1900100;DB_VERSION=8;MIN_APP_VERSION=1900212",
                new ArrayList<>());
        info = info();
        assertTrue(info, info.contains("1900100") && info.contains(activity.getString(R.string.necessario_aggiornamento_app)));
        // The home button starts TFRecorderActivityMain.
        activity.findViewById(R.id.home_button).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(TFRecorderActivityMain.class.getName(), home.getComponent().getClassName());

        // any other shared text is refused the same way
        share("appunti di allenamento", new ArrayList<>());
        assertTrue(info(), info().startsWith(activity.getString(R.string.incompatibilita_versione)));
        // A null header with no rows writes a file of zero bytes.
        share(null, new ArrayList<>()); // an empty file
        assertTrue(info(), info().startsWith(activity.getString(R.string.incompatibilita_versione)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_buttons).getVisibility());
        // The exit button finishes the activity.
        activity.findViewById(R.id.esci_button).performClick();
        assertTrue(activity.isFinishing());

        // APP_VERSION 1900215 is accepted, and cancelling from the upload buttons also finishes
        // the activity.
        share("ROW_TYPE=FILE_HEADER;FILE_NAME=LISTA_EVENTI;APP_VERSION=1900215;DB_VERSION=8;MIN_APP_VERSION=1900212",
                new ArrayList<>());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_buttons).getVisibility());
        activity.findViewById(R.id.annulla_upload).performClick();
        assertTrue(activity.isFinishing());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Writes the file in the app's files dir and shares it to ActivitySynchronizeDB. */
    private void share(String header, List<String> rows) throws Exception {
        // The application context stays the same while activities are rebuilt, so every call
        // overwrites the same file.
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        File file = new File(ctx.getFilesDir(), "TFR_import.txt");
        try (FileWriter w = new FileWriter(file)) {
            // With a null header and no rows nothing is written.
            if (header != null) w.write(header + "\n");
            for (String row : rows) w.write(row + "\n");
        }
        // Built the way another app shares a text file: ACTION_SEND, type text/plain, and the
        // file's Uri in EXTRA_STREAM.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // setup() runs create, start and resume on a new activity for each shared file.
        controller = Robolectric.buildActivity(ActivitySynchronizeDB.class, intent).setup();
        activity = controller.get();
        // Runs the work posted while the file is read, so that upload_info and the buttons are
        // filled before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Carica, checks the progress bar, runs the worker and returns the result text. */
    private String upload() {
        // The click only queues the worker; idling shows the progress view while nothing has run
        // yet.
        activity.findViewById(R.id.esegui_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wait_for_upload).getVisibility());
        assertEquals(1, background.size());
        // Runs the task on the test thread; removing it empties the list for the next size check.
        background.remove(0).run();
        // Runs the main-thread work posted by the finished task, which hides wait_for_upload and
        // shows result_buttons.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.wait_for_upload).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_buttons).getVisibility());
        return info();
    }

    /** Presses Carica, leaves the screen, then runs the worker. */
    private void uploadAfterLeaving() {
        activity.findViewById(R.id.esegui_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is destroyed before the worker runs, so no view is checked afterwards.
        controller.pause().stop().destroy();
        // remove(0) throws if the click queued nothing.
        background.remove(0).run();
    }

    private String info() {
        // The same view holds the summary before upload and the result after it.
        return ((TextView) activity.findViewById(R.id.upload_info)).getText().toString();
    }

    /** Rows as ActivityGestRisultati's send writes them (optionally without performances). */
    private static List<String> eventRows(Evento evento, boolean noPerf) throws Exception {
        List<String> rows = new ArrayList<>();
        // Row order: the event, then each series followed by its trials, with each Corsa trial
        // followed by its laps. The round-trip test depends on this order.
        rows.add(row(evento));
        for (Serie serie : evento.getAllSerie()) {
            rows.add(row(serie));
            for (Prova prova : serie.getAllProve()) {
                Prova sent = prova;
                if (noPerf) {
                    // The clone gets performance -1 so that the fixture's own trial keeps its
                    // value.
                    sent = prova.clone();
                    sent.setPerfAbs((float) -1);
                }
                rows.add(row(sent));
                // Laps are taken from the original trial, so lap rows are written even when noPerf
                // is true.
                if (prova.getClasseName().equals("Corsa")) {
                    for (CorsaLap lap : ((Corsa) prova).getCorsaLaps()) rows.add(row(lap));
                }
            }
        }
        return rows;
    }

    private static String row(DomainObject obj) {
        // Each line is ROW_TYPE=FILE_DATA followed by ";key=value" for every entry, in the
        // iteration order of the marshalled map.
        StringBuilder sb = new StringBuilder("ROW_TYPE=FILE_DATA");
        for (Map.Entry<String, String> e : SyncDataHelper.rowMapMarshall(obj.getRawValuesMetaMap()).entrySet()) {
            sb.append(';').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String header(String fileName) {
        // MIN_APP_VERSION is read from SyncDataHelper, so headers made here follow the app's own
        // minimum.
        return "ROW_TYPE=FILE_HEADER;FILE_NAME=" + fileName + ";APP_VERSION=1900221;DB_VERSION=8;MIN_APP_VERSION="
                + SyncDataHelper.MIN_APP_VERSION;
    }

    private static List<String> rows(DomainObject... objs) {
        List<String> rows = new ArrayList<>();
        // A null argument becomes an empty line, which the import is expected to skip.
        for (DomainObject obj : objs) rows.add(obj == null ? "" : row(obj)); // null: a blank line
        return rows;
    }

    private static Esercizio esercizio(String nome) {
        Map<String, Object> m = new HashMap<>();
        m.put("tipo_esercizio", "tipo_esercizio_forza");
        m.put("nome_esercizio", nome);
        return new Esercizio(m);
    }

    /**
     * Fields shared by all targets; "" and -1 fill unused text and numeric fields. The fixed
     * validity date lets a second target with the same athlete and kind be treated as the same
     * target.
     */
    private static Map<String, Object> target(String cognome, float perf) {
        Map<String, Object> m = new HashMap<>();
        m.put("prova_target_data_validita", SyncDataHelper.getDataFromText("2024-01-01"));
        m.put("ambiente", "outdoor");
        m.put("modalita", Corsa.MOD_PROVA_NORMALE);
        m.put("prestazione", perf);
        m.put("atleta", atleta(cognome));
        m.put("tipo_zavorra", "");
        m.put("peso_zavorra", -1f);
        return m;
    }

    private static CorsaTarget corsaTarget(String cognome, float perf) {
        Map<String, Object> m = target(cognome, perf);
        m.put("lunghezza_corsa", 100f);
        m.put("superficie", "pista sintetica");
        m.put("tipo_partenza", "");
        m.put("tipo_crono", "");
        m.put("numero_ostacoli", -1);
        m.put("altezza_ostacoli", -1f);
        m.put("distanza_primo_ostacolo", -1f);
        m.put("distanza_ostacoli", -1f);
        m.put("numero_appoggi", -1f);
        return new CorsaTarget(m);
    }

    private static EsercitazioneTarget esercitazioneTarget(String cognome) {
        Map<String, Object> m = target(cognome, 20f);
        m.put("esercizio", esercizio("Skip alto"));
        m.put("numero_arti", 2);
        m.put("numero_ripetizioni", 10);
        m.put("tipo_arto", "");
        return new EsercitazioneTarget(m);
    }

    /**
     * Package-private so other tests in the package can build the same model. The athlete object
     * is taken from pf, so the model and its physical parameters refer to one Atleta.
     */
    static ModelloCorsaVeloce modello(float coeff) {
        Map<String, Object> pf = new HashMap<>();
        pf.put("atleta", atleta("Rossi"));
        pf.put("parametri_fisici_data_validita", SyncDataHelper.getDataFromText("2024-01-01"));
        pf.put("altezza", 180f);
        pf.put("peso", 70f);
        pf.put("lung_arto_inf", 95f);
        pf.put("lung_arto_sup", 75f);
        Map<String, Object> m = new HashMap<>();
        m.put("atleta", pf.get("atleta"));
        m.put("modello_data_validita", SyncDataHelper.getDataFromText("2024-02-01"));
        m.put("parametri_fisici", new ParametriFisici(pf));
        m.put("corsa_target", corsaTarget("Rossi", 11.5f));
        m.put("coeff_corsa_lan", coeff);
        m.put("delta_corsa_frq_amp", 0.1f);
        m.put("delta_corsa_da_fermo", 0.2f);
        m.put("delta_tempo_lanciata", 0.3f);
        return new ModelloCorsaVeloce(m);
    }

    /**
     * Only the surname varies, so each summary shows the surname followed by the same first name.
     */
    private static Atleta atleta(String cognome) {
        Map<String, Object> m = new HashMap<>();
        m.put("nome", "Mario");
        m.put("cognome", cognome);
        m.put("sesso", "M");
        m.put("data_nascita", "1990-05-01");
        m.put("federazione", "FIDAL");
        return new Atleta(m);
    }

    /** A Gara with a run with two laps in series 1 and an exercise trial in series 2. */
    private static Evento gara(String cognome, String data) {
        Map<String, Object> lm = new HashMap<>();
        lm.put("localita", "Roma");
        lm.put("nome_luogo", "Stadio");
        Map<String, Object> em = new HashMap<>();
        em.put("stato_evento", Evento.EVENTO_CLOSED);
        em.put("data_evento", SyncDataHelper.getDataFromText(data));
        em.put("sessione", Evento.SESSIONE_MATTUTINA);
        // The comment contains ';', '=' and a newline; the round-trip test compares it after
        // import along with every other field.
        em.put("commento", "vento=forte; pista\nbagnata");
        em.put("atleta", atleta(cognome));
        em.put("luogo_evento", new Luogo(lm));
        Evento gara = Evento.makeEvento("Gara", em);

        Map<String, Object> cm = prova(11.5f);
        cm.put("lunghezza_corsa", 100f);
        cm.put("vento", 0.5f);
        cm.put("superficie", "");
        cm.put("tipo_partenza", "");
        cm.put("tipo_crono", "");
        cm.put("numero_ostacoli", -1);
        cm.put("altezza_ostacoli", -1f);
        cm.put("distanza_primo_ostacolo", -1f);
        cm.put("distanza_ostacoli", -1f);
        cm.put("numero_appoggi", -1f);
        List<CorsaLap> laps = new ArrayList<>();
        // Laps at 50 m in 6.1 and at 100 m in 11.5; the last one equals the trial's performance.
        laps.add(CorsaLap.makeCorsaLapTime(Corsa.MOD_PROVA_NORMALE, 1, 50f, 6.1f));
        laps.add(CorsaLap.makeCorsaLapTime(Corsa.MOD_PROVA_NORMALE, 2, 100f, 11.5f));
        cm.put("lap_times", laps);
        gara.addSerie(serie(1, Prova.makeProva("Corsa", cm)));

        Map<String, Object> xm = new HashMap<>();
        xm.put("tipo_esercizio", "tipo_esercizio_forza");
        xm.put("nome_esercizio", "Skip alto");
        Map<String, Object> pm = prova(20f);
        // The exercise trial clears the modalita that prova() sets.
        pm.put("modalita", "");
        pm.put("esercizio", new Esercizio(xm));
        pm.put("numero_arti", 2);
        pm.put("numero_ripetizioni", 10);
        pm.put("tipo_arto", "");
        gara.addSerie(serie(2, Prova.makeProva("Esercitazione", pm)));
        return gara;
    }

    private static Map<String, Object> prova(float perf) {
        Map<String, Object> m = new HashMap<>();
        m.put("ambiente", "outdoor");
        m.put("modalita", Corsa.MOD_PROVA_NORMALE);
        m.put("recupero", 90f);
        m.put("prestazione", perf);
        // Every fixture trial is a personal best; the round-trip test expects false once the
        // performance is removed.
        m.put("is_personal_best", true);
        m.put("commento", "ok");
        m.put("tipo_zavorra", "");
        m.put("peso_zavorra", -1f);
        return m;
    }

    /**
     * Series number num holding exactly one trial.
     */
    private static Serie serie(int num, Prova prova) {
        Map<String, Object> m = new HashMap<>();
        m.put("num_serie", num);
        m.put("tipo_serie", "");
        Serie serie = new Serie(m);
        serie.addProva(prova);
        return serie;
    }
}
