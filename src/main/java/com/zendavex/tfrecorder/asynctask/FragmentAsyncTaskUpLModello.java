/*
 * Imports models from a semicolon-separated text file named by a URI, on a background AsyncTask
 * that onCreate starts from the fragment arguments. Each line is split into a field map by
 * SyncDataHelper; lines with ROW_TYPE FILE_DATA and super_class_name Modello become a Modello, and
 * building it finds or inserts the athlete, physical parameters, target trial and exercise it
 * refers to. The model is then updated in place if an equivalent valid one is stored for the
 * athlete, otherwise inserted. Progress, a per-athlete summary and the other task events go to the
 * host, which must implement OnFragmentAsyncTaskUpLoadModello and is dropped on detach.
 */
package com.zendavex.tfrecorder.asynctask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.EsercizioDataMapper;
import com.zendavex.tfrecorder.database.ModelloDataMapper;
import com.zendavex.tfrecorder.database.ParametriFisiciDataMapper;
import com.zendavex.tfrecorder.database.ProvaTargetDataMapper;
import com.zendavex.tfrecorder.helpers.SyncDataHelper;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.Modello;
import com.zendavex.tfrecorder.model.ModelloCorsaVeloce;
import com.zendavex.tfrecorder.model.ParametriFisici;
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

public class FragmentAsyncTaskUpLModello extends Fragment {
    private static final String TAG = "FragAsyncTaskUpLoadEventi" ;
    // COSTANTI
    private static final String FILE_URI = "file_uri";
    // DATI
    private Uri mFileUri;
    /**
     * Host callback set in onAttach and cleared in onDetach; every task callback checks it for
     * null, so events that arrive while no host is attached are dropped, not queued.
     */
    private OnFragmentAsyncTaskUpLoadModello mListener;

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment; the
     * file URI must arrive through the arguments set by newInstance.
     */
    public FragmentAsyncTaskUpLModello() {

    }

