/*
 * Models a runner's sprint on a target run and derives step length, step count, step rate, run
 * time and speed for the four modes named by the MOD_RITM_CORSA_* constants. The constructor reads
 * limb length, the target run, a coefficient and three deltas from a property map. The instance
 * getters pass these fields to private and public static calculators that call one another. The
 * mutual calls always end at the MOD_RITM_CORSA_LANCIATA step length, which uses only limb length
 * and the coefficient. Every calculator returns -1 when an input it checks is -1 or the mode is
 * unknown, and the meta maps write such values as null.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintModelloCorsaDetails;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * A Modello subclass whose derived figures are always recomputed from the stored fields, never
 * cached, so each getter call repeats the whole chain of static calculations.
 */
public class ModelloCorsaVeloce extends Modello {

    /**
     * Supplies getLungArtoInf, the limb length that every step-length chain starts from; the
     * calculation getters dereference it without a null check.
     */
    private ParametriFisici parmFisici;
    /**
     * Target run giving distance, performance time and surface; when null the length and
     * performance getters return -1, so every calculation yields -1.
     */
    private CorsaTarget corsaTarget;
    /**
     * Multiplier applied to limb length divided by 100 to get the MOD_RITM_CORSA_LANCIATA step
     * length; -1 means not available.
     */
    private float coeffCorsaLan;
    private float deltaCorsaFrqAmp;  // delta % di cui aumenta o diminuisce rispetto alla corsa da fermo
    private float deltaCorsaDaFermo; // delta % di cui aumenta il numero dei passi rispetto alla corsa lanciata
    private float deltaTempoLanciata; // secondi sottratti al tempo della prestazione per la corsa lanciata
    /**
     * Never assigned by the constructor, so it keeps the float default 0.
     */
    private float coeffCorsaBlz;

    /**
     * Returned by getClasseName and written as the subclass tag in the raw meta map; isEquivalent
     * compares models through it.
     */
    public static final String CLASSE_NAME = "ModelloCorsaVeloce";
    public static final String COEFF_CORSA_LAN = "coeff_corsa_lan";
    public static final String DELTA_CORSA_BLZ = "delta_corsa_blz";
    public static final String DELTA_CORSA_FRQ_AMP = "delta_corsa_frq_amp";
    public static final String DELTA_CORSA_DA_FERMO = "delta_corsa_da_fermo";
    public static final String DELTA_TEMPO_LANCIATA = "delta_tempo_lanciata";
    public static final String PARAMETRI_FISICI = "parametri_fisici";
    public static final String CORSA_TARGET = "corsa_target";
    /**
     * The MOD_RITM_CORSA_* keys select the calculation mode in the calcola methods; the _TIME,
     * _STEP and _MTSC keys name outputs in the formatted meta map.
     */
    public static final String MOD_RITM_CORSA_FRQ = "mod_ritm_corsa_frq";
    public static final String MOD_RITM_CORSA_AMP = "mod_ritm_corsa_amp";
    public static final String MOD_RITM_CORSA_DA_FERMO = "mod_ritm_corsa_da_fermo";
    public static final String MOD_RITM_CORSA_LANCIATA = "mod_ritm_corsa_lanciata";
    public static final String MOD_RITM_CORSA_LAN_MTSC = "mod_ritm_corsa_lan_mtsc";
    public static final String MOD_RITM_CORSA_FRQ_TIME = "mod_ritm_corsa_frq_time";
    public static final String MOD_RITM_CORSA_FRQ_STEP = "mod_ritm_corsa_frq_step";
    public static final String MOD_RITM_CORSA_AMP_TIME = "mod_ritm_corsa_amp_time";
    public static final String MOD_RITM_CORSA_AMP_STEP = "mod_ritm_corsa_amp_step";

    @Override
    public String toString() {
        // Prints validity date as yyyy-MM-dd, the athlete in upper case, the coefficient, then
        // target length and performance, which both show -1 when no target is set.
        return new SimpleDateFormat("yyyy-MM-dd").format(getDataValidita()) + " " + this.getAtleta().toString().toUpperCase() + " " + this.getCoeffCorsaLan() + " " + this.getCorsaTargetLungh() + " " + this.getCorsaTargetPrestazione();
    }

