/*
 * A series of trials (Prova) kept in insertion order. Its rest time is taken from the first trial,
 * and its relative performance is the mean of the trials' valid relative performances. From these
 * it builds a sorted raw map, a formatted map, and a localized one-line description that uses app
 * string resources. The targets, best trials and models passed in are forwarded unchanged to each
 * trial's getPerfRel.
 */
package com.zendavex.tfrecorder.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Serie extends DomainObject {
///  ATTRIBUTES:

    private static final String CLASSE_ASTRATTA_TAG = "serie_classe_astratta_tag";
    private static final String CLASSE_CONCRETA_TAG = "serie_classe_concreta_tag";
    public static final String NUM_SERIE = "num_serie";
    public static final String TIPO_SERIE = "tipo_serie";
    public static final String RECUPERO = "recupero";
    public static final String COMMENTO = "commento";
    /**
     * Filled only by the formatted map, from the averaged relative performance.
     */
    public static final String PERF_REL = "perf_rel"; // solo formatted
    public static final String CLASSE_NAME = "Serie";

    private int numeroSerie;
    private String tipoSerie = "";
    private String commento;
    /**
     * Starts empty; the map constructor adds no trials, so they must be added afterwards.
     */
    private List<Prova> allProve = new ArrayList<>();
    private Float recupero;

///  CONSTRUCTOR:

    public Serie(int nSerie)  { numeroSerie = nSerie; }

    /**
     * tipoSerie may become null if the key is missing.
     */
    public Serie(Map<String, Object> rawValues)  {
        super(rawValues);
        // Guarded because unboxing a null Integer would throw; the number stays 0 when the key is
        // missing.
        if (rawValues.get(NUM_SERIE) != null) {
            numeroSerie = (Integer) rawValues.get(NUM_SERIE);
        }
        tipoSerie = (String) rawValues.get(Serie.TIPO_SERIE);
        commento = (String) rawValues.get(Serie.COMMENTO);
    }

///  SIMPLE GETTERS:

    public String getCommento() { return commento; }
    public void setCommento(String commento) {
        this.commento = commento;
    }

///  overridden alias:

    @NonNull
    @Override
    public String toString ()  {
        // Example: type "A" with two trials gives "SERIE[A " + first + " " + second + "]".
        String sAls = "SERIE["+ tipoSerie;
        for (Prova tmpProva: getAllProve()) {
            sAls=sAls.concat(" "+tmpProva.toString());
        }
        return sAls + "]";
    }

///  accessors:

    public String getTipoSerie() {
        return tipoSerie;
    }
    public void setTipoSerie(String tipoSerie) {
        this.tipoSerie = tipoSerie;
    }

    public int getNumeroSerie()  { return numeroSerie; }

    // recupero della prima prova, -1 se la serie e' vuota
    public Float getRecupero()  {
        return (allProve != null && allProve.size() > 0) ? allProve.get(0).getRecupero() : Float.valueOf(-1.0F) ;
    }

    public int getNumEsercitazioni() {
        return allProve.size();
    }
    public boolean isVuota() {
        return allProve.isEmpty();
    }

    public List<Prova> getAllProve() { return allProve; }

    public void addProva(@NonNull Prova prova) {
        allProve.add(prova);
        if (allProve.size() == 1) {
            // Only the first trial added sets this field.
            recupero = prova.getRecupero();
        }
    }

    /**
     * Unlike addProva, this leaves the recupero field untouched.
     */
    public void addListProve(List<Prova> listProve) { allProve.addAll(listProve);  }

    // media delle perf_rel valide delle prove, -1 se nessuna
    private Float getPerfRel(Map<String, ProvaTarget> perfTargetMap, Map<String, Prova> perfBestMap, List<Modello> listMdl) {

        // Sums the valid ratios and counts them in helper.
        Float tmpPrf = 0f, rntorno = 0f;
        int helper = 0;
        Float tmpPrfRel = 0f;
        for (int i = 0; i < allProve.size(); i++) {
            tmpPrfRel = allProve.get(i).getPerfRel(perfTargetMap, perfBestMap, listMdl);
            // Each trial's -1 means "no ratio", so it is left out of both the sum and the count.
            if (tmpPrfRel != -1) {
                tmpPrf += tmpPrfRel;
                helper++;
            }
        }
        if (helper > 0) {
            // Example: ratios 0.9, -1 and 1.1 give (0.9 + 1.1) / 2 = 1.0.
            rntorno = tmpPrf/helper;
        } else {
            rntorno = -1f;
        }
        return rntorno;
    }

///  MANY VARIANTS of GETRAWVALUESMETAMAP & GETFORMATTEDMETAMAP:

    @NonNull
    public Map<String, String> getRawValuesMetaMap() {

        Map<String, String> map = new TreeMap<>();
        map.put("super_class_name", TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME));
        map.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);
        map.put(CLASSE_CONCRETA_TAG, CLASSE_NAME);
        map.put(TIPO_SERIE, getTipoSerie());
        map.put(NUM_SERIE, Integer.valueOf(getNumeroSerie()).toString());
        // An empty series stores "-1.0".
        map.put(RECUPERO, getRecupero().toString());
        map.put(COMMENTO, getCommento());

        return map;
    }

    @NonNull
    public Map<String, String> getFormattedMetaMap() {
        // With all nulls the series number is null, and Salto trials return -1 for a null target
        // map, so PERF_REL ends up null.
        return getFormattedMetaMap(null, null, null, null);
    }

    @NonNull
    public Map<String, String> getFormattedMetaMap(Integer numProva, Map<String, ProvaTarget> perfTargMap, Map<String, Prova> perfBestMap, List<Modello> listMdl) {

        Map<String, String> map = new HashMap<>();
        map.put(NUM_SERIE, numProva != null ? numProva.toString() : null);
        map.put(TIPO_SERIE, getTipoSerie());
        // -1 and 0 both show "na"; other values are rounded with no decimals, e.g. 90f gives "90".
        map.put(RECUPERO, (getRecupero().equals(-1.0F) || (getRecupero().equals(0f))) ? "na" : String.format(Locale.US, "%.0f", getRecupero()));
        map.put(COMMENTO, getCommento());

        Float perfRelSingolo = getPerfRel(perfTargMap, perfBestMap, listMdl);
        if (perfRelSingolo != -1) {
            // Shown as a percentage with one decimal, e.g. 0.9 gives "90.0".
            map.put(PERF_REL, String.format(Locale.US, "%.1f", perfRelSingolo*100));
        } else {
            map.put(PERF_REL, null);
        }

        return map;
    }