    /**
     * Stores the URI in the argument bundle under FILE_URI; onCreate reads it back and starts the
     * upload, so a fragment built with the plain constructor never uploads anything.
     */
    public static FragmentAsyncTaskUpLModello newInstance(Uri fileUri) {
        FragmentAsyncTaskUpLModello fragment = new FragmentAsyncTaskUpLModello();
        Bundle args = new Bundle();
        args.putParcelable(FILE_URI, fileUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Richiede che il Fragment non sia distrutto ad ogni "reboot" dell*attivita*.
        setRetainInstance(true);
        // Because the instance is retained, the framework skips onCreate when the activity is
        // recreated, so the task is started once per fragment and keeps running across the
        // recreation.
        if (getArguments() != null) {
            mFileUri = getArguments().getParcelable(FILE_URI);
            doUploadModelli uploadModelli = new doUploadModelli();
            uploadModelli.execute(mFileUri);
        }
    }

    /**
     * Params is the file URI, progress is the number of lines read so far, and the result is the
     * summary text; reading the file and every database write happen on the background thread,
     * while the four callbacks run on the UI thread.
     */
    private class doUploadModelli extends AsyncTask<Uri, Float, String> {
        @Override
        protected String doInBackground(Uri... params) {
            String risultato = "";
            Uri nomeFile = params[0];
            String line;

            // All these maps use the same key, surname, first name and birth date joined as text,
            // so "AB", "CD", "2001-05-03" gives "ABCD2001-05-03"; TreeMap makes the summary come
            // out sorted by that key, surname first.
            Map<String, String> nomeAtleta = new TreeMap<>();
            Map<String, Integer> numeroModelliDaCaricare = new TreeMap<>();
            Map<String, Integer> numeroModelliCaricati = new TreeMap<>();
            Map<String, Integer> numeroErrori = new TreeMap<>();
            Map<String, Integer> numeroModelliAggiornati = new TreeMap<>();
            List<Map<String, String>> recordOKList = new ArrayList<>();
            List<Map<String, String>> recordKOList = new ArrayList<>();
            ModelloDataMapper modDM = new ModelloDataMapper(TFRecorderApp.getAppContext());
            Modello modello;
            Modello modelloEsistente;

            BufferedReader reader = null;
            try {
                // The stream comes from the content resolver, so both content and file URIs can be
                // read; an IOException here or while reading ends the loop, and the counts
                // gathered so far are still summarised below.
                InputStream in = TFRecorderApp.getAppContext().getContentResolver().openInputStream(mFileUri);
                reader = new BufferedReader(new InputStreamReader(in));
                line = reader.readLine();
                // Counts every line read, including skipped ones, starting at 1.
                int numeroRiga = 1;
                while (line != null) {
                    Map<String, String> stringMap = SyncDataHelper.getStringMap(line, ";");
                    // A line with no ROW_TYPE, such as a blank one, is read as "null" and skipped.
                    // Switching on a null String throws NullPointerException, so a FILE_DATA line
                    // with no super_class_name ends the task. The IOException handler below does
                    // not catch it.
                    switch (String.valueOf(stringMap.get("ROW_TYPE"))) {
                        case "FILE_DATA":
                            // Only the Modello super class is handled; any other value leaves both
                            // switches and the line only advances the progress count.
                            switch (stringMap.get("super_class_name")) {
                                case "Modello":
                                    String chiave = stringMap.get("cognome") + stringMap.get("nome") +
                                            stringMap.get("data_nascita");
                                    // The first model line for a key seeds its counters, to-load
                                    // at 1 for that line and the others at 0; three lines for the
                                    // same athlete end with to-load 3.
                                    if (nomeAtleta.get(chiave) == null) {
                                        nomeAtleta.put(chiave, stringMap.get("cognome") + " " + stringMap.get("nome"));
                                        numeroModelliDaCaricare.put(chiave, new Integer(1));
                                        numeroModelliCaricati.put(chiave, new Integer(0));
                                        numeroErrori.put(chiave, new Integer(0));
                                        numeroModelliAggiornati.put(chiave, new Integer(0));
                                    } else {
                                        numeroModelliDaCaricare.put(chiave, numeroModelliDaCaricare.get(chiave) + 1);
                                    }
                                    // Crea un nuovo oggetto modello
                                    modello = getModello(stringMap);
                                    // Building the model has already inserted or updated the
                                    // athlete and related rows before this lookup runs, so those
                                    // writes happen whether the model itself is then inserted or
                                    // updated.
                                    modelloEsistente = getModelloToUpdate(modello);
                                    if (modelloEsistente == null) {
                                        // Inserisce il modello.
                                        modDM.insObject(modello, modello.getAtleta().getId());
                                        numeroModelliCaricati.put(chiave, numeroModelliCaricati.get(chiave) + 1);
                                    } else {
                                        // Modifica il modello.
                                        modello.setId(modelloEsistente.getId());
                                        // The record's values overwrite the stored row under the
                                        // existing id; inserts and updates are counted apart, so
                                        // for each key to-load equals inserted plus updated when
                                        // the loop ends normally.
                                        modDM.updObject(modello);
                                        numeroModelliAggiornati.put(chiave, numeroModelliAggiornati.get(chiave) + 1);
                                    }
                                    break;
                            }
                            break;
                    }
                    // The value sent is the 1-based count of lines handled so far, not a fraction
                    // of the file, whose length is not known here.
                    publishProgress((float) numeroRiga++);
                    line = reader.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The reader is null only when opening the stream failed, so there is nothing to
                // close then.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This block reads the application resources from the background thread, so it does
            // not depend on the fragment being attached.
            for(String atletaId : nomeAtleta.keySet()){
                // Each key yields a heading line and three count lines followed by a blank line; a
                // file with no model lines yields an empty string.
                risultato += TFRecorderApp.getAppContext().getResources().getString(R.string.atleta_info_su_upload)+" "+nomeAtleta.get(atletaId);
                risultato += " "+TFRecorderApp.getAppContext().getResources().getString(R.string.info_su_upload)+"\n";
                risultato += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_modelli_da_caricare)+" "+numeroModelliDaCaricare.get(atletaId)+"\n";
                risultato += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_modelli_caricati)+" "+numeroModelliCaricati.get(atletaId)+"\n";
                risultato += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_modelli_aggiornati)+" "+numeroModelliAggiornati.get(atletaId)+"\n\n";
            }
            return (risultato);
        }
        /**
         * Anything you need to do before calling doInBackground().
         *
         * For instance, you could present a dialog with a progress bar, or set a TextView
         * to the value <code>"Loading..."</code> or show an animated image to notify
         * users your app is working.
         */
        @Override
        protected void onPreExecute() {
            // Runs inside the execute call made by onCreate, after onAttach has already set the
            // listener.
            if (mListener != null){
                mListener.onPreExecute();
            }
        }
        /**
         *
         * When publishProgress() is called, the task calls this method with the input it's received. Use this to inform the user of the progress. It's also set by default to
         * do nothing
         * @param values One or more values representing progress
         */
        @Override
        protected void onProgressUpdate(Float... values) {
            if (mListener != null){
                // Only the first value is forwarded; doInBackground sends exactly one per
                // publishProgress call.
                mListener.onProgressUpdate(values[0]);
            }
        }
        /**
         * When doInBackground() finishes processing, the task sends its String result to this method. You can then use the result, for instance to update the UI, notify the user the task is complete, and so on
         * @param result The result of the background processing.
         */
        @Override
        protected void onPostExecute(String result) {
            if (mListener != null){
                mListener.onPostExecute(result);
            }
        }
        // When cancel() is called on the task, the system calls this method on the UI
        // thread instead of onPostExecute().
        @Override
        protected void onCancelled() {
            if (mListener != null){
                mListener.onCancelled();
            }
        }
    }

