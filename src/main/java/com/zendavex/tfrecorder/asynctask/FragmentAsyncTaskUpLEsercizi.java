/*
 * Imports exercises from a text file given by Uri, inserts those not yet stored and returns a
 * per-type summary to the host activity. doUploadEsercizi reads the file line by line on a worker
 * thread and parses each line with SyncDataHelper.getStringMap. For FILE_DATA lines of class
 * Esercizio it checks the DB through getEsercizioOnDB and a set of keys queued in this run,
 * queuing new exercises built by getEsercizio. Inserts are made only after reading stops, and the
 * summary text is then assembled from the per-type counter maps. The fragment is retained, so
 * onCreate starts the task only once across configuration changes.
 */
package com.zendavex.tfrecorder.asynctask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.EsercizioDataMapper;
import com.zendavex.tfrecorder.helpers.SyncDataHelper;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FragmentAsyncTaskUpLEsercizi extends Fragment {

    private static final String TAG = "FragAsyncTaskUpLoadEsercizi";
    private static final String FILE_URI = "file_uri";

    /**
     * Set from the arguments in onCreate; doInBackground opens its input stream from this field.
     */
    private Uri mFileUri;

    private OnFragmentAsyncTaskUpLoadEsercizio mListener;

    public FragmentAsyncTaskUpLEsercizi() {         //Non toccare
    }

    public static FragmentAsyncTaskUpLEsercizi newInstance(Uri pFileUri) {
        FragmentAsyncTaskUpLEsercizi fragment = new FragmentAsyncTaskUpLEsercizi();
        Bundle args = new Bundle();
        args.putParcelable(FILE_URI, pFileUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain this fragment
        setRetainInstance(true);

        if (getArguments() != null) {
            mFileUri = (Uri) getArguments().getParcelable(FILE_URI);
            new doUploadEsercizi().execute(mFileUri);
        }
    }

    /**
     * Runs one query per file line for a row with the same tipo_esercizio and nome_esercizio, and
     * returns the first match, or null when there is none. It is called from doInBackground, so
     * the query runs on the worker thread.
     */
    private Esercizio getEsercizioOnDB(Map<String, String> pMapLetta) {
        Esercizio esrcz = null;
        List<Esercizio> les = new EsercizioDataMapper(TFRecorderApp.getAppContext()).getAllObject(
                "tipo_esercizio = ? AND nome_esercizio = ?",
                new String[]{pMapLetta.get("tipo_esercizio"), pMapLetta.get("nome_esercizio")},
                null);
        if (!les.isEmpty()) esrcz = les.get(0);
        return esrcz;
    }

    /**
     * Builds the new exercise from only three fields of the parsed line; a key absent from the
     * line is stored as null.
     */
    private Esercizio getEsercizio(Map<String, String> pMapLetta) {
        Map<String, Object> ret = getRawMapForEsercizio( pMapLetta );
        return new Esercizio(ret);
    }

    private Map<String, Object> getRawMapForEsercizio(Map<String, String> pMapLetta) {
        Map<String, Object> raw = new HashMap<>();
        raw.put("tipo_esercizio", pMapLetta.get("tipo_esercizio"));
        raw.put("nome_esercizio", pMapLetta.get("nome_esercizio"));
        raw.put("link_internet", pMapLetta.get("link_internet"));
        return raw;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentAsyncTaskUpLoadEsercizio){
            mListener = (OnFragmentAsyncTaskUpLoadEsercizio) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentAsyncTaskUpLoadEsercizio");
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

    public interface OnFragmentAsyncTaskUpLoadEsercizio {
        void onPreExecute();
        void onPostExecute(String pResultString);
        void onProgressUpdate(Float item);
        void onCancelled();
    }

    private class doUploadEsercizi extends AsyncTask<Uri, Float, String>{

        @Override
        protected String doInBackground(Uri... fileUri) {
            // Stays empty when no Esercizio line was read, since the summary loop then has no
            // types to report.
            String retString = "";

            Uri uriFileCaricati = fileUri[0];

            // All counters are keyed by tipo_esercizio. mpNDC counts rows read, mpNEC rows queued
            // for insert, and mpNES rows skipped as already on the DB or repeated. TreeMap makes the summary
            // list types in sorted key order.
            Map<String, String> mpNME = new TreeMap<>();
            Map<String, Integer> mpNDC = new TreeMap<>();
            Map<String, Integer> mpNEC = new TreeMap<>();
            Map<String, Integer> mpNES = new TreeMap<>();
            Map<String, Integer> mpNEP = new TreeMap<>();

            // les queues the exercises to insert after reading. Because inserts are deferred, the
            // DB check cannot see repeats within the same file, so stChiavi records each queued
            // "tipo;nome" key to catch them.
            List<Esercizio> les = new ArrayList<>();
            Set<String> stChiavi = new HashSet<>();
            List<Map<String, String>> lmpNPDD = new ArrayList<>();

            EsercizioDataMapper mEsercizioDataMapper = new EsercizioDataMapper(TFRecorderApp.getAppContext());

            // try-with-resources closes the reader and the stream even when reading fails. A Uri
            // that cannot be opened raises FileNotFoundException, an IOException, so the catch
            // below is reached with nothing queued and the summary comes back empty.
            try (InputStream inputStream = TFRecorderApp.getAppContext().getContentResolver().openInputStream(mFileUri);
                 BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
                String line = br.readLine();
                // Progress is the 1-based count of lines read, not a percentage, and every line
                // counts, skipped ones included: the third line publishes 3.0.
                int progresso = 1;
                while( line != null ) {
                    Map<String, String> mpLetta = SyncDataHelper.getStringMap(line, ";");
                    String strRowType = mpLetta.get("ROW_TYPE");
                    // A line without ROW_TYPE, such as a blank one, is read as "null" and skipped.
                    // Every FILE_DATA line must carry super_class_name: switching on a null String
                    // throws NullPointerException, which the IOException catch does not handle.
                    switch (String.valueOf(strRowType)) {
                        case "FILE_DATA" :
                            String strSuperClassName = mpLetta.get("super_class_name");
                            switch (strSuperClassName) {
                                case "Esercizio" :
                                    String strTipoModProva = mpLetta.get("tipo_esercizio");
                                    // The first line of a type looks up its display name once and
                                    // initialises all of its counters, counting itself as one line
                                    // read; later lines only increment mpNDC. Example: two lines
                                    // of type X where the second repeats the first give read 2,
                                    // inserted 1, discarded 1.
                                    if(mpNME.get(strTipoModProva) == null) {
                                        String strNomeModProva = TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(TFRecorderApp.getAppContext(), mpLetta.get("tipo_esercizio"));
                                        mpNME.put(strTipoModProva, strNomeModProva);
                                        mpNDC.put(strTipoModProva, 1);
                                        mpNEC.put(strTipoModProva, 0);
                                        mpNES.put(strTipoModProva, 0);
                                        mpNEP.put(strTipoModProva, 0);
                                    } else {
                                        mpNDC.put(strTipoModProva, mpNDC.get(strTipoModProva) + 1);
                                    }
                                    // only exercises not yet on the DB nor already queued are inserted, the others are counted as discarded
                                    if ( getEsercizioOnDB( mpLetta ) == null && stChiavi.add(mpLetta.get("tipo_esercizio") + ";" + mpLetta.get("nome_esercizio")) ) {
                                        les.add(getEsercizio( mpLetta ));
                                        mpNEC.put(strTipoModProva, mpNEC.get(strTipoModProva)+1);
                                    } else {
                                        mpNES.put(strTipoModProva, mpNES.get(strTipoModProva) + 1);
                                    }
                                    break;
                                // Lines of other classes leave the counters untouched but still
                                // advance the progress.
                                default:
                            }
                            break;
                        default:
                    }
                    publishProgress((float)progresso++);
                    line = br.readLine();
                }
            } catch (IOException e) {
                // An I/O failure ends reading early, but exercises queued before it are still
                // inserted and reported.
                e.printStackTrace();
            }

            // Each exercise is inserted by a separate insObject call once the whole file has been
            // read.
            for(Esercizio esrz : les) {
                mEsercizioDataMapper.insObject(esrz, null);
            }
            // TreeMap keys come out sorted, so the types appear in key order. Each type gets a
            // line with its display name, a header line, the read, inserted and discarded counts,
            // and a blank separator line.
            Iterator<String> it = mpNME.keySet().iterator();
            while (it.hasNext()) {
                String strTipCorr = it.next();
                retString += TFRecorderApp.getAppContext().getResources().getString(R.string.tipo_esecizio_info_su_upload) + " " + mpNME.get(strTipCorr) + "\n";
                retString += TFRecorderApp.getAppContext().getResources().getString(R.string.info_su_upload) + "\n";
                retString += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_esercizi_da_caricare) + " " + mpNDC.get(strTipCorr) + "\n";
                retString += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_esercizi_caricati) + " " + mpNEC.get(strTipCorr) + "\n";
                retString += TFRecorderApp.getAppContext().getResources().getString(R.string.numero_esercizi_scartati) + " " + mpNES.get(strTipCorr) + "\n";
                retString += "\n";
            }
            return retString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and drops the summary if no activity is attached.
            if (mListener != null) mListener.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) mListener.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            if (mListener != null) mListener.onProgressUpdate(values[0]);
        }

        @Override
        protected void onCancelled() {
            if (mListener != null) mListener.onCancelled();
        }
    }
}
