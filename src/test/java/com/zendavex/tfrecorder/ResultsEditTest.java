package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.zendavex.tfrecorder.activity.ActivityGestRisultati;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.model.Evento;

@RunWith(RobolectricTestRunner.class)
public class ResultsEditTest extends ResultsTestBase {

    /** Job 16: long press edits event and trial, a series is added, selected events deleted. */
    @Test
    public void editAddAndDeleteFromTheList() {
        ActivityGestRisultati act = searchRossi();
        EventoDataMapper edm = new EventoDataMapper(act);

        // the Gara: change the session through its picker and update
        row(act, 0).findViewById(R.id.obj_detail).performLongClick();
        idle();
        act.findViewById(R.id.sessione).performClick();
        idle();
        pick(act, 1);
        Shadows.shadowOf(act).clickMenuItem(R.id.update);
        idle();
        Evento gara = edm.getAllObject("classe_concreta_name = ?", new String[]{"Gara"}, null).get(0);
        assertEquals(act.getString(R.string.sessione_pomeridiana), gara.getSessione());

        // a series added under the Gara
        row(act, 0).findViewById(R.id.obj_detail).performLongClick();
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.add_event_element);
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.save);
        idle();
        assertEquals(2, edm.getObject(gara.getId()).getAllSerie().size());

        // a trial of the Gara deleted after confirmation
        int prove = countProve(edm.getObject(gara.getId()));
        row(act, 2).findViewById(R.id.obj_detail).performLongClick();
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.delete);
        idle();
        confirm(act, "delete_dialog_tag");
        assertEquals(prove - 1, countProve(edm.getObject(gara.getId())));

        // select the Gara and delete it after confirmation
        row(act, 0).findViewById(R.id.check_box_on).performClick();
        idle();
        Shadows.shadowOf(act).clickMenuItem(R.id.delete_all_selected);
        idle();
        confirm(act, "confirm_delete_dialog_tag");
        assertEquals(0, edm.getAllObject("classe_concreta_name = ?", new String[]{"Gara"}, null).size());
    }

    private static int countProve(Evento ev) {
        int n = 0;
        for (com.zendavex.tfrecorder.model.Serie s : ev.getAllSerie()) {
            n += s.getAllProve().size();
        }
        return n;
    }
}