    /**
     * Returns the first stored model of the same athlete, among those valid at the fixed date
     * 9999-12-31, that isEquivalent to the new one; only ModelloCorsaVeloce pairs are compared, so
     * for any other class the result is null and the caller inserts.
     */
    private Modello getModelloToUpdate(Modello modello) {
        Modello result = null;
        List<Modello> modelli = new ModelloDataMapper(TFRecorderApp.getAppContext()).getValidModello(modello.getAtleta().getId(), "9999-12-31");
        for (Modello modelloEsistente: modelli) {
            if (((modelloEsistente.getClasseName().equals("ModelloCorsaVeloce")) &&
                    (modello.getClasseName().equals("ModelloCorsaVeloce")))){
                if (((ModelloCorsaVeloce) modello).isEquivalent((ModelloCorsaVeloce) modelloEsistente)){
                    result = modelloEsistente;
                    break;
                }
            }
        }
        return (result);
    }

    /**
     * The concrete class is chosen by modello_classe_concreta_tag; the raw map passed along is
     * null whenever that tag is not ModelloCorsaVeloce.
     */
    private Modello getModello(Map<String, String> recordMap) {
        Map<String, Object> modelloMap = getRawMapForModello(recordMap);
        Modello modello = Modello.makeModello(recordMap.get("modello_classe_concreta_tag"), modelloMap);
        return (modello);
    }

    private Atleta getAtleta(Map<String, String> recordMap) {
        Atleta atleta;
        Map<String, Object> atletaMap = getRawMapForAtleta(recordMap);
        atleta = new Atleta(atletaMap);
        return (atleta);
    }

    private ParametriFisici getParametriFisici(Atleta atleta, Map<String, String> recordMap) {
        ParametriFisici parametriFisici;
        Map<String, Object> parametriFisiciMap = getRawMapForParametriFisici(atleta, recordMap);
        parametriFisici = new ParametriFisici(parametriFisiciMap);
        return (parametriFisici);
    }

    /**
     * The concrete class is chosen by prova_target_classe_concreta_tag, the same tag
     * getRawMapForProvaTarget switches on to add class-specific fields.
     */
    private ProvaTarget getProvaTarget(Atleta atleta, Map<String, String> recordMap) {
        ProvaTarget provaTarget;
        Map<String, Object> provaTargetMap = getRawMapForProvaTarget(atleta, recordMap);
        provaTarget = ProvaTarget.makeProvaTarget(recordMap.get("prova_target_classe_concreta_tag"), provaTargetMap);
        return (provaTarget);
    }

    private Esercizio getEsercizio(Map<String, String> recordMap) {
        Esercizio esercizio;
        Map<String, Object> esercizioMap = getRawMapForEsercizio(recordMap);
        esercizio = new Esercizio(esercizioMap);
        return (esercizio);
    }

