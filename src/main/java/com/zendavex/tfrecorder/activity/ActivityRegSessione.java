/*
 * Runs a multi-step recording session as a state machine over fragments. mCurrentStep names the
 * current step, and each attiva* method sets it and swaps its fragment into
 * R.id.fragment_container. Each fragment or dialog callback stores its data in fields and then
 * calls scheduleNextStep, which picks the following step from mCurrentStep. Events live in the
 * shared TFRecorderEventi instance and are written through EventoDataMapper by deleting and
 * reinserting them. onPause stores every event in that instance as open, so the start step can
 * find events that were never closed and offer to resume them. Session fields survive recreation
 * through the saved-state Bundle.
 */
package com.zendavex.tfrecorder.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderActivityMain;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.dialogs.AlertDialog;
import com.zendavex.tfrecorder.dialogs.CorsaLapReportDialog;
import com.zendavex.tfrecorder.fragment.FragmentAbbinaEvento;
import com.zendavex.tfrecorder.fragment.FragmentGestDomObj;
import com.zendavex.tfrecorder.fragment.FragmentListaPerSelezione;
import com.zendavex.tfrecorder.fragment.FragmentRegProvaViewPager;
import com.zendavex.tfrecorder.fragment.FragmentSceltaTipoProva;
import com.zendavex.tfrecorder.fragment.FragmentStartRecording;
import com.zendavex.tfrecorder.helpers.PrintProvaDetails;
import com.zendavex.tfrecorder.layout.AbbinaEventiListaPerSelezione;
import com.zendavex.tfrecorder.layout.AbbinaEventiVHReference;
import com.zendavex.tfrecorder.layout.CorsaLapReportListaPerSelezione;
import com.zendavex.tfrecorder.layout.CorsaLapReportVHReference;
import com.zendavex.tfrecorder.layout.CorsaLapReportViewHolderFactory;
import com.zendavex.tfrecorder.layout.CreaEventoListaPerSelezione;
import com.zendavex.tfrecorder.layout.CreaEventoVHReference;
import com.zendavex.tfrecorder.layout.CreaEventoViewHolderFactory;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolder;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Luogo;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;
import com.zendavex.tfrecorder.model.TFRecorderEventi;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the listener of each fragment and dialog it shows, so every one of them reports back
 * here and only this activity decides which step comes next.
 */
