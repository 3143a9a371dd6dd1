package com.zendavex.tfrecorder.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendavex.tfrecorder.BuildConfig;
import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderActivityMain;
import com.zendavex.tfrecorder.asynctask.FragmentAsyncTaskUpLEsercizi;
import com.zendavex.tfrecorder.asynctask.FragmentAsyncTaskUpLEventi;
import com.zendavex.tfrecorder.asynctask.FragmentAsyncTaskUpLModello;
import com.zendavex.tfrecorder.asynctask.FragmentAsyncTaskUpLProvaTarget;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Receives a shared data file and checks its header. It shows how many items per athlete or
 * exercise type will be uploaded, starts the matching upload fragment, and follows its progress
 * through the fragment callbacks.
 */
public class ActivitySynchronizeDB extends AppCompatActivity implements FragmentAsyncTaskUpLEventi.OnFragmentAsyncTaskUpLoadEventi
                                                                    , FragmentAsyncTaskUpLProvaTarget.OnFragmentAsyncTaskUpLoadProvaTarget
                                                                    , FragmentAsyncTaskUpLEsercizi.OnFragmentAsyncTaskUpLoadEsercizio
                                                                    , FragmentAsyncTaskUpLModello.OnFragmentAsyncTaskUpLoadModello{

    /** chiave con cui si salva l'uri del file nello stato dell'activity */
    private final String URI_FILE = "URI_FILE";
    /** chiave primaria del fileName */
    private final String FILE_NAME = "FILE_NAME";

    /** per memorizzare il FileName del file corrente. */
    private String mFileName;

    /** toolbar */
    private Toolbar mToolbar;
    /** chiavi associate al messaggio di status */
    private TextView mUploadProgress;
    private ProgressBar mUploadProgrBar;
    /** chiave associate alle righe da visualizzare sullo schermo (le righe sono usate per le informazioni sul file da caricare) */
    private Map<String, String> mRowsToDisplay = new TreeMap<>();
    /** questa mappa mi permette di sommare le istanze per ogni riga. C'è lo stesso numero di chiavi nelle due mappe */
    private Map<String, Integer> mCountToUpload = new TreeMap<>();
    /** testo con tutte le informazioni da visualizzare */
    private String mInfoToDisplay = "";
    private TextView mInfoToDisplayTxVw;
    /** chiavi widget e layout */
    private View mUploadLinlay;
    private View mResultLinlay;
    private Button mUploadButt;
    private Button mAnnullaButt;
    private Button mHomeButt;
    private Button mEsciButt;

    /** chiave per segnare il numero di righe attese. Mi serve per la progressbar */
    private float mTotalItemsReceived;
    private static final String TOTAL_ITEMS_RECEIVED = "total_items_received";

    /** uri del file attribuito allo start */
    private Uri mFileUri;

    /** stato correte delle view. */
    private String mStatusDisplay;
    /** chiave per i due possibili stati di visualizzazione */
    private static final String STATUS_DISPLAY = "status_display";
    /** chiave per mostrare le info prima dell'upload */
    private static final String UPLOAD_DISPLAY = "upload_display";
    /**
     * True from onPreExecute to onPostExecute. It drives the progress views and the keep-screen-on
     * flag, and it is saved across recreation.
     */
    private boolean mUploadIsOn;
    private static final String UPLOAD_IS_ON = "upload_is_on";
    /** chiave per mostrare il risultato */
    private static final String RESULT_DISPLAY = "result_display";
    /** chiave per l'informazione da visualizzare */
    private static final String INFO_TO_DISPLAY = "info_to_display";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronize_db);
        acquireWidgets();
        setUpListeners();
        // The file is read only on first creation. After recreation, onRestoreInstanceState brings
        // back the URI, file name, text and total, so the file is not parsed again and the total
        // is not added a second time.
        if (savedInstanceState == null){
            gestisciIntent();
            startInputForm();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        // Every field needed to redraw the screen is saved, because the file is not re-read on
        // recreation.
        super.onSaveInstanceState(savedInstanceState);
        // qui salvo tutti gli elementi che determinano lo stato dell'activity
        savedInstanceState.putParcelable(URI_FILE, mFileUri);
        savedInstanceState.putString(FILE_NAME, mFileName);
        savedInstanceState.putString(STATUS_DISPLAY, mStatusDisplay);
        savedInstanceState.putString(INFO_TO_DISPLAY, mInfoToDisplay);
        savedInstanceState.putBoolean(UPLOAD_IS_ON, mUploadIsOn);
        savedInstanceState.putFloat(TOTAL_ITEMS_RECEIVED, mTotalItemsReceived);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        mFileUri = savedInstanceState.getParcelable(URI_FILE);
        mFileName = savedInstanceState.getString(FILE_NAME);
        mStatusDisplay = savedInstanceState.getString(STATUS_DISPLAY);
        mInfoToDisplay = savedInstanceState.getString(INFO_TO_DISPLAY);
        mUploadIsOn = savedInstanceState.getBoolean(UPLOAD_IS_ON);
        mTotalItemsReceived = savedInstanceState.getFloat(TOTAL_ITEMS_RECEIVED);
        // Panel visibility is not part of the saved view state, so it is reapplied here from the
        // restored mStatusDisplay and mUploadIsOn. Without this, a rotated screen would lose the
        // button panel and progress views.
        infoToDisplay(mInfoToDisplay);
    }

    // ---------------------------------------------------------------------------------------------
    // METODI PER LA GESTIONE DELL'INTENT
    // ---------------------------------------------------------------------------------------------

    /** questo è l'intent che porta ad invocare l'activity: l'uri del file arriva in EXTRA_STREAM */
    private void gestisciIntent(){
        Intent intent = getIntent();
        // The shared file arrives as a content URI in EXTRA_STREAM. It is saved in the instance
        // state so later reads and uploads use the same URI.
        mFileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    // ---------------------------------------------------------------------------------------------
    // METODI GENERALI
    // ---------------------------------------------------------------------------------------------

    private void acquireWidgets(){
        // acquisisco la toolbar
        mToolbar = (Toolbar) findViewById(R.id.tfrecorder_toolbar);
        setSupportActionBar(mToolbar);
        mUploadProgress = (TextView) findViewById(R.id.upload_status);
        mUploadProgrBar = (ProgressBar) findViewById(R.id.wait_for_upload);
        mInfoToDisplayTxVw = (TextView) findViewById(R.id.upload_info);
        mUploadLinlay = findViewById(R.id.upload_buttons);
        mUploadButt = (Button) findViewById(R.id.esegui_upload);
        mAnnullaButt = (Button) findViewById(R.id.annulla_upload);
        mResultLinlay = findViewById(R.id.result_buttons);
        mHomeButt = (Button) findViewById(R.id.home_button);
        mEsciButt = (Button) findViewById(R.id.esci_button);
    }

    // metodo che mostra il contenuto del file ed i warning
    private void startInputForm(){

        BufferedReader input = null;

        try {
            InputStream inputFileStream = getContentResolver().openInputStream(mFileUri);
            // adesso procedo ad una doppia lettura del file sia per verificarne il contenuto, sia per ottenere il numero di righe
            // ho un controllo preventivo sul type del file per verificare se il file è uno di quelli compatibili
            input = new BufferedReader(new InputStreamReader(inputFileStream));
            // Only the header line is read in this first pass. Each display method reopens the URI
            // and reads the file again from the start to count rows.
            String line = input.readLine();
            if (checkCompability(line)){
                mFileName = getFileName(line);
                // The FILE_NAME value picks both the summary shown here and the upload fragment
                // started by the upload button. An unknown name leaves mStatusDisplay unset and
                // shows no summary.
                switch (mFileName == null ? "" : mFileName){
                    case "LISTA_EVENTI":
                        displayMetaInfoListaEvento();
                        break;
                    case "ProvaTarget":
                        displayMetaInfoListaProvaTarget();
                        break;
                    case "Esercizio":
                        displayMetaInfoListaEsercizio();
                        break;
                    case "Modello":
                        displayMetaInfoListaModello();
                        break;
                    default:
                        break;
                }
            } else {
                // An empty file has no header line and gets the same message with no versions.
                Map <String, String> headerFileInfos = line == null ? new HashMap<String, String>() : getStringMap (line, ";");
                mStatusDisplay = RESULT_DISPLAY;
                mInfoToDisplay = getResources().getString(R.string.incompatibilita_versione);
                // When APP_VERSION is absent, a tab takes the place of the value so the label
                // still lines up.
                mInfoToDisplay = mInfoToDisplay + "\n\n" + getResources().getString(R.string.versione_app_mittente) + " " + (headerFileInfos.get("APP_VERSION") == null ? "\t" : " "+headerFileInfos.get("APP_VERSION"));
                // The app's version code is shown as the receiving version, the one that
                // checkCompability compares.
                mInfoToDisplay = mInfoToDisplay + "\n" + getResources().getString(R.string.versione_app_ricevente) + "\t" + BuildConfig.VERSION_CODE;
                // APP_VERSION stays 0 when it is missing or not numeric, so the update note is
                // always added in that case. A sender with exactly this version that failed only on
                // MIN_APP_VERSION gets no update note.
                Integer appVersion = 0;
                try {
                    appVersion = Integer.parseInt(headerFileInfos.get ("APP_VERSION"));
                } catch (NumberFormatException nfe){}

                if (BuildConfig.VERSION_CODE != appVersion) {
                    mInfoToDisplay = mInfoToDisplay + "\n\n" + getResources().getString(R.string.necessario_aggiornamento_app);
                }
                infoToDisplay(mInfoToDisplay);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** metodo che verifica la compatibilità. Metodo che riceve il la riga contenente l'intestazione del file */
    private boolean checkCompability (String headerFileInfosStr){
        // A header is accepted only if ROW_TYPE=FILE_HEADER, MIN_APP_VERSION is present and not
        // above VERSION_CODE (1900221), and APP_VERSION is at least 1900209. Example: MIN_APP_VERSION=1900215
        // with APP_VERSION=1900220 passes, and MIN_APP_VERSION=1900230 fails.
        if  ((headerFileInfosStr != null) && "FILE_HEADER".equals(getStringMap (headerFileInfosStr, ";").get("ROW_TYPE")))
            try {
                Map <String, String> headerFileInfos = getStringMap (headerFileInfosStr, ";");
                // la versione minima richiesta non deve superare quella corrente e il mittente deve avere almeno la versione 1900209
                if (headerFileInfos.get("MIN_APP_VERSION") != null && (BuildConfig.VERSION_CODE >= Integer.parseInt(headerFileInfos.get("MIN_APP_VERSION")))
                        && (Integer.parseInt(headerFileInfos.get("APP_VERSION")) >= 1900209)) return true;
            } catch (NumberFormatException nfe){
                return false;
            }
        return false;
    }


    private void setUpListeners() {
        mUploadButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mFileName is restored after recreation, so the button still starts the right
                // upload. Unknown names do nothing.
                switch (mFileName){
                    case "LISTA_EVENTI":
                        startFragmentAsyncUpLoadEventi();
                        break;
                    case "ProvaTarget":
                        startFragmentAsyncUpLoadProvaTarget();
                        break;
                    case "Esercizio":
                        startFragmentAsyncUpLoadEsercizio();
                        break;
                    case "Modello":
                        startFragmentAsyncUpLoadModello();
                        break;
                    default:
                        break;
                }
            }});
        mHomeButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }});
        mAnnullaButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }});
        mEsciButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }});
    }

    private void goHome(){
        Intent intent = new Intent(ActivitySynchronizeDB.this, TFRecorderActivityMain.class);
        // CLEAR_TOP removes the activities above an existing instance of the main activity in its
        // task instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void infoToDisplay(String msg){
        // UPLOAD_DISPLAY shows the upload/cancel buttons, plus the progress views if an upload is
        // running. RESULT_DISPLAY shows the home/exit buttons instead. Any other value changes
        // only the text.
        switch (mStatusDisplay == null ? "" : mStatusDisplay){
            case UPLOAD_DISPLAY:
                // Progress views are shown here only while an upload is running, so a screen
                // recreated mid-upload shows them again.
                if (mUploadIsOn){
                    mUploadProgrBar.setVisibility(View.VISIBLE);
                    mUploadProgress.setVisibility(View.VISIBLE);
                }
                mUploadLinlay.setVisibility(View.VISIBLE);
                mResultLinlay.setVisibility(View.GONE);
                break;
            case RESULT_DISPLAY:
                mUploadLinlay.setVisibility(View.GONE);
                mResultLinlay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        mInfoToDisplayTxVw.setText(msg);
    }

    /** metodo che riceve il la riga contenente l'intestazione del file */
    private String getFileName (String headerFileInfosStr){
        // Returns the FILE_NAME field of a FILE_HEADER line. It returns null for any other line,
        // and also when the field is written as FILE_NAME=null.
        if  ((headerFileInfosStr != null) && ((getStringMap (headerFileInfosStr, ";").get("ROW_TYPE")).equals("FILE_HEADER"))){
                return (getStringMap (headerFileInfosStr, ";").get("FILE_NAME"));
        }
        return null;
    }

    // metodo che visualizza le informazioni sugli eventi da caricare
    private void displayMetaInfoListaEvento(){
        mRowsToDisplay = new TreeMap<>();
        mCountToUpload = new TreeMap<>();
        mInfoToDisplay = "";
        BufferedReader input = null;
        try {
            InputStream inputLCRMStream = getContentResolver().openInputStream(mFileUri);
            // adesso procedo ad una doppia lettura del file sia per verificarne il contenuto, sia per ottenere il numero di righe
            input = new BufferedReader(new InputStreamReader(inputLCRMStream));
            String line = input.readLine(); // è la riga di intestazione del file
            while  (line != null){
                // Convert each lines in attribute map
                Map <String, String> attributesMap = getStringMap (line, ";");

                // conteggio totale (a parte l'intestazione e a parte il footer)
                if (!"FILE_DATA".equals(attributesMap.get("ROW_TYPE"))) {
                    // non faccio niente
                } else {
                    // sono solo interessato ad un certo tipo di righe. le isolo tutte. INFINE PROCEDO AD UNA INTERPRETAZIONE DELLE RIGHE.
                    switch (attributesMap.get("super_class_name")){
                        case "Evento":
                            // quindi mi serve una chiave composta: cognome, nome e data_nascita. NB: non controllo la c.f., se c'è, potrebbe mancare o essere errata.
                            String key = (attributesMap.get("cognome")) + (attributesMap.get("nome")) + (attributesMap.get("data_nascita"));
                            // mRowsToDisplay and mCountToUpload are always written together, so
                            // both maps always hold the same keys.
                            if (mRowsToDisplay.get(key) == null){
                                // inizializzo e valorizzo la mappa con i record
                                mRowsToDisplay.put(key, (attributesMap.get("cognome") + " " + attributesMap.get("nome")));
                                mCountToUpload.put(key, 1);
                            } else {
                                // estraggo il vecchio valore, lo incremento e lo reinserico in mappa associandolo allo stesso valore di chiave
                                int tempTotal = (mCountToUpload.get(key)) + 1;
                                mCountToUpload.put(key, tempTotal);
                            }
                            break;
                        default:
                            break;
                    }
                }
                line = input.readLine();

            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This runs even after an IOException, so any rows read before the failure are still
        // summarised.
        for (String key : mRowsToDisplay.keySet()){
            mInfoToDisplay = mInfoToDisplay + getResources().getString(R.string.atleta_info_su_upload) + " " + mRowsToDisplay.get(key);
            mInfoToDisplay = mInfoToDisplay + " " + getResources().getString(R.string.info_su_upload) + "\n";
            mInfoToDisplay = mInfoToDisplay + getResources().getString(R.string.numero_eventi_da_caricare) + " " + String.valueOf(mCountToUpload.get(key)) + "\n\n";
        }
        mStatusDisplay = UPLOAD_DISPLAY;
        infoToDisplay(mInfoToDisplay);
        // mi segno il numero di items da caricare
        for (Integer values : mCountToUpload.values()){
            // mTotalItemsReceived is added to and never reset, so exactly one display method may
            // run per activity instance. Example: 3 rows for one athlete and 2 for another give 5.
            mTotalItemsReceived += values;
        }
    }

    // metodo che visualizza le informazioni sulle prove target da caricare
    private void displayMetaInfoListaProvaTarget(){
        mRowsToDisplay = new TreeMap<>();
        mCountToUpload = new TreeMap<>();
        mInfoToDisplay = "";
        BufferedReader input = null;
        try {
            InputStream inputLCRMStream = getContentResolver().openInputStream(mFileUri);
            // adesso procedo ad una doppia lettura del file sia per verificarne il contenuto, sia per ottenere il numero di righe
            input = new BufferedReader(new InputStreamReader(inputLCRMStream));
            String line = input.readLine(); // è la riga di intestazione del file
            while  (line != null){
                // Convert each lines in attribute map
                Map <String, String> attributesMap = getStringMap (line, ";");

                // conteggio totale (a parte l'intestazione e a parte il footer)
                if ("FILE_DATA".equals(attributesMap.get("ROW_TYPE"))) {
                    // sono solo interessato ad un certo tipo di righe. le isolo tutte. INFINE PROCEDO AD UNA INTERPRETAZIONE DELLE RIGHE.
                    switch (attributesMap.get("super_class_name")){
                        case "ProvaTarget":
                            // quindi mi serve una chiave composta: cognome, nome e data_nascita. NB: non controllo la c.f., se c'è, potrebbe mancare o essere errata.
                            String key = (attributesMap.get("cognome")) + (attributesMap.get("nome")) + (attributesMap.get("data_nascita"));
                            if (mRowsToDisplay.get(key) == null){
                                // inizializzo e valorizzo la mappa con i record
                                mRowsToDisplay.put(key, (attributesMap.get("cognome") + " " + attributesMap.get("nome")));
                                mCountToUpload.put(key, 1);
                            } else {
                                // estraggo il vecchio valore, lo incremento e lo reinserico in mappa associandolo allo stesso valore di chiave
                                int tempTotal = (mCountToUpload.get(key)) + 1;
                                mCountToUpload.put(key, tempTotal);
                            }
                            break;
                        default:
                            break;
                    }
                }
                line = input.readLine();
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String key : mRowsToDisplay.keySet()){
            mInfoToDisplay = mInfoToDisplay + getResources().getString(R.string.atleta_info_su_upload) + " " + mRowsToDisplay.get(key);
            mInfoToDisplay = mInfoToDisplay + "\n" + getResources().getString(R.string.info_su_upload) + " ";
            mInfoToDisplay = mInfoToDisplay + getResources().getString(R.string.numero_prove_da_caricare)  + " " + String.valueOf(mCountToUpload.get(key)) + "\n\n";
        }
        mStatusDisplay = UPLOAD_DISPLAY;
        infoToDisplay(mInfoToDisplay);
        // mi segno il numero di items da caricare
        for (Integer values : mCountToUpload.values()){
            mTotalItemsReceived += values;
        }
    }

    // metodo che visualizza le informazioni sui modelli da caricare
    private void displayMetaInfoListaModello(){
        mRowsToDisplay = new TreeMap<>();
        mCountToUpload = new TreeMap<>();
        mInfoToDisplay = "";
        BufferedReader input = null;
        try {
            InputStream inputLCRMStream = getContentResolver().openInputStream(mFileUri);
            // adesso procedo ad una doppia lettura del file sia per verificarne il contenuto, sia per ottenere il numero di righe
            input = new BufferedReader(new InputStreamReader(inputLCRMStream));
            String line = input.readLine(); // è la riga di intestazione del file
            while  (line != null){
                // Convert each lines in attribute map
                Map <String, String> attributesMap = getStringMap (line, ";");

                // conteggio totale (a parte l'intestazione e a parte il footer)
                if ("FILE_DATA".equals(attributesMap.get("ROW_TYPE"))) {
                    // sono solo interessato ad un certo tipo di righe. le isolo tutte. INFINE PROCEDO AD UNA INTERPRETAZIONE DELLE RIGHE.
                    switch (attributesMap.get("super_class_name")){
                        case "Modello":
                            // quindi mi serve una chiave composta: cognome, nome e data_nascita. NB: non controllo la c.f., se c'è, potrebbe mancare o essere errata.
                            String key = (attributesMap.get("cognome")) + (attributesMap.get("nome")) + (attributesMap.get("data_nascita"));
                            if (mRowsToDisplay.get(key) == null){
                                // inizializzo e valorizzo la mappa con i record
                                mRowsToDisplay.put(key, (attributesMap.get("cognome") + " " + attributesMap.get("nome")));
                                mCountToUpload.put(key, 1);
                            } else {
                                // estraggo il vecchio valore, lo incremento e lo reinserico in mappa associandolo allo stesso valore di chiave
                                int tempTotal = (mCountToUpload.get(key)) + 1;
                                mCountToUpload.put(key, tempTotal);
                            }
                            break;
                        default:
                            break;
                    }
                }
                line = input.readLine();
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String key : mRowsToDisplay.keySet()){
            mInfoToDisplay = mInfoToDisplay + getResources().getString(R.string.atleta_info_su_upload) + " " + mRowsToDisplay.get(key);
            mInfoToDisplay = mInfoToDisplay + "\n" + getResources().getString(R.string.info_su_upload) + " ";
            mInfoToDisplay = mInfoToDisplay + getResources().getString(R.string.numero_modelli_da_caricare)  + " " + String.valueOf(mCountToUpload.get(key)) + "\n\n";
        }
        mStatusDisplay = UPLOAD_DISPLAY;
        infoToDisplay(mInfoToDisplay);
        // mi segno il numero di items da caricare
        for (Integer values : mCountToUpload.values()){
            mTotalItemsReceived += values;
        }
    }

    // metodo che visualizza le informazioni sugli esercizi da caricare
    private void displayMetaInfoListaEsercizio(){
        mRowsToDisplay = new TreeMap<>();
        mCountToUpload = new TreeMap<>();
        mInfoToDisplay = "";
        BufferedReader input;
        try {
            InputStream inputLCRMStream = getContentResolver().openInputStream(mFileUri);
            // adesso procedo ad una doppia lettura del file sia per verificarne il contenuto, sia per ottenere il numero di righe
            input = new BufferedReader(new InputStreamReader(inputLCRMStream));
            String row = input.readLine(); // è la riga di intestazione del file
            while  (row != null){
                // Convert each lines in attribute map
                Map <String, String> attributesMap = getStringMap (row, ";");
                // conteggio totale (a parte l'intestazione e a parte il footer)
                if ("FILE_DATA".equals(attributesMap.get("ROW_TYPE"))) {
                    // sono solo interessato ad un certo tipo di righe. le isolo tutte. INFINE PROCEDO AD UNA INTERPRETAZIONE DELLE RIGHE.
                    switch (attributesMap.get("super_class_name")){
                        case "Esercizio":
                            // la chiave è il tipo di esercizio
                            String key = attributesMap.get("tipo_esercizio");
                            if (mRowsToDisplay.get(key) == null){
                                // inizializzo e valorizzo la mappa con i record
                                mRowsToDisplay.put(key, TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(this, attributesMap.get("tipo_esercizio")));
                                mCountToUpload.put(key, 1);
                            } else {
                                // estraggo il vecchio valore, lo incremento e lo reinserico in mappa associandolo allo stesso valore di chiave
                                int tempTotal = (mCountToUpload.get(key)) + 1;
                                mCountToUpload.put(key, tempTotal);
                            }
                            break;
                        default:
                            break;
                    }
                }
                row = input.readLine();
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String key : mRowsToDisplay.keySet()){
            mInfoToDisplay = mInfoToDisplay + getResources().getString(R.string.tipo_esecizio_info_su_upload) + " " + mRowsToDisplay.get(key);
            mInfoToDisplay = mInfoToDisplay + "\n" + getResources().getString(R.string.info_su_upload) + " ";
            mInfoToDisplay = mInfoToDisplay + getResources().getString(R.string.numero_esercizi_da_caricare)  + " " + String.valueOf(mCountToUpload.get(key)) + "\n\n";
        }
        mStatusDisplay = UPLOAD_DISPLAY;
        infoToDisplay(mInfoToDisplay);
        // mi segno il numero di items da caricare
        for (Integer values : mCountToUpload.values()){
            mTotalItemsReceived += values;
        }
    }

    // metodo chiamato quando il processo async inizia
    @Override
    public void onPreExecute(){
        mUploadIsOn = true;
        // Set for the whole upload and cleared in onPostExecute, so the device does not go to
        // standby while it runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // serve per evitare lo standby
        mUploadProgrBar.setVisibility(View.VISIBLE);
        mUploadProgress.setVisibility(View.VISIBLE);
        // The bar's maximum is 100, so the value set in onProgressUpdate is a percentage.
        mUploadProgrBar.setMax(100);
        mUploadProgrBar.setProgress(0);
        mUploadProgress.setText("0%");
    }

    // metodo chiamato quando il processo async viene cancellato
    // ATTENZIONE
    // QUANDO L'APP CHIUDE NON SO SE VIENE CHIAMATO
    @Override
    public void onCancelled(){
        // attualmente inutilizzato
    }

    // metodo chiamato durante il processo async
    @Override
    public void onProgressUpdate(Float otherItemsReceived){
        // The progress callback value is treated as a running total, not an increment: 2 received
        // of 5 expected gives round(2 / 5 * 100) = 40. mTotalItemsReceived is a float, so the
        // division keeps its fraction instead of truncating to 0.
        int progress = Math.round((otherItemsReceived/mTotalItemsReceived*100));
        mUploadProgrBar.setProgress(progress);
        mUploadProgress.setText(progress+"%");
    }

    // metodo chiamato quando il processo async finisce
    @Override
    public void onPostExecute(String msg){
        // The upload message replaces the summary text, and the screen switches to the home/exit
        // buttons.
        mUploadIsOn = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mUploadProgrBar.setVisibility(View.GONE);
        mUploadProgress.setVisibility(View.GONE);
        mStatusDisplay = RESULT_DISPLAY;
        mInfoToDisplay = msg;
        infoToDisplay(mInfoToDisplay);
    }

    // ---------------------------------------------------------------------------------------------
    // FRAGMENT ASYNC TASK UP-LOAD EVENTI
    // ---------------------------------------------------------------------------------------------

    private void startFragmentAsyncUpLoadEventi(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace keeps at most one upload fragment in fragment_container. Pressing the button
        // again swaps in a new one for the same URI.
        transaction.replace(R.id.fragment_container, FragmentAsyncTaskUpLEventi.newInstance(mFileUri));
        transaction.commit();
    }

    // ---------------------------------------------------------------------------------------------
    // FRAGMENT ASYNC TASK UP-LOAD PROVA TARGET
    // ---------------------------------------------------------------------------------------------

    private void startFragmentAsyncUpLoadProvaTarget(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, FragmentAsyncTaskUpLProvaTarget.newInstance(mFileUri));
        transaction.commit();
    }


    // ---------------------------------------------------------------------------------------------
    // FRAGMENT ASYNC TASK UP-LOAD MODELLO
    // ---------------------------------------------------------------------------------------------

    private void startFragmentAsyncUpLoadModello(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, FragmentAsyncTaskUpLModello.newInstance(mFileUri));
        transaction.commit();
    }

    // ---------------------------------------------------------------------------------------------
    // FRAGMENT ASYNC TASK UP-LOAD ESERCIZIO
    // ---------------------------------------------------------------------------------------------

    private void startFragmentAsyncUpLoadEsercizio(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, FragmentAsyncTaskUpLEsercizi.newInstance(mFileUri));
        transaction.commit();
    }

    // ---------------------------------------------------------------------------------------------
    // UTILITIES
    // ---------------------------------------------------------------------------------------------

    private Map<String, String> getStringMap (String line, String delimiter){
        // Each field has the form key=value, and fields are separated by the delimiter. The text
        // "null" becomes a Java null, and a field without exactly one '=' maps to "". Example:
        // "ROW_TYPE=FILE_DATA;nome=null;x;a=b=c" gives ROW_TYPE to FILE_DATA, nome to null, x to
        // "" and a to "".
        Map <String, String> attributesMap = new HashMap <String, String> ();
        // String.split takes a regular expression, and ';' has no special meaning in it. Trailing
        // empty fields are dropped by split.
        String[] attributesArr = line.split(delimiter);
        for (int i = 0; i < attributesArr.length; i++){
            String[] str2 = attributesArr[i].split("=");
            attributesMap.put(str2[0], (str2.length == 2) ? (str2[1].equals("null") ? null : str2[1]) : "");
        }
        return  attributesMap;
    }

    @Override
    public void onResume(){
        super.onResume();
        // A recreated activity gets a new window without the keep-screen-on flag. mUploadIsOn has
        // already been restored by this point, so the flag follows the upload state across
        // rotation.
        if (mUploadIsOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // serve per evitare lo standby
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

}