    /**
     * Resolves the athlete first, then adds class-specific fields; modello_data_validita is
     * converted from text by SyncDataHelper.getDataFromText.
     */
    private Map<String, Object> getRawMapForModello(Map<String, String> recordMap) {
        Map<String,Object> result = new HashMap<>();
        result.put("modello_data_validita", SyncDataHelper.getDataFromText(recordMap.get("modello_data_validita")));
        List<Atleta> atleti = new ArrayList<>();
        Atleta atleta = null;
        AtletaDataMapper atlDtMp = new AtletaDataMapper(TFRecorderApp.getAppContext());
        // Without a birth date no lookup is made and the list stays empty, so a new athlete is
        // inserted for that record; two such records insert two athletes.
        if (recordMap.get("data_nascita") != null) {
            atleti = (List) atlDtMp.getAllObject(
                    "cognome = ? AND nome = ? AND data_nascita = ?",
                    new String[]{recordMap.get("cognome"), recordMap.get("nome"),
                            SyncDataHelper.formatTextData(recordMap.get("data_nascita"))}, null);
        }
        // When several stored athletes match, the first one returned is reused.
        if (atleti.isEmpty()) {
            atleta = getAtleta(recordMap);
            atlDtMp.insObject(atleta, null);
        } else {
            atleta = atleti.get(0);
        }
        result.put("atleta", atleta);
        // A missing tag throws NullPointerException here; any tag other than ModelloCorsaVeloce
        // discards the map and returns null, after the athlete has already been looked up or
        // inserted.
        switch (recordMap.get("modello_classe_concreta_tag")) {
            case "ModelloCorsaVeloce":
                result = getRawMapForModelloCorsaVeloceSpecific(atleta, recordMap, result);
                break;
            default:
                result = null;
                break;
        }
        return (result);
    }

    /**
     * Resolves the physical parameters and the target trial, each reusing an equivalent stored row
     * valid at modello_data_validita or inserting a new one, then adds the five speed
     * coefficients, each set to -1 when its text does not parse.
     */
    private Map<String, Object> getRawMapForModelloCorsaVeloceSpecific(Atleta atleta, Map<String, String> recordMap, Map<String, Object> map) {
        ParametriFisiciDataMapper parFisDaMa = new ParametriFisiciDataMapper(TFRecorderApp.getAppContext());
        ParametriFisici parametriFisiciModello = getParametriFisici(atleta, recordMap);
        ParametriFisici parametriFisici = getParFisToUse(parametriFisiciModello, recordMap.get("modello_data_validita"));
        // No equivalent row: the object built from the record is inserted and becomes the one
        // placed in the map.
        if (parametriFisici == null) {
            parFisDaMa.insObject(parametriFisiciModello, atleta.getId());
            parametriFisici = parametriFisiciModello;
        }else{
            // An equivalent row exists: its id is copied onto the record-built object, which then
            // overwrites that row, while the map keeps the object read from the database.
            parametriFisiciModello.setId(parametriFisici.getId());
            parFisDaMa.updObject(parametriFisiciModello);
        }
        map.put("parametri_fisici", parametriFisici);
        ProvaTargetDataMapper prvTrgDaMa = new ProvaTargetDataMapper(TFRecorderApp.getAppContext());
        ProvaTarget provaTargetModello = getProvaTarget(atleta, recordMap);
        ProvaTarget provaTarget = getPrvTrgToUse(provaTargetModello, recordMap.get("modello_data_validita"));
        if (provaTarget == null) {
            prvTrgDaMa.insObject(provaTargetModello, atleta.getId());
            provaTarget = provaTargetModello;
        }else{
            provaTargetModello.setId(provaTarget.getId());
            prvTrgDaMa.updObject(provaTargetModello);
        }
        map.put("corsa_target", provaTarget);
        // Text such as 1.25 gives 1.25f and text such as abc gives -1f through the catch; a
        // missing key gives null, and Float.parseFloat(null) throws NullPointerException, which
        // these catches do not handle, so these keys must be present.
        try{
            map.put("coeff_corsa_lan", Float.parseFloat(recordMap.get("coeff_corsa_lan")));
        }catch(NumberFormatException nfe){
            map.put("coeff_corsa_lan", -1f);
        }
        try{
            map.put("delta_corsa_frq_amp", Float.parseFloat(recordMap.get("delta_corsa_frq_amp")));
        }catch(NumberFormatException nfe){
            map.put("delta_corsa_frq_amp", -1f);
        }
        // The null check maps a missing delta_tempo_lanciata to -1, the same value as unparsable
        // text.
        if (recordMap.get("delta_tempo_lanciata") != null) {
            try {
                map.put("delta_tempo_lanciata", Float.parseFloat(recordMap.get("delta_tempo_lanciata")));
            } catch (NumberFormatException nfe) {
                map.put("delta_tempo_lanciata", -1f);
            }
        }else{
            map.put("delta_tempo_lanciata", -1f);
        }
        try{
            map.put("delta_corsa_da_fermo", Float.parseFloat(recordMap.get("delta_corsa_da_fermo")));
        }catch(NumberFormatException nfe){
            map.put("delta_corsa_da_fermo", -1f);
        }
        try{
            map.put("delta_corsa_blz", Float.parseFloat(recordMap.get("delta_corsa_blz")));
        }catch(NumberFormatException nfe){
            map.put("delta_corsa_blz", -1f);
        }
        return (map);
    }

