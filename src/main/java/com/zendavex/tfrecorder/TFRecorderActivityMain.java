/*
 * Runs the app's main screen: a drawer-and-toolbar shell whose single fragment container shows, in
 * turn, the agreement check, an optional corrections task, the main menu fragment or an inline
 * census form. Fragments and dialogs report back through the listener methods implemented here,
 * and those methods open the data-management, results or session-recording activities. The athlete
 * and place tables are queried before session recording and before athlete-scoped setup, so the
 * user is first asked to create any missing records. The shown fragment, the pending drawer
 * choice, the entity to census and the corrections flag are kept in fields and carried across
 * recreation through the saved-state bundle.
 */
package com.zendavex.tfrecorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendavex.tfrecorder.activity.ActivityGestDomObj;
import com.zendavex.tfrecorder.activity.ActivityGestRisultati;
import com.zendavex.tfrecorder.activity.ActivityRegSessione;
import com.zendavex.tfrecorder.apptools.AppCorrector;
import com.zendavex.tfrecorder.asynctask.FragmentAsyncTaskAppCorrections;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.DomainObjectDataMapper;
import com.zendavex.tfrecorder.database.LuogoDataMapper;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.fragment.FragmentCheckAgreement;
import com.zendavex.tfrecorder.fragment.FragmentGestDomObj;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.OnlyOnceWork;
import com.google.android.material.navigation.NavigationView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives callbacks from the main fragment, the alert dialogs, the census form, the agreement
 * fragment and the corrections task, and each callback decides which screen or dialog comes next.
 */