    public ParametriFisici getParamFisici() {
        return parmFisici;
    }

    public CorsaTarget getCorsaTarget() {
        return this.corsaTarget;
    }

    /**
     * Concatenates the string forms of the coefficient and three deltas, so two models match only
     * when all four values print identically; for example 2.0, 10.0, 5.0 and 1.0 give
     * "2.010.05.01.0".
     */
    private String getKeyModello () {

        return this.getCoeffCorsaLan().toString() + this.getDeltaCorsaDaFermo().toString() +
                this.getDeltaCorsaFrqAmp().toString() + this.getDeltaTempoLanciata().toString();
    }

    /**
     * Same validity date: athlete, class name, target distance and surface, and limb length must
     * match. Different dates: the coefficient key and the target performance must match as well.
     * Any failed test returns false at once.
     */
    public boolean isEquivalent (ModelloCorsaVeloce modPrg) {

        // Only this branch lets the target performance and the coefficients differ between the two
        // models.
        if (this.getDataValidita().equals(modPrg.getDataValidita())) {

            if (!(this.getAtleta().equals(modPrg.getAtleta()))
                || !(this.getClasseName().equals(modPrg.getClasseName())) ||
                    !(isEquivOnPrvTrg(modPrg, false)) || !(isEquivOnParFis(modPrg))) return false;
        } else {

            // Besides the shared checks, getKeyModello compares the coefficients and
            // isEquivOnPrvTrg is told to compare performance too.
            if (!(this.getAtleta().equals(modPrg.getAtleta()))
                || !(this.getClasseName().equals(modPrg.getClasseName())) ||
                    !(getKeyModello().equals(modPrg.getKeyModello())) ||
                    !(isEquivOnPrvTrg(modPrg, true)) || !(isEquivOnParFis(modPrg))) return false;
        }
        return true;
    }

    /**
     * Distance and surface must always match; the performance match counts only when perfAbs is
     * true.
     */
    private boolean isEquivOnPrvTrg(ModelloCorsaVeloce modPrg, boolean perfAbs) {

        boolean eqlsLung;
        boolean eqlsSup;
        boolean eqlsPres;

        eqlsLung = this.getCorsaTarget().getLunghezzaCorsa().equals(modPrg.getCorsaTarget().getLunghezzaCorsa());
        eqlsSup = this.getCorsaTarget().getSuperficie().equals(modPrg.getCorsaTarget().getSuperficie());
        // Computed in every call even though the false branch ignores it, so the target's
        // getPerfAbs must be non-null on both sides.
        eqlsPres = this.getCorsaTarget().getPerfAbs().equals(modPrg.getCorsaTarget().getPerfAbs());

        if (perfAbs) {
            if (!eqlsLung || !eqlsSup || !eqlsPres) return false;
        }
        else {
            if (!eqlsLung || !eqlsSup) return false;
        }

        return true;
    }

    /**
     * Limb length is the only physical parameter compared.
     */
    private boolean isEquivOnParFis(ModelloCorsaVeloce modPrg) {

        if (!this.getParamFisici().getLungArtoInf().
                equals(modPrg.getParamFisici().getLungArtoInf())) return false;
        return true;
    }

    /**
     * Returns -1 when no target is set, which the calculators treat as missing data.
     */
    public float getCorsaTargetLungh() {
        if (corsaTarget != null)
            return corsaTarget.getLunghezzaCorsa();
        else return -1;
    }

    public float getCorsaTargetPrestazione() {

        if (corsaTarget != null)
            return corsaTarget.getPerfAbs();
        else return -1;
    }

    /**
     * The public getters pass this instance's fields into the static calculators, so the result
     * depends only on tipoDati and the stored values.
     */
    public float getLunghezzaPasso(String tipoDati) {

        return calcolaLunghezzaPasso(tipoDati, getParamFisici().getLungArtoInf(), getCoeffCorsaLan(),
                getDeltaTempoLanciata(), getDeltaCorsaDaFermo(), getDeltaCorsaFrqAmp(),
                getCorsaTargetLungh(), getCorsaTargetPrestazione());
    }

