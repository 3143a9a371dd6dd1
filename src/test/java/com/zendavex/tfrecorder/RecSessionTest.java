/*
 * Robolectric UI tests for recording a session from the main screen. openRegSessione() clicks the
 * main button, takes the intent that was started and builds ActivityRegSessione from it. Static
 * helpers find the fragment in fragment_container, dialogs by tag, RecyclerView rows after a
 * forced layout, and menu items by title. The flow goes from the start form to the athlete list,
 * then to the choice of trial type and to the trial form inside FragmentRegProvaViewPager; with
 * more than one event, FragmentAbbinaEvento assigns each saved trial. Tests check the events in
 * TFRecorderEventi while recording and the rows stored after pause(). EndCallShadow counts the
 * calls the stopwatch ends.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import com.zendavex.tfrecorder.dialogs.ChronoDialogFragment;
import static org.junit.Assert.assertFalse;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.ListView;
import org.robolectric.shadows.ShadowPackageManager;
import com.zendavex.tfrecorder.fragment.FragmentStartRecording;
import com.zendavex.tfrecorder.model.Lancio;
import com.zendavex.tfrecorder.model.Esercitazione;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.zendavex.tfrecorder.activity.ActivityRegSessione;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.LuogoDataMapper;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Luogo;
import com.zendavex.tfrecorder.model.TFRecorderEventi;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.Allenamento;
import com.zendavex.tfrecorder.model.Gara;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Salto;
import com.zendavex.tfrecorder.model.Serie;
import com.zendavex.tfrecorder.database.PersonalBestDataMapper;
import com.zendavex.tfrecorder.fragment.FragmentAbbinaEvento;
import com.zendavex.tfrecorder.fragment.FragmentGestProva;
import com.zendavex.tfrecorder.fragment.FragmentRegProvaViewPager;
import com.zendavex.tfrecorder.fragment.FragmentSceltaTipoProva;
import com.zendavex.tfrecorder.fragment.FragmentStatoSessione;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 13 and 14: recording a session from the main button registra_sessione, and its stopwatch. */
@RunWith(RobolectricTestRunner.class)
public class RecSessionTest {

    /**
     * Started and past the agreement in setUp; openRegSessione() clicks its button.
     */
    private TFRecorderActivityMain main;

    @Rule
    public final FreshAppState freshAppState = new FreshAppState();

    @Before
    public void setUp() throws Exception {
        // System properties are shared by the whole JVM, so the property set by
        // stopwatchLapsAndCalls is cleared before each test.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        main = StartTest.startAndAccept();
        idle();
        // Two athletes give the athlete list two rows; the one stored place is the entry the tests
        // pick at luogo_spinner position 1.
        storeAtleta("Rossi", "Mario");
        storeAtleta("Bianchi", "Anna");
        Luogo luogo = new Luogo("Milano");
        luogo.setNome("Arena");
        new LuogoDataMapper(main).insObject(luogo, null);
    }

    private void storeAtleta(String cognome, String nome) {
        Map<String, Object> m = new HashMap<>();
        m.put(Atleta.NOME, nome);
        m.put(Atleta.COGNOME, cognome);
        // Values come from the app's resources so that they match the options its forms offer.
        m.put(Atleta.SESSO, main.getString(R.string.sesso_maschio));
        m.put(Atleta.FEDERAZIONE, main.getString(R.string.federazioni_fidal));
        m.put(Atleta.DATA_NASCITA, "2000-01-01");
        new AtletaDataMapper(main).insObject(new Atleta(m), null);
    }

