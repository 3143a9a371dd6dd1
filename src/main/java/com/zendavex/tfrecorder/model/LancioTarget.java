/*
 * Holds the reference performance for a throw, with the same four attributes as Lancio, read from
 * the same attribute keys. Its performance key appends appoggi and weight exactly as Lancio does,
 * so a Lancio finds its target in the event's target map under an identical key. getTipoProva ties
 * the target to the Lancio type.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintLancioTargetDetails;

import java.util.Locale;
import java.util.Map;

public class LancioTarget extends ProvaTarget {

    public static final String TIPO_MOVIMENTO = "tipo_movimento";
    public static final String LUNG_RINCORSA = "lungh_rincorsa";
    public static final String PESO_ATTREZZO = "peso_attrezzo";
    public static final String NUMERO_APPOGGI = Lancio.NUMERO_APPOGGI;
    public static final String MOD_PROVA_PESO = "peso";
    public static final String MOD_PROVA_DISCO = "disco";
    public static final String MOD_PROVA_GIAVELLOTTO = "giavellotto";
    public static final String MOD_PROVA_MARTELLO = "martello";
    public static final String CLASSE_NAME = "LancioTarget";


    private String tipoMovimento;
    private float numAppoggi;
    private float lungRincorsa;
    private float pesoAttrezzo;


    /**
     * Numeric entries are unboxed from Float, so a missing or null value throws
     * NullPointerException.
     */
    public LancioTarget(final Map<String, Object> attrMap) {

        super(attrMap);

        this.tipoMovimento = (String) attrMap.get(TIPO_MOVIMENTO);
        this.numAppoggi = (Float) attrMap.get(NUMERO_APPOGGI);
        this.lungRincorsa = (Float) attrMap.get(LUNG_RINCORSA);
        this.pesoAttrezzo = (Float) attrMap.get(PESO_ATTREZZO);

    }


    public String getTipoMovimento() {
        return tipoMovimento;
    }

    public float getNumAppoggi() {
        return numAppoggi;
    }

    public float getLunghezzaRincorsa() {
        return lungRincorsa;
    }

    public float getPesoAttrezzo() {
        return pesoAttrezzo;
    }



    /**
     * Must stay in step with Lancio.getKeyForPerf: any difference in order or formatting means
     * throws no longer find their target.
     */
    @Override
    public String getKeyForPerf() {

        return super.getKeyForPerf()
                + this.getNumAppoggi()
                + this.getPesoAttrezzo();
    }



    /**
     * Tagged with its own class name under the target-specific key; numbers keep Float.toString
     * form, so -1 shows as -1.0.
     */
    @Override
    public Map<String, String> getRawValuesMetaMap() {

        final Map<String, String> result = super.getRawValuesMetaMap();
        result.put("prova_target_classe_concreta_tag", CLASSE_NAME);
        result.put(TIPO_MOVIMENTO, this.getTipoMovimento());
        result.put(NUMERO_APPOGGI, Float.valueOf(this.getNumAppoggi()).toString());
        result.put(LUNG_RINCORSA, Float.valueOf(this.getLunghezzaRincorsa()).toString());
        result.put(PESO_ATTREZZO, Float.valueOf(this.getPesoAttrezzo()).toString());

        return result;

    }



    /**
     * Same display rules as Lancio: -1 becomes null, appoggi get one decimal, and length and
     * weight get two.
     */
    @Override
    public Map<String, String> getFormattedMetaMap() {

        final Map<String, String> result = super.getFormattedMetaMap();
        result.put(TIPO_MOVIMENTO, this.getTipoMovimento().equals("") ? null : this.getTipoMovimento());
        result.put(NUMERO_APPOGGI, (this.getNumAppoggi() == -1) ? null
                : String.format(Locale.US, "%.1f", this.getNumAppoggi()));
        result.put(LUNG_RINCORSA, (this.getLunghezzaRincorsa() == -1) ? null
                : String.format(Locale.US, "%.2f", this.getLunghezzaRincorsa()));
        result.put(PESO_ATTREZZO, (this.getPesoAttrezzo() == -1) ? null
                : String.format(Locale.US, "%.2f", this.getPesoAttrezzo()));

        return result;

    }


    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }


    /**
     * Reports the Lancio type rather than its own class name.
     */
    @Override
    protected String getTipoProva() {
        return Lancio.CLASSE_NAME;
    }


    @Override
    public String prtDomObjString() {
        return new PrintLancioTargetDetails(this).prtDomObjString();
    }


}
