/*
 * A jump trial: it reads step count, wind, start type, surface, run-up length, ballast type and
 * ballast weight from the raw map on top of the fields Prova reads. getKeyForPerf appends start
 * type, steps, ballast type and weight to Prova's key. getPerfRel uses that key to find a
 * SaltoTarget, or else a best Salto, and divides this trial's absolute performance by it. The raw
 * and formatted meta maps start from Prova's and add the jump fields.
 */
package com.zendavex.tfrecorder.model;

import androidx.annotation.NonNull;

import com.zendavex.tfrecorder.helpers.PrintSaltoDetails;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Salto extends Prova {
///  ATTRIBUTES:

    public static final String CLASSE_NAME = "Salto";

    /**
     * The four modes for which getPerfRel computes a ratio; any other mode yields -1.
     */
    public static final String MOD_PROVA_ALTO = "alto";
    public static final String MOD_PROVA_LUNGO = "lungo";
    public static final String MOD_PROVA_TRIPLO = "triplo";
    public static final String MOD_PROVA_ASTA = "asta";

    /**
     * These key strings match those in SaltoTarget; only VENTO exists just here.
     */
    public static final String NUMERO_APPOGGI = "numero_appoggi";
    public static final String VENTO = "vento";
    public static final String TIPO_PARTENZA = "tipo_partenza";
    public static final String SUPERFICIE = "superficie";
    public static final String LUNG_RINCORSA = "lung_rincorsa";
    public static final String TIPO_ZAVORRA = "tipo_zavorra";
    public static final String PESO_ZAVORRA = "peso_zavorra";

    /**
     * Primitive fields: the constructor unboxes each Float, so every one of these keys must be
     * present with a Float value, or a NullPointerException is thrown.
     */
    private float numAppoggi;
    private float vento;
    private String tipoPartenza;
    private String superficie;
    private float lunghezza;
    private String tipoZavorra;
    private float pesoZavorra;

///  CONSTRUCTORS:

    public Salto(Map<String, Object> rawValues) {

        super(rawValues);

        numAppoggi = (Float)(rawValues.get(NUMERO_APPOGGI));
        vento = (Float)(rawValues.get(VENTO));
        tipoPartenza = (String)(rawValues.get(TIPO_PARTENZA));
        lunghezza = (Float)(rawValues.get(LUNG_RINCORSA));
        superficie = (String)(rawValues.get(SUPERFICIE));
        tipoZavorra = (String)(rawValues.get(TIPO_ZAVORRA));
        pesoZavorra = (Float)(rawValues.get(PESO_ZAVORRA));
    }

///  SIMPLE GETTERS:

    public float getNumAppoggi() { return numAppoggi; }
    public float getVento() { return vento; }
    public String getTipoPartenza() {return tipoPartenza; }
    public float getLunghezzaRincorsa() { return lunghezza; }
    public String getSuperficie() { return superficie; }
    public String getTipoZavorra() { return tipoZavorra; }
    public float getPesoZavorra() { return pesoZavorra; }

///  OVERRIDDEN ABSTRACTS:

    @Override public String getClasseName() { return CLASSE_NAME; }
    /**
     * Returns the same "Salto" as SaltoTarget.getTipoProva, so both key builders start from the
     * same test type.
     */
    @Override public String getTipoProva() { return Salto.CLASSE_NAME; }
    /**
     * No work quantity is defined for jumps.
     */
    @Override public Float getQtyOfWrk() { return null; }

    //  getPerfRel() restituisce -1 se non riesce a trovare perfTarget o no_val:
    @Override
    public Float getPerfRel(@NonNull Map<String, ProvaTarget> perfTargMap, Map<String, Prova> perfBestMap, List<Modello> listMdl) {

        // Set first so that every -1 return carries this label; it is overwritten only when a
        // ratio is found.
        perfRelType = "perf_by_noval"; // se ritorna -1 perche' non ha trovato ne' target ne' best
        Float rntorno = -1.0f;
        // The -1 sentinel means no performance, so no ratio can be formed.
        if (this.getPerfAbs() == -1.0f) { // nessuna prestazione significativa
            return rntorno;
        }
        if (perfTargMap == null) { // nessun parametro x calcolare perf_rel
            return rntorno;
        }

        // The cast needs a SaltoTarget under this key; a target of another type stored under it
        // throws ClassCastException.
        ProvaTarget target = (SaltoTarget) perfTargMap.get(this.getKeyForPerf());
        // Only the four jump modes get a ratio; any other mode skips to the end and returns -1.
        switch (this.getModProva()) {
            case Salto.MOD_PROVA_ALTO:
            case Salto.MOD_PROVA_LUNGO:
            case Salto.MOD_PROVA_TRIPLO:
            case Salto.MOD_PROVA_ASTA:
                if (target != null) {
                    perfRelType = "perf_by_ptarg";
                    // A target takes precedence, e.g. 1.80 / 2.00 = 0.9.
                    rntorno = this.getPerfAbs() / target.getPerfAbs();
                } else {
                    // The best trial is consulted only when no target matched.
                    if (perfBestMap == null) { // nessun parametro x calcolare perf_rel
                        return rntorno;
                    }
                    // With no best under the same key, the result stays -1 with the noval label.
                    Salto prvBest = (Salto) perfBestMap.get(this.getKeyForPerf());
                    if (prvBest != null) {
                        perfRelType = "perf_by_pbest";
                        rntorno = this.getPerfAbs() / prvBest.getPerfAbs();
                    }
                }
                break;
        }
        return rntorno;
    }
    @Override public Float getPerfRelNorm(@NonNull Map<String, ProvaTarget> perfTargMap, Map<String, Prova> perfBestMap, List<Modello> listMdl) {
        // A normalized ratio is not computed for jumps; it always returns -1.
        return -1.0f;
    }

    @Override
    public boolean hasBetterPrestOf(Prova other) {
        // The cast throws ClassCastException if other isn't a Salto.
        final Salto otherSlt = (Salto) other;
        // True only when keys match, this performance is above 0, and strictly greater: 1.85 vs
        // 1.80 gives true, while equal values give false.
        return this.getKeyForPerf().equals(other.getKeyForPerf()) && hasPrestazioneSignificativa() && this.getPerfAbs() > otherSlt.getPerfAbs() ;  // solo se migliore
    }

    @NonNull
    @Override
    public String getKeyForPerf() {
        // Floats are joined as Float text, e.g. start "X", 5 steps, empty ballast type, weight -1
        // appends "X5.0-1.0"; SaltoTarget builds the same suffix in the same order.
        return super.getKeyForPerf() + getTipoPartenza() + getNumAppoggi() + getTipoZavorra() + getPesoZavorra();
    }

    @Override
    public String getFiltKeyForPB() {
        // The filter key for personal bests takes the same four extra parts.
        return super.getFiltKeyForPB() + getTipoPartenza() + getNumAppoggi() + getTipoZavorra() + getPesoZavorra();
    }

    @Override
    public String getKeyComparabile() {

        // Unlike the performance key, this leaves out the ballast type, so trials that differ only
        // in ballast type still compare.
        return super.getKeyComparabile() + getTipoPartenza() + getNumAppoggi() + getPesoZavorra();
    }

    @Override
    public String getWrkDesc() {
        // Zero-padded to six digits with no decimals, e.g. 5 steps gives "000005step".
        return String.format(Locale.US, "%06.0f", numAppoggi) + "step";
    }

    @Override
    public String prtDomObjString() {

        // The text layout is left to PrintSaltoDetails.
        PrintSaltoDetails details = new PrintSaltoDetails(this);
        return details.prtDomObjString();
    }

    @NonNull
    @Override
    public Map<String, String> getRawValuesMetaMap() {

        Map<String, String> map = super.getRawValuesMetaMap();
        map.put("prova_classe_concreta_tag", CLASSE_NAME);
        // Stored as Float text, e.g. 5f becomes "5.0".
        map.put(NUMERO_APPOGGI, Float.valueOf(getNumAppoggi()).toString());
        map.put(VENTO, Float.valueOf(getVento()).toString());
        map.put(TIPO_PARTENZA, getTipoPartenza());
        map.put(LUNG_RINCORSA, Float.valueOf(getLunghezzaRincorsa()).toString());
        map.put(SUPERFICIE, getSuperficie());
        map.put(TIPO_ZAVORRA, getTipoZavorra());
        map.put(PESO_ZAVORRA, Float.valueOf(getPesoZavorra()).toString());

        return map;
    }

    @NonNull
    @Override
    public Map<String, String> getFormattedMetaMap(Integer numProva, Map<String, ProvaTarget> provaTargetMap, Map<String, Prova> bestProveMap, List<Modello> modelli) {

        Map<String, String> map = super.getFormattedMetaMap(numProva, provaTargetMap, bestProveMap, modelli);
        map.put(NUMERO_APPOGGI, getNumAppoggi() != -1.0F ? String.format(Locale.US, "%.1f", getNumAppoggi()) : null);
        // Wind treats 0 as absent, unlike the -1 sentinel of the other numbers, so -1.2 shows as
        // "-1.2".
        map.put(VENTO, getVento() != 0 ? String.format(Locale.US, "%.1f", getVento()) : null);
        // Empty text is stored as null here and in the fields below.
        map.put(TIPO_PARTENZA, getTipoPartenza().equals("") ? null : getTipoPartenza());
        map.put(LUNG_RINCORSA, getLunghezzaRincorsa() != -1.0F ? String.format(Locale.US, "%.2f", getLunghezzaRincorsa()) : null);
        map.put(SUPERFICIE, getSuperficie().equals("") ? null : getSuperficie());
        map.put(TIPO_ZAVORRA, getTipoZavorra().equals("") ? null : getTipoZavorra());
        map.put(PESO_ZAVORRA, getPesoZavorra() != -1.0F ? String.format(Locale.US, "%.2f", getPesoZavorra()) : null);

        return map;
    }

}
