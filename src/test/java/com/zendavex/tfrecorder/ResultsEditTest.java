/*
 * Robolectric tests that change the results list of ActivityGestRisultati through long presses,
 * menu items, pickers and confirmation dialogs, then reread the database through the data mappers
 * to see each change stored. One test updates a Gara's session, adds a series, deletes a trial and
 * finally the Gara itself, comparing counts before and after. The other stores and redisplays a
 * note, checks the intent sent for a trial's video once permissions are reported, reads the lap
 * report rows from a laid-out RecyclerView, and saves a new mode for the 200 m. lapText and
 * countProve read a bound view holder's text and total a Gara's trials.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.zendavex.tfrecorder.activity.ActivityGestRisultati;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.ProvaDataMapper;
import com.zendavex.tfrecorder.dialogs.CorsaLapReportDialog;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Prova;

@RunWith(RobolectricTestRunner.class)
public class ResultsEditTest extends ResultsTestBase {

    /** Job 16: long press edits event and trial, a series is added, selected events deleted. */
    @Test
    public void editAddAndDeleteFromTheList() {
        ActivityGestRisultati act = searchRossi();
        // One mapper rereads events after each step of the test.
        EventoDataMapper edm = new EventoDataMapper(act);

        // the Gara: change the session through its picker and update
        row(act, 0).findViewById(R.id.obj_detail).performLongClick();
        idle();
        act.findViewById(R.id.sessione).performClick();
        idle();
        pick(act, 1);
        Shadows.shadowOf(act).clickMenuItem(R.id.update);
        idle();
        // The Gara is found by its classe_concreta_name column; get(0) takes the first match.
        Evento gara = edm.getAllObject("classe_concreta_name = ?", new String[]{"Gara"}, null).get(0);
        // Picker position 1 is expected to store the sessione_pomeridiana string.
        assertEquals(act.getString(R.string.sessione_pomeridiana), gara.getSessione());

        // a series added under the Gara
        row(act, 0).findViewById(R.id.obj_detail).performLongClick();
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.add_event_element);
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.save);
        idle();
        // Adding one series must bring the total to 2, so the Gara starts with a single series.
        assertEquals(2, edm.getObject(gara.getId()).getAllSerie().size());

        // a trial of the Gara deleted after confirmation
        int prove = countProve(edm.getObject(gara.getId()));
        row(act, 2).findViewById(R.id.obj_detail).performLongClick();
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.delete);
        idle();
        // The trial is removed only through the dialog tagged delete_dialog_tag.
        confirm(act, "delete_dialog_tag");
        assertEquals(prove - 1, countProve(edm.getObject(gara.getId())));

        // select the Gara and delete it after confirmation
        row(act, 0).findViewById(R.id.check_box_on).performClick();
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.delete_all_selected);
        idle();
        // Selection deletes use a different dialog tag, confirm_delete_dialog_tag, from the
        // single-row delete.
        confirm(act, "confirm_delete_dialog_tag");
        // After confirmation no row with classe_concreta_name Gara may remain.
        assertEquals(0, edm.getAllObject("classe_concreta_name = ?", new String[]{"Gara"}, null).size());
    }

    /** Job 16: a note entered on the Gara is stored and shown by its note icon; video, laps and a new mode of the 200 m. */
    @Test
    public void noteVideoAndLapReportFromTheList() {
        ActivityGestRisultati act = searchRossi();
        row(act, 0).findViewById(R.id.obj_detail).performLongClick();
        idle();
        android.view.Menu menu = Shadows.shadowOf(act).getOptionsMenu();
        // The note item is found by comparing titles with the menu_note string; contentEquals is
        // used because a menu title is a CharSequence.
        for (int i = 0; i < menu.size(); i++) {
            if (act.getString(R.string.menu_note).contentEquals(menu.getItem(i).getTitle())) {
                Shadows.shadowOf(act).clickMenuItem(menu.getItem(i).getItemId());
            }
        }
        idle();
        ((EditText) dialog(act, "get_note_dialog_tag").findViewById(R.id.dialog_note)).setText("vento forte");
        // The note is confirmed in its dialog, and only the following update writes it to the
        // event.
        confirm(act, "get_note_dialog_tag");
        Shadows.shadowOf(act).clickMenuItem(R.id.update);
        idle();
        Evento gara = new EventoDataMapper(act).getAllObject("classe_concreta_name = ?", new String[]{"Gara"}, null).get(0);
        assertEquals("vento forte", gara.getCommento());
        // The commento icon opens a separate dialog, tagged note_dialog_tag, that must show the
        // stored text.
        row(act, 0).findViewById(R.id.commento).performClick();
        idle();
        assertEquals("vento forte", ((EditText) dialog(act, "note_dialog_tag").findViewById(R.id.dialog_note)).getText().toString());

        // the 200 m (row 7): its video opens in a player once the permissions are granted
        row(act, 7).findViewById(R.id.video_prova).performClick();
        idle();
        // Instead of a system prompt, the permission callback is invoked directly with request
        // code 3 and both permissions granted.
        act.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent play = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(VIDEO_URI), play.getData());

        // its lap report: the lap at 100 m and the closing one at 200 m
        row(act, 7).findViewById(R.id.lap_times_image).performClick();
        idle();
        RecyclerView laps = null;
        // The lap report is found by type among the activity's fragments; if several match, the
        // last one wins.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof CorsaLapReportDialog) {
                laps = f.getView().findViewById(R.id.rv_lista_lap_times_report);
            }
        }
        assertEquals(2, laps.getAdapter().getItemCount());
        // Measuring and laying out binds view holders; findViewHolderForAdapterPosition gives null
        // for positions that are not laid out.
        laps.measure(0, 0);
        laps.layout(0, 0, 1080, 2000);
        assertEquals("mt100", lapText(laps, 0, R.id.lap_descr));
        // The first row is read from lap_chrono, the second from delta_time.
        assertEquals("12.80", lapText(laps, 0, R.id.lap_chrono));
        assertEquals("mt200", lapText(laps, 1, R.id.lap_descr));
        assertEquals("13.20", lapText(laps, 1, R.id.delta_time));

        // a new mode clears its laps; with length and performance typed again the update is saved
        Long da200 = ((Prova) lps(act).getLpSDomObj().getListaDomainObject().get(7)).getId();
        row(act, 7).findViewById(R.id.obj_detail).performLongClick();
        idle();
        act.findViewById(R.id.mod_prova).performClick();
        idle();
        pick(act, act.getString(R.string.mod_prova_corsa_salita));
        ((EditText) act.findViewById(R.id.lung_corsa)).setText("200");
        ((EditText) act.findViewById(R.id.prestazione)).setText("27.50");
        Shadows.shadowOf(act).clickMenuItem(R.id.update);
        idle();
        Corsa salita = (Corsa) new ProvaDataMapper(act).getObject(da200);
        assertEquals(Corsa.MOD_PROVA_SALITA, salita.getModProva());
        // The typed text 27.50 must be stored as 27.5, within 0.001.
        assertEquals(27.5f, salita.getPerfAbs(), 0.001f);
        // Either a null or an empty lap list counts as cleared.
        assertTrue(salita.getCorsaLaps() == null || salita.getCorsaLaps().isEmpty());
    }

    private static String lapText(RecyclerView rv, int pos, int id) {
        // The position must already be bound to a view holder.
        return ((android.widget.TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Adds the trial counts of all series of the event; series of 3 and 2 trials give 5.
     */
    private static int countProve(Evento ev) {
        int n = 0;
        for (com.zendavex.tfrecorder.model.Serie s : ev.getAllSerie()) {
            n += s.getAllProve().size();
        }
        return n;
    }
}
