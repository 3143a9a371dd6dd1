/*
 * Models a training session of one exercise as a Prova, built from an attribute map and identified
 * by exercise name, limb type, limb count, repetitions, ballast type and ballast weight. The
 * exercise's type string drives the behaviour. It decides whether a performance counts, which
 * direction is better (lower for run and strength, higher for throw and jump), and how relative
 * performance and work quantity are computed. getKeyForPerf links a session to its
 * EsercitazioneTarget and personal-best entries. The two meta-map builders extend the superclass
 * maps, one with raw strings and one with unset values turned into null.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintEsercitazioneDetails;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Esercitazione extends Prova {

    public static final String ESERCIZIO = "esercizio";
    public static final String PESO_ZAVORRA = "peso_zavorra";
    public static final String TIPO_ARTO = "tipo_arto";
    public static final String NUMERO_ARTI = "numero_arti";
    public static final String NUMERO_RIPETIZIONI = "numero_ripetizioni";
    public static final String TIPO_ZAVORRA = "tipo_zavorra";
    public static final String PRESTAZIONE = "prestazione";

    private Esercizio esercizio;
    private float pesoZavorra;
    private String tipoArto;
    private int numArti;
    private int numRipetizioni;
    private String tipoZavorra;

    public static final String CLASSE_NAME = "Esercitazione";


    /**
     * Each cast to float or int unboxes the stored object, so the map must hold a Float and
     * Integers under those keys; a missing entry or another boxed type throws here.
     */
    public Esercitazione(Map<String, Object> esercitazioneAttrsMap) {
        super(esercitazioneAttrsMap);
        this.esercizio = (Esercizio) esercitazioneAttrsMap.get(ESERCIZIO);
        this.pesoZavorra = (float) esercitazioneAttrsMap.get(PESO_ZAVORRA);
        this.tipoArto = (String) esercitazioneAttrsMap.get(TIPO_ARTO);
        this.numArti = (int) esercitazioneAttrsMap.get(NUMERO_ARTI);
        this.numRipetizioni = (int) esercitazioneAttrsMap.get(NUMERO_RIPETIZIONI);
        this.tipoZavorra = (String) esercitazioneAttrsMap.get(TIPO_ZAVORRA);
    }

    @Override
    public String getModProva() {
        return esercizio.getTipoEsercizio();
    }

    public Esercizio getEsercizio(){
        return esercizio;
    }

    public String getNomeEsercizio(){
        return this.esercizio.getNomeEsercizio();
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
     * General exercises never report a meaningful performance; every other type falls back to the
     * rule in Prova.
     */
    @Override
    public boolean hasPrestazioneSignificativa(){
        switch (getModProva()){
            case Esercizio.TIPO_ESERCIZIO_GENERALE:
                return false;
            default:
                return super.hasPrestazioneSignificativa();
        }
    }

    @Override
    public Float getPerfRel(Map<String, ProvaTarget> provaTargetMasterMap, Map<String, Prova> pbMap, List<Modello> modelli) {
        // The "no value" tag is set first so every -1 return leaves it in place; it is overwritten
        // only when a target or personal best actually produces the ratio.
        perfRelType = "perf_by_noval";
        if(!hasPrestazioneSignificativa()){
            return -1.0f;
        } else if (provaTargetMasterMap == null) {
            return -1.0f;
        }

        // A target found under the same performance key takes precedence over the personal best;
        // the personal best is consulted only when no target exists.
        EsercitazioneTarget esercTarget = (EsercitazioneTarget) provaTargetMasterMap.get(getKeyForPerf());

        // Run and strength divide reference by own result, since lower is better: target 12.0 s
        // against own 12.5 s gives 0.96. Throw and jump divide own by reference: own 6.0 m against
        // target 6.5 m gives about 0.92. Any other type returns -1.
        switch (getModProva()){
            case Esercizio.TIPO_ESERCIZIO_CORSA:
            case Esercizio.TIPO_ESERCIZIO_FORZA:
                if(esercTarget != null){
                    perfRelType = "perf_by_ptarg";
                    return esercTarget.getPerfAbs() / getPerfAbs();
                } else {
                    if (pbMap == null) return -1.0f;
                    Esercitazione pb = (Esercitazione) pbMap.get(getKeyForPerf());
                    if(pb != null){
                        perfRelType = "perf_by_pbest";
                        return pb.getPerfAbs() / getPerfAbs();
                    } else {
                        return -1.0f;
                    }
                }
            case Esercizio.TIPO_ESERCIZIO_LANCIO:
            case Esercizio.TIPO_ESERCIZIO_SALTO:
                if(esercTarget != null){
                    perfRelType = "perf_by_ptarg";
                    return getPerfAbs() / esercTarget.getPerfAbs();
                } else {
                    if (pbMap == null) return -1.0f;
                    Esercitazione pb = (Esercitazione) pbMap.get(getKeyForPerf());
                    if(pb != null){
                        perfRelType = "perf_by_pbest";
                        return getPerfAbs() / pb.getPerfAbs();
                    } else {
                        return -1.0f;
                    }
                }
            default:
                return -1.0f;
        }
    }

    /**
     * Normalised relative performance is not produced for sessions; callers always get the -1
     * sentinel.
     */
    @Override
    public Float getPerfRelNorm(Map<String, ProvaTarget> provaTargetMasterMap, Map<String, Prova> pbMap, List<Modello> modelli) {
        return -1.0f;
    }

    /**
     * The argument must be an Esercitazione, and only sessions with an equal performance key are
     * compared. Strict comparisons mean an equal result is never better, and a session without a
     * meaningful performance never wins.
     */
    @Override
    public boolean hasBetterPrestOf(Prova p) {
        Esercitazione esercitazione = (Esercitazione) p;
        if(this.getKeyForPerf().equals(esercitazione.getKeyForPerf())){
            switch (getModProva()){
                case Esercizio.TIPO_ESERCIZIO_CORSA:
                case Esercizio.TIPO_ESERCIZIO_FORZA:
                    return hasPrestazioneSignificativa() && this.getPerfAbs() < esercitazione.getPerfAbs();
                case Esercizio.TIPO_ESERCIZIO_LANCIO:
                case Esercizio.TIPO_ESERCIZIO_SALTO:
                    return hasPrestazioneSignificativa() && this.getPerfAbs() > esercitazione.getPerfAbs();
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Appends the six session fields to the inherited key. EsercitazioneTarget.getKeyForPerf
     * appends the same fields in the same order, which lets getPerfRel find the matching target in
     * its map.
     */
    @Override
    public String getKeyForPerf() {
        return super.getKeyForPerf() + getNomeEsercizio() + getTipoArto() + getNumArti() + getNumRipetizioni() + getTipoZavorra() + getPesoZavorra();
    }

    @Override
    public String getFiltKeyForPB() {
        return super.getFiltKeyForPB() + getNomeEsercizio() + getTipoArto() + getNumArti() + getNumRipetizioni() + getTipoZavorra() + getPesoZavorra();
    }

    /**
     * Unlike the other two keys, this one leaves out the ballast type, so sessions that differ
     * only in ballast type count as comparable.
     */
    @Override
    public String getKeyComparabile() {
        return super.getKeyComparabile() + getNomeEsercizio() + getTipoArto() + getNumArti() + getNumRipetizioni() + getPesoZavorra();
    }


    /**
     * For strength, work is repetitions times ballast weight divided by 1000: 10 reps at 80 gives
     * 0.8. Other types use the repetition count alone. The -1 sentinel in a needed field yields
     * null.
     */
    @Override
    public Float getQtyOfWrk() {
        switch (getModProva()){
            case Esercizio.TIPO_ESERCIZIO_FORZA:
                if(numRipetizioni != -1 && pesoZavorra != -1){
                    return (numRipetizioni * pesoZavorra)/1000f;
                } else {
                    return null;
                }
            default:
                if(numRipetizioni != -1){
                    return (float)numRipetizioni;
                } else {
                    return null;
                }
        }
    }

    @Override
    public String getWrkDesc() {
        return esercizio.getNomeEsercizio();
    }

    @Override
    public String prtDomObjString() {
        PrintEsercitazioneDetails printEsercitazioneDetails = new PrintEsercitazioneDetails(this);
        return printEsercitazioneDetails.prtDomObjString();
    }

    /**
     * Every field is written as a plain string, including -1 sentinels and empty strings. The
     * exercise's own raw map is then merged in through addMapToMaster.
     */
    @Override
    public Map<String, String> getRawValuesMetaMap() {
        Map<String, String> metamap = super.getRawValuesMetaMap();
        metamap.put("prova_classe_concreta_tag", CLASSE_NAME);

        metamap.put(ESERCIZIO, getEsercizio().getNomeEsercizio()); //I put in the name of the exercise here.
        metamap.put(TIPO_ARTO, getTipoArto());
        metamap.put(NUMERO_ARTI, ((Integer)getNumArti()).toString());
        metamap.put(NUMERO_RIPETIZIONI, ((Integer)getNumRipetizioni()).toString());
        metamap.put(PESO_ZAVORRA, ((Float)getPesoZavorra()).toString());
        metamap.put(TIPO_ZAVORRA, getTipoZavorra());

        addMapToMaster(metamap, getEsercizio().getRawValuesMetaMap());

        return metamap;
    }

    /**
     * Sentinels are hidden here: empty strings and -1 become null. The weight uses two decimals in
     * Locale.US so the separator is always a dot, e.g. 22.5 becomes "22.50".
     */
    @Override
    public Map<String, String> getFormattedMetaMap(Integer decimalPrecision, Map<String, ProvaTarget> provaTargetMasterMap, Map<String, Prova> pbMap, List<Modello> modelli) {
        Map<String, String> metaMap = super.getFormattedMetaMap(decimalPrecision, provaTargetMasterMap, pbMap, modelli);
        metaMap.put(ESERCIZIO, getEsercizio().getNomeEsercizio());
        metaMap.put(TIPO_ARTO, getTipoArto().equals("") ? null : getTipoArto());
        metaMap.put(NUMERO_ARTI, getNumArti() == -1 ? null : ((Integer)getNumArti()).toString());
        metaMap.put(NUMERO_RIPETIZIONI, getNumRipetizioni() == -1 ? null : ((Integer)getNumRipetizioni()).toString());
        metaMap.put(TIPO_ZAVORRA, getTipoZavorra().equals("") ? null : getTipoZavorra());
        metaMap.put(PESO_ZAVORRA, getPesoZavorra() == -1 ? null : String.format(Locale.US, "%.2f",getPesoZavorra()));
        return metaMap;
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }

    @Override
    public String getTipoProva() {
        return "Esercitazione";
    }
}