///  als:

    @Override
    public String prtDomObjString() {
        // The description has no series number, and with null maps Salto trials add no relative
        // performance.
        return getSerieDetail(null, null, null, null);
    }

    private String getSerieDetail(Integer numProva, Map<String, ProvaTarget> perfTargMap, Map<String, Prova> perfBestMap, List<Modello> listMdl) {

        // Needs the application context that TFRecorderApp provides for the localized labels.
        Context appContext = TFRecorderApp.getAppContext();
        String tmpSFat = appContext.getString(R.string.label_entity_serie);
        if (numProva != null) {
            tmpSFat += " n."+numProva;
        }
        // An empty type is left out; "a" becomes " [A]".
        tmpSFat += !getTipoSerie().equals("") ? " ["+getTipoSerie().toUpperCase()+"]" : "";
        tmpSFat += " "+appContext.getString(R.string.label_recupero);
        // Rest is shown as "na" for -1 or 0, otherwise as whole seconds, e.g. ": 90s".
        tmpSFat += getRecupero() == -1.0F || (getRecupero() == 0f) ? ": na":  ": "+String.format(Locale.US, "%.0f", getRecupero())+"s";

        Float perfRelSingolo = getPerfRel(perfTargMap, perfBestMap, listMdl);

        // With no valid ratio, nothing is added to the text.
        if (perfRelSingolo == -1) {
            tmpSFat += "";
        } else {
            // Here the mean is shown with two decimals, e.g. 0.9 gives "90.00%", while the
            // formatted map uses one.
            tmpSFat += " "+appContext.getString(R.string.label_perf_rel_media)+": "+String.format(Locale.US, "%.2f", perfRelSingolo*100)+"%";
        }
        return tmpSFat;
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }
}
