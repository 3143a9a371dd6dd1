/*
 * Models one throwing prova, adding a movement type, a count of appoggi, a rincorsa length and an
 * implement weight read from the attribute map. Appoggi and weight extend every key, so relative
 * performance, personal bests and comparability only line up throws with the same values.
 * getPerfRel divides the measured result by a matching LancioTarget and falls back to a personal
 * best. In the numeric fields, -1 marks an unset value, shown as null in the formatted map.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintLancioDetails;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Lancio extends Prova {

    public static final String MOD_PROVA_PESO = "peso";
    public static final String MOD_PROVA_DISCO = "disco";
    public static final String MOD_PROVA_GIAVELLOTTO = "giavellotto";
    public static final String MOD_PROVA_MARTELLO = "martello";
    public static final String TIPO_MOVIMENTO = "tipo_movimento";
    public static final String LUNG_RINCORSA = "lungh_rincorsa";
    public static final String PESO_ATTREZZO = "peso_attrezzo";
    public static final String NUMERO_APPOGGI = "numero_appoggi";
    public static final String CLASSE_NAME = "Lancio";


    private String tipoMovimento;
    private float numAppoggi;
    private float lungRincorsa;
    private float pesoAttrezzo;


    /**
     * The three numeric entries are unboxed from Float, so each must be present and non-null or
     * the constructor throws NullPointerException.
     */
    public Lancio(final Map<String, Object> attrMap) {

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


    @Override
    public Float getPerfRel(final Map<String, ProvaTarget> mapProveTarget,
                            final Map<String, Prova> mapProveOfPB,
                            final List<Modello> listModelli) {

        // perfRelType records which reference produced the last result; it stays perf_by_noval on
        // every -1 return.
        perfRelType = "perf_by_noval";

        if (getPerfAbs() == -1) {
            return (float) -1.0;
        }
        // A null target map returns -1 before the personal bests are consulted.
        if (mapProveTarget == null) {
            return (float) -1.0;
        }

        final LancioTarget lancioTarget = (LancioTarget) mapProveTarget.get(this.getKeyForPerf());

        // Only the four implement modes are rated; any other mode falls out of the switch to -1.
        switch (this.getModProva()) {

            case LancioTarget.MOD_PROVA_PESO:
            case LancioTarget.MOD_PROVA_DISCO:
            case LancioTarget.MOD_PROVA_MARTELLO:
            case LancioTarget.MOD_PROVA_GIAVELLOTTO:

                // The target takes precedence over the personal best. Example: 15.0 against a
                // target of 18.0 gives about 0.833.
                if (lancioTarget != null) {
                    perfRelType = "perf_by_ptarg";
                    return this.getPerfAbs() / lancioTarget.getPerfAbs();
                } else {
                    if (mapProveOfPB == null) {
                        return (float) -1.0;
                    }
                    final Lancio proveOfPB = (Lancio) mapProveOfPB.get(this.getKeyForPerf());
                    if (proveOfPB != null) {
                        perfRelType = "perf_by_pbest";
                        return this.getPerfAbs() / proveOfPB.getPerfAbs();
                    } else {
                        return (float) -1.0;
                    }
                }

        }

        return (float) -1.0;

    }


    /**
     * Throws have no normalised performance, so the result is always -1, the value
     * Evento.calcolaRunIndex skips.
     */
    @Override
    public Float getPerfRelNorm(final Map<String, ProvaTarget> mapProveTarget,
                                final Map<String, Prova> mapProveOfPB,
                                final List<Modello> listModelli) {

        return (float) -1.0;

    }


    /**
     * The argument is cast to Lancio, so another prova type throws ClassCastException. The result
     * is true only for an equal performance key, a significant result and a strictly greater
     * absolute performance, so a tie returns false.
     */
    @Override
    public boolean hasBetterPrestOf(final Prova comparabileConProva) {

        final Lancio comparabileConLancio = (Lancio) comparabileConProva;

        return ((this.getKeyForPerf().equals(comparabileConProva.getKeyForPerf()))
                && (this.hasPrestazioneSignificativa() && (this.getPerfAbs() > comparabileConLancio.getPerfAbs())));

    }



    /**
     * Float.toString of both values is appended, e.g. 2 appoggi and a 7.26 weight append 2.07.26.
     * LancioTarget builds its key the same way, which lets getPerfRel find the target under this
     * key.
     */
    @Override
    public String getKeyForPerf() {

        return super.getKeyForPerf()
                + this.getNumAppoggi()
                + this.getPesoAttrezzo();
    }


    @Override
    public String getFiltKeyForPB() {

        return super.getFiltKeyForPB()
                + this.getNumAppoggi()
                + this.getPesoAttrezzo();
    }


    @Override
    public String getKeyComparabile() {

        return super.getKeyComparabile()
                + this.getNumAppoggi()
                + this.getPesoAttrezzo();
    }


    /**
     * Zero-padded to six digits without decimals, e.g. 3 appoggi give 000003step.
     */
    @Override
    public String getWrkDesc() {
        return String.format(Locale.US, "%06.0f", this.numAppoggi)
                + "step";
    }



    @Override
    public String prtDomObjString() {
        return new PrintLancioDetails(this).prtDomObjString();
    }


    /**
     * Numbers are written with Float.toString, so an unset -1 appears as -1.0 rather than being
     * dropped.
     */
    @Override
    public Map<String, String> getRawValuesMetaMap() {

        final Map<String, String> result = super.getRawValuesMetaMap();
        result.put("prova_classe_concreta_tag", CLASSE_NAME);
        result.put(TIPO_MOVIMENTO, this.getTipoMovimento());
        result.put(NUMERO_APPOGGI, Float.valueOf(this.getNumAppoggi()).toString());
        result.put(LUNG_RINCORSA, Float.valueOf(this.getLunghezzaRincorsa()).toString());
        result.put(PESO_ATTREZZO, Float.valueOf(this.getPesoAttrezzo()).toString());

        return result;

    }


    @Override
    public Map<String, String> getFormattedMetaMap(final Integer posInEvento,
                                                   final Map<String, ProvaTarget> mapProveTarget,
                                                   final Map<String, Prova> mapProveOfPB,
                                                   final List<Modello> listModelli) {

        final Map<String, String> result = super.getFormattedMetaMap(posInEvento, mapProveTarget, mapProveOfPB, listModelli);
        // An unset -1 becomes null; appoggi use one decimal, length and weight two, all with a dot
        // via Locale.US.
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


    @Override
    public String getTipoProva() {
        return Lancio.CLASSE_NAME;
    }


    /**
     * Throws report no quantity of work.
     */
    @Override
    public Float getQtyOfWrk() {
        return null;
    }


}
