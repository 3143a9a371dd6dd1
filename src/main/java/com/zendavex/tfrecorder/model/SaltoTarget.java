/*
 * The target counterpart of Salto: it reads the same jump fields except wind from the raw map. It
 * reports "Salto" as its test type and appends start type, steps, ballast type and weight in
 * Salto's order. Keys built this way line up with jump keys built the same way, which lets a Salto
 * find its target in a target map. It adds its fields to ProvaTarget's raw and formatted meta
 * maps.
 */
package com.zendavex.tfrecorder.model;

import androidx.annotation.NonNull;

import com.zendavex.tfrecorder.helpers.PrintSaltoTargetDetails;

import java.util.Locale;
import java.util.Map;

public class SaltoTarget extends ProvaTarget {
///  ATTRIBUTES:

    public static final String CLASSE_NAME = "SaltoTarget";

    public static final String MOD_PROVA_ALTO = "alto";
    public static final String MOD_PROVA_LUNGO = "lungo";
    public static final String MOD_PROVA_TRIPLO = "triplo";
    public static final String MOD_PROVA_ASTA = "asta";

    /**
     * These key strings equal Salto's, so the same raw-map layout feeds both classes.
     */
    public static final String NUMERO_APPOGGI = "numero_appoggi";
    public static final String TIPO_PARTENZA = "tipo_partenza";
    public static final String LUNG_RINCORSA = "lung_rincorsa";
    public static final String SUPERFICIE = "superficie";
    public static final String TIPO_ZAVORRA = "tipo_zavorra";
    public static final String PESO_ZAVORRA = "peso_zavorra";

    /**
     * Primitive fields: the constructor unboxes each value, so a missing key throws
     * NullPointerException.
     */
    private float numAppoggi;
    private String tipoPartenza;
    private float lungRincorsa;
    private String superficie;
    private String tipoZavorra;
    private float pesoZavorra;

///  CONSTRUCTORS:

    public SaltoTarget(Map<String, Object> rawValues) {

        super(rawValues);

        numAppoggi = (Float)(rawValues.get(NUMERO_APPOGGI));
        tipoPartenza = (String)(rawValues.get(TIPO_PARTENZA));
        lungRincorsa = (Float)(rawValues.get(LUNG_RINCORSA));
        superficie = (String)(rawValues.get(SUPERFICIE));
        tipoZavorra = (String)(rawValues.get(TIPO_ZAVORRA));
        pesoZavorra = (Float)(rawValues.get(PESO_ZAVORRA));
    }

///  SIMPLE GETTERS:

    public float getNumAppoggi() {
        return numAppoggi;
    }
    public String getTipoPartenza() {
        return tipoPartenza;
    }
    public float getLunghezzaRincorsa() { return lungRincorsa; }
    public String getSuperficie() { return superficie; }
    public String getTipoZavorra() { return tipoZavorra; }
    public float getPesoZavorra() { return pesoZavorra; }

///  OVERRIDDEN ABSTRACTS:

    @Override public String getClasseName() { return CLASSE_NAME; }
    /**
     * Returns the jump class name, not its own, so the key starts with "Salto" rather than
     * "SaltoTarget".
     */
    @Override protected String getTipoProva() { return Salto.CLASSE_NAME; }

    @Override
    public String getKeyForPerf() {
        // Example: "Saltoalto" + "X" + "5.0" + "" + "-1.0" gives "SaltoaltoX5.0-1.0".
        return super.getKeyForPerf() + getTipoPartenza() + getNumAppoggi() + getTipoZavorra() + getPesoZavorra();
    }

    @NonNull
    @Override
    public Map<String, String> getRawValuesMetaMap() {

        Map<String, String> map = super.getRawValuesMetaMap();
        // Records the concrete class next to the abstract tag that ProvaTarget writes.
        map.put(CLASSE_CONCRETA_TAG, CLASSE_NAME);

        map.put(NUMERO_APPOGGI, Float.valueOf(getNumAppoggi()).toString());
        map.put(TIPO_PARTENZA, getTipoPartenza());
        map.put(LUNG_RINCORSA, Float.valueOf(getLunghezzaRincorsa()).toString());
        map.put(SUPERFICIE, getSuperficie());
        map.put(TIPO_ZAVORRA, getTipoZavorra());
        map.put(PESO_ZAVORRA, Float.valueOf(getPesoZavorra()).toString());

        return map;
    }

    @NonNull
    @Override
    public Map<String, String> getFormattedMetaMap() {

        Map<String, String> map = super.getFormattedMetaMap();

        // The -1 sentinel becomes null, and steps are shown with one decimal, e.g. "5.0".
        map.put(NUMERO_APPOGGI, getNumAppoggi() != -1.0F ? String.format(Locale.US, "%.1f", getNumAppoggi()) : null);
        map.put(TIPO_PARTENZA, getTipoPartenza().equals("") ? null : getTipoPartenza());
        map.put(LUNG_RINCORSA, getLunghezzaRincorsa() != -1.0F ? String.format(Locale.US, "%.2f", getLunghezzaRincorsa()) : null);
        map.put(SUPERFICIE, getSuperficie().equals("") ? null : getSuperficie());
        map.put(TIPO_ZAVORRA, getTipoZavorra().equals("") ? null : getTipoZavorra());
        map.put(PESO_ZAVORRA, getPesoZavorra() != -1.0F ? String.format(Locale.US, "%.2f", getPesoZavorra()) : null);

        return map;
    }

    @Override
    public String prtDomObjString() {

        // The text layout is left to PrintSaltoTargetDetails.
        PrintSaltoTargetDetails detail = new PrintSaltoTargetDetails(this);
        return detail.prtDomObjString();
    }

}
