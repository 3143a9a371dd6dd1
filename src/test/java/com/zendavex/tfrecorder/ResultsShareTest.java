/*
 * Selects the Gara row and checks three ways the list hands events out: a text share, a file send
 * without performances, and an archive copy in the public Documents folder. The sent file is found
 * in the app's files directory through the last path segment of the provider URI. The archive copy
 * is expected to hold the same text, compared as UTF-8.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.zendavex.tfrecorder.activity.ActivityGestRisultati;
import com.zendavex.tfrecorder.model.Evento;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ResultsShareTest extends ResultsTestBase {

    /** Job 17: share the selected events as text, send and archive them as a TFR_ file. */
    @Test
    public void shareSendAndArchiveSelectedEvents() throws Exception {
        ActivityGestRisultati act = searchRossi();
        row(act, 0).findViewById(R.id.check_box_on).performClick();
        idle();
        // The first selected element is the Gara checked just above, and its printed form is what
        // the share text must contain.
        Evento gara = (Evento) lps(act).getLpSDomObj().getSelected(lps(act).getListaVhRfDomObj()).get(0);

        Shadows.shadowOf(act).clickMenuItem(R.id.share_all_selected);
        idle();
        Intent share = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(gara.prtDomObjString()));

        // send without performances
        Shadows.shadowOf(act).clickMenuItem(R.id.send_all_selected);
        idle();
        dialog(act, "send_options_dialog_tag").findViewById(R.id.send_perf_option_no).performClick();
        confirm(act, "send_options_dialog_tag");
        Intent send = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zendavex.tfrecorder.provider", uri.getAuthority());
        // The URI's last segment is used as the file name inside getFilesDir, where the send wrote
        // the file.
        File sent = new File(act.getFilesDir(), uri.getLastPathSegment());
        assertTrue(sent.getName().startsWith("TFR_") && sent.getName().endsWith(".txt"));
        String text = new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("ROW_TYPE=FILE_HEADER;FILE_NAME=LISTA_EVENTI"));
        assertEquals(5, text.split("\n").length); // header, event, series, two trials
        // With performances left out, the trials show -1 and the Gara's 12.5 does not appear.
        assertTrue(text.contains("-1") && !text.contains("12.5"));

        // archive (the list's archive action): the same file in Documents/TFRecorder/Archive once
        // storage is granted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The archive action is invoked through the fragment callback with the list's rows, and
        // the storage permission result is then delivered by hand before the copy is checked.
        act.onFragmentListaPerSelezione("archive_all_selected", null, lps(act).getListaVhRfDomObj());
        idle();
        act.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File archive = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS), "TFRecorder/Archive/" + sent.getName());
        assertEquals(text, new String(Files.readAllBytes(archive.toPath()), StandardCharsets.UTF_8));
    }
}
