package com.zendavex.tfrecorder.asynctask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.AtletaDataMapper;
import com.zendavex.tfrecorder.database.EsercizioDataMapper;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.LuogoDataMapper;
import com.zendavex.tfrecorder.helpers.SyncDataHelper;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaLap;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Luogo;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement
 * the {@link OnFragmentAsyncTaskUpLoadEventi} interface
 * to handle interaction events.
 * Use the {@link FragmentAsyncTaskUpLEventi#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentAsyncTaskUpLEventi extends Fragment {

    /**
     * TAG di per il logging
     */
    private static final String TAG = "FragAsyncTaskUpLoadEventi";

    /**
     * Bundle key under which newInstance stores the file Uri and onCreate reads it back.
     */
    private static final String FILE_URI = "file_uri";

    /**
     * File URI rappresenta il riferimento al file contenetente i dati in formato testo.
     * Questi dati saranno trasformati in oggetti Evento da caricare sul DB
     */
    private Uri mFileUri;

    /**
     * This is the hosting activity, set in onAttach and cleared in onDetach. The task callbacks
     * skip it while it is null, for example during a rotation.
     */
    private OnFragmentAsyncTaskUpLoadEventi mListener;

    /**
     * Created lazily by isEventoOnDB.
     */
    private EventoDataMapper evdm;

    public FragmentAsyncTaskUpLEventi() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentAsyncTaskUpLEventi.
     */
    public static FragmentAsyncTaskUpLEventi newInstance(Uri uriFileDaSincronizzare) {
        FragmentAsyncTaskUpLEventi fragment = new FragmentAsyncTaskUpLEventi();
        Bundle args = new Bundle();
        args.putParcelable(FILE_URI, uriFileDaSincronizzare);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Imposto la chiamata setRetainInstance() in modo da avere lo stesso fragment ogni volta che
        //la configurazione cambia
        setRetainInstance(true);
        // The instance is retained, so onCreate is not called again after a configuration change
        // and the upload task starts only once per fragment. Without arguments no task is started.
        if (getArguments() != null ) {
            mFileUri = getArguments().getParcelable(FILE_URI);
            new doUploadListaEventi().execute(mFileUri);
        }
    }

    /**
     * Metodo per normalizzare il nome e il cognome dell'atleta
     * @param uploadFileDataMap mappa creata dagli eventi da sincronizzare sul DB
     */
    private void normalizzaNomeAtleta(Map<String, String> uploadFileDataMap) {
        //Normalizzo (elimino spazi iniziali, finali e multipli)
        uploadFileDataMap.put("nome",uploadFileDataMap.get("nome").trim().replaceAll(" {2,}", " "));
        // Both nome and cognome must be present in the row. Outer spaces are trimmed and runs of
        // spaces collapse to one, so "  a   b " becomes "a b". The DB lookup and the per-athlete
        // key then see one name.
        uploadFileDataMap.put("cognome", uploadFileDataMap.get("cognome").trim().replaceAll(" {2,}", " "));
    }

    /**
     * Metodo per verificare se è già sul DB un Evento.
     * Analizzo tutti gli eventi dell'atleta nella data e nella sessione dell'evento
     * @param evento oggetto evento da ricercare sul DB
     * @return boolean true se è su DB, altrimenti false
     */
    private boolean isEventoOnDB(@NonNull Evento evento) {
        // The mapper is created on first use and reused for every later check in the same
        // fragment.
        if(evdm == null) this.evdm = new EventoDataMapper(TFRecorderApp.getAppContext());
        SimpleDateFormat sdfPerQuery = new SimpleDateFormat("yyyy-MM-dd");
        String strDataEventoFormat = sdfPerQuery.format(evento.getData());
        String orderByClause = null;
        //Cerco se ci sono degli eventi dell'atleta con data evento e sessione uguali
        //all'evento in esame
        String selection = "data_evento = ? AND sessione = ?";
        // The query narrows to the athlete's events on the same day, formatted yyyy-MM-dd to match
        // the column, and in the same sessione. Whether one of them is the same event is decided
        // by giaSulDBPerUpload.
        String[] selectionArgs = {strDataEventoFormat, evento.getSessione()};
        List<Evento> listaEventi = evdm.getEventiByAtleta(evento.getAtleta ( ),
                selection, selectionArgs, orderByClause);
        boolean isEventoOnDB = false;
        // An empty result means the event is not on the DB. Otherwise one matching event is enough
        // to stop the search.
        if(listaEventi.isEmpty()) {
            isEventoOnDB = false;
        } else {
            for(Evento ev : listaEventi) {
                if(ev.giaSulDBPerUpload(evento)) {
                    isEventoOnDB = true;
                    break;
                }
            }
        }
        return (isEventoOnDB);
    }

    /**
     * Metodo che ritorna oggetto Atleta
     * @param uploadFileDataMap mappa creata dagli eventi da sincronizzare sul DB
     * @return oggetto atleta natural key di evento
     */
    @NonNull
    private Atleta getAtleta(Map<String, String> uploadFileDataMap) {
        Map<String, Object> atletaRawMap = getRawMapForAtleta(uploadFileDataMap);
        //Creo un oggetto atleta
        return new Atleta(atletaRawMap);
    }

    /**
     * Metodo che ritorna oggetto Luogo "dove"
     * @param uploadFileDataMap mappa creata dagli eventi da sincronizzare sul DB
     * @return oggetto luogo dove si è verificato l'evento
     */
    @NonNull
    private Luogo getLuogo(Map<String, String> uploadFileDataMap) {
        Map<String, Object> luogoRawMap = getRawMapForLuogo(uploadFileDataMap);
        //Creo un oggetto luogo
        return new Luogo(luogoRawMap);
    }

    /**
     * Restituisce l'evento
     * @param uploadFileDataMap mappa letta dal file da caricare che contiene una riga
     *                          del file corrispondente ad un Evento
     * @return Evento in esame
     */
    @NonNull
    private Evento getEvento(Map<String, String> uploadFileDataMap) {
        //Setto rawMap (mappa usata per la costruzione degli oggetti)
        //con tutti i parametri dell'evento
        Map<String, Object> eventoRawMap = getRawMapForEvento(uploadFileDataMap);
        //Creo sottoclasse di evento
        String evento_class_tag = uploadFileDataMap.get("evento_classe_concreta_tag");
        // The concrete-class tag picks which Evento subclass makeEvento builds from the shared raw
        // map.
        return Evento.makeEvento(evento_class_tag, eventoRawMap);
    }

    /**
     * Restituisce Serie
     * @param uploadFileDataMap mappa letta dal file da caricare che contiene una riga
     *                          del file corrispondente ad una Serie
     * @return Serie di prove da aggiungere ad un evento
     */
    @NonNull
    private Serie getSerie(Map<String, String> uploadFileDataMap) {
        Map<String, Object> serieRawMap = getRawMapForSerie(uploadFileDataMap);
        return new Serie(serieRawMap);
    }

    /**
     * Restituisce Prova
     * @param uploadFileDataMap mappa letta dal file da caricare che contiene una riga
     *                          del file corrispondente ad una Prova
     * @return Prova da aggiungere ad una serie
     */
    @NonNull
    private Prova getProva(Map<String, String> uploadFileDataMap) {
        Map<String, Object> provaRawMap = getRawMapForProva(uploadFileDataMap);
        //Creo sottoclasse di prova
        String prova_class_tag = uploadFileDataMap.get("prova_classe_concreta_tag");
        // The concrete-class tag picks which Prova subclass makeProva builds. The raw map already
        // holds the fields specific to that tag.
        return Prova.makeProva(prova_class_tag, provaRawMap);
    }

    /**
     * Restituisce CorsaLap
     * @param uploadFileDataMap mappa letta dal file da caricare che contiene una riga
     *                          del file corrispondente ad una CorsaLap Time
     * @return CorsaLap Time da aggiungere ad una prova di tipo corsa
     */
    @NonNull
    private CorsaLap getCorsaLapTime(Map<String, String> uploadFileDataMap) {
        Map<String, Object> corsaLapDataMap = getRawMapForCorsaLap(uploadFileDataMap);
        // lap_time_mod_prova selects which CorsaLap variant makeCorsaLapTime builds from the raw
        // map.
        return CorsaLap.makeCorsaLapTime(uploadFileDataMap.get("lap_time_mod_prova"), corsaLapDataMap);
    }

    /**
     * Restituisce Esercizio
     * @param uploadFileDataMap mappa letta dal file da caricare che contiene una riga
     *                          del file corrispondente ad un Esercizio
     * @return Esercizio da aggiungere ad una prova di tipo Esercitazione
     */
    @NonNull
    private Esercizio getEsercizio(@NonNull Map<String, String> uploadFileDataMap) {
        Map<String, Object> esercizioRawMap = getRawMapForEsercizio(uploadFileDataMap);
        return new Esercizio(esercizioRawMap);
    }

    /**
     * Metodo per generare raw map dell'oggetto atleta.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @return raw map per creare un oggetto atleta
     */
    @NonNull
    private Map<String ,Object> getRawMapForAtleta(@NonNull Map<String, String> uploadFileDataMap) {
        Map<String, Object> atletaRawMap = new HashMap<>();
        atletaRawMap.put("nome",uploadFileDataMap.get("nome"));
        atletaRawMap.put("cognome",uploadFileDataMap.get("cognome"));
        atletaRawMap.put("sesso",uploadFileDataMap.get("sesso"));
        atletaRawMap.put("data_nascita",uploadFileDataMap.get("data_nascita"));
        atletaRawMap.put("federazione",uploadFileDataMap.get("federazione"));

        return atletaRawMap;
    }

    /**
     * Metodo per generare raw map dell'oggetto luogo.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @return raw map per creare un oggetto luogo
     */
    @NonNull
    private Map<String, Object> getRawMapForLuogo(@NonNull Map<String, String> uploadFileDataMap) {
        Map<String, Object> luogoRawMap = new HashMap<>();
        luogoRawMap.put("localita", uploadFileDataMap.get("localita"));
        luogoRawMap.put("nome_luogo", uploadFileDataMap.get("nome_luogo"));
        return luogoRawMap;
    }

    /**
     * Metodo per generare raw map dell'oggetto Evento.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @return raw map per creare un oggetto Evento
     */
    @NonNull
    private Map<String, Object> getRawMapForEvento(@NonNull Map<String, String> uploadFileDataMap) {
        // This runs while the file is still being read, before any duplicate check. A new Atleta
        // or Luogo is therefore stored even when all its events later turn out to be already on
        // the DB.
        Map<String, Object> eventoRawMap = new HashMap<>();
        //Recupero l'atleta per l'evento in analisi
        List<Atleta> listaAtleti = new ArrayList<>();
        Atleta atleta;
        AtletaDataMapper adm = new AtletaDataMapper(TFRecorderApp.getAppContext());
        // The lookup needs cognome, nome and data_nascita together. Without a birth date no query
        // is made and listaAtleti stays empty.
        if(uploadFileDataMap.get("data_nascita") != null) {
            String selection = "cognome = ? AND nome = ? AND data_nascita = ?";
            String orderByClause = null;
            String[] selectionArgs = {uploadFileDataMap.get("cognome"), uploadFileDataMap.get("nome"),
                    SyncDataHelper.formatTextData(uploadFileDataMap.get("data_nascita"))};
            listaAtleti = adm.getAllObject(selection, selectionArgs, orderByClause);
        }
        // When nothing matches, a new Atleta is built from the row and inserted at once. When
        // several match, the first one is used.
        if(listaAtleti.isEmpty()) {
            atleta = getAtleta(uploadFileDataMap);
            adm.insObject(atleta, null);
        } else {
            atleta = listaAtleti.get(0);
        }
        eventoRawMap.put("atleta",atleta);

        //Recupero anche il luogo relativo all'evento
        LuogoDataMapper ldm = new LuogoDataMapper(TFRecorderApp.getAppContext());
        String selection = "nome = ? AND localita = ?";
        String orderByClause = null;
        String[] selectionArgs = {uploadFileDataMap.get("nome_luogo"), uploadFileDataMap.get("localita")};
        List<Luogo> listaLuoghi = ldm.getAllObject(selection,selectionArgs,orderByClause);
        Luogo luogo;
        // Luogo is matched on nome and localita. A missing one is inserted right away; otherwise
        // the first match is reused.
        if(listaLuoghi.isEmpty()) {
            luogo = getLuogo(uploadFileDataMap);
            ldm.insObject(luogo, null);
        } else {
            luogo = listaLuoghi.get(0);
        }
        eventoRawMap.put("luogo_evento",luogo);
        eventoRawMap.put("stato_evento",uploadFileDataMap.get("stato_evento"));
        // data_evento is converted by SyncDataHelper.getDataFromText. isEventoOnDB later formats
        // it as yyyy-MM-dd to query the data_evento column.
        eventoRawMap.put("data_evento",SyncDataHelper.getDataFromText(uploadFileDataMap.get("data_evento")));
        eventoRawMap.put("sessione",uploadFileDataMap.get("sessione"));
        eventoRawMap.put("commento",uploadFileDataMap.get("commento"));
        return eventoRawMap;
    }

    /**
     * Metodo per generare raw map dell'oggetto Serie.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @return raw map per creare un oggetto Serie
     */
    @NonNull
    private Map<String, Object> getRawMapForSerie(Map<String, String> uploadFileDataMap) {
        Map<String, Object> serieRawMap = new HashMap<>();
        serieRawMap.put("tipo_serie",uploadFileDataMap.get("tipo_serie"));
        try { //questo codice per convertire una stringa in intero può dare eccezione ==> non vera NullPointerException
            serieRawMap.put("num_serie",Integer.parseInt(uploadFileDataMap.get("num_serie")));
        } catch(NumberFormatException e) {
            serieRawMap.put("num_serie",null);
        }
        serieRawMap.put("commento",uploadFileDataMap.get("commento"));
        return serieRawMap;
    }

    /**
     * Metodo per generare raw map dell'oggetto Prova.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @return raw map per creare un oggetto Prova
     */
    @Nullable
    private Map<String, Object> getRawMapForProva(Map<String, String> uploadFileDataMap) {
        Map<String, Object> provaRawMap = new HashMap<>();
        provaRawMap.put("ambiente",uploadFileDataMap.get("ambiente"));
        provaRawMap.put("modalita",uploadFileDataMap.get("modalita"));
        provaRawMap.put("video_uri",uploadFileDataMap.get("video_uri"));
        // Unparsable recupero falls back to 0 and unparsable prestazione to -1. For example,
        // "12.5" gives 12.5f, while "abc" gives -1.0f for prestazione.
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("recupero",Float.parseFloat(uploadFileDataMap.get("recupero")));
        } catch(NumberFormatException e) {
            provaRawMap.put("recupero",0.0f);
        }
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("prestazione",Float.parseFloat(uploadFileDataMap.get("prestazione")));
        } catch(NumberFormatException e) {
            provaRawMap.put("prestazione",-1.0f);
        }
        provaRawMap.put("is_personal_best",Boolean.parseBoolean(uploadFileDataMap.get("is_personal_best")));
        provaRawMap.put("commento",uploadFileDataMap.get("commento"));

        String provaClasseConcretaTag = uploadFileDataMap.get("prova_classe_concreta_tag");
        // The row must carry prova_classe_concreta_tag, since switching on a null String throws
        // NullPointerException. A tag other than the four listed makes the method return null.
        switch(provaClasseConcretaTag) {
            case "Corsa":
                return getRawMapForCorsaSpecific(uploadFileDataMap, provaRawMap);
            case "Salto":
                return getRawMapForSaltoSpecific(uploadFileDataMap, provaRawMap);
            case "Lancio":
                return getRawMapForLancioSpecific(uploadFileDataMap, provaRawMap);
            case "Esercitazione":
                return getRawMapForEsercitazioneSpecific(uploadFileDataMap, provaRawMap);
         }

        return null;
    }

    /**
     * Metodo per generare raw map dell'oggetto Prova. Si aggiungono i dettagi specifici della
     * sotto classe Corsa alla rawMap generica passata come parametro.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @param provaRawMap generica per oggetto Prova
     * @return raw map per creare un oggetto Prova
     */
    private Map<String, Object> getRawMapForCorsaSpecific(@NonNull Map<String, String> uploadFileDataMap, @NonNull Map<String, Object> provaRawMap) {
        // Measures that cannot be parsed become -1 and vento becomes 0, so the map always holds a
        // number for these keys.
        try { //questo codice può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("lunghezza_corsa",Float.parseFloat(uploadFileDataMap.get("lunghezza_corsa")));
        } catch(NumberFormatException e) {
            provaRawMap.put("lunghezza_corsa",-1.0f);
        }
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("vento",Float.parseFloat(uploadFileDataMap.get("vento")));
        } catch(NumberFormatException e) {
            provaRawMap.put("vento",0.0f);
        }
        provaRawMap.put("superficie",uploadFileDataMap.get("superficie"));
        provaRawMap.put("tipo_partenza",uploadFileDataMap.get("tipo_partenza"));
        provaRawMap.put("tipo_crono",uploadFileDataMap.get("tipo_crono"));
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("numero_appoggi",Float.parseFloat(uploadFileDataMap.get("numero_appoggi")));
        } catch(NumberFormatException e) {
            provaRawMap.put("numero_appoggi",-1.0f);
        }
        provaRawMap.put("tipo_zavorra",uploadFileDataMap.get("tipo_zavorra"));
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("peso_zavorra",Float.parseFloat(uploadFileDataMap.get("peso_zavorra")));
        } catch(NumberFormatException e) {
            provaRawMap.put("peso_zavorra",-1.0f);
        }
        // Integer.parseInt throws NumberFormatException for a missing value too, so an absent or
        // non-numeric count becomes -1.
        try { //questo codice per convertire una stringa in intero può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("numero_ostacoli",Integer.parseInt(uploadFileDataMap.get("numero_ostacoli")));
        } catch(NumberFormatException e) {
            provaRawMap.put("numero_ostacoli",-1);
        }
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("altezza_ostacoli",Float.parseFloat(uploadFileDataMap.get("altezza_ostacoli")));
        } catch(NumberFormatException e) {
            provaRawMap.put("altezza_ostacoli",-1.0f);
        }
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            // This block also catches NullPointerException, so an absent distanza_primo_ostacolo
            // gives -1 as well.
            provaRawMap.put("distanza_primo_ostacolo",Float.parseFloat(uploadFileDataMap.get("distanza_primo_ostacolo")));
        } catch (NumberFormatException | NullPointerException e) {
            provaRawMap.put("distanza_primo_ostacolo",-1.0f);
        }
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("distanza_ostacoli",Float.parseFloat(uploadFileDataMap.get("distanza_ostacoli")));
        } catch(NumberFormatException e) {
            provaRawMap.put("distanza_ostacoli",-1.0f);
        }
        return provaRawMap;
    }

    /**
     * Metodo per generare raw map dell'oggetto Prova. Si aggiungono i dettagi specifici della
     * sotto classe Salto alla rawMap generica passata come parametro.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @param provaRawMap generica per oggetto Prova
     * @return raw map per creare un oggetto Prova
     */
    private Map<String, Object> getRawMapForSaltoSpecific(@NonNull Map<String, String> uploadFileDataMap, @NonNull Map<String, Object> provaRawMap) {
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("numero_appoggi",Float.parseFloat(uploadFileDataMap.get("numero_appoggi")));
        } catch(NumberFormatException e) {
            provaRawMap.put("numero_appoggi",-1.0f);
        }
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("vento",Float.parseFloat(uploadFileDataMap.get("vento")));
        } catch(NumberFormatException e) {
            provaRawMap.put("vento",0.0f);
        }
        provaRawMap.put("tipo_partenza",uploadFileDataMap.get("tipo_partenza"));
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("lung_rincorsa",Float.parseFloat(uploadFileDataMap.get("lung_rincorsa")));
        } catch(NumberFormatException e) {
            provaRawMap.put("lung_rincorsa",-1.0f);
        }
        provaRawMap.put("superficie",uploadFileDataMap.get("superficie"));
        provaRawMap.put("tipo_zavorra",uploadFileDataMap.get("tipo_zavorra"));
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("peso_zavorra",Float.parseFloat(uploadFileDataMap.get("peso_zavorra")));
        } catch(NumberFormatException e) {
            provaRawMap.put("peso_zavorra",-1.0f);
        }
        return provaRawMap;
    }

    /**
     * Metodo per generare raw map dell'oggetto Prova. Si aggiungono i dettagi specifici della
     * sotto classe Lancio alla rawMap generica passata come parametro.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @param provaRawMap generica per oggetto Prova
     * @return raw map per creare un oggetto Prova
     */
    private Map<String, Object> getRawMapForLancioSpecific(@NonNull Map<String, String> uploadFileDataMap, @NonNull Map<String, Object> provaRawMap) {
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("numero_appoggi",Float.parseFloat(uploadFileDataMap.get("numero_appoggi")));
        } catch(NumberFormatException e) {
            provaRawMap.put("numero_appoggi",-1.0f);
        }
        provaRawMap.put("tipo_movimento",uploadFileDataMap.get("tipo_movimento"));
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("lungh_rincorsa",Float.parseFloat(uploadFileDataMap.get("lungh_rincorsa")));
        } catch(NumberFormatException e) {
            provaRawMap.put("lungh_rincorsa",-1.0f);
        }
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("peso_attrezzo",Float.parseFloat(uploadFileDataMap.get("peso_attrezzo")));
        } catch(NumberFormatException e) {
            provaRawMap.put("peso_attrezzo",-1.0f);
        }
        return provaRawMap;
    }

    /**
     * Metodo per generare raw map dell'oggetto Prova. Si aggiungono i dettagi specifici della
     * sotto classe Esercitazione alla rawMap generica passata come parametro.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @param provaRawMap generica per oggetto Prova
     * @return raw map per creare un oggetto Prova
     */
    private Map<String, Object> getRawMapForEsercitazioneSpecific(@NonNull Map<String, String> uploadFileDataMap, @NonNull Map<String, Object> provaRawMap) {
        //Recupero l'esercizio relativo alla prova
        EsercizioDataMapper edm = new EsercizioDataMapper(TFRecorderApp.getAppContext());
        String selection = "tipo_esercizio = ? AND nome_esercizio = ?";
        String[] selectionArgs = {uploadFileDataMap.get("tipo_esercizio"), uploadFileDataMap.get("nome_esercizio")};
        List<Esercizio> listaEserciziProv = edm.getAllObject(selection,selectionArgs,null);
        Esercizio esercizio;
        // Esercizio follows the same rule: it is matched on tipo_esercizio and nome_esercizio,
        // inserted at once if absent, and the first match is reused otherwise.
        if(listaEserciziProv.isEmpty()) {
            esercizio = getEsercizio(uploadFileDataMap);
            edm.insObject(esercizio, null);
        } else {
            esercizio = listaEserciziProv.get(0);
        }
        provaRawMap.put("esercizio",esercizio);
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("peso_zavorra",Float.parseFloat(uploadFileDataMap.get("peso_zavorra")));
        } catch(NumberFormatException e) {
            provaRawMap.put("peso_zavorra",-1.0f);
        }
        try { //questo codice per convertire una stringa in intero può dare eccezione ==> non vera NullPointerException
            // Counts are parsed as integers. An absent or non-numeric numero_ripetizioni or
            // numero_arti gives -1.
            provaRawMap.put("numero_ripetizioni",Integer.parseInt(uploadFileDataMap.get("numero_ripetizioni")));
        } catch(NumberFormatException e) {
            provaRawMap.put("numero_ripetizioni",-1);
        }
        provaRawMap.put("tipo_arto",uploadFileDataMap.get("tipo_arto"));
        try { //questo codice per convertire una stringa in intero può dare eccezione ==> non vera NullPointerException
            provaRawMap.put("numero_arti",Integer.parseInt(uploadFileDataMap.get("numero_arti")));
        } catch(NumberFormatException e) {
            provaRawMap.put("numero_arti",-1);
        }
        provaRawMap.put("tipo_zavorra",uploadFileDataMap.get("tipo_zavorra"));
        return provaRawMap;
    }

    /**
     * Metodo per generare raw map dell'oggetto Esercizio.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @return raw map per creare un oggetto Esercizio
     */
    private Map<String, Object> getRawMapForEsercizio(Map<String, String> uploadFileDataMap) {
        Map<String, Object> esercizioRawMap = new HashMap<>();
        esercizioRawMap.put("tipo_esercizio",uploadFileDataMap.get("tipo_esercizio"));
        esercizioRawMap.put("nome_esercizio",uploadFileDataMap.get("nome_esercizio"));
        esercizioRawMap.put("link_internet",uploadFileDataMap.get("link_internet"));
        return esercizioRawMap;
    }

    /**
     * Metodo per generare raw map dell'oggetto CorsaLap Time.
     * @param uploadFileDataMap riga contenuta nel file da caricare
     * @return raw map per creare un oggetto CorsaLap Time
     */
    @NonNull
    private Map<String, Object> getRawMapForCorsaLap(Map<String, String> uploadFileDataMap) {
        Map<String, Object> corsaLapDataMap = new HashMap<>();
        // Lap values that cannot be parsed are stored as null, not as a sentinel number. An absent
        // lap_progr also gives null.
        try { //questo codice per convertire una stringa in intero può dare eccezione ==> non vera NullPointerException
            corsaLapDataMap.put("lap_progr",Integer.parseInt(uploadFileDataMap.get("lap_progr")));
        } catch(NumberFormatException e) {
            corsaLapDataMap.put("lap_progr",null);
        }
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            corsaLapDataMap.put("lap_point",Float.parseFloat(uploadFileDataMap.get("lap_point")));
        } catch(NumberFormatException e) {
            corsaLapDataMap.put("lap_point",null);
        }
        try { //questo codice per convertire una stringa in float può dare eccezione ==> non vera NullPointerException
            corsaLapDataMap.put("lap_chrono",Float.parseFloat(uploadFileDataMap.get("lap_chrono")));
        } catch(NumberFormatException e) {
            corsaLapDataMap.put("lap_chrono",null);
        }
        return corsaLapDataMap;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback interface. Any other context fails at attach time
        // with a RuntimeException.
        if (context instanceof OnFragmentAsyncTaskUpLoadEventi) {
            mListener = (OnFragmentAsyncTaskUpLoadEventi) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentAsyncTaskUpLoadEventi");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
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

    /**
     * Classe che estende AsyncTask per realizzare l'upload del file all'interno di un thread
     * in background.
     * AsyncTask accetta tre tipi di parametri (Uri, Float, String):
     * il primo è l'URI del file da caricare,
     * il secondo è il numero di eventi elaborati pubblicato durante l'elaborazione,
     * il terzo è il testo riepilogativo dell'upload per ciascun atleta.
     */
    private class doUploadListaEventi extends AsyncTask<Uri, Float, String> {
        //String che sarà stampato nella TextView di info
        String remoteAthletesName = "";

        @Override
        protected String doInBackground(Uri... filesUri) {
            final String ROW_TYPE_HEADER = "ROW_TYPE";
            final String ROW_DATA_FIELD = "FILE_DATA";
            //Mappa che conterrà i nomi degli atleti e il numero di eventi di ciascuno
            SortedMap<String, String> upLoadedAthletesName = new TreeMap<>();
            SortedMap<String, Integer> numEvDaCaricaPerAtleta = new TreeMap<>();
            SortedMap<String, Integer> numEvCaricaPerAtleta = new TreeMap<>();
            SortedMap<String, Integer> numEvPresentiPerAtleta = new TreeMap<>();
            //Ottengo l'uri del file da leggere
            Uri fileUri = filesUri[0];
            //Lista di eventi con lista di serie con liste di prove ...
            List<Evento> upLoadEventoList =  new ArrayList<>();
            EventoDataMapper eventoDataMapper = new EventoDataMapper(TFRecorderApp.getAppContext());
            //oggetti temporanei per la costruzione dei micro oggetti
            Evento newEvento = null;
            Serie newSerie = null;
            Prova newProva = null;
            CorsaLap corsaLapTime;
            //apro file in lettura
            try {
                // Objects collected before an IOException are still saved below; the error is only
                // printed.
                InputStream inputStream = TFRecorderApp.getAppContext().getContentResolver().openInputStream(fileUri);
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                String firstLine = r.readLine();
                //Lettura file riga per riga
                while (firstLine != null) {
                    //Definizione di una struttura chiava valore in grado di ricevere i dati
                    //letti horizontalmente relativamente all'evento da caricare sul DB
                    Map<String, String> uploadFileDataMap = SyncDataHelper.getStringMap(firstLine, ";");

                // A row without ROW_TYPE, such as a blank line, is read as "null". Only FILE_DATA
                // rows build objects; any other row type is read and ignored.
                switch (String.valueOf(uploadFileDataMap.get(ROW_TYPE_HEADER))) {
                    case ROW_DATA_FIELD:
                        //Array di valori (inclusi i nomi delle colonne) trasformati in rowMap per creare
                        //l'oggetto corrispondente alla classe indicata nella riga
                        uploadFileDataMap = SyncDataHelper.rowMapUnMarshall(uploadFileDataMap);
                        // The object tree is built from file order alone. Each Serie joins the
                        // last Evento read, each Prova the last Serie, and each CorsaLap the last
                        // Prova. So a parent row has to come before its children.
                        switch (uploadFileDataMap.get("super_class_name")) {
                            case "Evento":
                                //Normalizzo nome e cognome dell'atleta
                                normalizzaNomeAtleta(uploadFileDataMap);

                                //Creazione oggetto Evento ma senza sotto oggetti serie!!!
                                newEvento = getEvento(uploadFileDataMap);
                                //Controllo se l'atleta è già stato considerato altrimenti lo aggiungo alla lista
                                String chiave = newEvento.getAtleta().getCognome() + newEvento.getAtleta().getNome()
                                        + newEvento.getAtleta().getDataNascita();
                                // The key joins cognome, nome and birth date of the event's
                                // athlete with no separator, as the saving loop below does. Names
                                // are normalized just before, so rows for one athlete written
                                // with different spacing share one entry.
                                if (upLoadedAthletesName.get(chiave) == null) {
                                    upLoadedAthletesName.put(chiave, uploadFileDataMap.get("cognome") + " "
                                            + uploadFileDataMap.get("nome"));
                                    // The three counters are created together the first time an
                                    // athlete is seen, so every key in upLoadedAthletesName exists
                                    // in all of them. Later rows for that athlete only raise the
                                    // number to upload.
                                    numEvDaCaricaPerAtleta.put(chiave,1);
                                    numEvCaricaPerAtleta.put(chiave,0);
                                    numEvPresentiPerAtleta.put(chiave,0);
                                } else {
                                    numEvDaCaricaPerAtleta.put(chiave,numEvDaCaricaPerAtleta.get(chiave)+1);
                                }

                                //aggiungo l'evento letto dal file alla lista di eventi
                                upLoadEventoList.add(newEvento);
                                break;
                            case "Serie":
                                newSerie = getSerie(uploadFileDataMap);
                                //Aggiungo l'Serie letta dal file all'Evento corrente
                                newEvento.addSerie(newSerie);
                                break;
                            case "Prova":
                                newProva = getProva(uploadFileDataMap);
                                //Aggiungo l'Prova letta dal file all'Serie corrente
                                newSerie.addProva(newProva);
                                break;
                            // A CorsaLap row must follow a Prova whose concrete class is Corsa,
                            // because the last Prova read is cast to Corsa.
                            case "CorsaLap":
                                corsaLapTime = getCorsaLapTime(uploadFileDataMap);
                                //Aggiungo il lap time letto dal file all'oggetto prova di tipo corsa corrente
                                ((Corsa) newProva).addLapTime(corsaLapTime);
                            // The CorsaLap case above has no break and falls through to here,
                            // which only leaves the switch.
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

                //leggo la riga successiva del mio file
                firstLine = r.readLine();
                }
                r.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Saving starts only after the whole file is read, so every Evento already holds its
            // Serie, Prova and lap times when it is inserted.
            float eventiCaricati = 0.0f;
            //ciclo per salvare gli eventi sul DB
            for (Evento upLoadEvento : upLoadEventoList) {
                //Recupero l'atleta dell'evento corrente
                // This rebuilds from the same athlete the key made while reading the file, because
                // the counters below are read by it and unboxed. A birth date that is missing or
                // not written as yyyy-MM-dd gives the same key in both places.
                String chiave = upLoadEvento.getAtleta().getCognome() + upLoadEvento.getAtleta().getNome() +
                        upLoadEvento.getAtleta().getDataNascita();

                //Controllo se esiste già sul DB un evento dell'atleta corrente
                //con stessa data e stessa sessione
                if(!isEventoOnDB(upLoadEvento))
                {
                    // Each event is inserted before the next one is checked. A second copy of the
                    // same event inside one file is therefore found on the DB and counted as
                    // already present, not inserted twice.
                    numEvCaricaPerAtleta.put(chiave,numEvCaricaPerAtleta.get(chiave)+1);
                    //upload Evento sul DB
                    eventoDataMapper.insObject(upLoadEvento,null);
                } else {
                    numEvPresentiPerAtleta.put(chiave,numEvPresentiPerAtleta.get(chiave)+1);
                }
                // Progress is the zero-based count of events handled so far, inserted or skipped,
                // and it is published before the increment. Three events publish 0, 1 and 2.
                publishProgress(eventiCaricati);
                eventiCaricati++;
            }
            //ciclo per stampare il nome degli atleti e il numero di file letti relativi a loro
            for (String chiave : upLoadedAthletesName.keySet()) {
                // TreeMap keys come out sorted, so athletes are listed in the order of the joined
                // cognome, nome and birth-date text. For each athlete, loaded plus skipped equals
                // the number of events read.
                remoteAthletesName += TFRecorderApp.getAppContext().getResources().getString(R.string.atleta_info_su_upload) + " " + upLoadedAthletesName.get(chiave);
                remoteAthletesName += " " + TFRecorderApp.getAppContext().getResources().getString(R.string.info_su_upload) + "\n";
                remoteAthletesName += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_eventi_da_caricare) + " " +  numEvDaCaricaPerAtleta.get(chiave) + "\n";
                remoteAthletesName += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_eventi_caricati) + " " +  numEvCaricaPerAtleta.get(chiave) + "\n";
                remoteAthletesName += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_eventi_scartati) + " " +  numEvPresentiPerAtleta.get(chiave) + "\n\n";
            }
            return remoteAthletesName;
        }

        /**
         * Metodo per modificare la UI nel thread principale in seguito all'esecuzione asincrona
         * del caricamento da file
         * @param remoteAthletesName riepilogo degli eventi caricati e scartati per ciascun atleta
         */
        @Override
        protected void onPostExecute(String remoteAthletesName) {
            // This runs on the main thread. If the fragment is detached at that moment, the
            // summary is not delivered.
            if (mListener != null) {
                mListener.onPostExecute(remoteAthletesName);
            }
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) {
                mListener.onPreExecute();
            }
        }

        /**
         * Metodo per modificare la UI nel thread principale durante l'esecuzione asincrona
         * del caricamento da file. Chiama metodo onProgressUpdate del listener
         * @param progress il progresso dell'operazione da visualizzare
         */
        @Override
        protected void onProgressUpdate(Float... progress) {
            // progress[0] is the single value passed to publishProgress.
            if (mListener != null) {
                mListener.onProgressUpdate(progress[0]);
            }
        }

        @Override
        protected void onCancelled() {
            if (mListener != null) {
                mListener.onCancelled();
            }
        }
    }
    
    /**
     * Callbacks the host receives. They are always invoked on the main thread through the
     * AsyncTask callbacks.
     */
    public interface OnFragmentAsyncTaskUpLoadEventi {
        void onPreExecute();
        void onProgressUpdate(Float progress);
        void onPostExecute(String totalAthletesName);
        void onCancelled();
    }
}
