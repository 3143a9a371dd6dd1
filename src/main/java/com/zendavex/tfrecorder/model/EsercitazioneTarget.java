/*
 * Holds a performance target for one exercise configuration and mirrors the session fields of
 * Esercitazione so a target and a session share a performance key. It is built from an attribute
 * map with the same keys, takes its mode from the exercise type, and serialises to raw and
 * formatted meta maps following the same rules as sessions. Esercitazione.getPerfRel reads
 * getPerfAbs from the target to form its ratio.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintEsercitazioneTargetDetails;

import java.util.Locale;
import java.util.Map;

public class EsercitazioneTarget extends ProvaTarget {

    private Esercizio esercizio;
    private int numArti;
    private int numRipetizioni;
    private String tipoArto;
    private String tipoZavorra;
    private float pesoZavorra;

    public static final String ESERCIZIO = "esercizio";
    public static final String NUMERO_ARTI = "numero_arti";
    public static final String NUMERO_RIPETIZIONI = "numero_ripetizioni";
    public static final String PESO_ZAVORRA = "peso_zavorra";
    public static final String TIPO_ARTO = "tipo_arto";
    public static final String TIPO_ZAVORRA = "tipo_zavorra";
    public static final String PRESTAZIONE = "prestazione";

    public static final String CLASSE_NAME = "EsercitazioneTarget";


    /**
     * The int and float casts unbox the stored objects, so the map must hold Integers and a Float
     * under those keys or construction throws.
     */
    public EsercitazioneTarget(Map<String, Object> ptmap) {
        super(ptmap);
        esercizio = (Esercizio) ptmap.get(ESERCIZIO);
        numArti = (int) ptmap.get(NUMERO_ARTI);
        numRipetizioni = (int) ptmap.get(NUMERO_RIPETIZIONI);
        tipoArto = (String) ptmap.get(TIPO_ARTO);
        tipoZavorra = (String) ptmap.get(TIPO_ZAVORRA);
        pesoZavorra = (float) ptmap.get(PESO_ZAVORRA);
    }


    public Esercizio getEsercizio() {
        return esercizio;
    }

    /**
     * Returns the exercise type, the same value Esercitazione switches on, so a target and its
     * sessions share one mode.
     */
    @Override
    public String getModProva() {
        return esercizio.getTipoEsercizio();
    }


    private String getNomeEsercizio(){
        return esercizio.getNomeEsercizio();
    }

    public int getNumArti() {
        return numArti;
    }

    public int getNumRipetizioni() {
        return numRipetizioni;
    }

    public String getTipoArto() {
        return tipoArto;
    }

    public String getTipoZavorra() {
        return tipoZavorra;
    }

    public float getPesoZavorra() {
        return pesoZavorra;
    }

    /**
     * The appended suffix must match Esercitazione.getKeyForPerf field for field. Changing the
     * order or the set of fields here alone would stop sessions from finding their target.
     */
    @Override
    public String getKeyForPerf() {
        return super.getKeyForPerf() + getNomeEsercizio() + getTipoArto() + getNumArti() + getNumRipetizioni() + getTipoZavorra() + getPesoZavorra();
    }

    /**
     * The concrete-class tag uses a key of its own, distinct from the one sessions use, while all
     * field keys are shared with Esercitazione.
     */
    @Override
    public Map<String, String> getRawValuesMetaMap() {
        Map<String, String> metamap = super.getRawValuesMetaMap();
        metamap.put("prova_target_classe_concreta_tag", CLASSE_NAME);

        metamap.put(ESERCIZIO, getEsercizio().getNomeEsercizio()); //I put in the name of the exercise here.
        metamap.put(TIPO_ARTO, getTipoArto());
        metamap.put(NUMERO_ARTI, ((Integer)getNumArti()).toString());
        metamap.put(NUMERO_RIPETIZIONI, ((Integer)getNumRipetizioni()).toString());
        metamap.put(TIPO_ZAVORRA, getTipoZavorra());
        metamap.put(PESO_ZAVORRA, ((Float)getPesoZavorra()).toString());

        addMapToMaster(metamap, getEsercizio().getRawValuesMetaMap());

        return metamap;
    }


    /**
     * Applies the same null rules as Esercitazione: empty strings and -1 become null, and the
     * weight is formatted to two decimals with a dot separator.
     */
    @Override
    public Map<String, String> getFormattedMetaMap() {
        Map<String, String> metomap = super.getFormattedMetaMap();
        metomap.put(ESERCIZIO, getEsercizio().getNomeEsercizio());
        metomap.put(TIPO_ARTO, getTipoArto().equals("") ? null : getTipoArto());
        metomap.put(NUMERO_ARTI, getNumArti() == -1 ? null : ((Integer)getNumArti()).toString());
        metomap.put(NUMERO_RIPETIZIONI, getNumRipetizioni() == -1 ? null : ((Integer)getNumRipetizioni()).toString());
        metomap.put(TIPO_ZAVORRA, getTipoZavorra().equals("") ? null : getTipoZavorra());
        metomap.put(PESO_ZAVORRA, getPesoZavorra() == -1 ? null : String.format(Locale.US, "%.2f",getPesoZavorra()));
        return metomap;
    }

    @Override
    public String prtDomObjString() {
        PrintEsercitazioneTargetDetails printEsercitazioneTargetDetails = new PrintEsercitazioneTargetDetails(this);
        return printEsercitazioneTargetDetails.prtDomObjString();
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }

    /**
     * Returns the session's type name rather than CLASSE_NAME, so a target reports the same test
     * type as the sessions it belongs to.
     */
    @Override
    protected String getTipoProva() {
        return "Esercitazione";
    }
}