public class ActivityRegSessione extends AppCompatActivity implements FragmentStartRecording.OnFragmentStartRecordingListener,
                                                                     FragmentListaPerSelezione.OnFragmentListaPerSelezioneListener,
                                                                     FragmentSceltaTipoProva.OnFragmentSceltaEsercitazioneListener,
                                                                     FragmentRegProvaViewPager.OnFragmentRegProvaViewPager,
                                                                     FragmentGestDomObj.OnFragmentGestDomObjListener,
                                                                     AlertDialog.OnFragmentAlertDialog,
                                                                     DomainObjectViewHolder.OnDomainObjectItemInteractionListener,
                                                                     CorsaLapReportDialog.OnFragmentLapTimesReportInteractionListener {

  public final static String SESSIONE_SINGOLO_ATLETA = "sessione_singolo_atleta";

  /**
   * Step value set only by onCreate on a fresh launch; scheduleNextStep treats it as the check for
   * open events left by an earlier session, and reloadEventiAperti resets the session fields only
   * while this is the step.
   */
  private final static String START_STEP = "start_step";
  /**
   * Values of mCurrentStep, one per fragment; each attiva* method sets its own value before
   * replacing the fragment, and scheduleNextStep and onBackPressed switch on them.
   */
  private final static String FRAGMENT_START_RECORDING = "frag_start_recording";
  private final static String FRAGMENT_CREA_EVENTI = "frag_crea_eventi";
  private final static String FRAGMENT_SCELTA_TIPO_PROVA = "frag_scelta_tipo_prova";
  private final static String FRAGMENT_REG_PROVA = "frag_reg_prova";
  private final static String FRAGMENT_ABBINA_EVENTI = "frag_abbina_eventi";

  private final static int VIDEO_PLAY_REQUEST_ID = 1;

  private final static String PROVA_WITH_VIDEO = "prova_with_video";
  /**
   * Bundle keys written by onSaveInstanceState and read back by onRestoreInstanceState; each key
   * must be the same in both methods.
   */
  private final static String DATA_SESSIONE = "data_sessione";
  private final static String TIPO_SESSIONE = "tipo_sessione";
  private final static String LUOGO = "luogo";
  private final static String AMBIENTE = "ambiente";
  private final static String TIPO_PROVA = "tipo_prova";
  private final static String PROVA = "prova";
  private final static String ALTRI_DATI_PROVA = "altri_dati_prova";
  private static final String CREA_EVENTI_LIST_VHREF = "crea_eventi_lista_vhref";
  private static final String ABBINA_EVENTI_LIST_VHREF = "abbina_eventi_lista_vhref";
  /**
   * Bundle key under which mTipoAzione is saved and restored.
   */
  private final static String TIPO_ABBINAMENTO = "tipo_abbinamento";
  private final static String LAP_TIMES_ARRAY = "string_lap_times";
  private final static String CURRENT_STEP = "current_step";
  private final static String SESSIONE_ENDED = "sessione_ended";
  private final static String REF_TO_UPDATE = "ref_to_update";

  private final static int VIDEO_PLAY_REQ_CODE = 1;
  /**
   * Tags passed when showing a dialog; onFragmentAlertDialogListener switches on the tag handed
   * back to tell which question was answered.
   */
  private final static String SERIE_VUOTA_DIALOG_TAG = "serie_vuota_dialog_tag";
  private final static String EVENTO_VUOTO_DIALOG_TAG = "evento_vuoto_dialog_tag";
  private final static String LAP_TIMES_DIALOG_TAG = "lap_times_dialog_tag";
  private final static String NOTE_DIALOG_TAG = "note_dialog_tag";
  private final static String EVENTI_NOT_CLOSED_DIALOG_TAG = "eventi_not_closed_dialog_tag";
  private static final String PREC_SESS_NOT_CLOSED_DIALOG_TAG = "prec_sess_not_closed_dialog_tag";

  /**
   * Session label, shown in getDescSessione's header and passed to the fragments together with
   * mDataSessione.
   */
  private String mSessione;
  private Luogo mLuogo;
  private String mAmbiente;
  
  /**
   * Action reported by the trial pager or the object-management fragment, for example
   * "cambia_tipo_prova" or "abbina_atleta_x_fine_evento"; it steers scheduleNextStep after the
   * pager and decides what gestisciOperazioniModel does to the selected events.
   */
  private String mTipoAzione;
  private String mTipoProva;
  /**
   * Extra data from the pager; under "chrono_lap_times" it holds the List<Float> of split times
   * that a performance is picked from.
   */
  private Map<String, Object> mAltriDatiProva;
  /**
   * Trial that gestisciOperazioniModel clones into each selected event; it is also handed back to
   * the pager when returning from the matching step.
   */
  private Prova mProva;
  /**
   * Trial whose video is being opened; set just before startPlayVideo, which reads it.
   */
  private Prova mProvaWithVideo;

  private String mCurrentStep;
  private Toolbar mToolbar;
  private Date mDataSessione;
  /**
   * Starts empty so the first event-creation list and onSaveInstanceState's copy both have a list
   * to work on.
   */
  private List<CreaEventoVHReference> mListCreaEventiRef = new ArrayList<>();
  /**
   * Selection state of the events in the matching step, replaced by the list the selection
   * fragment confirms or by the one gestisciSingoloAtleta builds.
   */
  private List<AbbinaEventiVHReference> mListAbbinaEventiRef = new ArrayList<>();
  /**
   * Once true, scheduleNextStep returns to the main activity instead of advancing.
   */
  private boolean mSessionIsEnded;
  /**
   * Display strings for the lap dialog, in the same order as the "chrono_lap_times" floats, so the
   * position of the chosen string selects the float.
   */
  private String[] mLapTimesArray;
  /**
   * Row that receives the chosen split as its performance when the lap dialog is confirmed.
   */
  private AbbinaEventiVHReference mRefToUpdate;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reg_sessione);
    acquireWidgets();
    setUpListeners();
    setActivityTitle();
    // Only a fresh launch starts the flow; on recreation the fields come back in
    // onRestoreInstanceState and the fragment manager restores the fragment on screen.
    if (savedInstanceState == null) {
      gestisciIntent();
      startInputForm();
      // Must be set before scheduleNextStep, because its switch and reloadEventiAperti both read
      // mCurrentStep, and a switch on a null String throws NullPointerException.
      mCurrentStep = START_STEP;
      scheduleNextStep();
      mSessionIsEnded = false;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // On the pager or matching step, the shared event list is replaced with the open events read
    // from the database, so the model matches what onPause last wrote.
    switch (mCurrentStep) {
      case FRAGMENT_ABBINA_EVENTI:
      case FRAGMENT_REG_PROVA:
        reloadEventiAperti();
      default:
        break;
    }
  }

  private void gestisciIntent() {
    getIntent();
  }

  private void setActivityTitle() {
    setTitle(R.string.activity_reg_sessione_title);
  }

  /**
   * Installs the layout's toolbar as the action bar, where the items inflated by
   * onCreateOptionsMenu appear.
   */
  private void acquireWidgets(){
    mToolbar = (Toolbar) findViewById(R.id.tfrecorder_toolbar);
    setSupportActionBar(mToolbar);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_reg_sessione, menu);
    // Visibility depends on mCurrentStep at the moment the menu is inflated.
    setMenuVisibility(menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Shows the home item only on the start form and event-creation steps; on every other step it is
   * hidden, so leaving goes through onBackPressed and its dialogs.
   */
  private void setMenuVisibility(Menu menu) {
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getItemId() == R.id.home_tfrecorder) {
        switch (mCurrentStep) {
          case FRAGMENT_CREA_EVENTI:
          case FRAGMENT_START_RECORDING:
            menu.getItem(i).setVisible(true);
            break;
          default:
            menu.getItem(i).setVisible(false);
        }
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // return to home page
    if (item.getItemId() == R.id.home_tfrecorder) {
      goHome();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * CLEAR_TOP brings an existing main activity forward and drops the activities above it; finish
   * ends this one as well.
   */
  private void goHome() {
    Intent homeIntent = new Intent(this, TFRecorderActivityMain.class);
    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(homeIntent);
    finish();
  }

  private void startInputForm() {
  }

  private void setUpListeners() {
  }

  /**
   * Transition table: start leads to the open-events check, the start form to event creation,
   * event creation to trial-type choice, type choice to the trial pager, the pager to type choice
   * or event matching, and matching back to the pager with the last trial.
   */
  private void scheduleNextStep() {
    if (mSessionIsEnded) {
      // The main activity is opened with CLEAR_TOP, which also clears this activity from the stack
      // when the main one lies below it.
      Intent homeIntent = new Intent(this, TFRecorderActivityMain.class);
      homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(homeIntent);
    } else {
      switch (mCurrentStep) {
        case START_STEP:
          List<Evento> listEventi = reloadEventiAperti();
          // Any open event means an earlier session was not closed; the dialog's positive answer
          // resumes it and its negative answer closes it, both handled in
          // onFragmentAlertDialogListener.
          if (listEventi.isEmpty()) {
            attivaFragStartRecording();
          } else {
            Map<String, Object> altriDati = new HashMap<>();
            startAlertDialog("plain_alert_dialog", PREC_SESS_NOT_CLOSED_DIALOG_TAG,
                             R.string.dialog_title_vuoto, R.string.dialog_message_eventi_aperti,
                             R.string.dialog_button_riprendere, R.string.dialog_button_chiudere, altriDati);
          }
          break;
        case FRAGMENT_START_RECORDING:
          attivaFragPerCreaEventi();
          break;
        case FRAGMENT_CREA_EVENTI:
          attivaFragSceltaTipoProva();
          break;
        case FRAGMENT_SCELTA_TIPO_PROVA:
          // null lets the pager start without a trial to show.
          attivaFragRegProvaViewPager(null);
          break;
        case FRAGMENT_REG_PROVA:
          // Only "cambia_tipo_prova" goes back to the type choice; every other action moves on to
          // matching the trial to events.
          if (mTipoAzione.equals("cambia_tipo_prova")) {
            // torna a fragment scelta tipo prova
            attivaFragSceltaTipoProva();
          } else {
            attivaFragAbbinaEventi();
          }
          break;
        case FRAGMENT_ABBINA_EVENTI:
          // Returning from matching reopens the pager with the trial just handled.
          attivaFragRegProvaViewPager(mProva);
          break;
      }
    }
  }

  /**
   * Installs the open events as the shared list and returns the same list, so callers can both
   * test it and act on it.
   */
  private List<Evento> reloadEventiAperti() {
    // estrae gli eventi ancora aperti: se la lista non é vuota
    // c'é una sessione precedente da recuperare
    String whereClause = "stato_evento = ?";
    String[] whereArgs = {"evento_open"};
    List<Evento> listaEventiOpen = new EventoDataMapper(this).getAllObject(whereClause, whereArgs,
                                                                           null);
    TFRecorderEventi.getInstance(this).setListaEventi(listaEventiOpen);
    // inizializza le variabili relative alla sessione corrente
    if (!listaEventiOpen.isEmpty() && mCurrentStep.equals(START_STEP)) {
      mAmbiente = "outdoor";
      mTipoProva = "Corsa";
      Evento evento = listaEventiOpen.get(0);
      mDataSessione = evento.getData();
      mSessione = evento.getSessione();
    }
    return listaEventiOpen;
  }

  /**
   * Header text: the session label, mSessione, then the date as weekday, day, month and a
   * two-digit year after an apostrophe ('' is a literal quote in SimpleDateFormat), in the default
   * locale; mDataSessione must be set.
   */
  private String getDescSessione() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d MMM ''yy");
    return getResources().getString(R.string.sessione_text) + " " + mSessione + " " + dateFormat.format(mDataSessione);
  }

  /**
   * The fragment reports the date, session label and place through onFragmentStartRecording.
   */
  private void attivaFragStartRecording() {
    mCurrentStep = FRAGMENT_START_RECORDING;
    // start fragment for enter a race or training
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentStartRecording fragment = FragmentStartRecording.newInstance();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.fragment_container, fragment);
    fragmentTransaction.commit();
  }

  @Override
  public void onFragmentStartRecording(Date dataSessione, String sessione, Luogo luogo) {
    // Stored before scheduling, because the next steps pass these values on and
    // onSaveInstanceState keeps them.
    mDataSessione = dataSessione;
    mSessione = sessione;
    mLuogo = luogo;
    scheduleNextStep();
  }

  private void attivaFragPerCreaEventi() {
    mCurrentStep = FRAGMENT_CREA_EVENTI;
    // Passes the current reference list so earlier selections show again when this step is
    // revisited; confirmation arrives in onFragmentListaPerSelezione as "confirm_all_selected".
    CreaEventoListaPerSelezione lista = new CreaEventoListaPerSelezione(getApplicationContext(),
                                                                        "Atleta",
                                                                        null, null, "cognome", mListCreaEventiRef);
    // Keeps the list's references, so the fragment and onSaveInstanceState work on the same
    // selection objects.
    mListCreaEventiRef = lista.getListaVHReference();
    CreaEventoViewHolderFactory dOVHFactory = new CreaEventoViewHolderFactory();
    FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
    fTransaction.replace(R.id.fragment_container,
                         FragmentListaPerSelezione.newInstance(null, false, true, getDescSessione(),
                                                               dOVHFactory, mListCreaEventiRef, null));
    fTransaction.commit();
  }

  private void attivaFragSceltaTipoProva() {
    mCurrentStep = FRAGMENT_SCELTA_TIPO_PROVA;
    // start fragment for choosing the type of trial
    FragmentManager fragmentManager = getSupportFragmentManager();
    // The chosen type and environment come back through onFragmentSceltaProva.
    FragmentSceltaTipoProva fragment = FragmentSceltaTipoProva.newInstance(mDataSessione, mSessione);
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.fragment_container, fragment);
    fragmentTransaction.commit();
  }

  @Override
  public void onFragmentSceltaProva(String tipoProva, String ambiente) {
    mTipoProva = tipoProva;
    mAmbiente = ambiente;
    scheduleNextStep();
  }

  /**
   * Tells the pager whether the session has exactly one event; prova is null for a new trial, or
   * the trial to show again.
   */
  private void attivaFragRegProvaViewPager(Prova prova) {
    mCurrentStep = FRAGMENT_REG_PROVA;
    // start fragment for enter a race or training
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentRegProvaViewPager fragment = FragmentRegProvaViewPager.newInstance(mDataSessione, mSessione,
                                                                               sessioneSingoloAtleta(),
                                                                               mTipoProva, prova, mAmbiente);
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.fragment_container, fragment);
    fragmentTransaction.commit();
  }

  @Override
  public void onFragmentRegProvaViewPager(String tipoAzione, Prova prova, Map<String, Object> altriDatiProva) {
    mProva = prova;
    mTipoAzione = tipoAzione;
    mAltriDatiProva = altriDatiProva;
    scheduleNextStep();
  }

  private void attivaFragAbbinaEventi() {
    // Set before branching so that both the fragment path and the single-athlete shortcut run
    // under the matching step.
    mCurrentStep = FRAGMENT_ABBINA_EVENTI;
    // With one event nothing needs choosing, so gestisciSingoloAtleta selects it itself instead of
    // showing the list.
    if (!sessioneSingoloAtleta()) {
      // start fragment for attaching the trial to the events
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.fragment_container, FragmentAbbinaEvento.newInstance(getDescSessione()));
      fragmentTransaction.commit();
    } else {
      gestisciSingoloAtleta();
    }
  }

  @Override
  public void onFragmentListaPerSelezione(String tipoAzione, MenuItem item,
                                          List<? extends DomainObjectVHReference> listVHRef) {
    // Both selection lists report here; mCurrentStep tells which list confirmed.
    switch (mCurrentStep) {
      case FRAGMENT_ABBINA_EVENTI:
        switch (tipoAzione) {
          case "confirm_selected":
            // Taken as matching references because this step shows only the matching list.
            mListAbbinaEventiRef = (List<AbbinaEventiVHReference>) listVHRef;
            gestisciOperazioniModel();
            break;
        }
        break;
      case FRAGMENT_CREA_EVENTI:
        switch (tipoAzione) {
          case "confirm_all_selected":
            // initialize all events in model
            TFRecorderEventi tfEventi = TFRecorderEventi.getInstance(getApplicationContext());
            // Builds the session's events in the shared model from the confirmed rows, with the
            // session date, label and place.
            tfEventi.setListaEventi(mDataSessione, mSessione, mLuogo, (List) listVHRef);
            // set state to open for all events in model
            for (Evento evento : tfEventi.getListaEventi()) {
              // Marked open so onPause stores them as a running session and reloadEventiAperti can
              // find them after an interruption.
              evento.setStatoEvento("evento_open");
            }
            break;
        }
    }

    // Runs after every action, matched or not; when gestisciOperazioniModel has closed the last
    // event, this call goes to the main activity.
    scheduleNextStep();
  }

  @Override
  public void onFragmentGestDomObj(DomainObject atleta, String tipoAzione, int mode,
                                   Map<String, Object> altriDatiDialog) {
    // The received object is taken as the trial, and the action is fixed to matching it to
    // athletes, so scheduling from the pager step moves on to matching.
    mProva = (Prova) atleta;
    mTipoAzione = "abbina_atleta_x_prova";
    mAltriDatiProva = altriDatiDialog;
    scheduleNextStep();
  }

  /**
   * Single-event shortcut: the only row is marked selected. Creating a series while the current
   * one is empty, or ending an empty event, first goes through the confirmation dialog; any other
   * action is applied at once through onFragmentListaPerSelezione. The trial action therefore
   * never reaches the lap-time dialog here.
   */
  private void gestisciSingoloAtleta() {
    TFRecorderEventi tfEventi = TFRecorderEventi.getInstance(getApplicationContext());
    // attiva, "virtualmente", la selezione del singolo atleta presente in lista
    mListAbbinaEventiRef = new AbbinaEventiListaPerSelezione(tfEventi.getListaEventi(), null).getListaVHReference();
    AbbinaEventiVHReference singoloAtletaVHReference = mListAbbinaEventiRef.get(0);
    singoloAtletaVHReference.setDomObjIsSel(true);
    Evento singoloEvento =
      TFRecorderEventi.getInstance(this).getEventoById(singoloAtletaVHReference.getDomObjId());
    Serie serie = singoloEvento.getCurrentSerie();
    // se é una azione che crea una nuova serie con serie corrente vuota oppure
    // una azione per chiudere un evento vuoto, serve una conferma
    boolean azNuovaSerie = mTipoAzione.equals("abbina_atleta_x_nuova_serie") &&
                           (serie == null || serie.isVuota());
    boolean azChiudiEvento = mTipoAzione.equals("abbina_atleta_x_fine_evento") &&
                             singoloEvento.isVuoto();
    boolean chiudiEvento = azChiudiEvento || azNuovaSerie;
    // The dialog answer arrives in onFragmentAlertDialogListener: confirming applies the action
    // and advances, cancelling only advances.
    if (chiudiEvento) {
      // chiede conferma tramite dialog
      mCurrentStep = FRAGMENT_ABBINA_EVENTI;
      onDomainObjectItemInteraction(singoloAtletaVHReference, "atleta_selected");
    } else {
      // "memorizza" la selezione ed esegue l'operazione sul model
      onFragmentListaPerSelezione(
        "confirm_selected", null, mListAbbinaEventiRef);
    }
  }

  /**
   * True only when the shared list holds exactly one event; zero events counts as false.
   */
  private boolean sessioneSingoloAtleta() {
    return TFRecorderEventi.getInstance(getApplicationContext()).getListaEventi().size() == 1;
  }

  /**
   * Applies mTipoAzione to the events selected in mListAbbinaEventiRef and shows a toast for the
   * result.
   */
  private void gestisciOperazioniModel() {
    TFRecorderEventi tfEventi = TFRecorderEventi.getInstance(getApplicationContext());
    List<Evento> listaEventiSel = tfEventi.getListaEventiSel(mListAbbinaEventiRef);
    Prova prova;
    String msgToast = "";
    EventoDataMapper eventoDataMapper = new EventoDataMapper(this);
    switch (mTipoAzione) {
      case "abbina_atleta_x_prova":
        for (Evento evento : listaEventiSel) {
          Serie serieCorrente = evento.getCurrentSerie();
          // An event with no series yet gets one, so the trial has a place to go.
          if (serieCorrente == null) {
            serieCorrente = evento.addSerie();
          }
          try {
            // Each event gets its own copy, so a performance set below on one event does not
            // change another event's trial.
            prova = mProva.clone();
            // The body runs once (i = 0 only), adding a single copy.
            for (int i = 0; i < 1; i++) {
              serieCorrente.addProva(prova);
            }
            // check if this event has to report an absolute performance
            if (mListAbbinaEventiRef != null) {
              for (DomainObjectVHReference avh : mListAbbinaEventiRef) {
                if (avh.getDomObjId().equals(evento.getId())) {
                  Float prestazione = ((AbbinaEventiVHReference)avh).getProvaPrestazione();
                  if (prestazione != null) {
                    prova.setPerfAbs(prestazione);
                  }
                }
              }
            }
          } catch (CloneNotSupportedException e) {
            e.printStackTrace();
          }
          msgToast = getResources().getString(R.string.toast_message_prova_registrata);
        }
        break;
      case "abbina_atleta_x_nuova_serie":
        for (Evento evento : listaEventiSel) {
          evento.addSerie();
        }
        msgToast = getResources().getString(R.string.toast_message_nuova_serie);
        break;
      case "abbina_atleta_x_fine_evento":
        tfEventi = TFRecorderEventi.getInstance(this);
        // remove event from model
        for (Evento evento : listaEventiSel) {
          // Removed from the shared list first, so onPause no longer writes it back as open.
          tfEventi.removeEvento(evento);
          // The database row is rewritten by delete and insert, this time with the closed state.
          eventoDataMapper.delObject(evento);
          evento.setStatoEvento("evento_closed");
          eventoDataMapper.insObject(evento, null);
          msgToast = getResources().getString(R.string.toast_message_evento_registrato);
        }
        // check if there are no more events, we have to close also the session
        if (tfEventi.getListaEventi().isEmpty()) {
          mSessionIsEnded = true;
        }
        break;
    }

    // msgToast stays empty when no event is selected or no case matches.
    Toast toastMessage = Toast.makeText(this, msgToast, Toast.LENGTH_SHORT);
    toastMessage.setDuration(Toast.LENGTH_SHORT);
    toastMessage.setGravity(Gravity.CENTER, 0, 0);
    toastMessage.setText(msgToast);
    toastMessage.show();
  }

  @Override
  public void onDomainObjectItemInteraction(DomainObjectVHReference domObjVHRef, String interaction) {
    // Looks the object up in the shared model by unique id; comment, video and lap presses act
    // only on a non-null "Corsa", while "atleta_selected" works from the row reference alone.
    DomainObject domObj = TFRecorderEventi.getInstance(this).getDomObj(domObjVHRef.getDomObjUniqueId());
    switch (interaction) {
      case "commento_view_press":
        if (domObj != null) {
          // filter by clicked class
          switch (domObj.getClasseName()) {
            case "Corsa":
              Map<String, Object> altriDati = new HashMap<>();
              // Opens the note dialog read-only, showing the trial's comment.
              altriDati.put("note_oper", "note_read");
              altriDati.put("note", ((Prova) domObj).getCommento());
              startAlertDialog("get_note_dialog", NOTE_DIALOG_TAG,
                               R.string.nota_title, R.string.dialog_message_vuoto, android.R.string.ok, null,
                               altriDati);
              break;
          }
        }
        break;
      case "video_view_press":
        if (domObj != null) {
          switch (domObj.getClasseName()) {
            case "Corsa":
              // Kept in a field because startPlayVideo reads it from there.
              mProvaWithVideo = (Prova) domObj;
              startPlayVideo();
              break;
          }
        }
        break;
      case "atleta_selected":
        abbinaAtletaCheckAction(domObjVHRef);
        break;
      case "lap_times_view_press":
        if (domObj != null) {
          // filter by clicked class
          switch (domObj.getClasseName()) {
            case "Corsa":
              startFragmentCorsaLapReportDialog((Corsa) domObj);
              break;
          }
        }
        break;
    }
  }

  /**
   * Runs when a row is checked in the matching step, and chooses by action: for a trial with more
   * than one split time, the list dialog picks the split that becomes this event's performance;
   * creating a series on an absent or empty series, or ending an empty event, asks for
   * confirmation.
   */
  private void abbinaAtletaCheckAction(DomainObjectVHReference domObjVHRef) {
    // task: check the fact that this abbina atleta checkbox has to report a lap time
    TFRecorderEventi tfEventi = TFRecorderEventi.getInstance(this);
    Evento evento = tfEventi.getEventoById((domObjVHRef.getDomObjId()));
    Serie serie = evento.getCurrentSerie();
    switch (mTipoAzione) {
      case "abbina_atleta_x_prova":
        // assegna la prestazione
        List<Float> lapTimesList = (List<Float>) mAltriDatiProva.get("chrono_lap_times");
        if (lapTimesList != null) {
          if (lapTimesList.size() > 1) {
            String[] stringLapTimesArray = new String[lapTimesList.size()];
            for (int i = 0; i < lapTimesList.size(); i++) {
              // Locale.US keeps a point as decimal separator; for splits 12.5 and 25.01 the items
              // read "split n1:\t\t12.50''" and "split n2:\t\t25.01''".
              stringLapTimesArray[i] = "split n" + (i + 1) + ":\t\t" + String.format(Locale.US, "%.2f", lapTimesList.get(i)) + "''";
            }
            // Both are kept in fields because the choice arrives later in
            // onFragmentAlertDialogListener, and both survive recreation through the saved state.
            mRefToUpdate = (AbbinaEventiVHReference) domObjVHRef;
            mLapTimesArray = stringLapTimesArray;
            startDialogForLapTimes();
          }
        }
        break;
      case "abbina_atleta_x_nuova_serie":
        if (serie == null || serie.isVuota()) {
          startAlertDialog("plain_alert_dialog", SERIE_VUOTA_DIALOG_TAG,
                           R.string.dialog_title_vuoto, R.string.dialog_message_serie_vuota,
                           R.string.dialog_button_chiudere, R.string.dialog_button_annulla, null);
        }
        break;
      case "abbina_atleta_x_fine_evento":
        if (evento.isVuoto()) {
          startAlertDialog("plain_alert_dialog", EVENTO_VUOTO_DIALOG_TAG,
                           R.string.dialog_title_vuoto, R.string.dialog_message_evento_vuoto,
                           R.string.dialog_button_chiudere, R.string.dialog_button_annulla, null);
        }
        break;
    }
  }

  private void startDialogForLapTimes() {
    Map<String, Object> altriDati = new HashMap<>();
    // set up the list
    altriDati.put("array_of_items", mLapTimesArray);
    startAlertDialog("plain_list_dialog", LAP_TIMES_DIALOG_TAG,
                     R.string.dialog_title_effettuare_scelta,
                     R.string.dialog_message_effettuare_scelta, null, null,
                     altriDati);
  }

  /**
   * Opens the trial's video URI in any app that handles ACTION_VIEW, granting it read access; if
   * none exists it shows a toast and returns, otherwise it shows a toast with the trial's video
   * label.
   */
  private void startPlayVideo() {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mProvaWithVideo.getVideoUri()));
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try {
      startActivityForResult(intent, VIDEO_PLAY_REQUEST_ID);
    } catch (ActivityNotFoundException ex) {
      String msgToast = "video non disponibile";
      Toast.makeText(this, msgToast, Toast.LENGTH_SHORT).show();
      return;
    }
    // stampa una descrizione del video
    PrintProvaDetails printBuilderProva =
      PrintProvaDetails.getInstance(mProvaWithVideo.getClasseName());
    String msgToast = printBuilderProva.prtVideoLabel(mProvaWithVideo).toString();
    Toast toastMessage = Toast.makeText(this, msgToast, Toast.LENGTH_LONG);
    toastMessage.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 0);
    toastMessage.show();
  }

  /**
   * The tag given here is what onFragmentAlertDialogListener later receives to route the answer.
   */
  private void startAlertDialog(String tipoDialog, String tag, Integer title, Integer message,
                                Integer positiveButtonId, Integer negativeButtonId, Map<String, Object> altriDati) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    AlertDialog alertDialog = AlertDialog.newInstance(tipoDialog, title, message, positiveButtonId,
                                                      negativeButtonId, altriDati);
    alertDialog.show(fragmentManager, tag);
  }

  /**
   * Builds one row reference for each lap of the run and shows them in a report dialog shown
   * without a tag.
   */
  private void startFragmentCorsaLapReportDialog(Corsa corsa) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    CorsaLapReportListaPerSelezione listCorsaLapReportTimes =
      new CorsaLapReportListaPerSelezione(corsa, corsa.getCorsaLaps(), null);
    List<CorsaLapReportVHReference> listTimesReportVHReference =
      listCorsaLapReportTimes.getListaVHReference();
    CorsaLapReportViewHolderFactory corsaLapReportVHFactory = new CorsaLapReportViewHolderFactory();
    CorsaLapReportDialog corsaFragmentDialog =
      CorsaLapReportDialog.newInstance(corsaLapReportVHFactory, listTimesReportVHReference);
    corsaFragmentDialog.show(fragmentManager, null);
  }

  /**
   * Routes dialog answers by tag: the positive button arrives as DialogInterface.BUTTON_POSITIVE,
   * the negative one as 0.
   */
  @Override
  public void onFragmentAlertDialogListener(String dialogTag, int dialogItem, Object item) {
    // a DONE or YES button was pressed on the dialog
    if (dialogItem == DialogInterface.BUTTON_POSITIVE) {
      switch (dialogTag) {
        case SERIE_VUOTA_DIALOG_TAG:
        case EVENTO_VUOTO_DIALOG_TAG:
          // In the single-event case, confirming applies the action and advances; with more events
          // nothing happens here, and the selection stays until the matching list is confirmed.
          if (sessioneSingoloAtleta()) {
            gestisciOperazioniModel();
            scheduleNextStep();
          }
          break;
        case EVENTI_NOT_CLOSED_DIALOG_TAG:
          // remove event from db
          EventoDataMapper eventoDataMapper = new EventoDataMapper(this);
          TFRecorderEventi tfEventi = TFRecorderEventi.getInstance(getApplicationContext());
          // Iterates over a copy, because removeEvento changes the shared list and changing a list
          // while iterating it throws ConcurrentModificationException.
          List<Evento> listaEventi = new ArrayList<>(tfEventi.getListaEventi());
          for (Evento evento : listaEventi) {
            // Only empty events are deleted; the others stay in the model and the database.
            if (evento.isVuoto()) {
              tfEventi.removeEvento(evento);
              eventoDataMapper.delObject(evento);
            }
          }
          mSessionIsEnded = true;
          scheduleNextStep();
          break;
        case LAP_TIMES_DIALOG_TAG:
          // The position of the chosen string picks the float at the same index; choosing "split
          // n2…" gives index 1, the second split time.
          Integer position = Arrays.asList(mLapTimesArray).indexOf((String)item);
          List<Float> lapTimesList = (List<Float>)mAltriDatiProva.get("chrono_lap_times");
          mRefToUpdate.setProvaPrestazione(lapTimesList.get(position));
          // non fa scheduling
          break;
        case PREC_SESS_NOT_CLOSED_DIALOG_TAG:
          // in questo caso la scelta e' di proseguire la sessione
          reloadEventiAperti();
          attivaFragRegProvaViewPager(null);
          break;
        case NOTE_DIALOG_TAG:
          // non fa scheduling
          break;
      }
    }
    // Negative button was pressed
    if (dialogItem == 0) {
      switch (dialogTag) {
        case SERIE_VUOTA_DIALOG_TAG:
          // Cancelling a confirmation only advances; from the matching step that reopens the pager
          // with the last trial.
          scheduleNextStep();
          break;
        case EVENTO_VUOTO_DIALOG_TAG:
          scheduleNextStep();
          break;
        case PREC_SESS_NOT_CLOSED_DIALOG_TAG:
          List<Evento> listaEventi = reloadEventiAperti();
          // cancella partecipanti di eventi non correttamente chiusi
          TFRecorderEventi tfEventi = TFRecorderEventi.getInstance(getApplicationContext());
          EventoDataMapper eventoDataMapper = new EventoDataMapper(this);
          // Each leftover open event leaves the model and the database; non-empty ones are written
          // back as closed and empty ones are dropped. A fresh start form then follows.
          for (Evento evento : listaEventi) {
            tfEventi.removeEvento(evento);
            eventoDataMapper.delObject(evento);
            // ripristina lo stato a closed per quelli non vuoti
            if (!evento.isVuoto()) {
              evento.setStatoEvento("evento_closed");
              eventoDataMapper.insObject(evento, null);
            }
          }
          attivaFragStartRecording();
          break;
        case NOTE_DIALOG_TAG:
        case EVENTI_NOT_CLOSED_DIALOG_TAG:
          break;
      }
    }
  }

  @Override
  public void onFragmentCorsaLapReportInteraction() {
  }

  /**
   * Back depends on the step: the start form goes home, event creation returns to the start form,
   * type choice and the pager ask before leaving, matching reopens the pager without a trial.
   */
  @Override
  public void onBackPressed() {
    switch (mCurrentStep) {
      case FRAGMENT_START_RECORDING:
        goHome();
        break;
      case FRAGMENT_CREA_EVENTI:
        attivaFragStartRecording();
        break;
      case FRAGMENT_SCELTA_TIPO_PROVA:
      case FRAGMENT_REG_PROVA:
        Map<String, Object> altriDati = new HashMap<>();
        startAlertDialog("plain_alert_dialog", EVENTI_NOT_CLOSED_DIALOG_TAG,
                         R.string.dialog_title_vuoto, R.string.dialog_message_uscire_senza_salvare,
                         R.string.dialog_button_uscire, R.string.dialog_button_annulla, altriDati);
        break;
      case FRAGMENT_ABBINA_EVENTI:
        attivaFragRegProvaViewPager(null);
        break;
      default:
        super.onBackPressed();
        break;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putSerializable(DATA_SESSIONE, mDataSessione);
    savedInstanceState.putString(TIPO_SESSIONE, mSessione);
    savedInstanceState.putSerializable(LUOGO, mLuogo);
    savedInstanceState.putString(AMBIENTE, mAmbiente);
    savedInstanceState.putBoolean(SESSIONE_ENDED, mSessionIsEnded);
    savedInstanceState.putString(CURRENT_STEP, mCurrentStep);
    savedInstanceState.putSerializable(PROVA, mProva);
    savedInstanceState.putString(TIPO_PROVA, mTipoProva);
    // The map object itself must be Serializable, or this cast throws ClassCastException.
    savedInstanceState.putSerializable(ALTRI_DATI_PROVA, (Serializable)mAltriDatiProva);
    savedInstanceState.putStringArray(LAP_TIMES_ARRAY, mLapTimesArray);
    savedInstanceState.putParcelable(REF_TO_UPDATE, mRefToUpdate);
    savedInstanceState.putString(TIPO_ABBINAMENTO, mTipoAzione);
    // Copied into ArrayList because putParcelableArrayList takes only that type; the references
    // must be Parcelable.
    ArrayList<CreaEventoVHReference> listCreaEventi = new ArrayList<>(mListCreaEventiRef);
    savedInstanceState.putParcelableArrayList(CREA_EVENTI_LIST_VHREF, listCreaEventi);
    ArrayList<AbbinaEventiVHReference> listAbbinaEventi = new ArrayList<>(mListAbbinaEventiRef);
    savedInstanceState.putParcelableArrayList(ABBINA_EVENTI_LIST_VHREF, listAbbinaEventi);
  }

  /**
   * Runs after onStart and before onResume, so mCurrentStep is back in place before onResume
   * switches on it.
   */
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    mDataSessione = (Date) savedInstanceState.getSerializable(DATA_SESSIONE);
    mSessione = savedInstanceState.getString(TIPO_SESSIONE);
    mLuogo = (Luogo) savedInstanceState.getSerializable(LUOGO);
    mAmbiente = savedInstanceState.getString(AMBIENTE);
    mSessionIsEnded = savedInstanceState.getBoolean(SESSIONE_ENDED);
    mCurrentStep = savedInstanceState.getString(CURRENT_STEP);
    mProva = (Prova) savedInstanceState.getSerializable(PROVA);
    mTipoProva = savedInstanceState.getString(TIPO_PROVA);
    mAltriDatiProva = (Map<String, Object>) savedInstanceState.getSerializable(ALTRI_DATI_PROVA);
    mLapTimesArray = savedInstanceState.getStringArray(LAP_TIMES_ARRAY);
    mRefToUpdate = savedInstanceState.getParcelable(REF_TO_UPDATE);
    mTipoAzione = savedInstanceState.getString(TIPO_ABBINAMENTO);
    mListCreaEventiRef = savedInstanceState.getParcelableArrayList(CREA_EVENTI_LIST_VHREF);
    mListAbbinaEventiRef = savedInstanceState.getParcelableArrayList(ABBINA_EVENTI_LIST_VHREF);
  }

  /**
   * Each event still in the shared list is rewritten, by delete and insert, in the open state, so
   * an interrupted session is found again at the next start; closed events have already left the
   * list and are not reopened.
   */
  @Override
  public void onPause() {
    super.onPause();
    // update di eventi & co. nel database
    TFRecorderEventi tfEventi = TFRecorderEventi.getInstance(this);
    List<Evento> listaEventi = tfEventi.getListaEventi();
    EventoDataMapper eventoDataMapper = new EventoDataMapper(this);
    // aggiorna informazioni contenute in eventi e relativi figli
    for (Evento evento : listaEventi) {
      eventoDataMapper.delObject(evento);
      evento.setStatoEvento("evento_open");
      eventoDataMapper.insObject(evento, null);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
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
