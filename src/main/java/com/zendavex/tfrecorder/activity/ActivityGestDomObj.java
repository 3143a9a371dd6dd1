/*
 * Manages one entity's objects by swapping three fragments in a single container, with no back
 * stack. onCreate reads the query extras into fields, then shows the selectable list. Fragment and
 * dialog callbacks move between screens: a row touch opens the pager on that object, and the
 * insert menu opens the form, going through a kind-picking dialog first when needed. Writes go
 * through a data mapper built for each object's class. mCurrentFragment drives the menu and Back,
 * mListaVHRef carries the selection between list reloads, and mCurrentIndex carries the pager
 * position.
 */
package com.zendavex.tfrecorder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendavex.tfrecorder.BuildConfig;
import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderActivityMain;
import com.zendavex.tfrecorder.database.DomainObjectDataMapper;
import com.zendavex.tfrecorder.database.TFRecorderBaseHelper;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.fragment.FragmentGestDomObj;
import com.zendavex.tfrecorder.fragment.FragmentGestDomObjViewPager;
import com.zendavex.tfrecorder.fragment.FragmentListaPerSelezione;
import com.zendavex.tfrecorder.helpers.SyncDataHelper;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolder;
import com.zendavex.tfrecorder.layout.GestDomObjListaPerSelezione;
import com.zendavex.tfrecorder.layout.GestDomObjVHReference;
import com.zendavex.tfrecorder.layout.GestDomObjViewHolder;
import com.zendavex.tfrecorder.layout.GestDomObjViewHolderFactory;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setup screen of one entity (Atleta, Esercizio, Luogo, ModelloCorsaVeloce, ParametriFisici,
 * ProvaTarget), started by TFRecorderActivityMain with the query of its list in the extras. One
 * container holds in turn the selectable list, the pager that edits the listed objects and the
 * insert form.
 */