    public float getMetriSecondo (String tipoDati) {

        return calcolaMetriSecondo(tipoDati, getParamFisici().getLungArtoInf(), getCoeffCorsaLan(),
                getDeltaTempoLanciata(), getDeltaCorsaDaFermo(), getDeltaCorsaFrqAmp(),
                getCorsaTargetLungh(), getCorsaTargetPrestazione());
    }

    public float getTempoCorsa (String tipoDati) {

        return calcolaTempoCorsa(tipoDati, getParamFisici().getLungArtoInf(), getCoeffCorsaLan(),
                getDeltaTempoLanciata(), getDeltaCorsaDaFermo(), getDeltaCorsaFrqAmp(), getCorsaTargetLungh(),
                getCorsaTargetPrestazione());
    }

    public float getNumeroPassi (String tipoDati) {

        return calcolaNumeroPassi(tipoDati, getParamFisici().getLungArtoInf(), getCoeffCorsaLan(),
                getDeltaTempoLanciata(), getDeltaCorsaDaFermo(), getDeltaCorsaFrqAmp(),
                getCorsaTargetLungh(), getCorsaTargetPrestazione());
    }

    public float getFrequenza (String tipoDati) {

        return calcolaFrequenza(tipoDati, getParamFisici().getLungArtoInf(), getCoeffCorsaLan(), getDeltaTempoLanciata(),
                getDeltaCorsaDaFermo(), getDeltaCorsaFrqAmp(), getCorsaTargetLungh(), getCorsaTargetPrestazione());
    }

    /**
     * The FRQ and AMP modes scale the MOD_RITM_CORSA_DA_FERMO step, which divides target distance
     * by that mode's step count, which itself starts from the MOD_RITM_CORSA_LANCIATA step; the
     * mutual calls always end at that mode.
     */
    private static float calcolaLunghezzaPasso(String tipoDati, float lungArtoInf, float coeffCorsaLan,
                                               float delTmpLan, float delCorFer, float delFrqAmp,
                                               float prgCorLung, float prgCorPres) {

        float res = 0;

        switch (tipoDati) {

            // With the MOD_RITM_CORSA_DA_FERMO step at 1.636 and delFrqAmp 5, the step shrinks by
            // 5% to 1.555.
            case MOD_RITM_CORSA_FRQ:
                /* in frequenza si calcola la lunghezza del passo del "mod_ritm_corsa_da_fermo"
                e poi la si riduce di delFrqAmp %
                 */
                res = calcolaLunghezzaPasso(MOD_RITM_CORSA_DA_FERMO, lungArtoInf, coeffCorsaLan, delTmpLan, delCorFer, delFrqAmp,
                        prgCorLung, prgCorPres);

                // A missing base step or delta returns -1 before the percentage is applied, so -1
                // is never scaled into an ordinary-looking value.
                if (res == -1 || delFrqAmp == -1)
                    res = -1;
                else
                    res *= ( 1 - (delFrqAmp) / 100);
                break;

            // Mirror of the FRQ case: the same base step grows by delFrqAmp %, for example 1.636
            // becomes 1.718 at 5%.
            case MOD_RITM_CORSA_AMP:
                res = calcolaLunghezzaPasso(MOD_RITM_CORSA_DA_FERMO, lungArtoInf, coeffCorsaLan, delTmpLan, delCorFer, delFrqAmp,
                        prgCorLung, prgCorPres);

                if (res == -1 || delFrqAmp == -1)
                    res = -1;
                else
                    res *= (1 + (delFrqAmp )/ 100);
                break;

            // Example: distance 60 over 36.67 steps gives a step of 1.636.
            case MOD_RITM_CORSA_DA_FERMO:
                float numPassi = calcolaNumeroPassi(tipoDati, lungArtoInf, coeffCorsaLan, delTmpLan, delCorFer, delFrqAmp,
                        prgCorLung, prgCorPres);

                if (prgCorLung == -1 || numPassi == -1)
                    res = -1;
                else
                    res = prgCorLung / numPassi;
                break;

            // Example: limb length 90 and coefficient 2.0 give 0.9 × 2.0 = 1.8.
            case MOD_RITM_CORSA_LANCIATA:
                // se è corsa prolungata la distanza la considero a parte ... fuori dalla matrice del calcolo ??
                // (o conviene porla a 50 metri?)

                if (lungArtoInf == -1 || coeffCorsaLan == -1)
                    res = -1;
                else
                    res = (lungArtoInf/100) * coeffCorsaLan;
                break;

            // Any other tipoDati string, including the output keys, yields -1.
            default:
                res = -1;
        }

        return res;
    }