    /**
     * Returns the first of the athlete's physical parameters valid at data that isEquivalent to
     * the given one, or null when none is; data is the model's validity text as read from the
     * file, not the converted date.
     */
    private ParametriFisici getParFisToUse(ParametriFisici parametriFisici, String data) {
        ParametriFisici result = null;
        ParametriFisiciDataMapper parFisDaMa = new ParametriFisiciDataMapper(TFRecorderApp.getAppContext());
        List<ParametriFisici> parametriFisiciList = parFisDaMa.getValidParametriFisici(parametriFisici.getAtleta().getId(), data);
        for (ParametriFisici parametriFisiciDB: parametriFisiciList) {
            if (parametriFisiciDB.isEquivalent(parametriFisici)){
                result = parametriFisiciDB;
                break;
            }
        }
        return (result);
    }

    /**
     * Same search as getParFisToUse, applied to the athlete's target trials valid at data.
     */
    private ProvaTarget getPrvTrgToUse(ProvaTarget provaTarget, String data) {
        ProvaTarget result = null;
        ProvaTargetDataMapper prvTrgDaMa = new ProvaTargetDataMapper(TFRecorderApp.getAppContext());
        List<ProvaTarget> provaTargetList = prvTrgDaMa.getValidProveTarget(provaTarget.getAtleta().getId(), data);
        for (ProvaTarget prvTrgToTest: provaTargetList) {
            if (prvTrgToTest.isEquivalent(provaTarget)){
                result = prvTrgToTest;
                break;
            }
        }
        return (result);
    }

    /**
     * Fields are copied as text; data_nascita keeps the file's format here, while the lookup in
     * getRawMapForModello passes it through SyncDataHelper.formatTextData.
     */
    private Map<String, Object> getRawMapForAtleta(Map<String, String> recordMap) {
        Map<String,Object> result = new HashMap<>();
        result.put("nome",recordMap.get("nome"));
        result.put("cognome",recordMap.get("cognome"));
        result.put("sesso",recordMap.get("sesso"));
        result.put("data_nascita", recordMap.get("data_nascita"));
        result.put("federazione", recordMap.get("federazione"));
        return (result);
    }

    /**
     * Each of the four measures is parsed as a float, with -1 when the text does not parse; the
     * validity date is converted from text.
     */
    private Map<String, Object> getRawMapForParametriFisici(Atleta atleta, Map<String, String> recordMap) {
        Map<String,Object> result = new HashMap<>();
        result.put("parametri_fisici_data_validita", SyncDataHelper.getDataFromText(recordMap.get("parametri_fisici_data_validita")));
        result.put("atleta", atleta);
        try {
            result.put("altezza", Float.parseFloat(recordMap.get("altezza")));
        }catch(NumberFormatException nfe){
            result.put("altezza", -1f);
        }
        try {
            result.put("peso", Float.parseFloat(recordMap.get("peso")));
        }catch(NumberFormatException nfe){
            result.put("peso", -1f);
        }
        try {
            result.put("lung_arto_inf", Float.parseFloat(recordMap.get("lung_arto_inf")));
        }catch(NumberFormatException nfe){
            result.put("lung_arto_inf", -1f);
        }
        try {
            result.put("lung_arto_sup", Float.parseFloat(recordMap.get("lung_arto_sup")));
        }catch(NumberFormatException nfe){
            result.put("lung_arto_sup", -1f);
        }
        return(result);
    }