public class ActivityGestDomObj extends AppCompatActivity implements
        FragmentListaPerSelezione.OnFragmentListaPerSelezioneListener,
        DomainObjectViewHolder.OnDomainObjectItemInteractionListener,
        FragmentGestDomObjViewPager.OnFragmentGestDomObjViewPager,
        FragmentGestDomObj.OnFragmentGestDomObjListener,
        AlertDialog.OnFragmentAlertDialog {

    /**
     * Intent extra keys read in gestisciIntent; the starting activity must put its values under
     * these exact strings.
     */
    private static final String ENTITY_NAME = "entity_name";
    private static final String WHERE = "where";
    private static final String WHERE_ARGS = "where_args";
    private static final String ORDER_BY = "order_by";
    private static final String PARENT_ENTITY_ID = "parent_entity_id";
    private static final String ALTRI_ARGS = "altri_args";
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String CURRENT_FRAGMENT = "current_fragment";
    private static final String CURRENT_INDEX = "current_index";
    private static final String LISTA_VHREF = "lista_vhref";
    private static final String INIT_VHREF = "init_vhref";

    /**
     * Values of mCurrentFragment, naming what the container shows; setMenuVisibility and
     * onBackPressed branch on them.
     */
    private static final String FRAG_LISTA_PER_SELEZIONE = "frag_lista_per_selezione";
    private static final String FRAG_GEST_DOM_OBJ_VIEW_PAGER = "frag_gest_dom_obj_view_pager";
    private static final String FRAG_GEST_DOM_OBJ = "frag_gest_dom_obj";

    /**
     * Dialog tags, which come back in onFragmentAlertDialogListener and select the branch that
     * handles the answer.
     */
    private static final String SPINNER_DIALOG_TAG = "spinner_dialog_tag";
    private static final String CONFIRM_DELETE_DIALOG_TAG = "confirm_delete_dialog_tag";

    /**
     * Query and arguments from the intent. The intent is kept across recreation, so they are read
     * again in every onCreate.
     */
    private String mEntityName;
    private String mWhere;
    private String[] mWhereArgs;
    private String mOrderBy;
    /**
     * Athlete id for the per-athlete entities, null for the others. It is the foreign key of the
     * inserted objects.
     */
    private Long mParentEntityId;
    /**
     * Each fragment start passes a new HashMap built from this one, so no fragment shares this
     * map.
     */
    private HashMap<String, Object> mAltriArgs;

    /**
     * Set by each start method to one of the FRAG_ constants, or restored after recreation.
     */
    private String mCurrentFragment;
    /**
     * Page last shown by the pager, where it restarts after an update or a delete.
     */
    private int mCurrentIndex;
    /**
     * References of the list shown, whose selection survives a reload of the list.
     */
    private List<GestDomObjVHReference> mListaVHRef = new ArrayList<>();
    /**
     * Reference to reopen the list on after the pager is left.
     */
    private GestDomObjVHReference mInitVHRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gest_dom_obj);
        acquireWidgets();
        // Must run before setActivityTitle and startFragmentListaPerSelezione, which read
        // mEntityName and the query fields filled here.
        gestisciIntent();
        setActivityTitle();
        // On recreation the FragmentManager restores the fragment shown and
        // onRestoreInstanceState the fields.
        if (savedInstanceState == null) {
            startFragmentListaPerSelezione();
        }
    }

    private void acquireWidgets() {
        // The toolbar becomes the action bar, so the title set later and the options menu appear
        // on it.
        Toolbar toolbar = findViewById(R.id.tfrecorder_toolbar);
        setSupportActionBar(toolbar);
    }

    private void gestisciIntent() {
        Intent intent = getIntent();
        mEntityName = intent.getStringExtra(ENTITY_NAME);
        mWhere = intent.getStringExtra(WHERE);
        mWhereArgs = intent.getStringArrayExtra(WHERE_ARGS);
        mOrderBy = intent.getStringExtra(ORDER_BY);
        // An absent extra yields null here, which insObject then receives as the parent id.
        mParentEntityId = (Long) intent.getSerializableExtra(PARENT_ENTITY_ID);
        // A new map on every call, so mAltriArgs is never null even without the extra.
        mAltriArgs = new HashMap<>();
        Map<String, Object> altriArgs = (Map<String, Object>) intent.getSerializableExtra(ALTRI_ARGS);
        if (altriArgs != null) {
            mAltriArgs.putAll(altriArgs);
        }
    }

    /**
     * An abstract entity (ProvaTarget) has no display name of its own and is shown by the names of
     * its concrete kinds.
     */
    private void setActivityTitle() {
        String entityDisplayName;
        if (TFRecorderModelDescriptor.isConcreteClass(mEntityName)) {
            entityDisplayName = TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(this, mEntityName);
        } else {
            // With two concrete kinds A and B, this gives "A, B", so the title reads the prefix, a
            // space, then "A, B".
            entityDisplayName = TextUtils.join(", ", TFRecorderModelDescriptor.getConcreteClassNameStringsArray(mEntityName));
        }
        setTitle(getString(R.string.gest_dom_obj_activity_title_prefix) + " " + entityDisplayName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CURRENT_FRAGMENT, mCurrentFragment);
        outState.putInt(CURRENT_INDEX, mCurrentIndex);
        // Wrapped in an ArrayList because putParcelableArrayList requires that type, whatever List
        // implementation mListaVHRef holds.
        outState.putParcelableArrayList(LISTA_VHREF, new ArrayList<>(mListaVHRef));
        outState.putParcelable(INIT_VHREF, mInitVHRef);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, and only when state was saved, so these values replace the defaults
        // before any callback uses them.
        super.onRestoreInstanceState(savedInstanceState);
        mCurrentFragment = savedInstanceState.getString(CURRENT_FRAGMENT);
        mCurrentIndex = savedInstanceState.getInt(CURRENT_INDEX);
        mListaVHRef = savedInstanceState.getParcelableArrayList(LISTA_VHREF);
        mInitVHRef = savedInstanceState.getParcelable(INIT_VHREF);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_gest_dom_obj, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after every invalidateOptionsMenu in the start methods, so visibility follows
        // the fragment now shown.
        setMenuVisibility(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Insert is offered only from the list; send and archive only where ActivitySynchronizeDB
     * reads the file back.
     */
    private void setMenuVisibility(Menu menu) {
        // True only when the entity's super class is one of these three names; any other super
        // class hides both send and archive.
        boolean readable = Arrays.asList("ProvaTarget", "Esercizio", "Modello")
                .contains(TFRecorderModelDescriptor.getSuperClass(mEntityName));
        for (int i = 0; i < menu.size(); i++) {
            int id = menu.getItem(i).getItemId();
            if (id == R.id.insert_dom_obj) {
                menu.getItem(i).setVisible(FRAG_LISTA_PER_SELEZIONE.equals(mCurrentFragment));
            } else if (id == R.id.send_all_selected || id == R.id.archive_all_selected) {
                menu.getItem(i).setVisible(readable);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_tfrecorder:
                goHome();
                return true;
            case R.id.insert_dom_obj:
                setUpDialogSeleConcreteEntity();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goHome() {
        Intent intent = new Intent(this, TFRecorderActivityMain.class);
        // CLEAR_TOP closes the activities above an existing main screen instead of stacking a new
        // one; finish closes this one either way.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The list is read again from the database on every call, keeping the selection of
     * mListaVHRef.
     */
    private GestDomObjListaPerSelezione getListaPerSelezione() {
        return new GestDomObjListaPerSelezione(this, mEntityName, mWhere, mWhereArgs, mOrderBy, mListaVHRef);
    }

    private void startFragmentListaPerSelezione() {
        // The list is rebuilt before the fragment is made, so the fragment receives fresh
        // references carrying the kept selection.
        mListaVHRef = getListaPerSelezione().getListaVHReference();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = FragmentListaPerSelezione.newInstance(null, false, true, null,
                new GestDomObjViewHolderFactory(), mListaVHRef, mInitVHRef);
        // replace without addToBackStack: Back never pops fragments here and is handled by
        // onBackPressed through mCurrentFragment.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
        mCurrentFragment = FRAG_LISTA_PER_SELEZIONE;
        setActivityTitle();
        // Rebuilds the menu so the insert item reappears on the list.
        invalidateOptionsMenu();
    }

    /**
     * The pager opens on mCurrentIndex of the list read again from the database. An index past the
     * end is clamped by the pager itself.
     */
    private void startFragmentGestDomObjViewPager() {
        // Read again from the database, so objects written since the last visit show up in the
        // pager.
        List<DomainObject> listaDomObj = getListaPerSelezione().getListaDomainObject();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = FragmentGestDomObjViewPager.newInstance((List) listaDomObj, mCurrentIndex,
                new HashMap<>(mAltriArgs));
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
        mCurrentFragment = FRAG_GEST_DOM_OBJ_VIEW_PAGER;
        invalidateOptionsMenu();
    }

    private void startFragmentGestDomObj(String classModelName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // null stands where an object to edit would go, and INSERT_OPE marks an insert; the result
        // returns through onFragmentGestDomObj.
        Fragment fragment = FragmentGestDomObj.newInstance(classModelName, null, FragmentGestDomObj.INSERT_OPE,
                new HashMap<>(mAltriArgs));
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
        mCurrentFragment = FRAG_GEST_DOM_OBJ;
        // Outside the list the insert item is hidden by setMenuVisibility.
        invalidateOptionsMenu();
    }

    /**
     * An abstract entity lets the user pick one of its concrete kinds before the insert form
     * opens.
     */
    private void setUpDialogSeleConcreteEntity() {
        String[] elencoEntityStrings = TFRecorderModelDescriptor.getConcreteClassNameStringsArray(mEntityName);
        // An empty array opens the form for mEntityName itself; otherwise the names go to a list
        // dialog, and the pick returns under SPINNER_DIALOG_TAG.
        if (elencoEntityStrings.length != 0) {
            Map<String, Object> dialogArgs = new HashMap<>();
            dialogArgs.put("array_of_items", elencoEntityStrings);
            startAlertDialog("plain_list_dialog", SPINNER_DIALOG_TAG, R.string.dialog_title_effettuare_scelta,
                    R.string.dialog_message_effettuare_scelta, null, null, dialogArgs);
        } else {
            startFragmentGestDomObj(mEntityName);
        }
    }

    /**
     * Boxed Integer parameters let callers pass null, as the kind picker does for both buttons.
     */
    private void startAlertDialog(String type, String dialogTag, Integer title, Integer mess,
                                  Integer pos_butt, Integer neg_butt, Map<String, Object> extra) {
        FragmentManager fm = getSupportFragmentManager();
        AlertDialog alertDialog = AlertDialog.newInstance(type, title, mess, pos_butt, neg_butt, extra);
        // The tag given here is the one passed back to onFragmentAlertDialogListener.
        alertDialog.show(fm, dialogTag);
    }

    @Override
    public void onFragmentAlertDialogListener(String dialogTag, int whichButton, Object itemSelez) {
        // Only the positive answer acts; any other button leaves the screen as it is.
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            switch (dialogTag) {
                case SPINNER_DIALOG_TAG:
                    // The dialog returns the display name picked, which is mapped back to the
                    // model name the form needs.
                    startFragmentGestDomObj(TFRecorderModelDescriptor.getClassModelNameFromClassDisplayName(this,
                            (String) itemSelez));
                    break;
                case CONFIRM_DELETE_DIALOG_TAG:
                    // Each selected object gets a mapper for its own class, so a list mixing
                    // concrete kinds is deleted correctly.
                    for (DomainObject domObj : getListaPerSelezione().getSelected(mListaVHRef)) {
                        DomainObjectDataMapper.makeDataMapper(this, domObj.getClasseName()).delObject(domObj);
                    }
                    // Reloading the list drops the deleted rows from view.
                    startFragmentListaPerSelezione();
                    break;
            }
        }
    }

    @Override
    public void onFragmentListaPerSelezione(String cmd, MenuItem item, List<? extends DomainObjectVHReference> listaVHRef) {
        // The list carries the selection made in the fragment.
        mListaVHRef = (List<GestDomObjVHReference>) listaVHRef;
        switch (cmd) {
            case GestDomObjViewHolderFactory.DELETE_ALL_SELECTED:
                // Only asks for confirmation; the delete itself runs when the confirm button
                // returns under CONFIRM_DELETE_DIALOG_TAG.
                startAlertDialog("plain_alert_dialog", CONFIRM_DELETE_DIALOG_TAG,
                        R.string.dialog_title_vuoto, R.string.dialog_message_conferma_cancellazione,
                        R.string.dialog_button_conferma, R.string.dialog_button_annulla, new HashMap<String, Object>());
                break;
            case GestDomObjViewHolderFactory.SYNCRO_ALL_SELECTED:
            case GestDomObjViewHolderFactory.ARCHIVE_ALL_SELECTED:
                // Both commands write the same file; send is true only for SYNCRO_ALL_SELECTED,
                // which chooses sharing over archiving.
                downloadSelected(cmd.equals(GestDomObjViewHolderFactory.SYNCRO_ALL_SELECTED));
                break;
            // Other commands from the list need nothing here.
            default:
                break;
        }
    }

    /**
     * Writes the selected objects in the format ActivitySynchronizeDB reads, as ActivityGestRisultati
     * does for events: a header row naming the entity's super class, then one row per object. The
     * file is sent through the FileProvider or kept in the public Documents/TFRecorder/Archive.
     */
    private void downloadSelected(boolean send) {
        // The super class names both the header's FILE_NAME and the file name itself.
        String superClass = TFRecorderModelDescriptor.getSuperClass(mEntityName);
        File dir = send ? getFilesDir() : new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS), "TFRecorder/Archive");
        // If the folder cannot be made, the FileWriter below throws, and the catch reports the
        // error.
        dir.mkdirs();
        // A 14-digit timestamp to the second follows the super class, so for Esercizio the name is
        // TFR_Esercizio, then the digits, then .txt.
        File file = new File(dir, "TFR_" + superClass + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt");
        // try-with-resources closes and flushes the file before it is shared below.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write("ROW_TYPE=FILE_HEADER;FILE_NAME=" + superClass + ";APP_VERSION=" + BuildConfig.VERSION_CODE
                    + ";DB_VERSION=" + TFRecorderBaseHelper.VERSION + ";MIN_APP_VERSION=" + SyncDataHelper.MIN_APP_VERSION);
            for (DomainObject domObj : getListaPerSelezione().getSelected(mListaVHRef)) {
                StringBuilder row = new StringBuilder("ROW_TYPE=FILE_DATA");
                // Each entry is appended as ;key=value, so entries a→1 and b→2 give
                // ROW_TYPE=FILE_DATA;a=1;b=2.
                for (Map.Entry<String, String> e : SyncDataHelper.rowMapMarshall(domObj.getRawValuesMetaMap()).entrySet()) {
                    row.append(';').append(e.getKey()).append('=').append(e.getValue());
                }
                // The line break is written before each data row, and once more at the end, so the
                // file ends with a single line break.
                writer.newLine();
                writer.write(row.toString());
            }
            writer.newLine();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Toast.makeText(this, ioe.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        if (send) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // getUriForFile needs a provider registered under this authority whose paths cover
            // getFilesDir, and throws otherwise.
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.zendavex.tfrecorder.provider", file));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else {
            Toast.makeText(this, R.string.toast_download_selezione_effettuato, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A touch on a row opens the pager on that object.
     */
    @Override
    public void onDomainObjectItemInteraction(DomainObjectVHReference vhReference, String cmd) {
        switch (cmd) {
            // Short and long touches behave alike.
            case GestDomObjViewHolder.SHORT_TOUCH_EVENT:
            case GestDomObjViewHolder.LONG_TOUCH_EVENT:
                GestDomObjListaPerSelezione lps = getListaPerSelezione();
                // The position is searched in a freshly read list using equals on the referenced
                // object, and becomes the page the pager opens on.
                mCurrentIndex = lps.getListaDomainObject().indexOf(lps.getDomainObject((GestDomObjVHReference) vhReference));
                // Kept so the list can reopen on this row after the pager is left.
                mInitVHRef = (GestDomObjVHReference) vhReference;
                startFragmentGestDomObjViewPager();
                break;
        }
    }

    /**
     * An empty list, as after deleting its last object, leaves the pager for the list.
     */
    @Override
    public void onFragmentGestDomObjViewPager(boolean listaDomObjIsEmpty, int currentIndex) {
        mCurrentIndex = currentIndex;
        if (listaDomObjIsEmpty) {
            startFragmentListaPerSelezione();
        }
    }

    /**
     * An insert returns to the list; an update or a delete reopens the pager on the same page.
     */
    @Override
    public void onFragmentGestDomObj(DomainObject domainObject, String cmd, int alertDialogValue, Map<String, Object> altriParObj) {
        // Going home leaves without any database write.
        if (cmd.equals(FragmentGestDomObj.GOHOME_OPE)) {
            goHome();
            return;
        }
        // -1 is the value of DialogInterface.BUTTON_POSITIVE; any other answer writes nothing and
        // keeps the current fragment.
        if (alertDialogValue == -1) {
            // The mapper is made for the object's own class, which for an abstract entity is the
            // concrete kind.
            DomainObjectDataMapper dom = DomainObjectDataMapper.makeDataMapper(this, domainObject.getClasseName());
            switch (cmd) {
                case FragmentGestDomObj.INSERT_OPE:
                    dom.insObject(domainObject, mParentEntityId);
                    // The reloaded list includes the new object.
                    startFragmentListaPerSelezione();
                    break;
                case FragmentGestDomObj.UPDATE_OPE:
                    dom.updObject(domainObject);
                    // The pager reads the list again and reopens at mCurrentIndex, showing the
                    // saved values.
                    startFragmentGestDomObjViewPager();
                    break;
                case FragmentGestDomObj.DELETE_OPE:
                    dom.delObject(domainObject);
                    // After the delete the fresh list is one shorter, so the same index shows the
                    // next object.
                    startFragmentGestDomObjViewPager();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes from the pager or the insert form to the list, and from the list out.
        switch (mCurrentFragment) {
            case FRAG_GEST_DOM_OBJ_VIEW_PAGER:
            case FRAG_GEST_DOM_OBJ:
                // Leaving the pager or the form reloads the list, which also picks up any changes
                // made there.
                startFragmentListaPerSelezione();
                break;
            default:
                finish();
                break;
        }
    }

}