    static void idle() {
        // Runs the main-looper tasks due now; needed after clicks so that posted fragment
        // transactions and dialogs exist before the next lookup.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks registra_sessione and starts the activity the main screen asked for. */
    ActivityController<ActivityRegSessione> openRegSessione() {
        main.findViewById(R.id.registra_sessione).performClick();
        idle();
        // Takes the intent from the started-activity queue and checks its target; building the
        // activity from it passes on whatever the main screen put in it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityRegSessione.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityRegSessione> c = Robolectric.buildActivity(ActivityRegSessione.class, intent).setup();
        idle();
        return c;
    }

    static Fragment current(FragmentActivity a) {
        // The flow replaces this fragment at each step, so callers look it up again after every
        // action.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static AlertDialog dialog(FragmentActivity a, String tag) {
        // Fails with the tag as the message if no fragment has that tag.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        return (AlertDialog) d.getDialog();
    }

    static void menu(FragmentActivity a, int id) {
        // Calls the activity's handler for that item id; idling applies any fragment change it
        // posts.
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    static View row(RecyclerView rv, int pos) {
        // Measuring and laying out creates the view holders; without this,
        // findViewHolderForAdapterPosition can return null for a row that was never laid out.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Start data, then both athletes picked: the first for Allenamento, the second for Gara. */
    void startAndPickBoth(ActivityRegSessione a) {
        View v = current(a).getView();
        // nothing chosen: the date is asked for first
        v.findViewById(R.id.start_recording).performClick();
        assertNotNull(((TextInputLayout) v.findViewById(R.id.data_sessione_TxImpLay)).getError());
        v.findViewById(R.id.data_sessione).performClick();
        idle();
        // Accepts the picker's preset date.
        dialog(a, "date_picker_dialog_tag").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        v.findViewById(R.id.start_recording).performClick();
        assertEquals(a.getString(R.string.error_message_sessione), ShadowToast.getTextOfLatestToast());
        ((Spinner) v.findViewById(R.id.sessione_spinner)).setSelection(1);
        v.findViewById(R.id.start_recording).performClick();
        assertEquals(a.getString(R.string.error_message_luogo), ShadowToast.getTextOfLatestToast());
        ((Spinner) v.findViewById(R.id.luogo_spinner)).setSelection(1);
        v.findViewById(R.id.start_recording).performClick();
        idle();

        RecyclerView rv = current(a).getView().findViewById(R.id.rv_lista_domain_object);
        // One row for each stored athlete.
        assertEquals(2, rv.getAdapter().getItemCount());
        View r0 = row(rv, 0);
        // Row 0 gets tipo_evento position 1 and row 1 keeps its default; recordSessionTwoAthletes
        // checks that this yields an Allenamento and then a Gara.
        r0.findViewById(R.id.check_box).performClick();
        ((Spinner) r0.findViewById(R.id.tipo_evento)).setSelection(1);
        row(rv, 1).findViewById(R.id.check_box).performClick();
        idle();
        menu(a, R.id.confirm_all_selected);
    }

    static Fragment pager(FragmentActivity a) {
        Fragment vp = current(a);
        // Fails unless the pager is the current fragment.
        assertTrue(vp instanceof FragmentRegProvaViewPager);
        return vp;
    }

    /** The trial form of the "Prova" tab. */
    static Fragment form(FragmentActivity a) {
        // The form lives among the pager's child fragments, not in fragment_container.
        for (Fragment f : pager(a).getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentGestProva) return f;
        }
        throw new AssertionError("no trial form");
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void bottom(FragmentActivity a, int index) {
        BottomNavigationView bv = pager(a).getView().findViewById(R.id.navigation);
        // Child 0 of the navigation view holds the items. Index 2, which closes the events, is
        // triggered by a long click; indexes 0 and 1 use a plain click.
        View item = ((ViewGroup) bv.getChildAt(0)).getChildAt(index);
        if (index == 2) item.performLongClick(); else item.performClick();
        idle();
    }

    /** Checks the given rows of the FragmentAbbinaEvento list and confirms. */
    static void abbina(FragmentActivity a, int... rows) {
        assertTrue(current(a) instanceof FragmentAbbinaEvento);
        RecyclerView rv = current(a).getView().findViewById(R.id.rv_lista_domain_object);
        // Row indexes follow the matching list, and idling lets every check register before
        // confirming.
        for (int r : rows) row(rv, r).findViewById(R.id.check_box).performClick();
        idle();
        menu(a, R.id.confirm_all_selected);
    }

    @Test
    public void recordSessionTwoAthletes() {
        ActivityController<ActivityRegSessione> c = openRegSessione();
        ActivityRegSessione a = c.get();
        startAndPickBoth(a);
        // A copy, so that e0 and e1 stay reachable after closing empties the singleton's list.
        List<Evento> eventi = new ArrayList<>(TFRecorderEventi.getInstance(a).getListaEventi());
        assertEquals(2, eventi.size());
        Evento e0 = eventi.get(0), e1 = eventi.get(1);
        assertTrue(e0 instanceof Allenamento);
        assertTrue(e1 instanceof Gara);

        // trial type and environment
        ((Spinner) current(a).getView().findViewById(R.id.ambiente)).setSelection(1);
        // The environment is picked on the type screen; the form shows the chosen value "indoor"
        // in a text field.
        current(a).getView().findViewById(R.id.corsa).performClick();
        idle();
        View f = form(a).getView();
        assertEquals("indoor", ((EditText) f.findViewById(R.id.ambiente_spinner)).getText().toString());
        // the length is required
        menu(a, R.id.save);
        assertNotNull(((TextInputLayout) f.findViewById(R.id.lung_corsa_TxImpLay)).getError());
        assertTrue(current(a) instanceof FragmentRegProvaViewPager);
        type(f, R.id.lung_corsa, "60");
        type(f, R.id.prestazione, "7.5");
        menu(a, R.id.save);
        // matched to the first athlete only
        abbina(a, 0);
        assertEquals(1, e0.getCurrentSerie().getAllProve().size());
        assertNull(e1.getCurrentSerie());

        // change trial type: Salto for both
        bottom(a, 0);
        assertTrue(current(a) instanceof FragmentSceltaTipoProva);
        current(a).getView().findViewById(R.id.salti).performClick();
        idle();
        f = form(a).getView();
        menu(a, R.id.save);
        // For a Salto, num_appoggi is the required field.
        assertNotNull(((TextInputLayout) f.findViewById(R.id.num_appoggi_TxImpLay)).getError());
        type(f, R.id.num_appoggi, "12");
        type(f, R.id.prestazione, "5.2");
        menu(a, R.id.save);
        abbina(a, 0, 1);

        // the "Stato" tab shows both events with their series and trials
        ViewPager vp = pager(a).getView().findViewById(R.id.registra_prova_view_pager);
        // Page 1 is the Stato tab; it is listed among the pager's child fragments.
        vp.setCurrentItem(1);
        idle();
        RecyclerView stato = null;
        for (Fragment ch : pager(a).getChildFragmentManager().getFragments()) {
            if (ch instanceof FragmentStatoSessione) stato = ch.getView().findViewById(R.id.rv_lista_domain_object);
        }
        // event, series, Corsa, Salto + event, series, Salto
        assertEquals(7, stato.getAdapter().getItemCount());
        vp.setCurrentItem(0);
        idle();

        // new series for the first athlete, then close both events
        bottom(a, 1);
        abbina(a, 0);
        assertEquals(2, e0.getAllSerie().size());
        // Closing both events empties the list of open events.
        bottom(a, 2);
        abbina(a, 0, 1);
        assertTrue(TFRecorderEventi.getInstance(a).getListaEventi().isEmpty());
        // Pausing before the database is read.
        c.pause();

        // what is stored is what was entered
        List<Evento> stored = new EventoDataMapper(a).getAllObject("stato_evento = ?", new String[]{"evento_closed"}, null);
        assertEquals(2, stored.size());
        for (Evento ev : stored) {
            // Events are told apart by athlete id, because the stored order is not fixed.
            boolean first = ev.getAtleta().getId().equals(e0.getAtleta().getId());
            List<Prova> prove = new ArrayList<>();
            for (Serie s : ev.getAllSerie()) prove.addAll(s.getAllProve());
            // The first athlete's Corsa and Salto are in different series, so trials are gathered
            // from every series: 2 for the first, 1 for the second.
            assertEquals(first ? 2 : 1, prove.size());
            Salto salto = (Salto) prove.get(prove.size() - 1);
            assertEquals(5.2f, salto.getPerfAbs(), 0.001);
            assertEquals("outdoor", salto.getAmbiente());
            if (first) {
                Corsa corsa = (Corsa) prove.get(0);
                assertEquals(60f, corsa.getLunghezzaCorsa(), 0.001);
                assertEquals(7.5f, corsa.getPerfAbs(), 0.001);
                assertEquals("indoor", corsa.getAmbiente());
            }
        }
        // personal bests: one per athlete and kind of trial
        assertEquals(3, new PersonalBestDataMapper(a).getAllObject(null, null, null).size());
    }

    static int itemByTitle(FragmentActivity a, int titleId) {
        // These menu items are found by their resource title; contentEquals compares the String
        // with the CharSequence title.
        Menu m = shadowOf(a).getOptionsMenu();
        for (int i = 0; i < m.size(); i++) {
            if (a.getString(titleId).contentEquals(m.getItem(i).getTitle())) return m.getItem(i).getItemId();
        }
        throw new AssertionError("no menu item " + a.getString(titleId));
    }

    /** Picks the first item of a list dialog shown by the trial form. */
    static void pickFirst(FragmentActivity a, String tag) {
        // The form's list dialogs are registered in its parent fragment manager, the pager's child
        // manager.
        DialogFragment d = (DialogFragment) form(a).getParentFragmentManager().findFragmentByTag(tag);
        ListView lv = d.getDialog().findViewById(R.id.alert_dialog_spinner_list_view);
        // Clicks position 0 with no view; the list's click listener receives a null view.
        lv.performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void resumeAndCloseOpenEventsOneAthlete() {
        // A camera feature, a resolver entry for ACTION_VIDEO_CAPTURE and a granted CAMERA
        // permission, so that the video menu can reach a camera app.
        ShadowPackageManager spm = shadowOf(main.getPackageManager());
        spm.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "camera.app";
        ri.activityInfo.name = "Camera";
        spm.addResolveInfoForIntent(capture, ri);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<ActivityRegSessione> c = openRegSessione();
        ActivityRegSessione a = c.get();
        View v = current(a).getView();
        v.findViewById(R.id.data_sessione).performClick();
        idle();
        dialog(a, "date_picker_dialog_tag").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((Spinner) v.findViewById(R.id.sessione_spinner)).setSelection(2);
        ((Spinner) v.findViewById(R.id.luogo_spinner)).setSelection(1);
        // Session position 2 is stored as sessione_pomeridiana, as checked at the end.
        v.findViewById(R.id.start_recording).performClick();
        idle();
        RecyclerView rv = current(a).getView().findViewById(R.id.rv_lista_domain_object);
        // A single athlete is checked, so saved trials go straight into its event without the
        // matching screen.
        row(rv, 1).findViewById(R.id.check_box).performClick();
        menu(a, R.id.confirm_all_selected);

        // Lancio with a note and a video
        current(a).getView().findViewById(R.id.lanci).performClick();
        idle();
        View f = form(a).getView();
        type(f, R.id.prestazione, "14.3");
        // The positive button of note_dialog_tag stores the typed text as the trial's comment.
        menu(a, itemByTitle(a, R.string.menu_note));
        DialogFragment note = (DialogFragment) form(a).getParentFragmentManager().findFragmentByTag("note_dialog_tag");
        ((EditText) note.getDialog().findViewById(R.id.dialog_note)).setText("vento forte");
        ((AlertDialog) note.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        menu(a, itemByTitle(a, R.string.menu_video));
        // the CAMERA request is answered as granted by the user
        Intent perm = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(perm, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        idle();
        // Only after the grant is the capture intent started; the Uri it returns becomes the
        // trial's video.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.getAction());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://video/1")));
        idle();
        menu(a, R.id.save);
        // one athlete: the trial goes straight into the event
        assertTrue(current(a) instanceof FragmentRegProvaViewPager);

        // Esercitazione: the exercise name is required
        bottom(a, 0);
        current(a).getView().findViewById(R.id.esercitazione).performClick();
        idle();
        f = form(a).getView();
        // Saving an Esercitazione without an exercise name sets the error.
        menu(a, R.id.save);
        assertNotNull(((TextInputLayout) f.findViewById(R.id.nome_esercizio_TxImpLay)).getError());
        f.findViewById(R.id.nome_esercizio).performClick();
        idle();
        // Takes the first exercise offered; its name is read back and compared with the stored
        // trial.
        pickFirst(a, "spinner_dialog_tag");
        String esercizio = ((EditText) f.findViewById(R.id.nome_esercizio)).getText().toString();
        type(f, R.id.num_ripetizioni, "8");
        // a camera app that returns no data leaves the trial without a video
        menu(a, itemByTitle(a, R.string.menu_video));
        // A second video request goes through the same permission round trip.
        perm = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(perm, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        idle();
        started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        menu(a, R.id.save);
        // The event is still open in memory after two saved trials.
        assertEquals(1, TFRecorderEventi.getInstance(a).getListaEventi().size());

        // leaving keeps the event open; the next start offers to resume it
        c.pause().stop().destroy();
        c = openRegSessione();
        a = c.get();
        // Resuming opens a trial form with run fields; the new Corsa becomes the third trial of
        // the current series.
        dialog(a, "prec_sess_not_closed_dialog_tag").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        f = form(a).getView();
        type(f, R.id.lung_corsa, "100");
        type(f, R.id.prestazione, "12.1");
        menu(a, R.id.save);
        Evento evento = TFRecorderEventi.getInstance(a).getListaEventi().get(0);
        assertEquals(3, evento.getCurrentSerie().getAllProve().size());

        // left again, then closed on the next start: stored as closed, a new session begins
        c.pause().stop().destroy();
        c = openRegSessione();
        a = c.get();
        // The negative button stores the open event as closed and returns to
        // FragmentStartRecording.
        dialog(a, "prec_sess_not_closed_dialog_tag").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(current(a) instanceof FragmentStartRecording);
        EventoDataMapper edm = new EventoDataMapper(a);
        assertTrue(edm.getAllObject("stato_evento = ?", new String[]{"evento_open"}, null).isEmpty());
        List<Evento> closed = edm.getAllObject("stato_evento = ?", new String[]{"evento_closed"}, null);
        assertEquals(1, closed.size());
        assertEquals("Rossi", closed.get(0).getAtleta().getCognome());
        assertEquals(a.getString(R.string.sessione_pomeridiana), closed.get(0).getSessione());
        // Trials keep the order they were saved in: Lancio, Esercitazione, Corsa.
        List<Prova> prove = closed.get(0).getCurrentSerie().getAllProve();
        Lancio lancio = (Lancio) prove.get(0);
        assertEquals(14.3f, lancio.getPerfAbs(), 0.001);
        assertEquals("vento forte", lancio.getCommento());
        assertEquals("content://video/1", lancio.getVideoUri());
        Esercitazione ese = (Esercitazione) prove.get(1);
        assertEquals(esercizio, ese.getNomeEsercizio());
        assertEquals(8, ese.getNumRipetizioni());
        assertNull(ese.getVideoUri());
        assertEquals(100f, ((Corsa) prove.get(2)).getLunghezzaCorsa(), 0.001);
    }

    /** Records the calls the stopwatch's receiver ends. */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        /**
         * Static, because Robolectric creates the shadow instances; the stopwatch test resets it
         * at its start.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Counts the call and reports success without any telephony.
            ended++;
            return true;
        }
    }

    static ChronoDialogFragment chrono(FragmentActivity a) {
        // The stopwatch is registered in the form's parent fragment manager under
        // chrono_dialog_tag.
        menu(a, itemByTitle(a, R.string.menu_cronometro));
        ChronoDialogFragment ch = (ChronoDialogFragment) form(a).getParentFragmentManager().findFragmentByTag("chrono_dialog_tag");
        assertNotNull(ch);
        return ch;
    }

    /** START, a lap at each given second, STOP at the last one. */
    static void time(ChronoDialogFragment ch, int... centiseconds) {
        // The root view of the dialog's content is used to reach the other stopwatch buttons.
        View d = ch.getDialog().findViewById(R.id.chrono_start_stop).getRootView();
        d.findViewById(R.id.chrono_start_stop).performClick();
        int prev = 0;
        for (int k = 0; k < centiseconds.length; k++) {
            // Values are hundredths of a second, multiplied by 10 to get milliseconds. For 1200,
            // 2450, 3690 the clock moves 12 s, then 12.5 s, then 12.4 s: laps at 12.0 and 24.5,
            // STOP at 36.9.
            ShadowLooper.idleMainLooper((centiseconds[k] - prev) * 10L, TimeUnit.MILLISECONDS);
            prev = centiseconds[k];
            // Every value but the last presses the lap button; the last presses start_stop.
            d.findViewById(k < centiseconds.length - 1 ? R.id.chrono_lap_time : R.id.chrono_start_stop).performClick();
        }
        idle();
    }

    static void pickLap(FragmentActivity a, int pos) {
        // Picks a time by position from the lap list dialog.
        ListView lv = dialog(a, "lap_times_dialog_tag").findViewById(R.id.alert_dialog_spinner_list_view);
        lv.performItemClick(null, pos, 0);
        idle();
    }

    @Test
    @Config(shadows = EndCallShadow.class)
    public void stopwatchLapsAndCalls() {
        // Reset because the counter is static and outlives each test.
        EndCallShadow.ended = 0;
        // Granted so the stopwatch's receiver can end calls.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        ActivityController<ActivityRegSessione> c = openRegSessione();
        ActivityRegSessione a = c.get();
        startAndPickBoth(a);
        List<Evento> eventi = new ArrayList<>(TFRecorderEventi.getInstance(a).getListaEventi());
        current(a).getView().findViewById(R.id.corsa).performClick();
        idle();
        View f = form(a).getView();
        type(f, R.id.lung_corsa, "300");

        // several athletes: one time each
        ChronoDialogFragment ch = chrono(a);
        // the stopwatch asks for the permission its receiver needs
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ANSWER_PHONE_CALLS));
        // a ringing call is ended while the stopwatch is open
        a.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        // The ringing broadcast sent while the stopwatch was open ended exactly one call.
        assertEquals(1, EndCallShadow.ended);
        time(ch, 1200, 2450, 3690);
        // get_for_more writes the final time into prestazione; on save, each checked athlete is
        // asked to pick one of the times.
        ch.getDialog().findViewById(R.id.get_for_more).performClick();
        idle();
        // the looper's clock may run a few hundredths past each step
        assertEquals(36.9f, Float.parseFloat(((EditText) f.findViewById(R.id.prestazione)).getText().toString()), 0.05);
        menu(a, R.id.save);
        RecyclerView rv = current(a).getView().findViewById(R.id.rv_lista_domain_object);
        row(rv, 0).findViewById(R.id.check_box).performClick();
        idle();
        // Position 1 gives the first athlete 24.5; position 2 gives the second 36.9, the STOP
        // time.
        pickLap(a, 1);
        row(rv, 1).findViewById(R.id.check_box).performClick();
        idle();
        pickLap(a, 2);
        menu(a, R.id.confirm_all_selected);
        assertEquals(24.5f, eventi.get(0).getCurrentSerie().getAllProve().get(0).getPerfAbs(), 0.05);
        assertEquals(36.9f, eventi.get(1).getCurrentSerie().getAllProve().get(0).getPerfAbs(), 0.05);
        // after closing, a call rings through
        a.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        // After the stopwatch dialog is closed the count stays at 1.
        assertEquals(1, EndCallShadow.ended);

        // laps for one athlete go to the lap dialog, whose checks refuse falling times or points;
        // its spinners need the real selection callback, which passes the selected view
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        f = form(a).getView();
        type(f, R.id.lung_corsa, "300");
        ch = chrono(a);
        time(ch, 1200, 2450, 3690);
        // get_for_one opens the lap dialog with two rows, one per lap press; the STOP time is the
        // performance.
        ch.getDialog().findViewById(R.id.get_for_one).performClick();
        idle();
        DialogFragment laps = (DialogFragment) form(a).getParentFragmentManager().findFragmentByTag("lap_times_dialog_tag");
        RecyclerView lrv = laps.getDialog().findViewById(R.id.rv_lista_lap_times);
        assertEquals(2, lrv.getAdapter().getItemCount());
        // 11.00 after a first lap of 12.00 is a falling time, so confirming is refused and the
        // dialog stays added.
        type(row(lrv, 1), R.id.lap_time_value, "11.00");
        laps.getDialog().findViewById(R.id.lap_time_confirm).performClick();
        idle();
        assertTrue(laps.isAdded());
        type(row(lrv, 1), R.id.lap_time_value, "24.50");
        Spinner p0 = row(lrv, 0).findViewById(R.id.lap_time_descr);
        Spinner p1 = row(lrv, 1).findViewById(R.id.lap_time_descr);
        int good = p1.getSelectedItemPosition();
        // Giving row 1 the same point as row 0 is also refused.
        p1.setSelection(p0.getSelectedItemPosition());
        idle();
        laps.getDialog().findViewById(R.id.lap_time_confirm).performClick();
        idle();
        assertTrue(laps.isAdded());
        // The row is looked up again, because the refused confirm may have rebound the rows.
        p1 = row(lrv, 1).findViewById(R.id.lap_time_descr);
        p1.setSelection(good);
        idle();
        laps.getDialog().findViewById(R.id.lap_time_confirm).performClick();
        idle();
        // With the times rising and the points distinct, confirming closes the dialog.
        assertFalse(laps.isAdded());
        menu(a, R.id.save);
        // The second run goes to the first athlete only; the long click then closes both events.
        abbina(a, 0);
        bottom(a, 2);
        abbina(a, 0, 1);
        c.pause();

        // the laps are stored with the trial
        Evento stored = new EventoDataMapper(a).getAllObject("stato_evento = ?", new String[]{"evento_closed"}, null).stream()
                .filter(ev -> ev.getAtleta().getId().equals(eventi.get(0).getAtleta().getId())).findFirst().get();
        Corsa corsa = (Corsa) stored.getCurrentSerie().getAllProve().get(1);
        assertEquals(36.9f, corsa.getPerfAbs(), 0.05);
        assertEquals(2, corsa.getCorsaLaps().size());
        // The first lap comes from the looper clock, hence the 0.05 tolerance; the second was
        // typed as 24.50, hence the tight one.
        assertEquals(12.0f, corsa.getCorsaLaps().get(0).getLapChrono(), 0.05);
        assertEquals(24.5f, corsa.getCorsaLaps().get(1).getLapChrono(), 0.001);
    }
}
