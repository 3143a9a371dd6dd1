/*
 * Robolectric tests that drive TFRecorderActivityMain from a fresh start: the agreement screen,
 * the corrections that run once after an upgrade, a news tip, the drawer items and the census of
 * athlete and place before recording. Most tests begin with startAndAccept, then act through
 * views, the drawer menu and dialog fragments looked up by tag. They check results in the database
 * through the data mappers and in the intents captured by the shadow activity. Each action is
 * followed by ShadowLooper.idleMainLooper so the work it posted to the main looper, such as
 * fragment transactions and AsyncTask results, has run before anything is asserted.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.zendavex.tfrecorder.activity.ActivityGestDomObj;
import com.zendavex.tfrecorder.activity.ActivityRegSessione;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.EndUserAgreementDataMapper;
import com.zendavex.tfrecorder.database.LuogoDataMapper;
import com.zendavex.tfrecorder.database.OnlyOnceWorkDataMapper;
import com.zendavex.tfrecorder.fragment.FragmentCheckAgreement;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.OnlyOnceWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final FreshAppState freshAppState = new FreshAppState();

    /**
     * The corrections test swaps the AsyncTask executor through a static override; resetting it
     * after each test lets later tests run their tasks normally again.
     */
    @After
    public void resetExecutor() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void freshStartShowsAgreementThenMainScreen() {
        // setupActivity takes the activity through create, start and resume; idling then commits
        // the agreement fragment, so the accept button can be found.
        TFRecorderActivityMain activity = Robolectric.setupActivity(TFRecorderActivityMain.class);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.findViewById(R.id.accetto));

        ((CheckBox) activity.findViewById(R.id.privacy_check)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.terms_and_conditions_check)).setChecked(true);
        // Both boxes are ticked before accepting, which the next test shows is required for the
        // agreement to pass.
        activity.findViewById(R.id.accetto).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(FragmentCheckAgreement.isAgreementApproved());
        // Accepting is expected to store exactly two agreement rows.
        assertEquals(2, new EndUserAgreementDataMapper(activity).getAllObject(null, null, null).size());
        View registra = activity.findViewById(R.id.registra_sessione);
        assertNotNull(registra);
        // isShown also checks the ancestors' visibility, so this proves the main screen is
        // displayed and not merely inflated.
        assertTrue(registra.isShown());
        assertTrue(activity.findViewById(R.id.risultati).isShown());
    }

    @Test
    public void agreementWithOneBoxUntickedDoesNotPassAndRefusingClosesTheApp() {
        TFRecorderActivityMain activity = Robolectric.setupActivity(TFRecorderActivityMain.class);
        ShadowLooper.idleMainLooper();
        ((CheckBox) activity.findViewById(R.id.privacy_check)).setChecked(true);
        // Only the privacy box is ticked, so accepting must leave the agreement on screen, keep
        // the main screen uninflated and store no agreement row.
        activity.findViewById(R.id.accetto).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.findViewById(R.id.accetto));
        assertNull(activity.findViewById(R.id.registra_sessione));
        assertTrue(new EndUserAgreementDataMapper(activity).getAllObject(null, null, null).isEmpty());

        // Refusing finishes the activity, and the agreement flag stays unset.
        activity.findViewById(R.id.rifiuto).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(FragmentCheckAgreement.isAgreementApproved());
    }

    @Test
    public void correctionsRunWhenTheStoredVersionIsOlderNotOnFirstInstall() {
        // The first start stores a single install work row and hides the corrections status,
        // because no correction is due on a first install.
        TFRecorderActivityMain first = startAndAccept();
        OnlyOnceWorkDataMapper works = new OnlyOnceWorkDataMapper(first);
        List<OnlyOnceWork> stored = works.getAllObject(null, null, null);
        assertEquals(1, stored.size());
        assertEquals(OnlyOnceWork.INSTALLAZIONE_APP, stored.get(0).getWorkDescription());
        assertEquals(View.GONE, first.findViewById(R.id.corrections_status).getVisibility());

        // as after an upgrade from 1900212: correction 1900213 gives athletes without a federation IAAF
        stored.get(0).setAppVersionCode(1900212);
        // Persisting the older version code makes the next start see an upgrade.
        works.updObject(stored.get(0));
        // The athlete is stored with an empty federation before the second start, so the
        // correction has a row to change.
        Atleta atleta = storeAtleta("Rossi", "");
        List<Runnable> background = new ArrayList<>();
        // AsyncTasks are queued in this list instead of being run, which holds the corrections in
        // progress while the waiting UI is checked.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        TFRecorderActivityMain second = Robolectric.setupActivity(TFRecorderActivityMain.class);
        ShadowLooper.idleMainLooper();
        assertTrue(second.findViewById(R.id.corrections_status).isShown());
        assertTrue(second.findViewById(R.id.wait_for_corrections).isShown());
        assertNull(second.findViewById(R.id.registra_sessione));

        // Starting is expected to submit exactly one task; running it and idling delivers its
        // result on the main looper, which hides the status views and shows the main screen.
        assertEquals(1, background.size());
        background.get(0).run();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, second.findViewById(R.id.corrections_status).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.wait_for_corrections).getVisibility());
        assertTrue(second.findViewById(R.id.registra_sessione).isShown());
        // The athlete that had an empty federation now holds the IAAF string resource.
        assertEquals(second.getString(R.string.federazioni_iaaf),
                new AtletaDataMapper(second).getObject(atleta.getId()).getFederazione());
    }

    @Test
    public void newsTipIsShownOnceAndOkRecordsIt() {
        // installed by 1900208, already updated to this version: tip 100009 is news, no correction is due
        OnlyOnceWorkDataMapper works = new OnlyOnceWorkDataMapper(RuntimeEnvironment.getApplication());
        OnlyOnceWork install = OnlyOnceWork.creaOnlyOnceWorkObj(0, true, OnlyOnceWork.INSTALLAZIONE_APP);
        install.setAppVersionCode(1900208);
        // An install row with an old version plus an update row make the coming start count as
        // already updated, so a tip is shown but no correction runs.
        works.insObject(install, null);
        works.insObject(OnlyOnceWork.creaOnlyOnceWorkObj(0, true, OnlyOnceWork.AGGIORNAMENTO_APP), null);

        TFRecorderActivityMain first = startAndAccept();
        AlertDialog tip = dialog(first, "note_dialog_tag");
        assertTrue(tip.isShowing());
        // The tip text is shown in the dialog's EditText.
        assertEquals(first.getString(R.string.tip100009),
                ((EditText) tip.findViewById(R.id.dialog_note)).getText().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing OK stores one work row for that tip number, and that row is why the second
        // start shows no tip.
        assertEquals(1, works.getAllObject("work_number = ?", new String[]{"100009"}, null).size());

        TFRecorderActivityMain second = Robolectric.setupActivity(TFRecorderActivityMain.class);
        assertTrue(second.findViewById(R.id.registra_sessione).isShown());
        assertNull(dialog(second, "note_dialog_tag"));
    }

    @Test
    public void drawerAboutShowsTheVersion() {
        TFRecorderActivityMain activity = startAndAccept();
        drawer(activity, R.id.about);
        AlertDialog about = dialog(activity, "about_dialog_tag");
        assertTrue(about.isShowing());
        // The about dialog shows BuildConfig.VERSION_NAME.
        assertEquals(BuildConfig.VERSION_NAME,
                ((TextView) about.findViewById(R.id.version_name)).getText().toString());
    }

    @Test
    public void drawerManualViewsTheManualOfTheLocale() {
        TFRecorderActivityMain activity = startAndAccept();
        // The manual link depends on the default locale when the item is picked; the finally block
        // restores the default so other tests are unaffected.
        Locale saved = Locale.getDefault();
        Intent english;
        Intent italian;
        try {
            Locale.setDefault(Locale.ENGLISH);
            drawer(activity, R.id.manual);
            // getNextStartedActivity removes the intent it returns, so each call yields the intent
            // of the click just made.
            english = shadowOf(activity).getNextStartedActivity();
            Locale.setDefault(Locale.ITALY);
            drawer(activity, R.id.manual);
            italian = shadowOf(activity).getNextStartedActivity();
        } finally {
            Locale.setDefault(saved);
        }
        assertEquals(Intent.ACTION_VIEW, english.getAction());
        assertEquals("https://drive.google.com/open?id=1TFpt0Cg-1aF-AlHjJkvtH_eSMYNOmW6T", english.getDataString());
        assertEquals(Intent.ACTION_VIEW, italian.getAction());
        assertEquals("https://drive.google.com/open?id=1RA1m8mKZa89qWa3WaIEtjgnB2T6PvJaJ", italian.getDataString());
    }

    @Test
    public void perAthleteDrawerItemsWarnWithoutAthletesElseListThePickedAthletesItems() {
        TFRecorderActivityMain activity = startAndAccept();
        // With no athletes stored, a per-athlete item warns instead of listing athletes, and
        // confirming the warning starts nothing.
        drawer(activity, R.id.setup_parametri_fisici);
        AlertDialog warn = dialog(activity, "warn_dialog_tag");
        assertTrue(warn.isShowing());
        warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        storeAtleta("Bianchi", "");
        // The id is read from the same object after insObject, so the insert must set it on the
        // object. Rossi sorts after Bianchi, so it is at position 1.
        Long id = storeAtleta("Rossi", "").getId();   // second in the list, ordered by cognome
        int[] items = {R.id.setup_modello_corsa, R.id.setup_parametri_fisici, R.id.setup_prove_target};
        String[] entities = {"ModelloCorsaVeloce", "ParametriFisici", "ProvaTarget"};
        // ProvaTarget receives the picked athlete under a different key in the extra map.
        String[] atletaKeys = {"atleta", "atleta", "atleta_par"};
        for (int i = 0; i < items.length; i++) {
            drawer(activity, items[i]);
            ListView list = dialog(activity, "spinn_dialog_tag").findViewById(R.id.alert_dialog_spinner_list_view);
            assertEquals(2, list.getAdapter().getCount());
            // Clicking position 1 picks Rossi, the second athlete in the list.
            list.performItemClick(null, 1, 1);
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityGestDomObj.class.getName(), intent.getComponent().getClassName());
            assertEquals(entities[i], intent.getStringExtra("entity_name"));
            // Spaces are removed so the check does not depend on how the where clause is spaced.
            assertEquals("fk_atleta=?", intent.getStringExtra("where").replace(" ", ""));
            assertArrayEquals(new String[]{id.toString()}, intent.getStringArrayExtra("where_args"));
            assertEquals(id, intent.getSerializableExtra("parent_entity_id"));
            Map<?, ?> altri = (Map<?, ?>) intent.getSerializableExtra("altri_args");
            assertEquals(id, ((Atleta) altri.get(atletaKeys[i])).getId());
        }
    }

    @Test
    public void registraWithNoAthleteCensusesAthleteThenPlaceThenStartsRecording() {
        TFRecorderActivityMain activity = startAndAccept();
        activity.findViewById(R.id.registra_sessione).performClick();
        ShadowLooper.idleMainLooper();
        // With no athlete stored, recording starts with a census dialog; confirming it shows the
        // athlete form inside this activity.
        dialog(activity, "censu_dialog_tag").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        fill(activity, R.id.nome_atleta, "mario");
        fill(activity, R.id.cognome_atleta, "rossi");
        fill(activity, R.id.data_nascita, "2000-05-10");
        // The sex value comes from the same string resource the app uses, so it matches whatever
        // the locale makes it.
        fill(activity, R.id.sesso, activity.getString(R.string.sesso_maschio));
        shadowOf(activity).clickMenuItem(R.id.save);
        ShadowLooper.idleMainLooper();
        List<Atleta> atleti = new AtletaDataMapper(activity).getAllObject(null, null, null);
        assertEquals(1, atleti.size());
        // The surname was typed as "rossi" but is stored capitalized, and no activity starts after
        // the athlete is saved.
        assertEquals("Rossi", atleti.get(0).getCognome());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second census dialog then asks for the place; only after the place is saved does
        // ActivityRegSessione start.
        dialog(activity, "censu_dialog_tag").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        fill(activity, R.id.nome_luogo, "Stadio");
        fill(activity, R.id.localita, "Roma");
        shadowOf(activity).clickMenuItem(R.id.save);
        ShadowLooper.idleMainLooper();
        assertEquals(1, new LuogoDataMapper(activity).getAllObject(null, null, null).size());
        assertEquals(ActivityRegSessione.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void censusFormHomeReturnsToTheMainScreenWithoutStoring() {
        TFRecorderActivityMain activity = startAndAccept();
        activity.findViewById(R.id.registra_sessione).performClick();
        ShadowLooper.idleMainLooper();
        dialog(activity, "censu_dialog_tag").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        fill(activity, R.id.nome_atleta, "Mario");
        // The home item leaves the form without saving: the form views are gone and the typed name
        // is not stored.
        shadowOf(activity).clickMenuItem(R.id.home_tfrecorder);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.registra_sessione).isShown());
        assertNull(activity.findViewById(R.id.nome_atleta));
        assertTrue(new AtletaDataMapper(activity).getAllObject(null, null, null).isEmpty());
    }

    /** Starts the app and accepts the agreement; the other tests begin here too. */
    static TFRecorderActivityMain startAndAccept() {
        TFRecorderActivityMain activity = Robolectric.setupActivity(TFRecorderActivityMain.class);
        ShadowLooper.idleMainLooper();
        ((CheckBox) activity.findViewById(R.id.privacy_check)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.terms_and_conditions_check)).setChecked(true);
        activity.findViewById(R.id.accetto).performClick();
        // Idling commits the switch from the agreement to the main screen, so callers can look up
        // main-screen views at once.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Idles first so pending show transactions are committed; a missing tag gives null, which the
     * tip test uses to check that no dialog is shown.
     */
    private static AlertDialog dialog(TFRecorderActivityMain activity, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    private static void drawer(TFRecorderActivityMain activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.tfrecorder_nav_view)).getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly, with no focus or keyboard events.
     */
    private static void fill(TFRecorderActivityMain activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Every stored athlete is a woman named Anna, born on the same date, so only the surname and
     * federation vary; the tests order and check by surname.
     */
    private static Atleta storeAtleta(String cognome, String federazione) {
        Map<String, Object> map = new HashMap<>();
        map.put("nome", "Anna");
        map.put("cognome", cognome);
        map.put("sesso", RuntimeEnvironment.getApplication().getString(R.string.sesso_femmina));
        map.put("data_nascita", "2000-01-01");
        map.put("federazione", federazione);
        Atleta atleta = new Atleta(map);
        new AtletaDataMapper(RuntimeEnvironment.getApplication()).insObject(atleta, null);
        return atleta;
    }
}
