/*
 * Exercises the setup screens reached from the main screen's navigation drawer: athletes,
 * exercises, places, physical parameters, targets and the running model. It also calls the
 * category rule directly. Each test first calls startMain, which sets mMain; a drawer click makes
 * mMain start an activity, and Robolectric builds that intent into an ActivityGestDomObj. The
 * helpers then drive the form through toolbar menu items, typed EditText values and picks in the
 * list dialog, and results are checked both on screen and in the database through the data
 * mappers. Unlike ResultsTestBase, the helpers idle the main looper once after an action rather
 * than waiting on background work.
 */
package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.zendavex.tfrecorder.activity.ActivityGestDomObj;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.EsercizioDataMapper;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.LuogoDataMapper;
import com.zendavex.tfrecorder.database.ModelloDataMapper;
import com.zendavex.tfrecorder.database.ParametriFisiciDataMapper;
import com.zendavex.tfrecorder.database.ProvaTargetDataMapper;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Categoria;
import com.zendavex.tfrecorder.model.CorsaTarget;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Luogo;
import com.zendavex.tfrecorder.model.Modello;
import com.zendavex.tfrecorder.model.ModelloCorsaVeloce;
import com.zendavex.tfrecorder.model.ParametriFisici;
import com.zendavex.tfrecorder.model.ProvaTarget;
import com.zendavex.tfrecorder.model.Serie;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Rule
    public final FreshAppState freshAppState = new FreshAppState();

    /**
     * Set by startMain and read by every drawer helper, so startMain must run before them.
     */
    private TFRecorderActivityMain mMain;

    /** Starts the app and accepts the agreement. */
    private void startMain() {
        mMain = StartTest.startAndAccept();
    }

    private ActivityGestDomObj fromDrawer(int itemId) {
        NavigationView nav = mMain.findViewById(R.id.tfrecorder_nav_view);
        // performIdentifierAction runs the drawer item's handler as a tap would. The started
        // intent is then taken off the queue, so each call consumes one started activity.
        nav.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so its toolbar menu and list
        // exist before the test touches them.
        ActivityGestDomObj a = Robolectric.buildActivity(ActivityGestDomObj.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private void menu(ActivityGestDomObj a, int id) {
        // clickMenuItem runs the activity's options-item handling for the id, and the idle lets
        // posted work such as dialogs appear.
        shadowOf(a).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly, so any picker that a click on the field would open is bypassed.
     */
    private void type(ActivityGestDomObj a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private RecyclerView list(ActivityGestDomObj a) {
        RecyclerView rv = a.findViewById(R.id.rv_lista_domain_object);
        // Measuring and laying out at 1000 by 5000 binds enough rows that getChildAt returns them
        // by their position from the top.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    private String rowText(ActivityGestDomObj a, int pos) {
        // The child index equals the adapter position while the list sits at its top.
        return ((TextView) list(a).getChildAt(pos).findViewById(R.id.desc_dom_obj)).getText().toString();
    }

    private ViewPager pager(ActivityGestDomObj a) {
        return a.findViewById(R.id.gestione_domain_object_view_pager);
    }

    /** A field of the page the pager shows. */
    private EditText field(ActivityGestDomObj a, int id) {
        ViewPager p = pager(a);
        // Pages share the same field ids, so the lookup goes through the fragment at the current
        // index rather than through the activity.
        return ((Fragment) p.getAdapter().instantiateItem(p, p.getCurrentItem())).getView().findViewById(id);
    }

    /**
     * Treats the latest dialog as an AppCompat AlertDialog and presses its positive button.
     */
    private void confirmDialog() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens a new form, fills the five fields that the athlete form requires and saves. The sex
     * and federation arguments are string resources whose text is typed as is.
     */
    private void insertAtleta(ActivityGestDomObj a, String nome, String cognome, String nascita, int sesso, int fed) {
        menu(a, R.id.insert_dom_obj);
        type(a, R.id.nome_atleta, nome);
        type(a, R.id.cognome_atleta, cognome);
        type(a, R.id.data_nascita, nascita);
        type(a, R.id.sesso, a.getString(sesso));
        type(a, R.id.federazione, a.getString(fed));
        menu(a, R.id.save);
    }

    @Test
    public void athletesFromDrawer() {
        startMain();
        ActivityGestDomObj a = fromDrawer(R.id.setup_atleti);
        assertEquals(0, list(a).getAdapter().getItemCount());
        // the import reads no athletes file, so the list offers no send or archive
        Menu toolbar = ((Toolbar) a.findViewById(R.id.tfrecorder_toolbar)).getMenu();
        assertFalse(toolbar.findItem(R.id.send_all_selected).isVisible());
        assertFalse(toolbar.findItem(R.id.archive_all_selected).isVisible());

        menu(a, R.id.insert_dom_obj);
        // Saving the empty form is refused, with the name error shown first.
        menu(a, R.id.save);
        assertEquals(a.getString(R.string.error_message_nome),
                ((TextInputLayout) a.findViewById(R.id.nome_atleta_TxImpLay)).getError().toString());
        type(a, R.id.nome_atleta, "mario");
        type(a, R.id.cognome_atleta, "rossi");
        type(a, R.id.data_nascita, "1980-03-01");
        type(a, R.id.sesso, a.getString(R.string.sesso_maschio));
        type(a, R.id.federazione, a.getString(R.string.federazioni_fidal));
        menu(a, R.id.save);

        List<Atleta> atleti = new AtletaDataMapper(a).getAllObject(null, null, null);
        assertEquals(1, atleti.size());
        // The name typed in lower case is stored capitalised.
        assertEquals("Mario", atleti.get(0).getNome());
        assertTrue(rowText(a, 0), rowText(a, 0).contains("Rossi"));
        // the row shows the category of today: FIDAL by birth year, 15 gives CF for a woman
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // She is born on the last day of the year fifteen years back, so under FIDAL's birth-year
        // count she is 15 on any day of the current year.
        insertAtleta(a, "anna", "bianchi", (year - 15) + "-12-31", R.string.sesso_femmina, R.string.federazioni_fidal);
        assertEquals(2, list(a).getAdapter().getItemCount());
        // Her surname sorts ahead of the first athlete's, so row 0 now carries her category.
        assertTrue(rowText(a, 0), rowText(a, 0).endsWith("FIDAL CF"));

        // paging from the first row to the second and editing it updates that object only
        list(a).getChildAt(0).findViewById(R.id.desc_dom_obj).performClick();
        ShadowLooper.idleMainLooper();
        // The click on row 0 opened the pager on her page; page 1 is the other athlete, whose name
        // is changed next.
        pager(a).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Rossi", field(a, R.id.cognome_atleta).getText().toString());
        field(a, R.id.nome_atleta).setText("luigi");
        menu(a, R.id.update);
        // Only the edited record changes: the new name is stored capitalised, and the other
        // athlete keeps her name.
        assertEquals(1, new AtletaDataMapper(a).getAllObject("nome = ?", new String[]{"Luigi"}, null).size());
        assertEquals(1, new AtletaDataMapper(a).getAllObject("nome = ?", new String[]{"Anna"}, null).size());

        // delete from the page, then the selected rows from the list
        assertEquals("Rossi", field(a, R.id.cognome_atleta).getText().toString());
        // Delete on the page removes the object that the page shows, once the confirmation dialog
        // is accepted.
        menu(a, R.id.delete);
        confirmDialog();
        assertEquals(1, new AtletaDataMapper(a).getAllObject(null, null, null).size());
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        insertAtleta(a, "carlo", "verdi", "1990-01-01", R.string.sesso_maschio, R.string.federazioni_fidal);
        // Row 1 is the athlete just inserted, sorting after the remaining one, so deleting the
        // selection leaves her alone.
        list(a).getChildAt(1).findViewById(R.id.check_box_on).performClick();
        menu(a, R.id.delete_all_selected);
        confirmDialog();
        List<Atleta> left = new AtletaDataMapper(a).getAllObject(null, null, null);
        assertEquals(1, left.size());
        assertEquals("Bianchi", left.get(0).getCognome());
        assertEquals(1, list(a).getAdapter().getItemCount());
    }

    private void pick(int pos) {
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_spinner_list_view);
        // The shadow's performItemClick clicks by adapter position, so no child view needs to be
        // laid out.
        shadowOf(lv).performItemClick(pos);
        ShadowLooper.idleMainLooper();
    }

    private String error(ActivityGestDomObj a, int id) {
        CharSequence e = ((TextInputLayout) a.findViewById(id)).getError();
        // Returns null when the field has no error, so a passed check compares as null.
        return e == null ? null : e.toString();
    }

    @Test
    public void exercisesSeededListedInsertedAndSent() throws Exception {
        startMain();
        // The exercise table is counted before the screen opens, so the test relies only on some
        // exercises being preloaded, not on how many.
        int seeded = new EsercizioDataMapper(mMain).getAllObject(null, null, null).size();
        assertTrue(seeded > 0);
        ActivityGestDomObj a = fromDrawer(R.id.setup_esercizi);
        assertEquals(seeded, list(a).getAdapter().getItemCount());

        menu(a, R.id.insert_dom_obj);
        menu(a, R.id.save);
        assertEquals(a.getString(R.string.error_message_tipo_esercizio), error(a, R.id.tipo_esercizio_TxImpLay));
        a.findViewById(R.id.tipo_esercizio).performClick();
        ShadowLooper.idleMainLooper();
        // Row 0 of the type picker is a real type here, since the next save complains about the
        // name rather than the type.
        pick(0);
        menu(a, R.id.save);
        assertEquals(a.getString(R.string.error_message_nome_esercizio), error(a, R.id.nome_esercizio_TxInpLay));
        type(a, R.id.nome_esercizio, "Zzz squat");
        menu(a, R.id.save);
        // One more record in the table and one more row in the list show the save went through.
        assertEquals(seeded + 1, new EsercizioDataMapper(a).getAllObject(null, null, null).size());
        assertEquals(seeded + 1, list(a).getAdapter().getItemCount());

        // job 11: send and archive the selected exercise in the import format
        list(a).getChildAt(0).findViewById(R.id.check_box_on).performClick();
        // The send writes a file whose name starts TFR_Esercizio into getFilesDir and shares it
        // through the app's content provider.
        menu(a, R.id.send_all_selected);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.zendavex.tfrecorder.provider", uri.getAuthority());
        File[] sent = a.getFilesDir().listFiles((d, n) -> n.startsWith("TFR_Esercizio"));
        assertEquals(1, sent.length);
        List<String> rows = Files.readAllLines(sent[0].toPath());
        // One header line, with the app and minimum app versions, and one data line for the single
        // selected exercise.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("ROW_TYPE=FILE_HEADER;FILE_NAME=Esercizio;APP_VERSION="));
        assertTrue(rows.get(0), rows.get(0).contains(";MIN_APP_VERSION="));
        assertTrue(rows.get(1), rows.get(1).startsWith("ROW_TYPE=FILE_DATA;"));
        assertTrue(rows.get(1), rows.get(1).contains(";super_class_name=Esercizio"));

        menu(a, R.id.archive_all_selected);
        // The archive goes to TFRecorder/Archive under the public Documents folder, one file for
        // the one selection.
        File archive = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "TFRecorder/Archive");
        assertEquals(1, archive.listFiles((d, n) -> n.startsWith("TFR_Esercizio")).length);
    }

    @Test
    public void placesInsertRequiredFields() {
        startMain();
        ActivityGestDomObj a = fromDrawer(R.id.setup_luoghi);
        menu(a, R.id.insert_dom_obj);
        menu(a, R.id.save);
        // Fields are checked one at a time: the place name first, and the locality only once the
        // name is filled.
        assertEquals(a.getString(R.string.error_message_luogo), error(a, R.id.nome_luogo_TxImpLay));
        type(a, R.id.nome_luogo, "Stadio");
        menu(a, R.id.save);
        assertEquals(a.getString(R.string.error_message_localita), error(a, R.id.localita_TxImpLay));
        type(a, R.id.localita, "Roma");
        menu(a, R.id.save);
        assertEquals(1, new LuogoDataMapper(a).getAllObject(null, null, null).size());
        assertEquals(1, list(a).getAdapter().getItemCount());
    }

    @Test
    public void physicalParametersPerAthleteEmptyOptionalStoredAsMinusOne() {
        startMain();
        ActivityGestDomObj atl = fromDrawer(R.id.setup_atleti);
        insertAtleta(atl, "mario", "rossi", "1980-03-01", R.string.sesso_maschio, R.string.federazioni_fidal);
        insertAtleta(atl, "anna", "bianchi", "1990-03-01", R.string.sesso_femmina, R.string.federazioni_fidal);

        NavigationView nav = mMain.findViewById(R.id.tfrecorder_nav_view);
        nav.getMenu().performIdentifierAction(R.id.setup_parametri_fisici, 0);
        ShadowLooper.idleMainLooper();
        // This athlete picker has no empty row, so with the two athletes sorted by surname row 1
        // is the first athlete inserted.
        pick(1); // Rossi, by surname
        ActivityGestDomObj a = Robolectric.buildActivity(ActivityGestDomObj.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        menu(a, R.id.insert_dom_obj);
        // Clearing the validity date makes the save fail on it, the one field this form insists
        // on.
        type(a, R.id.data_validita, "");
        menu(a, R.id.save);
        assertEquals(a.getString(R.string.error_message_data_validita), error(a, R.id.data_validita_TxImpLay));
        type(a, R.id.data_validita, "2020-01-01");
        type(a, R.id.altezza, "180");
        menu(a, R.id.save);
        assertEquals(1, list(a).getAdapter().getItemCount());

        Atleta rossi = new AtletaDataMapper(a).getAllObject("cognome = ?", new String[]{"Rossi"}, null).get(0);
        List<ParametriFisici> pf = new ParametriFisiciDataMapper(a).getAllObject(
                "fk_atleta = ?", new String[]{rossi.getId().toString()}, null);
        assertEquals(1, pf.size());
        assertEquals(180f, pf.get(0).getAltezza(), 0.001f);
        // Fields left empty, here weight and leg length, are stored as -1 rather than zero.
        assertEquals(-1f, pf.get(0).getPeso(), 0.001f);
        assertEquals(-1f, pf.get(0).getLungArtoInf(), 0.001f);
    }

    @Test
    public void categoryByBirthDateSexAndFederation() throws Exception {
        startMain();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // A fixed reference day keeps the ages below from moving with the clock.
        Date ref = f.parse("2026-06-01");
        // FIDAL counts the age by birth year, IAAF by completed years
        assertEquals("AM", cat("FIDAL", "Maschio", "2010-12-31", ref));
        // Under FIDAL the age is a difference of years: 16 for the case above, giving AM, and 14
        // here, giving CF.
        assertEquals("CF", cat("FIDAL", "Femmina", "2012-01-01", ref));
        // IAAF: under 20 by the age at the year's end, above by completed years
        assertEquals("U18", cat("IAAF", "Maschio", "2010-12-31", ref));
        // Under IAAF the first athlete is 16 at the year's end, giving U18; this one has 34
        // completed years at the reference day, giving Senior.
        assertEquals("Senior", cat("IAAF", "Maschio", "1991-12-31", ref));
        // An empty federation gives no category, which cat turns into null.
        assertEquals(null, cat("", "Maschio", "2010-12-31", ref));
    }

    private String cat(String fed, String sesso, String nascita, Date ref) {
        Map<String, Object> m = new HashMap<>();
        m.put("nome", "a");
        m.put("cognome", "b");
        m.put("sesso", sesso);
        m.put("federazione", fed);
        m.put("data_nascita", nascita);
        // Builds the athlete from raw column-style keys and returns the category description, or
        // null when makeCategoria returns none.
        Categoria c = Categoria.makeCategoria(fed, ref, new Atleta(m));
        return c == null ? null : c.getCatDesc();
    }

    /** Opens a per-athlete setup from the drawer, picking the first athlete. */
    private ActivityGestDomObj fromDrawerForAthlete(int itemId) {
        NavigationView nav = mMain.findViewById(R.id.tfrecorder_nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
        // This athlete picker has no empty row, so row 0 is the first athlete.
        pick(0);
        ActivityGestDomObj a = Robolectric.buildActivity(ActivityGestDomObj.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Clicks the toolbar item a form adds by code, found by its title. */
    private void menuByTitle(ActivityGestDomObj a, int titleId) {
        Menu m = ((Toolbar) a.findViewById(R.id.tfrecorder_toolbar)).getMenu();
        for (int i = 0; i < m.size(); i++) {
            // Items added by code have ids the test cannot name, so the title is compared instead;
            // contentEquals accepts the CharSequence that the menu returns.
            if (a.getString(titleId).contentEquals(m.getItem(i).getTitle())) {
                menu(a, m.getItem(i).getItemId());
                return;
            }
        }
        throw new AssertionError("no menu item " + a.getString(titleId));
    }

    private void pickLast() {
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_spinner_list_view);
        pick(lv.getAdapter().getCount() - 1);
    }

    @Test
    public void targetsAllKindsPerAthlete() {
        startMain();
        insertAtleta(fromDrawer(R.id.setup_atleti), "mario", "rossi", "1980-03-01", R.string.sesso_maschio, R.string.federazioni_fidal);
        ActivityGestDomObj a = fromDrawerForAthlete(R.id.setup_prove_target);

        menu(a, R.id.insert_dom_obj);
        // Insert first asks for the kind of target, and rows 0 to 3 are the kinds named beside
        // each pick.
        pick(0); // CorsaTarget
        menu(a, R.id.save);
        assertEquals(a.getString(R.string.error_message_lungh_corsa_target), error(a, R.id.lung_corsa_TxImpLay));
        type(a, R.id.lung_corsa, "60");
        menuByTitle(a, R.string.menu_personal_best_item);
        // With no events stored, the best lookup finds nothing and says so in a toast.
        assertEquals(a.getString(R.string.toast_message_pb_non_trovato), ShadowToast.getTextOfLatestToast());
        menu(a, R.id.save);
        // The length alone is not enough, and the performance is checked next.
        assertEquals(a.getString(R.string.error_message_prestazione), error(a, R.id.prestazione_TxImpLay));
        type(a, R.id.prestazione, "7.35");
        menu(a, R.id.save);

        menu(a, R.id.insert_dom_obj);
        pick(1); // SaltoTarget
        menu(a, R.id.save);
        // This kind needs num_appoggi before its save goes through.
        assertEquals(a.getString(R.string.error_message_numero_appoggi), error(a, R.id.num_appoggi_TxImpLay));
        type(a, R.id.num_appoggi, "3");
        type(a, R.id.prestazione, "6.5");
        menu(a, R.id.save);

        menu(a, R.id.insert_dom_obj);
        pick(2); // LancioTarget
        type(a, R.id.prestazione, "40");
        // This kind saves with only a performance.
        menu(a, R.id.save);

        menu(a, R.id.insert_dom_obj);
        pick(3); // EsercitazioneTarget
        menu(a, R.id.save);
        assertEquals(a.getString(R.string.error_message_indicare_nome_ese), error(a, R.id.nome_esercizio_TxImpLay));
        a.findViewById(R.id.nome_esercizio).performClick();
        ShadowLooper.idleMainLooper();
        // The exercise comes from its own picker, and the last row offered is taken.
        pickLast();
        type(a, R.id.prestazione, "10");
        menu(a, R.id.save);

        // Four saves give four rows and four stored targets for the athlete; only the run target's
        // length and time are checked in detail.
        assertEquals(4, list(a).getAdapter().getItemCount());
        Atleta rossi = new AtletaDataMapper(a).getAllObject(null, null, null).get(0);
        List<ProvaTarget> targets = new ProvaTargetDataMapper(a).getAllObject(
                "fk_atleta = ?", new String[]{rossi.getId().toString()}, null);
        assertEquals(4, targets.size());
        for (ProvaTarget t : targets) {
            if (t instanceof CorsaTarget) {
                assertEquals(60f, ((CorsaTarget) t).getLunghezzaCorsa(), 0.001f);
                assertEquals(7.35f, t.getPerfAbs(), 0.001f);
            }
        }
    }

    @Test
    public void runningModelComputedFromParametersAndTarget() {
        startMain();
        insertAtleta(fromDrawer(R.id.setup_atleti), "mario", "rossi", "1980-03-01", R.string.sesso_maschio, R.string.federazioni_fidal);
        ActivityGestDomObj pf = fromDrawerForAthlete(R.id.setup_parametri_fisici);
        menu(pf, R.id.insert_dom_obj);
        type(pf, R.id.data_validita, "2020-01-01");
        // Only the leg length is given, and the model form reads it back from these parameters.
        type(pf, R.id.lungh_arto_inf, "90");
        menu(pf, R.id.save);
        ActivityGestDomObj pt = fromDrawerForAthlete(R.id.setup_prove_target);
        menu(pt, R.id.insert_dom_obj);
        pick(0);
        type(pt, R.id.data_validita, "2020-01-01");
        type(pt, R.id.lung_corsa, "60");
        type(pt, R.id.prestazione, "7.35");
        menu(pt, R.id.save);

        ActivityGestDomObj a = fromDrawerForAthlete(R.id.setup_modello_corsa);
        menu(a, R.id.insert_dom_obj);
        // When the target-length field is absent, the insert opened a model-kind picker first, so
        // row 0 is chosen.
        if (a.findViewById(R.id.prova_target_lungh) == null) {
            pick(0); // ModelloCorsaVeloce
        }
        // The leg length comes from the stored parameters and is printed as a float.
        assertEquals("90.0", ((EditText) a.findViewById(R.id.lungh_arto_inf)).getText().toString());
        a.findViewById(R.id.prova_target_lungh).performClick();
        ShadowLooper.idleMainLooper();
        pickLast();
        // The last row is the 60 m target, and its length is shown without decimals.
        assertEquals("60", ((EditText) a.findViewById(R.id.prova_target_lungh)).getText().toString());
        // flying run: 60 m over 7.35 s less 1.25 s
        assertEquals("9.84", ((EditText) a.findViewById(R.id.metri_secondo_lanciata)).getText().toString());
        a.findViewById(R.id.prova_target_lungh).performClick();
        ShadowLooper.idleMainLooper();
        pick(0); // "nessuna scelta": no target, so the form refuses the save
        menu(a, R.id.save);
        assertEquals(a.getString(R.string.error_message_lungh_corsa_target), error(a, R.id.TxImpLay_prova_target_lungh));
        a.findViewById(R.id.prova_target_lungh).performClick();
        ShadowLooper.idleMainLooper();
        pickLast();
        type(a, R.id.delta_tempo_lanciata, "1.35");
        // The refresh item recomputes the speed: 7.35 − 1.35 = 6.00 s, and 60 / 6.00 gives 10.00
        // m/s.
        menuByTitle(a, R.string.menu_refresh_calcolo);
        assertEquals("10.00", ((EditText) a.findViewById(R.id.metri_secondo_lanciata)).getText().toString());
        menu(a, R.id.save);

        assertEquals(1, list(a).getAdapter().getItemCount());
        Atleta rossi = new AtletaDataMapper(a).getAllObject(null, null, null).get(0);
        List<Modello> modelli = new ModelloDataMapper(a).getAllObject(
                "fk_atleta = ?", new String[]{rossi.getId().toString()}, null);
        assertEquals(1, modelli.size());
        // The stored model keeps that 10 m/s under the mod_ritm_corsa_lanciata key.
        assertEquals(10f, ((ModelloCorsaVeloce) modelli.get(0)).getMetriSecondo("mod_ritm_corsa_lanciata"), 0.01f);
    }

    @Test
    public void personalBestPrefillsTargetOfSameLength() {
        startMain();
        Map<String, Object> m = new HashMap<>();
        m.put(Atleta.NOME, "Mario");
        m.put(Atleta.COGNOME, "Rossi");
        m.put(Atleta.SESSO, mMain.getString(R.string.sesso_maschio));
        m.put(Atleta.FEDERAZIONE, mMain.getString(R.string.federazioni_fidal));
        m.put(Atleta.DATA_NASCITA, "2000-01-01");
        Atleta rossi = new Atleta(m);
        // The athlete, place and event are written straight through the mappers, so today's Gara
        // holds a 100 m trial and a 60 m trial.
        new AtletaDataMapper(mMain).insObject(rossi, null);
        Map<String, Object> lm = new HashMap<>();
        lm.put(Luogo.LOCALITA, "Roma");
        lm.put(Luogo.NOME_LUOGO, "Stadio");
        Luogo luogo = new Luogo(lm);
        new LuogoDataMapper(mMain).insObject(luogo, null);
        Evento ev = Evento.makeEvento("Gara", new Date(), luogo, Evento.SESSIONE_MATTUTINA, rossi);
        ev.setStatoEvento(Evento.EVENTO_CLOSED);
        Serie serie = ev.addSerie();
        serie.addProva(ResultsTestBase.corsa(100f, 12.5f));
        serie.addProva(ResultsTestBase.corsa(60f, 7.2f));
        new EventoDataMapper(mMain).insObject(ev, rossi.getId());

        ActivityGestDomObj a = fromDrawerForAthlete(R.id.setup_prove_target);
        menu(a, R.id.insert_dom_obj);
        pick(0); // CorsaTarget
        // after a picker with "nessuna scelta", the mode list and the bests have no such row
        a.findViewById(R.id.tipo_partenza).performClick();
        ShadowLooper.idleMainLooper();
        pick(1);
        a.findViewById(R.id.mod_prova).performClick();
        ShadowLooper.idleMainLooper();
        pick(0);
        assertEquals(a.getString(R.string.mod_prova_corsa_normale), ((EditText) a.findViewById(R.id.mod_prova)).getText().toString());
        // a length that is no number is refused before the bests are searched
        type(a, R.id.lung_corsa, ".");
        menuByTitle(a, R.string.menu_personal_best_item);
        assertEquals(a.getString(R.string.error_message_lungh_corsa_target), error(a, R.id.lung_corsa_TxImpLay));
        type(a, R.id.lung_corsa, "200");
        menuByTitle(a, R.string.menu_personal_best_item);
        // No 200 m trial exists, so the lookup reports no best.
        assertEquals(a.getString(R.string.toast_message_pb_non_trovato), ShadowToast.getTextOfLatestToast());
        type(a, R.id.lung_corsa, "60");
        menuByTitle(a, R.string.menu_personal_best_item);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_spinner_list_view);
        // Only the seeded 60 m trial matches, giving a single row.
        assertEquals(1, lv.getAdapter().getCount());
        pick(0);
        // Picking it copies the 7.2 into the performance field with two decimals.
        assertEquals("7.20", ((EditText) a.findViewById(R.id.prestazione)).getText().toString());
    }
}
