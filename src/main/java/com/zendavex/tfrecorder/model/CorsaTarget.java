/*
 * Target for a running test, adding race parameters to ProvaTarget: length, surface, start and
 * timing type, hurdles, ground contacts and added weight. Values are read once from a raw map by
 * the key constants, with -1 marking an unset number and "" an unset string. The values feed the
 * performance key and a raw string map that keeps sentinels as text. They also feed a formatted
 * map that turns sentinels into null and numbers into fixed-decimal strings. One derived index
 * applies only to the MOD_PROVA_BALZATA mode.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintCorsaTargetDetails;

import java.util.Locale;
import java.util.Map;

public class CorsaTarget extends ProvaTarget {

    public static final String CLASSE_NAME = "CorsaTarget";

    /**
     * Keys shared by the raw input map and both output maps.
     */
    public static final String LUNGHEZZA_CORSA = "lunghezza_corsa";
    public static final String SUPERFICIE = "superficie";
    public static final String TIPO_PARTENZA = "tipo_partenza";
    public static final String TIPO_CRONO = "tipo_crono";
    public static final String NUMERO_OSTACOLI = "numero_ostacoli";
    public static final String ALTEZZA_OSTACOLI = "altezza_ostacoli";
    public static final String DISTANZA_OSTACOLI = "distanza_ostacoli";
    public static final String DISTANZA_PRIMO_OSTACOLO = "distanza_primo_ostacolo";
    public static final String NUMERO_APPOGGI = "numero_appoggi";
    public static final String TIPO_ZAVORRA = "tipo_zavorra";
    public static final String PESO_ZAVORRA = "peso_zavorra";

    /**
     * Mode values compared against getModProva(); only MOD_PROVA_BALZATA is tested in this class.
     */
    public static final String MOD_PROVA_NORMALE = "normale";
    public static final String MOD_PROVA_OSTACOLI = "ostacoli";
    public static final String MOD_PROVA_SIEPI = "siepi";
    public static final String MOD_PROVA_SALITA = "salita";
    public static final String MOD_PROVA_ZAVORRATA = "zavorrata";
    public static final String MOD_PROVA_BALZATA = "balzata";

    /**
     * Numeric fields use -1 for unset, as getFormattedMetaMap checks.
     */
    private float lunghezzaCorsa;
    private String superficie;
    private String tipoPartenza;
    private String tipoCrono;
    private int numOstacoli;
    private float altOstacoli;
    private float distPrimoOstacolo;
    private float distOstacoli;
    private float numAppoggi;
    private String tipoZavorra;
    private float pesoZavorra;

    public CorsaTarget(Map<String, Object> values) {
        super(values);
        // Casting Object to a primitive unboxes, so each numeric key must be present as a Float,
        // or as an Integer for NUMERO_OSTACOLI. A missing key or another number type throws.
        this.lunghezzaCorsa = (float) values.get(LUNGHEZZA_CORSA);
        // String fields are expected to be non-null, because getFormattedMetaMap calls equals("")
        // on them.
        this.superficie = (String) values.get(SUPERFICIE);
        this.tipoPartenza = (String) values.get(TIPO_PARTENZA);
        this.tipoCrono = (String) values.get(TIPO_CRONO);
        this.numOstacoli = (int) values.get(NUMERO_OSTACOLI);
        this.altOstacoli = (float) values.get(ALTEZZA_OSTACOLI);
        this.distPrimoOstacolo = (float) values.get(DISTANZA_PRIMO_OSTACOLO);
        this.distOstacoli = (float) values.get(DISTANZA_OSTACOLI);
        this.numAppoggi = (float) values.get(NUMERO_APPOGGI);
        this.tipoZavorra = (String) values.get(TIPO_ZAVORRA);
        this.pesoZavorra = (float) values.get(PESO_ZAVORRA);
    }

    public Float getLunghezzaCorsa() {
        return lunghezzaCorsa;
    }

    public String getSuperficie() {
        return superficie;
    }

    public String getTipoPartenza() {
        return tipoPartenza;
    }

    public String getTipoCrono() {
        return tipoCrono;
    }

    public Integer getNumOstacoli() {
        return numOstacoli;
    }

    public Float getAltOstacoli() {
        return altOstacoli;
    }

    public Float getDistPrimoOstacolo() {
        return distPrimoOstacolo;
    }

    public Float getDistOstacoli() {
        return distOstacoli;
    }

    public Float getNumAppoggi() {
        return numAppoggi;
    }

    public String getTipoZavorra() {
        return tipoZavorra;
    }

    public Float getPesoZavorra() {
        return pesoZavorra;
    }

    public Float getIdxForzaSpecialeCiclica() {
        // Returns -1 unless all three conditions hold.
        Float retVal = -1f;
        if ( getModProva().equals(MOD_PROVA_BALZATA) &&
                this.hasPrestazioneSignificativa() &&
                    (getNumAppoggi() != -1f) ) {
            // Length per ground contact, times 100, divided by the absolute performance: 30 m over
            // 10 contacts with performance 5 gives 30 / 10 × 100 / 5 = 60.
            retVal = getLunghezzaCorsa() / getNumAppoggi() * 100 / getPerfAbs();
        }
        return retVal;
    }

    @Override
    public String getKeyForPerf() {
        // Concatenates the inherited key with the field values in a fixed order and without
        // separators, with floats printed like "100.0". numAppoggi is not part of the key, so
        // targets that differ only there share a key.
        return super.getKeyForPerf() +
                this.getLunghezzaCorsa() +
                this.getSuperficie() +
                this.getTipoPartenza() +
                this.getTipoCrono() +
                this.getDistPrimoOstacolo() +
                this.getDistOstacoli() +
                this.getNumOstacoli() +
                this.getAltOstacoli() +
                this.getTipoZavorra() +
                this.getPesoZavorra();
    }

    @Override
    public Map<String, String> getRawValuesMetaMap() {
        // Every field is written as its raw text with sentinels included, so an unset length
        // appears as "-1.0".
        Map<String, String> retMap = super.getRawValuesMetaMap();
        retMap.put("prova_target_classe_concreta_tag", CLASSE_NAME);
        retMap.put(LUNGHEZZA_CORSA, this.getLunghezzaCorsa().toString());
        retMap.put(SUPERFICIE, this.getSuperficie());
        retMap.put(TIPO_PARTENZA, this.getTipoPartenza());
        retMap.put(TIPO_CRONO, this.getTipoCrono());
        retMap.put(NUMERO_OSTACOLI, this.getNumOstacoli().toString());
        retMap.put(ALTEZZA_OSTACOLI, this.getAltOstacoli().toString());
        retMap.put(DISTANZA_PRIMO_OSTACOLO, this.getDistPrimoOstacolo().toString());
        retMap.put(DISTANZA_OSTACOLI, this.getDistOstacoli().toString());
        retMap.put(NUMERO_APPOGGI, this.getNumAppoggi().toString());
        retMap.put(TIPO_ZAVORRA, this.getTipoZavorra());
        retMap.put(PESO_ZAVORRA, this.getPesoZavorra().toString());
        return retMap;
    }

    @Override
    public Map<String, String> getFormattedMetaMap() {
        // Unset fields become null entries rather than absent keys. Length and ground contacts
        // keep one decimal, while heights, distances and weight keep two, all with a US locale: a
        // hurdle height of 0.838 becomes "0.84".
        Map<String, String> retMap = super.getFormattedMetaMap();
        retMap.put(LUNGHEZZA_CORSA, (this.getLunghezzaCorsa() == -1f)
                ? null
                : String.format(Locale.US, "%.1f",this.getLunghezzaCorsa()) );
        retMap.put(SUPERFICIE, (this.getSuperficie().equals(""))
                ? null
                : this.getSuperficie() );
        retMap.put(TIPO_PARTENZA, (this.getTipoPartenza().equals(""))
                ? null
                : this.getTipoPartenza() );
        retMap.put(TIPO_CRONO, (this.getTipoCrono().equals(""))
                ? null
                : this.getTipoCrono() );
        retMap.put(NUMERO_OSTACOLI, (this.getNumOstacoli() == -1)
                ? null
                : this.getNumOstacoli().toString() );
        retMap.put(ALTEZZA_OSTACOLI, (this.getAltOstacoli() == -1f)
                ? null
                : String.format(Locale.US, "%.2f", this.getAltOstacoli()) );
        retMap.put(DISTANZA_PRIMO_OSTACOLO, (this.getDistPrimoOstacolo() == -1f)
                ? null
                : String.format(Locale.US, "%.2f", this.getDistPrimoOstacolo()) );
        retMap.put(DISTANZA_OSTACOLI, (this.getDistOstacoli() == -1f)
                ? null
                : String.format(Locale.US, "%.2f", this.getDistOstacoli()) );
        retMap.put(NUMERO_APPOGGI, (this.getNumAppoggi() == -1f)
                ? null
                : String.format(Locale.US, "%.1f", this.getNumAppoggi()) );
        retMap.put(TIPO_ZAVORRA, (this.getTipoZavorra().equals(""))
                ? null
                : this.getTipoZavorra() );
        retMap.put(PESO_ZAVORRA, (this.getPesoZavorra() == -1f)
                ? null
                : String.format(Locale.US, "%.2f", this.getPesoZavorra()) );
        return retMap;
    }

    @Override
    public String prtDomObjString() {
        // Text rendering is delegated to PrintCorsaTargetDetails.
        return new PrintCorsaTargetDetails(this).prtDomObjString();
    }

    @Override
    protected String getTipoProva() {
        return "Corsa";
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }

}