public class TFRecorderActivityMain extends AppCompatActivity 
				    implements TFRecorderFragmentMain.OnFragmentTFRecorderMainListener,
						AlertDialog.OnFragmentAlertDialog,
						FragmentGestDomObj.OnFragmentGestDomObjListener,
						FragmentCheckAgreement.OnFragmentCheckAgreementListener,
						FragmentAsyncTaskAppCorrections.OnFragmentAsyncTaskAppCorrections
{
	
	/**
	 * Values stored in mCurrentFragment after each replace, so that back handling and dialog
	 * answers know what the container holds.
	 */
	private static final String FRAGMENT_TFREC_MAIN = "fragment_tfrec_main";
	private static final String FRAGMENT_GEST_DOM_OBJ = "fragment_gest_dom_obj";
	private static final String FRAGMENT_CHECK_AGREEMENT = "fragment_check_agreement";

	/**
	 * Keys into the saved-state bundle; each one pairs with a field that is written in
	 * onSaveInstanceState and read back in onRestoreInstanceState.
	 */
	private static final String SCELTA_NAV_MENU = "scelta_nav_menu";
	private static final String CURRENT_FRAGMENT = "current_fragment";
	private static final String ATLETA = "atleta";
	private static final String LIST_ATLETI = "list_atleti";
	private static final String CORRECTIONS_IS_ON = "corrections_is_on";

	/**
	 * Tags passed to the fragment manager when a dialog is shown; onFragmentAlertDialogListener
	 * switches on the tag it gets back to tell which question was answered.
	 */
	private static final String SPINN_DIALOG_TAG = "spinn_dialog_tag";
	public static final String FUNZ_AFTER_CENSUS = "funz_after_census";
	private static final String CENSU_DIALOG_TAG = "censu_dialog_tag";
	public static final String ENTITY_TO_CENSUS = "entity_to_census";
	private static final String WARN_DIALOG_TAG = "warn_dialog_tag";
	private static final String ABOUT_DIALOG_TAG = "about_dialog_tag";

	/**
	 * Drawer choices routed through startActivityGestDomObj; the last three need an athlete and
	 * are held in mSceltaNavMenu while the athlete list dialog is open.
	 */
	private static final String SETUP_ATLETI = "setup_atleti";
	private static final String SETUP_ESERCIZI = "setup_esercizi";
	private static final String SETUP_LUOGHI = "setup_luoghi";
	private static final String SETUP_MOD_CORSA = "setup_mod_corsa";
	private static final String SETUP_PARM_FIS = "setup_parm_fis";
	private static final String SETUP_PRV_TARG = "setup_prv_targ";

	/**
	 * Request code for the management activity, which is started for a result.
	 */
	private static final int ACTIVITY_GEST_DOM_OBJ_REQ_CODE = 1;
	
	/**
	 * Athlete picked in the last list dialog; it is saved with the instance state.
	 */
	private Atleta           mAtleta;
	private String	 		 mFunzAfterCensus;
	private DrawerLayout     mDrawer;
	private ActionBarDrawerToggle mDrawerToggle;
	private Toolbar          mToolbar;
	private NavigationView   mNavDrawer;

	/**
	 * One of the FRAGMENT_ values, or null until the first fragment has been placed.
	 */
	private String      	 mCurrentFragment;
	/**
	 * Pending athlete-scoped drawer choice, read when the athlete list dialog returns a positive
	 * answer.
	 */
	private String      	 mSceltaNavMenu;

	/**
	 * Athletes last loaded for the list dialog, ordered by surname.
	 */
	private List<Atleta>     mListAtleti;
	
	/**
	 * Entity name ("Atleta" or "Luogo") for the inline census form; it is set just before the
	 * census question is shown.
	 */
	private String	 		 mEntityToCensus;
	
	private TextView 		 mCorrectionsProgress;
	private ProgressBar 	 mCorrectionsProgrBar;
	/**
	 * True while the corrections task runs; onResume uses it to put the keep-screen-on flag back
	 * after recreation.
	 */
	private boolean 		 mCorrectionsIsOn;

	/**
	 * acquireWidgets runs first because the steps after it read the widget fields. Initial routing
	 * happens only on a fresh start: after recreation the fragment manager restores the shown
	 * fragment and onRestoreInstanceState reloads the fields, so the agreement and corrections
	 * checks are not repeated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tfrecorder_activity_main);
		acquireWidgets();
		setUpListeners();
		startInputForm();
		if (savedInstanceState == null) {
			gestisciIntent();
			doInitialWorks();
		}
}

	@Override
	public boolean onCreateOptionsMenu (Menu menu){
		return super.onCreateOptionsMenu(menu);
	}
			
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
			
	/**
	 * Stores every routing field so that a rotation or a process restore resumes the same flow;
	 * the athlete list is written as a Serializable.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CURRENT_FRAGMENT, mCurrentFragment);
		outState.putSerializable(ATLETA, mAtleta);
		outState.putSerializable(LIST_ATLETI, (Serializable) mListAtleti);
		outState.putString(SCELTA_NAV_MENU, mSceltaNavMenu);
		outState.putString(ENTITY_TO_CENSUS, mEntityToCensus);
		outState.putBoolean(CORRECTIONS_IS_ON, mCorrectionsIsOn);
	}
	
	/**
	 * Reads back the same keys written in onSaveInstanceState; it runs after onCreate, so the
	 * fields are set before the user can answer a restored dialog.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrentFragment = savedInstanceState.getString(CURRENT_FRAGMENT);
		mAtleta = (Atleta) savedInstanceState.getSerializable(ATLETA);
		mListAtleti = (List<Atleta>)savedInstanceState.getSerializable(LIST_ATLETI);
		mSceltaNavMenu = savedInstanceState.getString(SCELTA_NAV_MENU);
		mEntityToCensus = savedInstanceState.getString(ENTITY_TO_CENSUS);
		mCorrectionsIsOn = savedInstanceState.getBoolean(CORRECTIONS_IS_ON);
	}

	 private void acquireWidgets() {
		mToolbar = findViewById(R.id.tfrecorder_toolbar);
		mDrawer = findViewById(R.id.drawer_layout);
		mNavDrawer = findViewById(R.id.tfrecorder_nav_view);
		mCorrectionsProgress = findViewById(R.id.corrections_status);
		mCorrectionsProgrBar = findViewById(R.id.wait_for_corrections);
	}

	/**
	 * Makes the toolbar the action bar and attaches a drawer toggle, which shows the drawer icon
	 * and opens or closes mDrawer.
	 */
	private void startInputForm() {
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDrawerToggle = setupDrawerToggle();
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerToggle.syncState();
	}

	private ActionBarDrawerToggle setupDrawerToggle() {
		return new ActionBarDrawerToggle (this, mDrawer, mToolbar, R.string.drawer_open, R.string.drawer_close);
	}

	/**
	 * Syncing again after the restored state is applied keeps the toggle icon matched to whether
	 * the drawer is open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	/**
	 * Forwarded so that the toggle updates itself on a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	private void setUpListeners() {
		mNavDrawer.setNavigationItemSelectedListener( new NavigationView.OnNavigationItemSelectedListener() {
				@Override
				public boolean onNavigationItemSelected (MenuItem item) {
					selectDrawerItem(item);
					return true;
				}
			});
		mDrawer.addDrawerListener(mDrawerToggle);
	}

	/**
	 * About and manual act at once, and the three table setups open the management activity
	 * directly. Each of the three athlete-scoped setups either warns that no athlete exists or
	 * stores the choice and asks for an athlete first. Whatever was chosen, the item is then
	 * checked and the drawer is closed.
	 */
	private void selectDrawerItem (MenuItem menuItem) {
	
		switch (menuItem.getItemId()) {
			case R.id.about:
				Map<String,Object> par = new HashMap<String,Object>();
				startAlertDialog(("about_dialog"), ("about_dialog_tag"), R.string.dialog_title_about, R.string.dialog_message_vuoto, null, null, par);
				break;
			case R.id.manual:
				downLoadManual();
				break;
			case R.id.setup_atleti:
				startActivityGestDomObj(SETUP_ATLETI, null);
				break;
			case R.id.setup_esercizi:
				startActivityGestDomObj(SETUP_ESERCIZI, null);
				break;
			case R.id.setup_luoghi:
				startActivityGestDomObj(SETUP_LUOGHI, null);
				break;
			case R.id.setup_modello_corsa:
				// With no athletes there is nothing to scope to, so only an OK warning is shown
				// and nothing else follows.
				if(!checkForAtleti()) {
					Map<String,Object> par_a = new HashMap<String,Object>();
					startAlertDialog (("plain_alert_dialog"), WARN_DIALOG_TAG, R.string.dialog_title_vuoto, R.string.dialog_message_nessun_atleta_censito_no_cens, android.R.string.ok, null, par_a);
				}
				else {
					// Remembered because the athlete arrives later, in
					// onFragmentAlertDialogListener, which passes this value to
					// startActivityGestDomObj.
					mSceltaNavMenu = SETUP_MOD_CORSA;
					startDialogSceltaAtleta();
				}
				break;
			case R.id.setup_parametri_fisici:
				if(!checkForAtleti()) {
					Map<String, Object> par_b = new HashMap<String, Object>();
					startAlertDialog(("plain_alert_dialog"), WARN_DIALOG_TAG, R.string.dialog_title_vuoto, R.string.dialog_message_nessun_atleta_censito_no_cens, android.R.string.ok, null, par_b);
				}
				else {
					mSceltaNavMenu = SETUP_PARM_FIS;
					startDialogSceltaAtleta();
				}
				break;
			case R.id.setup_prove_target:
				if(!checkForAtleti()) {
					Map<String, Object> par_c = new HashMap<String, Object>();
					startAlertDialog(("plain_alert_dialog"), WARN_DIALOG_TAG, R.string.dialog_title_vuoto, R.string.dialog_message_nessun_atleta_censito_no_cens, android.R.string.ok, null, par_c);
				}
				else {
					mSceltaNavMenu = SETUP_PRV_TARG;
					startDialogSceltaAtleta();
				}
				break;
			default:
				break;
		}
		
		menuItem.setChecked(true);
		mDrawer.closeDrawers();
	}
	
	/**
	 * The athletes reach the dialog as an array under "array_of_items"; the chosen one comes back
	 * as the calling object of the SPINN_DIALOG_TAG answer.
	 */
	private void startDialogSceltaAtleta() {
		Map<String, Object> parms = new HashMap<>();
		Atleta[] listAtleti_array = setUpListaAtleti();
		parms.put("array_of_items", listAtleti_array);
		startAlertDialog(("plain_list_dialog"), SPINN_DIALOG_TAG, R.string.dialog_title_effettuare_scelta, R.string.dialog_message_effettuare_scelta, null, null, parms);
	}

	/**
	 * Opens the user manual in a viewer through an ACTION_VIEW intent; the Italian locale gets one
	 * document and every other language gets the other.
	 */
	private void downLoadManual() {
		Intent manIntent = new Intent(Intent.ACTION_VIEW);
		if (!Locale.getDefault().getLanguage().equals("it")) {
			manIntent.setData(Uri.parse("https://drive.google.com/open?id=1TFpt0Cg-1aF-AlHjJkvtH_eSMYNOmW6T"));
		} else {
			manIntent.setData(Uri.parse("https://drive.google.com/open?id=1RA1m8mKZa89qWa3WaIEtjgnB2T6PvJaJ"));
		}
		startActivity(manIntent);
	}
	
	/**
	 * Loads all athletes ordered by surname, keeps the list in mListAtleti and returns it as an
	 * array of the same size; an empty table gives an empty array.
	 */
	private Atleta [] setUpListaAtleti () {
		AtletaDataMapper aDatMapp = new AtletaDataMapper(this);
		String innerJoin = null;
		String[] whereClause = null;
		String orderBy_cognome = "cognome";
		List atleti = aDatMapp.getAllObject(innerJoin,whereClause, orderBy_cognome);
		mListAtleti = (List<Atleta>) atleti;
		Atleta[] lista_atleti_array = mListAtleti.toArray(new Atleta[mListAtleti.size()]);
		return lista_atleti_array;
	}

	/**
	 * Each start method swaps the content of the single container with replace and records which
	 * fragment is now showing. None of them adds to the back stack, so back handling is done in
	 * onBackPressed.
	 */
	private void startFragmentCheckAgreement () {
		FragmentManager  fm = getSupportFragmentManager();
		Fragment f_chk_agrmnt = FragmentCheckAgreement.newInstance();
		FragmentTransaction  ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container, f_chk_agrmnt);
		ft.commit();
		mCurrentFragment = FRAGMENT_CHECK_AGREEMENT;
	}
	
	private void startFragmentTFRecorderMain() {
		FragmentManager  fm = getSupportFragmentManager();
		Fragment f_tfrec_main = TFRecorderFragmentMain.newInstance();
		FragmentTransaction  ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container, f_tfrec_main);
		ft.commit();
		mCurrentFragment = FRAGMENT_TFREC_MAIN;
	}

	/**
	 * The form is built for mEntityToCensus, so that field must be set before this runs.
	 */
	private void startFragmentGestDomObj(String funzioneRichiesta, DomainObject domObj) {
		FragmentManager  fm = getSupportFragmentManager();
		Fragment f_gest_dom_obj = FragmentGestDomObj.newInstance(mEntityToCensus, domObj, funzioneRichiesta, null);
		FragmentTransaction  ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container, f_gest_dom_obj);
		ft.commit();
		mCurrentFragment = FRAGMENT_GEST_DOM_OBJ;
	}

	/**
	 * Session recording needs at least one athlete and one place. Missing athletes are asked for
	 * first, then missing places, and recording starts only when both exist. Unknown requests do
	 * nothing.
	 */
	@Override
	public void onFragmentTFRecorderMain(String interactionRequest) {
		switch (interactionRequest) {
			case ("visualizza_risultati"):
				startActivityVisualizzaRisultati();
				break;
			case ("registrazione_sessione"):
				if(!checkForAtleti()) {
					// Set before the question so that a positive answer opens the census form for
					// the right entity.
					mEntityToCensus = "Atleta";
					Map<String, Object> par_a = new HashMap<String, Object>();
					startAlertDialog(("plain_alert_dialog"), CENSU_DIALOG_TAG, R.string.dialog_title_vuoto, R.string.dialog_message_nessun_atleta_censito_si_cens, android.R.string.ok, android.R.string.cancel, par_a);
				}
				else if (!checkForLuoghi()) {
					mEntityToCensus = "Luogo";
					Map<String, Object> par_b = new HashMap<String, Object>();
					startAlertDialog(("plain_alert_dialog"), CENSU_DIALOG_TAG, R.string.dialog_title_vuoto, R.string.dialog_message_nessun_luogo_censito, android.R.string.ok, android.R.string.cancel, par_b);
				}	
                else startActivityRegSessione();
				break;
		}
	}

	/**
	 * Loads every athlete row and answers whether any exists.
	 */
	private boolean checkForAtleti() {
		AtletaDataMapper aDatMapp = new AtletaDataMapper(this);
		String innerJoin = null;
		String[] whereClause = null;
		String orderClause = null;
		return !aDatMapp.getAllObject(innerJoin,whereClause, orderClause).isEmpty();
	}

	private boolean checkForLuoghi() {
		LuogoDataMapper lDatMapp = new LuogoDataMapper(this);
		String innerJoin = null;
		String[] whereClause = null;
		String orderClause = null;
		return !lDatMapp.getAllObject(innerJoin,whereClause, orderClause).isEmpty();
	}

	/**
	 * Builds the query extras for the management activity: entity name, where clause with its
	 * arguments, sort order and a map of further arguments. For athlete-scoped choices the where
	 * clause filters on the athlete id, so an athlete with id 7 gives where_args {"7"}, and atleta
	 * must be non-null. The plain table choices pass null. An unmatched item still launches the
	 * activity, with no extras.
	 */
	private void startActivityGestDomObj(String item , Atleta atleta) {
		Intent intent = new Intent(this, ActivityGestDomObj.class );
		Map <String, Object> parMap = new HashMap <String, Object> ();
		switch (item) {
			case SETUP_ATLETI:
				intent.putExtra("entity_name", "Atleta");
				intent.putExtra("where", (String) null);
				intent.putExtra("where_args", (String[]) null);
				intent.putExtra("order_by", "cognome");
				intent.putExtra("altri_args", (Serializable) parMap);
				break;
			case SETUP_ESERCIZI:
				intent.putExtra("entity_name", "Esercizio");
				intent.putExtra("where", (String) null);
				intent.putExtra("where_args", (String[]) null);
				intent.putExtra("order_by", "tipo_esercizio, nome_esercizio");
				intent.putExtra("altri_args", (Serializable) parMap);
				break;
			case SETUP_LUOGHI:
				intent.putExtra("entity_name", "Luogo");
				intent.putExtra("where", (String) null);
				intent.putExtra("where_args", (String[]) null);
				intent.putExtra("order_by", "localita");
				intent.putExtra("altri_args", (Serializable) parMap);
				break;
			case SETUP_MOD_CORSA:
				intent.putExtra("entity_name", "ModelloCorsaVeloce");
				intent.putExtra("where", "fk_atleta =? ");
				intent.putExtra("where_args", new String[]{atleta.getId().toString()});
				intent.putExtra("order_by", "data_validita DESC");
				intent.putExtra("parent_entity_id", atleta.getId());
				intent.putExtra("altri_args", (Serializable) parMap);
				parMap.put("atleta", atleta);
				break;
			case SETUP_PARM_FIS:
				intent.putExtra("entity_name", "ParametriFisici");
				intent.putExtra("where", "fk_atleta =? ");
				intent.putExtra("where_args", new String[]{atleta.getId().toString()});
				intent.putExtra("order_by", "data_validita DESC");
				intent.putExtra("parent_entity_id", atleta.getId());
				parMap.put("atleta", atleta);
				intent.putExtra("altri_args", (Serializable) parMap);
				break;
			case SETUP_PRV_TARG:
				intent.putExtra("entity_name", "ProvaTarget");
				intent.putExtra("where", "fk_atleta = ?");
				intent.putExtra("where_args", new String[]{atleta.getId().toString()});
				intent.putExtra("order_by", (String) null);
				intent.putExtra("parent_entity_id", atleta.getId());
				// Here the athlete goes under the key atleta_par, unlike the two cases above,
				// which use atleta.
				parMap.put("atleta_par", atleta);
				intent.putExtra("altri_args", (Serializable) parMap);
				break;
		}
		startActivityForResult(intent, ACTIVITY_GEST_DOM_OBJ_REQ_CODE);
	}
	
	private void startActivityVisualizzaRisultati() {
		Intent intent = new Intent(this, ActivityGestRisultati.class);		
		startActivity(intent);				
	}

	private void startActivityRegSessione() {
		Intent intent = new Intent(this, ActivityRegSessione.class);
		startActivity(intent);
	}

	/**
	 * Creates the shared dialog fragment; a null button id is passed through as given, and the tag
	 * is what comes back in onFragmentAlertDialogListener.
	 */
	private void startAlertDialog (String dialogo, String tag, Integer title, Integer message, Integer positiveBtn, Integer negativeBtn, Map<String, Object> parms) {
		FragmentManager  fm = getSupportFragmentManager();
		AlertDialog alertDialog = AlertDialog.newInstance(dialogo, title, message, positiveBtn, negativeBtn, parms);
		alertDialog.show(fm, tag);
	}

	/**
	 * The first switch handles positive answers: an athlete picked from the list opens the pending
	 * athlete-scoped setup, and a yes to the census question replaces the container with an insert
	 * form. The second switch runs afterwards and covers the census tag only.
	 */
	@Override	
	public void onFragmentAlertDialogListener(String dialogTag, int whichButton, Object callingObj) {
		switch (dialogTag ) {
			case (SPINN_DIALOG_TAG):
				if (whichButton == Dialog.BUTTON_POSITIVE) {
					// The list dialog returns the chosen item as the calling object.
					Atleta atleta = (Atleta) callingObj;
					mAtleta = atleta;
					startActivityGestDomObj(mSceltaNavMenu, atleta);
				}
			break;
			case (CENSU_DIALOG_TAG):
				if (whichButton == Dialog.BUTTON_POSITIVE) {
					startFragmentGestDomObj ("insert", null);
				}
			break;
		}	
		switch (dialogTag ) {
			case (CENSU_DIALOG_TAG):
				// When the dialog reports a button value of 0 while the census form is showing,
				// the main fragment is put back.
				if (whichButton == 0) {
					if (mCurrentFragment.equals(FRAGMENT_GEST_DOM_OBJ)) {
						startFragmentTFRecorderMain();
					}
				}
				break;
		}
	}

	/**
	 * Handles what the census form returns. On "insert" the object is stored through the data
	 * mapper picked by its class name, and then the place check runs again. After the first
	 * athlete is entered with no place yet, the user is asked to census a place; after a place is
	 * saved, session recording starts. Other functions and non-OK results store nothing.
	 */
	@Override
	public void onFragmentGestDomObj(DomainObject dataObj, String funzioneRichiesta , int resultCode, Map<String,Object> args) {
		// Home carries no object: back to the main screen, nothing stored.
		if ("gohome".equals(funzioneRichiesta)) {
			startFragmentTFRecorderMain();
		} else if (resultCode == Activity.RESULT_OK) {
			DomainObjectDataMapper dataMapper = DomainObjectDataMapper.makeDataMapper(this, dataObj.getClasseName());
			switch(funzioneRichiesta) {
				case "insert":
					dataMapper.insObject(dataObj, null);
					if (!checkForLuoghi()) {
						mEntityToCensus = "Luogo";
						Map<String, Object> par = new HashMap<>();
						startAlertDialog(("plain_alert_dialog"), CENSU_DIALOG_TAG, R.string.dialog_title_vuoto, R.string.dialog_message_ora_occorre_censire_anche_un_luogo, android.R.string.ok, android.R.string.cancel, par);
					} else {
						startActivityRegSessione();
					}
					break;
			}
		}
	}

	private void gestisciIntent() {
	}

	/**
	 * The gates run in order: agreement, then pending corrections, then the main fragment.
	 * Accepting the agreement calls this method again, so the agreement check repeats before the
	 * flow goes on.
	 */
	private void doInitialWorks() {
		// Nothing goes on before the current agreement is accepted.
		if (!FragmentCheckAgreement.isAgreementApproved()) {
			startFragmentCheckAgreement();
			return;
		}
		// A non-null work item means corrections are due; they take the container instead of the
		// main fragment until onPostExecute.
		OnlyOnceWork oow = AppCorrector.checkForCorrections();
		if (oow != null) {
			startFragmentAsyncAppCorrections(oow);
		} else {
			startFragmentTFRecorderMain();
		}
	}

	/**
	 * Refusing closes the activity; any other value is ignored.
	 */
	@Override
	public void onFragmentCheckAgreement(String checkAgreement) {
		switch (checkAgreement) {
			case ("agreement_accettato"):
				doInitialWorks();
				break;
			case ("agreement_rifiutato"):
				finish();
				break;
		}
	}

	private void startFragmentAsyncAppCorrections(OnlyOnceWork oow) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, FragmentAsyncTaskAppCorrections.newInstance(oow));
		ft.commit();
	}

	/**
	 * Keeps the screen on and shows the progress widgets while the corrections run; the flag lets
	 * onResume restore this state after recreation.
	 */
	@Override
	public void onPreExecute() {
		mCorrectionsIsOn = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mCorrectionsProgrBar.setVisibility(View.VISIBLE);
		mCorrectionsProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgressUpdate(Float progress) {
	}

	/**
	 * Undoes everything onPreExecute set and then shows the main fragment.
	 */
	@Override
	public void onPostExecute() {
		mCorrectionsIsOn = false;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mCorrectionsProgrBar.setVisibility(View.GONE);
		mCorrectionsProgress.setVisibility(View.GONE);
		startFragmentTFRecorderMain();
	}

	@Override
	public void onCancelled() {
	}

	/**
	 * Back from the census form returns to the main fragment; from any other fragment it closes
	 * the activity without calling super.
	 */
	@Override
	public void onBackPressed() {
		if (FRAGMENT_GEST_DOM_OBJ.equals(mCurrentFragment)) {
			startFragmentTFRecorderMain();
		} else {
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Window flags are not part of the saved state, so the keep-screen-on flag is set or cleared
	 * here from the restored corrections flag.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mCorrectionsIsOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