    /**
     * Step rate is step count over time. FRQ and AMP scale the MOD_RITM_CORSA_DA_FERMO rate by
     * delFrqAmp % the opposite way from step length, so their product equals the DA_FERMO speed
     * scaled by (1 − d/100)(1 + d/100).
     */
    private static float calcolaFrequenza(String tipoDati, float lungArtoInf, float coeffCorsaLan, float deltaTempoLan, float deltaCorFer,
                                          float deltaFrqAmp, float prgCorRip, float prgCorPer) {

        float result = 0;

        switch (tipoDati) {

            // Example: a MOD_RITM_CORSA_DA_FERMO rate of 4.583 with delta 5 becomes 4.812.
            case MOD_RITM_CORSA_FRQ:
                /* in frequenza bisogna calcolare la frequenza del "mod_ritm_corsa_da_fermo";
                poi aumentarla di deltaFrqAmp
                 */
                result = calcolaFrequenza(MOD_RITM_CORSA_DA_FERMO, lungArtoInf, coeffCorsaLan, deltaTempoLan, deltaCorFer, deltaFrqAmp,
                        prgCorRip, prgCorPer);
                if (result == -1 || deltaFrqAmp == -1)
                    result = -1;
                else
                    result *= (1 + (deltaFrqAmp ) / 100);
                break;

            case MOD_RITM_CORSA_AMP:
                result = calcolaFrequenza(MOD_RITM_CORSA_DA_FERMO, lungArtoInf, coeffCorsaLan, deltaTempoLan, deltaCorFer, deltaFrqAmp,
                        prgCorRip, prgCorPer);

                if (result == -1 || deltaFrqAmp == -1)
                    result = -1;
                else
                    result *= (1 - (deltaFrqAmp) / 100);
                break;

            // Example: 36.67 steps over a performance time of 8 give 4.583 steps per unit of time.
            case MOD_RITM_CORSA_DA_FERMO:
                /* da fermo bisogna calcolare il numero dei passi del "mod_ritm_corsa_da_fermo";
                e poi dividere per la durata della prestazione
                 */
                float numPassi = calcolaNumeroPassi(MOD_RITM_CORSA_DA_FERMO, lungArtoInf, coeffCorsaLan, deltaTempoLan, deltaCorFer, deltaFrqAmp, prgCorRip, prgCorPer);
                if (prgCorRip == -1 || numPassi == -1)
                    result = -1;
                else
                    result = numPassi / prgCorPer;
                break;

            // Uses the reduced MOD_RITM_CORSA_LANCIATA time from calcolaTempoCorsa, so the delta
            // on time raises the rate: 33.33 steps over 7 give 4.76.
            case MOD_RITM_CORSA_LANCIATA:
                numPassi = calcolaNumeroPassi(MOD_RITM_CORSA_LANCIATA, lungArtoInf, coeffCorsaLan, deltaTempoLan, deltaCorFer, deltaFrqAmp, prgCorRip, prgCorPer);
                float tempoCors = calcolaTempoCorsa(MOD_RITM_CORSA_LANCIATA, lungArtoInf, coeffCorsaLan, deltaTempoLan, deltaCorFer, deltaFrqAmp, prgCorRip, prgCorPer);
                if (prgCorRip == -1 || numPassi == -1 || tempoCors == -1)
                    result = -1;
                else
                    result = numPassi / (tempoCors);
                break;

            default: result = -1;
        }

        return result;
    }