    /**
     * Fills the fields common to every target trial, then the class-specific ones chosen by
     * prova_target_classe_concreta_tag; an unknown tag yields null, and a missing tag throws
     * NullPointerException at the switch.
     */
    private Map<String, Object> getRawMapForProvaTarget(Atleta atleta, Map<String, String> recordMap) {
        Map<String,Object> result = new HashMap<>();
        result.put("prova_target_data_validita", SyncDataHelper.getDataFromText(recordMap.get("prova_target_data_validita")));
        result.put("atleta", atleta);
        result.put("ambiente", recordMap.get("ambiente"));
        result.put("modalita", recordMap.get("modalita"));
        try {
            result.put("prestazione", Float.parseFloat(recordMap.get("prestazione")));
        }catch(NumberFormatException nfe){
            result.put("prestazione", -1f);
        }
        switch (recordMap.get("prova_target_classe_concreta_tag")) {
            case "CorsaTarget":
                result = getRawMapForCorsaTargetSpecific(recordMap,result);
                break;
            case "SaltoTarget":
                result = getRawMapForSaltoTargetSpecific(recordMap,result);
                break;
            case "LancioTarget":
                result = getRawMapForLancioTargetSpecific(recordMap,result);
                break;
            case "EsercitazioneTarget":
                result = getRawMapForEsercitazioneTargetSpecific(recordMap,result);
                break;
            default:
                result = null;
                break;
        }
        return (result);
    }

    /**
     * Count fields differ in type: numero_appoggi is stored as a Float, numero_ostacoli as an
     * Integer; Integer.parseInt(null) throws NumberFormatException, so a missing numero_ostacoli
     * also becomes -1 through the catch.
     */
    private Map<String, Object> getRawMapForCorsaTargetSpecific(Map<String, String> recordMap, Map<String, Object> result) {
        try {
            result.put("lunghezza_corsa", Float.parseFloat(recordMap.get("lunghezza_corsa")));
        }catch(NumberFormatException nfe){
            result.put("lunghezza_corsa", -1f);
        }
        result.put("superficie", recordMap.get("superficie"));
        result.put("tipo_partenza", recordMap.get("tipo_partenza"));
        result.put("tipo_crono", recordMap.get("tipo_crono"));
        try {
            result.put("numero_appoggi", Float.parseFloat(recordMap.get("numero_appoggi")));
        }catch(NumberFormatException nfe){
            result.put("numero_appoggi", -1f);
        }
        result.put("tipo_zavorra", recordMap.get("tipo_zavorra"));
        try {
            result.put("peso_zavorra", Float.parseFloat(recordMap.get("peso_zavorra")));
        }catch(NumberFormatException nfe){
            result.put("peso_zavorra", -1f);
        }
        try {
            result.put("numero_ostacoli", Integer.parseInt(recordMap.get("numero_ostacoli")));
        }catch(NumberFormatException nfe){
            result.put("numero_ostacoli", -1);
        }
        try {
            result.put("altezza_ostacoli", Float.parseFloat(recordMap.get("altezza_ostacoli")));
        }catch(NumberFormatException nfe){
            result.put("altezza_ostacoli", -1f);
        }
        try {
            result.put("distanza_primo_ostacolo", Float.parseFloat(recordMap.get("distanza_primo_ostacolo")));
        }catch(NumberFormatException nfe){
            result.put("distanza_primo_ostacolo", -1f);
        }
        try {
            result.put("distanza_ostacoli", Float.parseFloat(recordMap.get("distanza_ostacoli")));
        }catch(NumberFormatException nfe){
            result.put("distanza_ostacoli", -1f);
        }
        return (result);
    }

    private Map<String, Object> getRawMapForSaltoTargetSpecific(Map<String, String> recordMap, Map<String, Object> result) {
        try {
            result.put("numero_appoggi", Float.parseFloat(recordMap.get("numero_appoggi")));
        }catch(NumberFormatException nfe){
            result.put("numero_appoggi", -1f);
        }
        result.put("tipo_partenza", recordMap.get("tipo_partenza"));
        try {
            result.put("lung_rincorsa", Float.parseFloat(recordMap.get("lung_rincorsa")));
        }catch(NumberFormatException nfe){
            result.put("lung_rincorsa", -1f);
        }
        result.put("superficie", recordMap.get("superficie"));
        result.put("tipo_zavorra", recordMap.get("tipo_zavorra"));
        try {
            result.put("peso_zavorra", Float.parseFloat(recordMap.get("peso_zavorra")));
        }catch(NumberFormatException nfe){
            result.put("peso_zavorra", -1f);
        }
        return (result);
    }

