/*
 * Holds the shared state and behaviour of a trial result. The concrete kinds are Corsa, Salto,
 * Lancio and Esercitazione, and makeProva creates one from a class name and a values map.
 * Subclasses supply the trial type, work quantity, comparison and relative performance, while this
 * base joins type and mode into the keys that decide which trials may be compared.
 * getFormattedMetaMap turns the stored values into display strings, together with a relative
 * performance computed against optional bests, targets and models; -1 and empty text become null.
 */
package com.zendavex.tfrecorder.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public abstract class Prova
extends DomainObject implements Serializable {

    public static final String CLASSE_NAME = "Prova";

    public static final String CLASSE_CONCRETA_TAG = "prova_classe_concreta_tag";
    private static final String CLASSE_ASTRATTA_TAG = "prova_classe_astratta_tag";

    //prova_attrs
    public static final String TYP_PROVA = "typ_prova";
    public static final String MODALITA = "modalita";
    public static final String AMBIENTE = "ambiente";
    public static final String RECUPERO = "recupero";
    public static final String PRESTAZIONE = "prestazione";
    public static final String IS_PERSONAL_BEST = "is_personal_best";
    public static final String COMMENTO = "commento";
    public static final String VIDEO_URI = "video_uri";
    public static final String NUM_PROVA = "num_prova";
    public static final String PERF_REL_VALUE = "perf_rel_value";
    public static final String PERF_REL_TYPE = "perf_rel_type";
    public static final String PERF_BY_PTARG = "perf_by_ptarg";
    public static final String PERF_BY_PBEST = "perf_by_pbest";
    public static final String PERF_BY_MODEL = "perf_by_model";
    public static final String PERF_BY_NOVAL = "perf_by_noval";

    //ATTR
    private String ambiente;
    private String modalita;
    private Float recupero;
    private Float prestazione;
    private Boolean isPersonalBest;
    private String videoUri;
    private String commento;

    //ATTR
    protected int numItemsPrinted;
    /**
     * Starts as PERF_BY_NOVAL. Subclasses can change it, and it is copied into the formatted map
     * after getPerfRel runs.
     */
    protected String perfRelType = PERF_BY_NOVAL;

    //ATTR CALCOLO
    protected String descShort;

    /**
     * Values are cast without conversion, so recupero and prestazione must be Float and the flag
     * Boolean. Absent keys leave the fields null, and unboxing them later in isPersonalBest,
     * hasPrestazioneSignificativa or the meta maps then throws NullPointerException.
     */
    protected Prova(Map<String, Object> realParamValues) {
        super(realParamValues);
        this.ambiente = (String) realParamValues.get(AMBIENTE);
        this.modalita = (String) realParamValues.get(MODALITA);
        this.recupero = (Float) realParamValues.get(RECUPERO);
        this.prestazione = (Float) realParamValues.get(PRESTAZIONE);
        this.isPersonalBest = (Boolean) realParamValues.get(IS_PERSONAL_BEST);
        this.videoUri = (String) realParamValues.get(VIDEO_URI);
        this.commento = (String) realParamValues.get(COMMENTO);
    }

    /**
     * Matches the class name exactly. Any other name returns null, and a null name throws
     * NullPointerException from the String switch.
     */
    public static Prova makeProva(String classeProvaConcreta,
                                  Map<String,Object> provaRealParamValues) {
        Prova prova = null;
        switch (classeProvaConcreta) {
            case "Corsa":
                prova = new Corsa(provaRealParamValues);
                break;
            case "Salto":
                prova = new Salto(provaRealParamValues);
                break;
            case "Lancio":
                prova = new Lancio(provaRealParamValues);
                break;
            case "Esercitazione":
                prova = new Esercitazione(provaRealParamValues);
                break;
        }
        return prova;
    }

    @Override
    public Prova clone() throws CloneNotSupportedException {
        try {
            Prova clonata = (Prova) super.clone();
            return clonata;
        } catch (CloneNotSupportedException err) {
            throw err;
        }
    }

    @Override
    public String toString() {
        return "("+this.getClasseName()+"-"+this.getModProva()+"-"+this.getPerfAbs()+")";
    }

    public String getCommento() {
        return commento;
    }

    public void setCommento(String commento) {
        this.commento = commento;
    }

    public boolean isPersonalBest() {
        return isPersonalBest ;
    }

    public void setPersonalBest(boolean isPersonalBest) {
        this.isPersonalBest = isPersonalBest ;
    }

    public String getModProva() {
        return modalita;
    }

    public void setModProva(String modalita) {
        this.modalita = modalita;
    }

    public String getAmbiente() {
        return ambiente;
    }

    public Float getRecupero() {return recupero;}

    public Float getPerfAbs() {return prestazione;}

    public void setPerfAbs(Float prestazione) {
        this.prestazione = prestazione;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public abstract String getTipoProva();

    public abstract Float getQtyOfWrk();

    public abstract String getWrkDesc();

    /**
     * Requires the same trial type, a positive prestazione on this trial, and the same
     * type-plus-mode key. The other trial's prestazione is not checked.
     */
    public boolean isPBComparable(Prova that) {
        if (!that.getTipoProva().equals(this.getTipoProva())) return false;

        if (!this.hasPrestazioneSignificativa()) return false;

        if (!that.getKeyForPerf().equals(this.getKeyForPerf())) return false;

        return true;
    }

    public boolean hasPrestazioneSignificativa() {
        // le prove con prestazione >0 sono sensate
        return prestazione>0;
    }

    /**
     * This key, the PB filter key and the comparable key are each the type followed by the mode,
     * so type "A" and mode "B" give "AB".
     */
    public String getKeyForPerf() {
        return getTipoProva() + getModProva();
    }

    public String getFiltKeyForPB() {
        return getTipoProva() + getModProva();
    }

    /**
     * Stricter than isPBComparable: the concrete class names must match as well as the key, and
     * prestazione is not checked.
     */
    protected final boolean isComparabile(Prova that) {
        if (!that.getClasseName().equals(this.getClasseName())) return false;

        if (!this.getKeyComparabile().equals(that.getKeyComparabile())) return false;

        return true;
    }

    public abstract boolean hasBetterPrestOf (Prova that);

    public String getKeyComparabile() {
        return getTipoProva() + getModProva();
    }

    public abstract Float getPerfRel(Map<String,ProvaTarget> bests,
                                     Map<String, Prova> targets,
                                     List<Modello> modelli);

    public abstract Float getPerfRelNorm(Map<String,ProvaTarget> bests,
                                         Map<String, Prova> targets,
                                         List<Modello> modelli);

    @Override
    public abstract String prtDomObjString();

    /**
     * Sorted by key. Only the abstract tag is set here, and recupero and prestazione must be
     * non-null for toString.
     */
    @Override
    public Map<String, String> getRawValuesMetaMap() {
        Map<String,String> metaInfoMap = new TreeMap<>();
        String superClassName = TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME);
        metaInfoMap.put("super_class_name", superClassName);
        metaInfoMap.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);
        metaInfoMap.put(AMBIENTE, this.getAmbiente());
        metaInfoMap.put(MODALITA, this.getModProva());
        metaInfoMap.put(RECUPERO, this.getRecupero().toString());
        metaInfoMap.put(PRESTAZIONE, this.getPerfAbs().toString());
        metaInfoMap.put(IS_PERSONAL_BEST, Boolean.valueOf(isPersonalBest()).toString());
        metaInfoMap.put(COMMENTO, getCommento());
        metaInfoMap.put(VIDEO_URI, getVideoUri());
        return metaInfoMap;
    }

    @Override
    public Map<String, String> getFormattedMetaMap() {
        // Passes null for the number, bests, targets and models, so getPerfRel implementations
        // must accept nulls when called this way.
        return getFormattedMetaMap(null,null,null,null);
    }

    public Map<String, String> getFormattedMetaMap(Integer numeroProva,
                                                   Map<String,ProvaTarget> bests,
                                                   Map<String,Prova> targets,
                                                   List<Modello> listaModelli) {
        Map<String,String> metaInfoMap = new HashMap<>();
        String str = numeroProva==null?null:numeroProva.toString();
        metaInfoMap.put(NUM_PROVA,str);

        // An empty type, mode or ambiente becomes null; a null mode or ambiente would throw on
        // equals.
        str = this.getTipoProva().equals("")?null:this.getTipoProva();
        metaInfoMap.put(TYP_PROVA,str);

        str = this.getModProva().equals("")?null:this.getModProva();
        metaInfoMap.put(MODALITA,str);

        str = this.getAmbiente().equals("")?null:this.getAmbiente();
        metaInfoMap.put(AMBIENTE,str);

        // A recovery of -1 or 0 shows "na"; otherwise it is rounded to whole units, so 90.6 gives
        // "91".
        if (this.getRecupero().equals((float)-1)||this.getRecupero().equals((float)0))
            str = "na";
        else
            str = String.format(Locale.US,"%.0f",this.getRecupero());
        metaInfoMap.put(RECUPERO,str);

        // A value of -1 means no performance and gives null. Otherwise it is shown with two
        // decimals and a dot, so 10.456 gives "10.46".
        str = this.getPerfAbs()==-1?null:String.format(Locale.US,"%.2f",this.getPerfAbs());
        metaInfoMap.put(PRESTAZIONE,str);

        str = this.getCommento()==null?null:this.getCommento();
        metaInfoMap.put(COMMENTO,str);

        // The relative value is a fraction shown as a percentage with one decimal, so 0.8734 gives
        // "87.3", while -1 means none. getPerfRel must not return null, because the comparison
        // unboxes it.
        Float prestRelFloat = this.getPerfRel(bests,targets, listaModelli);
        str = prestRelFloat==-1?null:String.format(Locale.US,"%.1f",prestRelFloat*100);
        metaInfoMap.put(PERF_REL_VALUE,str);

        // Read after getPerfRel, so any basis that call records appears here.
        metaInfoMap.put(PERF_REL_TYPE,perfRelType);

        return metaInfoMap;
    }

    @Override
    public abstract String getClasseName();
}