    /**
     * Step count is target distance over the mode's step length; the result is a float, not
     * rounded.
     */
    public static float calcolaNumeroPassi(String tipoDati, float lungArtoInf, float coeffCorsaLan, float delCorTmp, float delCorFer, float delFrqAmp,
                                    float prgCorRip, float prgCorPer) {

        float result; // numero decimale
        float lunghPasso;

        switch (tipoDati) {

            case MOD_RITM_CORSA_FRQ:

                lunghPasso = calcolaLunghezzaPasso(MOD_RITM_CORSA_FRQ, lungArtoInf, coeffCorsaLan, delCorTmp, delCorFer, delFrqAmp,
                        prgCorRip, prgCorPer);
                if (prgCorRip == -1 || lunghPasso == -1)
                    result = -1;
                else
                    result = prgCorRip / lunghPasso;
                break;

            case MOD_RITM_CORSA_AMP:

                lunghPasso = calcolaLunghezzaPasso(MOD_RITM_CORSA_AMP, lungArtoInf, coeffCorsaLan, delCorTmp, delCorFer, delFrqAmp,
                        prgCorRip, prgCorPer);
                if (prgCorRip == -1 || lunghPasso == -1)
                    result = -1;
                else
                    result = prgCorRip / lunghPasso;
                break;

            // Adds delCorFer % to the MOD_RITM_CORSA_LANCIATA count: 60 / 1.8 = 33.33 steps, times
            // 1.10 for a delta of 10, gives 36.67.
            case MOD_RITM_CORSA_DA_FERMO:

                lunghPasso = calcolaLunghezzaPasso(MOD_RITM_CORSA_LANCIATA, lungArtoInf, coeffCorsaLan, delCorTmp, delCorFer, delFrqAmp,
                        prgCorRip, prgCorPer);
                if (prgCorRip == -1 || lunghPasso == -1)
                    result = -1;
                else
                    result = (prgCorRip / lunghPasso) * (1 + (delCorFer ) / 100);
                break;

            // Example: 60 / 1.8 = 33.33 steps.
            case MOD_RITM_CORSA_LANCIATA:

                lunghPasso = calcolaLunghezzaPasso(MOD_RITM_CORSA_LANCIATA, lungArtoInf, coeffCorsaLan, delCorTmp, delCorFer, delFrqAmp,
                        prgCorRip, prgCorPer);
                if (prgCorRip == -1 || lunghPasso == -1)
                    result = -1;
                else
                    result = prgCorRip / lunghPasso;
                break;

            default: result = -1;
        }

        return result;
    }

    /**
     * Speed is distance over the mode's run time, so the FRQ and AMP deltas reach the result
     * through calcolaTempoCorsa.
     */
    public static float calcolaMetriSecondo (String tipoDati, float lungArtoInf, float coeffCorsaLan, float delCorTmp, float delCorFer,
                                            float delFrqAmp, float prgCorRip, float prgCorPer) {

        float result = 0;

        switch (tipoDati) {

            // The four modes share one formula; only the run time differs.
            case MOD_RITM_CORSA_AMP:
            case MOD_RITM_CORSA_FRQ:
            case MOD_RITM_CORSA_DA_FERMO:
            case MOD_RITM_CORSA_LANCIATA:

                // in questo modo vengono applicati anche i deltaFrq o deltaAmp
                float tempoCorsa = calcolaTempoCorsa(tipoDati, lungArtoInf, coeffCorsaLan, delCorTmp, delCorFer, delFrqAmp,
                        prgCorRip, prgCorPer);
                if (prgCorRip == -1 || tempoCorsa == -1)
                    result = -1;
                else
                    result = prgCorRip / tempoCorsa;
                break;

            default: result = -1;
        }

        return result;
    }