    /**
     * The run-up length key here is lungh_rincorsa, spelled differently from the lung_rincorsa
     * read for SaltoTarget, so each file column must use its own class's spelling.
     */
    private Map<String, Object> getRawMapForLancioTargetSpecific(Map<String, String> recordMap, Map<String, Object> result) {
        try {
            result.put("numero_appoggi", Float.parseFloat(recordMap.get("numero_appoggi")));
        }catch(NumberFormatException nfe){
            result.put("numero_appoggi", -1f);
        }
        result.put("tipo_movimento", recordMap.get("tipo_movimento"));
        try {
            result.put("lungh_rincorsa", Float.parseFloat(recordMap.get("lungh_rincorsa")));
        }catch(NumberFormatException nfe){
            result.put("lungh_rincorsa", -1f);
        }
        try {
            result.put("peso_attrezzo", Float.parseFloat(recordMap.get("peso_attrezzo")));
        }catch(NumberFormatException nfe){
            result.put("peso_attrezzo", -1f);
        }
        return (result);
    }

    /**
     * Looks up the exercise by type and name and reuses the first match, inserting one built from
     * the record only when none exists, so repeated records share one stored exercise.
     */
    private Map<String, Object> getRawMapForEsercitazioneTargetSpecific(Map<String, String> recordMap, Map<String, Object> result) {
        List<Esercizio> eserciziEsistenti = null;
        Esercizio esercizio = null;
        EsercizioDataMapper ercDaMa = new EsercizioDataMapper(TFRecorderApp.getAppContext());
        eserciziEsistenti = (List) ercDaMa.getAllObject(
                "tipo_esercizio = ? AND nome_esercizio = ?",
                new String[]{recordMap.get("tipo_esercizio"), recordMap.get("nome_esercizio")}, null);
        if (eserciziEsistenti.isEmpty()) {
            esercizio = getEsercizio(recordMap);
            ercDaMa.insObject(esercizio,null);
        } else {
            esercizio = eserciziEsistenti.get(0);
        }
        result.put("esercizio", esercizio);
        try {
            result.put("peso_zavorra", Float.parseFloat(recordMap.get("peso_zavorra")));
        }catch(NumberFormatException nfe){
            result.put("peso_zavorra", -1f);
        }
        try {
            // numero_ripetizioni and numero_arti are integers; missing or unparsable text gives
            // -1, since parseInt reports null as NumberFormatException.
            result.put("numero_ripetizioni", Integer.parseInt(recordMap.get("numero_ripetizioni")));
        }catch(NumberFormatException nfe){
            result.put("numero_ripetizioni", -1);
        }
        result.put("tipo_arto", recordMap.get("tipo_arto"));
        try {
            result.put("numero_arti", Integer.parseInt(recordMap.get("numero_arti")));
        }catch(NumberFormatException nfe){
            result.put("numero_arti", -1);
        }
        result.put("tipo_zavorra", recordMap.get("tipo_zavorra"));
        return (result);
    }

    /**
     * The type and name copied here are the same two fields used for the lookup in
     * getRawMapForEsercitazioneTargetSpecific, so a later record with them finds this exercise.
     */
    private Map<String, Object> getRawMapForEsercizio(Map<String, String> recordMap) {
        Map<String,Object> result = new HashMap<>();
        result.put("tipo_esercizio", recordMap.get("tipo_esercizio"));
        result.put("nome_esercizio", recordMap.get("nome_esercizio"));
        result.put("link_internet", recordMap.get("link_internet"));
        return (result);
    }

    /**
     * Called when a fragment is first attached to its context.
     * onAttach(Context) is called before onCreate(Bundle).
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; any other context makes attachment fail
        // with a RuntimeException.
        if (context instanceof OnFragmentAsyncTaskUpLoadModello) {
            mListener = (OnFragmentAsyncTaskUpLoadModello) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentAsyncTaskUpLoadModello");
        }
    }
    /**
     * Called when the fragment is no longer attached to its activity.  This
     * is called after {@link #onDestroy()}.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps the retained fragment, which outlives its activity during
        // recreation, from calling into a detached host; the next onAttach sets the new one.
        mListener = null;
    }
    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to {@link Activity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to {@link Activity#onStop() Activity.onStop} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * This interface must be implemented by the context this fragment is attached to,
     * to receive events from this fragment
     */
    public interface OnFragmentAsyncTaskUpLoadModello {
        /**
         * Called on the UI thread before the file is opened.
         */
        void onPreExecute();
        /**
         * Receives the 1-based count of lines read, as sent by publishProgress in doInBackground.
         */
        void onProgressUpdate(Float percent);
        /**
         * Receives the per-athlete summary, empty when no model line was read.
         */
        void onPostExecute(String result);
        void onCancelled();
    }
}
