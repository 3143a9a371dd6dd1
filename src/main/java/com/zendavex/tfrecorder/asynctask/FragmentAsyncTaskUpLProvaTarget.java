/*
 * Imports a semicolon-separated file of target trials into the local database on a background
 * thread, then reports per-athlete counts to the hosting activity. The factory stores the file Uri
 * in the arguments, and onCreate reads it back and starts the inner AsyncTask. The task turns each
 * line into a column map and keeps only FILE_DATA rows whose super class is ProvaTarget. It builds
 * a trial through the getRawMap helpers, which find or create the athlete and, for exercise-based
 * trials, the exercise. An equivalent stored trial is updated, otherwise a new one is inserted,
 * and progress and the final text reach the host through mListener.
 */
package com.zendavex.tfrecorder.asynctask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.EsercizioDataMapper;
import com.zendavex.tfrecorder.database.ProvaTargetDataMapper;
import com.zendavex.tfrecorder.helpers.SyncDataHelper;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.ProvaTarget;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentAsyncTaskUpLProvaTarget#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentAsyncTaskUpLProvaTarget extends Fragment {
    private static final String TAG = "FragAsyncTaskUpLoadEventi";

    /**
     * Bundle key under which newInstance stores the file Uri and onCreate reads it back.
     */
    private static final String FILE_URI = "file_uri";
    private Uri mFileUri;

    public FragmentAsyncTaskUpLProvaTarget() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentAsyncTaskUpLProvaTarget.
     */
    public static FragmentAsyncTaskUpLProvaTarget newInstance(Uri fileUri) {
        FragmentAsyncTaskUpLProvaTarget fragment = new FragmentAsyncTaskUpLProvaTarget();
        Bundle args = new Bundle();
        // A Uri is Parcelable, so it survives in the arguments Bundle when the framework recreates
        // the fragment.
        args.putParcelable(FILE_URI, fileUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not destroyed and recreated on a configuration change, so
        // onCreate does not run again and the upload is started only once.
        setRetainInstance(true);
        // The task starts only when arguments are present, which holds when the fragment comes
        // from newInstance; a fragment built with the empty constructor does no work.
        if (getArguments() != null) {
            mFileUri = getArguments().getParcelable(FILE_URI);
            doUploadProveTarget doULProvaTarget = new doUploadProveTarget();
            doULProvaTarget.execute(mFileUri);
        }
    }

    /**
     * Takes the file Uri as input, publishes the current line number as a Float for progress, and
     * returns the summary text shown to the user.
     */
    private class doUploadProveTarget extends AsyncTask<Uri, Float, String> {

        @Override
        protected String doInBackground(Uri... uris) {
            Uri fileUri = uris[0];
            // All five maps are keyed by the same athlete key; TreeMap keeps the keys sorted, so
            // the summary lists athletes in that key order.
            Map<String, String> atletiLoaded = new TreeMap<>();
            Map<String, Integer> provaToLoad = new TreeMap<>();
            Map<String, Integer> provaInserted = new TreeMap<>();
            Map<String, Integer> provaFirstUpd = new TreeMap<>();
            Map<String, Integer> provaRipUpd = new TreeMap<>();
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            int count = 1; // Tengo conto della prima linea!
            String rigaLetta = null;
            ProvaTargetDataMapper provaTargetDataMapper = new ProvaTargetDataMapper(TFRecorderApp.getAppContext());
            ProvaTarget provaTarget;
            try {
                inputStream = TFRecorderApp.getAppContext().getContentResolver().openInputStream(mFileUri);
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Every line, including skipped or blank ones, falls through to the progress
                // update at the end of the loop body, so progress counts lines read rather than
                // trials stored.
                for (rigaLetta = bufferedReader.readLine(); rigaLetta != null; rigaLetta = bufferedReader.readLine()) {
                    Map<String, String> dataMap = SyncDataHelper.getStringMap(rigaLetta, ";");
                    // A line without ROW_TYPE, such as a blank one, is read as "null" and skipped.
                    // FILE_DATA rows must carry super_class_name; a switch on a null String throws
                    // NullPointerException.
                    switch (String.valueOf(dataMap.get("ROW_TYPE"))) {
                        case "FILE_DATA":
                            switch (dataMap.get("super_class_name")) {
                                case "ProvaTarget":
                                    // The key joins surname, name and birth date with no
                                    // separator; for example cognome "X", nome "Y" and
                                    // data_nascita "D" give "XYD".
                                    String atletaLoaded = dataMap.get("cognome") + dataMap.get("nome") + dataMap.get("data_nascita");
                                    // On the first row for an athlete the counters start with one
                                    // trial to load and zero stored; later rows only raise the
                                    // to-load count.
                                    if (atletiLoaded.get(atletaLoaded) == null) {
                                        atletiLoaded.put(atletaLoaded, dataMap.get("cognome")+" "+dataMap.get("nome"));
                                        provaToLoad.put(atletaLoaded, 1);
                                        provaInserted.put(atletaLoaded, 0);
                                        provaFirstUpd.put(atletaLoaded, 0);
                                        provaRipUpd.put(atletaLoaded, 0);
                                    }
                                    else {
                                        provaToLoad.put(atletaLoaded, provaToLoad.get(atletaLoaded) + 1);
                                    }
                                    // Building the trial also finds or inserts the athlete in the
                                    // database, so a row can write an athlete even when its trial
                                    // later fails.
                                    provaTarget = getProvaTarget(dataMap);
                                    ProvaTarget provaToUpdate = getProvaToUpdate(provaTarget);
                                    // No equivalent stored trial means a new row; otherwise the
                                    // incoming trial takes the stored id so updObject overwrites
                                    // that record in place.
                                    if (provaToUpdate == null) {
                                        provaTargetDataMapper.insObject(provaTarget, provaTarget.getAtleta().getId());
                                        provaInserted.put(atletaLoaded, provaInserted.get(atletaLoaded) + 1);
                                    }
                                    else {
                                        provaTarget.setId(provaToUpdate.getId());
                                        provaTargetDataMapper.updObject(provaTarget);
                                        provaRipUpd.put(atletaLoaded, provaRipUpd.get(atletaLoaded) + 1);
                                    }
                                    break;
                                default:
                            }
                            break;
                    default:
                }
                // Sent before the increment, so the first line reports 1.0 and the fifth reports
                // 5.0.
                publishProgress((float)count);
                count++;
            }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the BufferedReader also closes the wrapped InputStreamReader and
                    // stream; the stream is closed on its own only when the reader was never
                    // created.
                    if (bufferedReader != null) bufferedReader.close();
                    else if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String atletaAgg;
            String risultato = "";
            // Each athlete gets a block of four lines, a header with the name, the rows read, the
            // inserts and the updates, followed by a blank line.
            for (String atletaLoaded : atletiLoaded.keySet()) {
                atletaAgg = TFRecorderApp.getAppContext().getResources().getString(R.string.atleta_info_su_upload) + " " + atletiLoaded.get(atletaLoaded);
                atletaAgg += " " + TFRecorderApp.getAppContext().getResources().getString(R.string.info_su_upload) + "\n";
                atletaAgg += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_prove_da_caricare) + " " + provaToLoad.get(atletaLoaded) + "\n";
                atletaAgg += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_prove_caricate) + " " + provaInserted.get(atletaLoaded) + "\n";
                atletaAgg += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_prove_aggiornate) + " " + provaRipUpd.get(atletaLoaded) + "\n\n";
                risultato += atletaAgg;
            }
            return risultato;
        }

        @Override
        protected void onPostExecute(String s) {
            // AsyncTask runs these callbacks on the main thread; the null check drops them while
            // the fragment is detached between hosts.
            if (mListener != null)
                mListener.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null)
                mListener.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            if (mListener != null)
                mListener.onProgressUpdate(values[0]);
        }

        @Override
        protected void onCancelled() {
            if (mListener != null)
                mListener.onCancelled();
        }



    }

    /**
     * Passes a far-future date to the mapper as the cut-off, then returns the first stored trial
     * of the same athlete that isEquivalent to the new one, or null when none matches.
     */
    private ProvaTarget getProvaToUpdate(ProvaTarget provaTarget) {
        String ultimaData = "9999-12-31";
        ProvaTargetDataMapper provaTargetDataMapper = new ProvaTargetDataMapper(TFRecorderApp.getAppContext());
        // The athlete id comes from the Atleta placed in the raw map by getRawMapForProvaTarget.
        List<ProvaTarget> provaTargetList = provaTargetDataMapper.getValidProveTarget(provaTarget.getAtleta().getId(), ultimaData);
        for (int i = 0; i < provaTargetList.size(); i++) {
            if (provaTarget.isEquivalent(provaTargetList.get(i))) {
                return provaTargetList.get(i);
            }
        }
        return null;
    }

    private Atleta getAtleta(@NonNull Map<String, String> dataMap) {
        return new Atleta(getRawMapForAtleta(dataMap));
    }

    private Esercizio getEsercizio(Map<String, String> dataMap) {
        return new Esercizio(getRawMapForEsercizio(dataMap));
    }

    private ProvaTarget getProvaTarget(@NonNull Map<String, String> dataMap) {
        // The concrete tag column selects which ProvaTarget subtype makeProvaTarget builds from
        // the raw map.
        return ProvaTarget.makeProvaTarget(dataMap.get("prova_target_classe_concreta_tag"), getRawMapForProvaTarget(dataMap));
    }

    private Map<String, Object> getRawMapForEsercizio(Map<String, String> dataMap) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("tipo_esercizio", dataMap.get("tipo_esercizio"));
        rawMap.put("nome_esercizio", dataMap.get("nome_esercizio"));
        rawMap.put("link_internet", dataMap.get("link_internet"));
        return rawMap;
    }

    private Map<String, Object> getRawMapForAtleta(@NonNull Map<String, String> dataMap) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("nome", dataMap.get("nome"));
        rawMap.put("cognome", dataMap.get("cognome"));
        rawMap.put("sesso", dataMap.get("sesso"));
        rawMap.put("data_nascita", dataMap.get("data_nascita"));
        rawMap.put("federazione", dataMap.get("federazione"));
        return rawMap;
    }

    /**
     * Builds the field map shared by all trial types, resolves the athlete, then hands the map to
     * the helper for the concrete tag, which adds its own fields.
     */
    private Map<String, Object> getRawMapForProvaTarget(@NonNull Map<String, String> dataMap) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("prova_target_data_validita", SyncDataHelper.getDataFromText(dataMap.get("prova_target_data_validita")));
        rawMap.put("ambiente", dataMap.get("ambiente"));
        rawMap.put("modalita", dataMap.get("modalita"));
        // Only text that is not a number falls back to -1.0f; the column must be present, because
        // Float.parseFloat(null) throws NullPointerException, which this catch does not handle.
        try {
            rawMap.put("prestazione", Float.parseFloat(dataMap.get("prestazione")));
        } catch (NumberFormatException e) {
            rawMap.put("prestazione", -1.0f);
        }
        Atleta atletaToUpdate = null;
        List<Atleta> atletaList = new ArrayList<>();
        AtletaDataMapper atletaDataMapper = new AtletaDataMapper(TFRecorderApp.getAppContext());
        // The lookup runs only when a birth date is present; without one the list stays empty and
        // a new athlete is inserted for that row.
        if (dataMap.get("data_nascita") != null) {
            atletaList = atletaDataMapper.getAllObject(
                "cognome = ? AND nome = ? AND data_nascita = ?",
                new String[]{dataMap.get("cognome"), dataMap.get("nome"),
                SyncDataHelper.formatTextData(
                    dataMap.get("data_nascita"))}, null);
        }
        if (atletaList.isEmpty()) {
            Atleta atletaToAdd = getAtleta(dataMap);
                atletaDataMapper.insObject(atletaToAdd, null);
                atletaToUpdate = atletaToAdd;
        }
        else {
            // When several athletes match, the first one returned is used.
            atletaToUpdate = atletaList.get(0);
        }
        rawMap.put("atleta", atletaToUpdate);

        // A row without the tag column makes this switch throw NullPointerException; an unknown
        // tag returns a null map.
        switch (dataMap.get("prova_target_classe_concreta_tag")) {
            case "EsercitazioneTarget":
                return getRawMapForEsercitazioneTargetSpecific(dataMap, rawMap);
            case "LancioTarget":
                return getRawMapForLancioTargetSpecific(dataMap, rawMap);
            case "SaltoTarget":
                return getRawMapForSaltoTargetSpecific(dataMap, rawMap);
            case "CorsaTarget":
                return getRawMapForCorsaTargetSpecific(dataMap, rawMap);
            default:
                return null;
        }
    }

    /**
     * Adds the running fields; each numeric field that cannot be parsed becomes -1 or -1.0f, so a
     * row with "abc" for lunghezza_corsa still loads with -1.0f.
     */
    private Map<String, Object> getRawMapForCorsaTargetSpecific(Map<String, String> dataMap, Map<String, Object> rawMap) {
        try {
            rawMap.put("lunghezza_corsa", Float.parseFloat(dataMap.get("lunghezza_corsa")));
        } catch (NumberFormatException e) {
            rawMap.put("lunghezza_corsa", -1.0f);
        }
        rawMap.put("superficie", dataMap.get("superficie"));
        rawMap.put("tipo_partenza", dataMap.get("tipo_partenza"));
        rawMap.put("tipo_crono", dataMap.get("tipo_crono"));
        try {
            rawMap.put("numero_appoggi", Float.parseFloat(dataMap.get("numero_appoggi")));
        } catch (NumberFormatException e) {
            rawMap.put("numero_appoggi", -1.0f);
        }
        rawMap.put("tipo_zavorra", dataMap.get("tipo_zavorra"));
        try {
            rawMap.put("peso_zavorra", Float.parseFloat(dataMap.get("peso_zavorra")));
        } catch (NumberFormatException e) {
            rawMap.put("peso_zavorra", -1.0f);
        }
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so a
            // missing numero_ostacoli column also becomes -1, unlike the float fields.
            rawMap.put("numero_ostacoli", Integer.parseInt(dataMap.get("numero_ostacoli")));
        } catch (NumberFormatException e) {
            rawMap.put("numero_ostacoli", -1);
        }
        try {
            rawMap.put("altezza_ostacoli", Float.parseFloat(dataMap.get("altezza_ostacoli")));
        } catch (NumberFormatException e) {
            rawMap.put("altezza_ostacoli", -1.0f);
        }
        try {
            rawMap.put("distanza_primo_ostacolo", Float.parseFloat(dataMap.get("distanza_primo_ostacolo")));
        } catch (NumberFormatException e) {
            rawMap.put("distanza_primo_ostacolo", -1.0f);
        }
        try {
            rawMap.put("distanza_ostacoli", Float.parseFloat(dataMap.get("distanza_ostacoli")));
        } catch (NumberFormatException e) {
            rawMap.put("distanza_ostacoli", -1.0f);
        }
        return rawMap;
    }

    /**
     * Adds the jump fields on top of the shared map, with -1.0f for any unparsable number.
     */
    private Map<String, Object> getRawMapForSaltoTargetSpecific(Map<String, String> dataMap, Map<String, Object> rawMap) {
        {
            try {
                rawMap.put("numero_appoggi", Float.parseFloat(dataMap.get("numero_appoggi")));
            } catch (NumberFormatException e) {
                rawMap.put("numero_appoggi", -1.0f);
            }
            rawMap.put("tipo_partenza", dataMap.get("tipo_partenza"));
            try {
                rawMap.put("lung_rincorsa", Float.parseFloat(dataMap.get("lung_rincorsa")));
            } catch (NumberFormatException e) {
                rawMap.put("lung_rincorsa", -1.0f);
            }
            rawMap.put("superficie", dataMap.get("superficie"));
            rawMap.put("tipo_zavorra", dataMap.get("tipo_zavorra"));
            try {
                rawMap.put("peso_zavorra", Float.parseFloat(dataMap.get("peso_zavorra")));
            } catch (NumberFormatException e) {
                rawMap.put("peso_zavorra", -1.0f);
            }
            return rawMap;
        }
    }

    /**
     * Adds the throw fields on top of the shared map, with -1.0f for any unparsable number.
     */
    private Map<String, Object> getRawMapForLancioTargetSpecific(Map<String, String> dataMap, Map<String, Object> rawMap) {
        {
            try {
                rawMap.put("numero_appoggi", Float.parseFloat(dataMap.get("numero_appoggi")));
            } catch (NumberFormatException e) {
                rawMap.put("numero_appoggi", -1.0f);
            }
            rawMap.put("tipo_movimento", dataMap.get("tipo_movimento"));
            try {
                rawMap.put("lungh_rincorsa", Float.parseFloat(dataMap.get("lungh_rincorsa")));
            } catch (NumberFormatException e) {
                rawMap.put("lungh_rincorsa", -1.0f);
            }
            try {
                rawMap.put("peso_attrezzo", Float.parseFloat(dataMap.get("peso_attrezzo")));
            } catch (NumberFormatException e) {
                rawMap.put("peso_attrezzo", -1.0f);
            }
            return rawMap;
        }
    }

    /**
     * Finds the exercise by type and name, creating it when absent, so rows naming the same
     * exercise share one record; then adds the exercise fields.
     */
    private Map<String, Object> getRawMapForEsercitazioneTargetSpecific(Map<String, String> dataMap, Map<String, Object> rawMap) {
        EsercizioDataMapper esercizioDataMapper = new EsercizioDataMapper(TFRecorderApp.getAppContext());
        List<Esercizio> esercizioList = esercizioDataMapper.getAllObject(
            "tipo_esercizio = ? AND nome_esercizio = ?",
            new String[]{dataMap.get("tipo_esercizio"), dataMap.get("nome_esercizio")}, null);
        Esercizio esercizio = null;
        if (esercizioList.isEmpty()) {
            // Se non esiste lo creo!
            Esercizio esercizioToAdd = getEsercizio(dataMap);
            esercizioDataMapper.insObject(esercizioToAdd, null);
            esercizio = esercizioToAdd;
        }
        else {
            // When several exercises match, the first one returned is used.
            esercizio = esercizioList.get(0);
        }
        rawMap.put("esercizio", esercizio);
        {
            try {
                rawMap.put("peso_zavorra", Float.parseFloat(dataMap.get("peso_zavorra")));
            } catch (NumberFormatException e) {
                rawMap.put("peso_zavorra", -1.0f);
            }
            try {
                // A missing or non-numeric repetition count becomes -1, since parseInt rejects
                // null with NumberFormatException.
                rawMap.put("numero_ripetizioni", Integer.parseInt(dataMap.get("numero_ripetizioni")));
            } catch (NumberFormatException e) {
                rawMap.put("numero_ripetizioni", -1);
            }
            rawMap.put("tipo_arto", dataMap.get("tipo_arto"));
            try {
                rawMap.put("numero_arti", Integer.parseInt(dataMap.get("numero_arti")));
            } catch (NumberFormatException e) {
                rawMap.put("numero_arti", -1);
            }
            rawMap.put("tipo_zavorra", dataMap.get("tipo_zavorra"));
            return rawMap;
        }
    }

    /**
     * Set in onAttach and cleared in onDetach; because the fragment is retained, it points to
     * whichever activity currently hosts it.
     */
    private OnFragmentAsyncTaskUpLoadProvaTarget mListener;

    /**
     * The host must implement this interface; each method mirrors the AsyncTask callback of the
     * same name and receives its value.
     */
    public interface OnFragmentAsyncTaskUpLoadProvaTarget {
        void onPostExecute(String result);
        void onPreExecute();
        void onProgressUpdate(Float value);
        void onCancelled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException, not later when the task reports.
        if (context instanceof OnFragmentAsyncTaskUpLoadProvaTarget) {
            mListener = (OnFragmentAsyncTaskUpLoadProvaTarget) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentAsyncTaskUpLoadProvaTarget");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the running task from calling into an activity that is
        // going away; its callbacks check for null.
        mListener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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