    public static float calcolaTempoCorsa (String tipoDati, float lungArtoInf, float coeffCorsaLan, float delCorTmp, float delCorFer,
                                float delFrqAmp, float prgCorRip, float prgCorPer) {

        // All four helper values are computed before the switch, whatever the mode. They never
        // call back into MOD_RITM_CORSA_LANCIATA time, so the mutual calls terminate.
        float result;

        // lunghezza passo ed la sua ampiezza ...
        float lunghPassoFrq = calcolaLunghezzaPasso(MOD_RITM_CORSA_FRQ, lungArtoInf, coeffCorsaLan, delCorTmp, delCorFer, delFrqAmp,
                prgCorRip, prgCorPer); // deltaFrq applicato
        float lunghPassoAmp = calcolaLunghezzaPasso(MOD_RITM_CORSA_AMP, lungArtoInf, coeffCorsaLan, delCorTmp, delCorFer, delFrqAmp,
                prgCorRip, prgCorPer); // deltaAmp applicato
        float frequenzaFrq = calcolaFrequenza (MOD_RITM_CORSA_FRQ, lungArtoInf, coeffCorsaLan, delCorTmp, delCorFer, delFrqAmp,
                prgCorRip, prgCorPer); // deltaFrq applicato
        float frequenzaAmp = calcolaFrequenza (MOD_RITM_CORSA_AMP, lungArtoInf, coeffCorsaLan, delCorTmp, delCorFer, delFrqAmp,
                prgCorRip, prgCorPer); // deltaAmp applicato


        switch (tipoDati) {

            // per il calcolo dei tempi di corsa, voglio che i delta associati agli stili di corsa siano calcolati
            // i parametri coefficiente di corsa e delta_corsa_da_fermo, invece, concorrono al calcolo della
            // lunghezza del passo
            case MOD_RITM_CORSA_LANCIATA:
                // The expression equals prgCorPer − delCorTmp: performance 8 minus 1 gives 7. A
                // delta left at the constructor's -1 default makes the result -1.
                if (prgCorPer == -1 || delCorTmp == -1)
                    result = -1;
                else
                    result = (prgCorPer / 2 - delCorTmp / 2) * 2;
                break;

            // Time is distance over speed, speed being step × rate. Example: 1.555 × 4.812 =
            // 7.481, so 60 / 7.481 = 8.02; the AMP case gives the same 8.02, because the two
            // percentage factors multiply to the same value.
            case MOD_RITM_CORSA_FRQ:

                // occhio che qui usa le lunghezze dei passi con già dentro la percentuale relativa al deltaFrq/Amp
                if (prgCorRip == -1 || lunghPassoFrq == -1 || frequenzaFrq == -1)
                    result = -1;
                else
                    result = prgCorRip / (lunghPassoFrq * frequenzaFrq); // v = s / t -> t = s / v
                break;

            case MOD_RITM_CORSA_AMP:

                if (prgCorRip == -1 || lunghPassoAmp == -1 || frequenzaAmp == -1)
                    result = -1;
                else
                    result = prgCorRip / (lunghPassoAmp * frequenzaAmp);
                break;

            // Standing-start time is the target performance itself, with no delta applied.
            case MOD_RITM_CORSA_DA_FERMO:
                if (prgCorPer == -1)
                    result = -1;
                else
                    result = prgCorPer;
                break;

            default: result = -1;
        }

        return result;
    }

    /**
     * The super constructor reads the shared Modello properties first; this class then takes its
     * own values from the same map by the key constants.
     */
    public ModelloCorsaVeloce (Map<String, Object> dimProps) {

        super(dimProps);
        parmFisici = (ParametriFisici) dimProps.get(PARAMETRI_FISICI);
        corsaTarget = (CorsaTarget) dimProps.get(CORSA_TARGET);
        // These three keys must hold Float values: a missing key unboxes null and throws
        // NullPointerException.
        coeffCorsaLan = (Float) dimProps.get(COEFF_CORSA_LAN);
        deltaCorsaFrqAmp = (Float) dimProps.get(DELTA_CORSA_FRQ_AMP);
        deltaCorsaDaFermo = (Float) dimProps.get(DELTA_CORSA_DA_FERMO);

        // Only the time delta is optional; when absent it becomes -1, so MOD_RITM_CORSA_LANCIATA
        // time and everything built on it report -1.
        if(dimProps.get(DELTA_TEMPO_LANCIATA) != null) {
            deltaTempoLanciata = (Float) dimProps.get(DELTA_TEMPO_LANCIATA);
        }
        else
            deltaTempoLanciata = -1;
    }

    public Float getCoeffCorsaLan() {
        return coeffCorsaLan;
    }

    public Float getDeltaCorsaDaFermo() { return deltaCorsaDaFermo; }

    public Float getDeltaTempoLanciata() { return deltaTempoLanciata; }

    public Float getDeltaCorsaFrqAmp() { return deltaCorsaFrqAmp; }

    /**
     * Returns the unassigned field, so callers get 0.0.
     */
    private Float getCoeffCorsaBlz() {
        return coeffCorsaBlz;
    }

    @Override
    public Map<String, String> getRawValuesMetaMap() {

        // Starts from the base class map and adds this subclass's raw values as plain toString
        // output, -1 included.
        Map<String, String> modPrgRawTagMap = super.getRawValuesMetaMap();

        modPrgRawTagMap.put("modello_classe_concreta_tag", CLASSE_NAME); // Qualificativo di sottoclasse
        modPrgRawTagMap.put(COEFF_CORSA_LAN, this.getCoeffCorsaLan().toString()); // coeffCorsaLan
        modPrgRawTagMap.put(DELTA_TEMPO_LANCIATA, this.getDeltaTempoLanciata().toString()); // deltaTempoLanciata
        modPrgRawTagMap.put(DELTA_CORSA_FRQ_AMP, this.getDeltaCorsaFrqAmp().toString()); // deltaCorsaFrqAmp
        modPrgRawTagMap.put(DELTA_CORSA_DA_FERMO, this.getDeltaCorsaDaFermo().toString()); // deltaCorsaDaFermo
        // Written under the DELTA_CORSA_BLZ key and always "0.0", since the field is never set.
        modPrgRawTagMap.put(DELTA_CORSA_BLZ, this.getCoeffCorsaBlz().toString()); // coeffCorsaBlz non valorizzato

        // Parametri fisici and target run values are merged in; both objects must be non-null
        // here.
        addMapToMaster(modPrgRawTagMap, this.getParamFisici().getRawValuesMetaMap());
        addMapToMaster(modPrgRawTagMap, this.getCorsaTarget().getRawValuesMetaMap());

        return modPrgRawTagMap;
    }

    @Override
    public Map<String, String> getFormattedMetaMap() {

        // Values of -1 become null, numbers use Locale.US so the decimal separator is a dot, times
        // and speed keep two decimals and step counts one.
        Map<String, String> modPrgForTagMap = super.getFormattedMetaMap();

        // i valori non disponibili (-1) vengono inseriti come null

        modPrgForTagMap.put("coeff_corsa_lan",
                this.getCoeffCorsaLan() == -1 ? null :
                        String.format(Locale.US, "%.2f", this.getCoeffCorsaLan())); // formato 2 cifre decimali sempre

        // Each figure is computed twice, once for the -1 test and once for formatting.
        modPrgForTagMap.put(MOD_RITM_CORSA_LAN_MTSC,
                this.getMetriSecondo(MOD_RITM_CORSA_LANCIATA) == -1 ? null :
                        String.format(Locale.US, "%.2f", this.getMetriSecondo(MOD_RITM_CORSA_LANCIATA)));

        modPrgForTagMap.put(MOD_RITM_CORSA_FRQ_TIME,
                this.getTempoCorsa(MOD_RITM_CORSA_FRQ) == -1 ? null :
                        String.format(Locale.US, "%.2f", this.getTempoCorsa(MOD_RITM_CORSA_FRQ)));

        // The step count is a float, so 36.67 prints as 36.7.
        modPrgForTagMap.put(MOD_RITM_CORSA_FRQ_STEP,
                this.getNumeroPassi(MOD_RITM_CORSA_FRQ) == -1 ? null :
                        String.format(Locale.US, "%.1f", this.getNumeroPassi(MOD_RITM_CORSA_FRQ)));

        modPrgForTagMap.put(MOD_RITM_CORSA_AMP_TIME,
                this.getTempoCorsa(MOD_RITM_CORSA_AMP) == -1 ? null :
                        String.format(Locale.US, "%.2f", this.getTempoCorsa(MOD_RITM_CORSA_AMP)));

        modPrgForTagMap.put(MOD_RITM_CORSA_AMP_STEP,
                this.getNumeroPassi(MOD_RITM_CORSA_AMP) == -1 ? null :
                        String.format(Locale.US, "%.1f", this.getNumeroPassi(MOD_RITM_CORSA_AMP)));

        // These maps are added last, so any key they share with the entries above replaces those
        // values.
        modPrgForTagMap.putAll(this.getParamFisici().getFormattedMetaMap());
        modPrgForTagMap.putAll(this.getCorsaTarget().getFormattedMetaMap());

        return modPrgForTagMap;
    }

    @Override
    public String prtDomObjString() {

        // Text output is delegated to PrintModelloCorsaDetails, which receives this model.
        return new PrintModelloCorsaDetails(this).prtDomObjString();
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }
}
