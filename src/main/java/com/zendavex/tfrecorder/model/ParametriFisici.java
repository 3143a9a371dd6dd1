/*
 * Holds one dated set of body measurements for an athlete: height, weight and the two limb
 * lengths, read from a map at construction. The values feed three views: a key-sorted raw map with
 * a yyyy-MM-dd date and plain float strings, a formatted map where -1 marks a missing value, and
 * printed detail through PrintParametriFisiciDetails. Both maps also carry the athlete's own
 * entries. isEquivalent compares two sets by date, athlete, and a string built from the four
 * measurements.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintParametriFisiciDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ParametriFisici extends DomainObject {

    public static final String CLASSE_NAME = "ParametriFisici";

    private static final String CLASSE_CONCRETA_TAG = "parametri_fisici_classe_concreta_tag";
    private static final String CLASSE_ASTRATTA_TAG = "parametri_fisici_classe_astratta_tag";

    //parametri_fisici_attrs
    public static final String ATLETA = "atleta";
    public static final String DATA_VALIDITA = "parametri_fisici_data_validita";
    public static final String ALTEZZA = "altezza";
    public static final String PESO = "peso";
    public static final String LUNG_ARTO_INF = "lung_arto_inf";
    public static final String LUNG_ARTO_SUP = "lung_arto_sup";

    //REL - relazioni
    private Atleta atleta;

    private Date dataValidita;
    private float altezza;
    private float peso;
    private float lungArtoInf;
    private float lungArtoSup;

    /**
     * The four measurements are unboxed from Float into primitive fields, so each key must be
     * present and hold a Float. A missing key throws NullPointerException and a Double throws
     * ClassCastException.
     */
    public ParametriFisici(Map<String, Object> realParamValues) {
        super(realParamValues);
        this.atleta = (Atleta) realParamValues.get(ATLETA);
        this.dataValidita = (Date) realParamValues.get(DATA_VALIDITA);
        this.altezza = (Float) realParamValues.get(ALTEZZA);
        this.peso = (Float) realParamValues.get(PESO);
        this.lungArtoInf = (Float) realParamValues.get(LUNG_ARTO_INF);
        this.lungArtoSup = (Float) realParamValues.get(LUNG_ARTO_SUP);
    }

    @Override
    public String prtDomObjString() {
        PrintParametriFisiciDetails printParametriFisiciDetails = new PrintParametriFisiciDetails(this);
        return printParametriFisiciDetails.prtDomObjString();
    }

    @Override
    public String toString() {
        // Requires a non-null athlete.
        return atleta.toString() + " " + altezza + " " + peso + " " +lungArtoInf + " " + lungArtoSup;
    }

    public Atleta getAtleta() {
        return atleta;
    }

    public void setAtleta(Atleta atleta) {
        this.atleta = atleta;
    }

    public Date getDataValidita() {
        return dataValidita;
    }

    public Float getAltezza() {
        return altezza;
    }

    public Float getPeso() {
        return peso;
    }

    public Float getLungArtoInf() {
        return lungArtoInf;
    }

    public Float getLungArtoSup() {
        return lungArtoSup;
    }

    /**
     * Joins the four Float strings with no separator; for 180, 72.5, 90 and 60 the key is
     * "180.072.590.060.0".
     */
    private String getKeyParametriFisici() {
        return getAltezza().toString()+
                getPeso().toString()+
                getLungArtoInf().toString()+
                getLungArtoSup().toString();
    }

    /**
     * An equal validity date alone returns true. Otherwise the two sets must have an equal athlete
     * and the same measurement key.
     */
    public boolean isEquivalent(ParametriFisici that) {
        if (this.getDataValidita().equals(that.getDataValidita())) return true;

        if (!this.getAtleta().equals(that.getAtleta())) return false;

        if (!this.getKeyParametriFisici().equals(that.getKeyParametriFisici())) return false;

        return true;
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }

    @Override
    public Map<String, String> getRawValuesMetaMap() {
        Map<String,String> metaInfoMap = new TreeMap<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String superClassName = TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME);
        metaInfoMap.put("super_class_name", superClassName);
        metaInfoMap.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);
        metaInfoMap.put(CLASSE_CONCRETA_TAG, CLASSE_NAME);
        // The date must be non-null here. It is written as yyyy-MM-dd, while the measurements use
        // Float.toString, so 72.5 becomes "72.5".
        metaInfoMap.put(DATA_VALIDITA,sdf.format(this.getDataValidita()));
        metaInfoMap.put(ALTEZZA,this.getAltezza().toString());
        metaInfoMap.put(PESO, this.getPeso().toString());
        metaInfoMap.put(LUNG_ARTO_INF, this.getLungArtoInf().toString());
        metaInfoMap.put(LUNG_ARTO_SUP, this.getLungArtoSup().toString());

        // The athlete's raw entries are merged in through addMapToMaster after this object's own
        // entries.
        Map<String,String> map = getAtleta().getRawValuesMetaMap();
        addMapToMaster(metaInfoMap,map);
        return metaInfoMap;
    }

    @Override
    public Map<String, String> getFormattedMetaMap() {
        Map<String,String> metaInfoMap = new HashMap<>();

        // Values equal to -1, and a null date, are stored as null instead of text. Height and limb
        // lengths are rounded to whole numbers and weight to one decimal, and Locale.US forces a
        // dot, so 178.6 becomes "179" and 72.46 becomes "72.5".
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
        String str = getDataValidita()==null?null:sdf.format(this.getDataValidita());
        metaInfoMap.put(DATA_VALIDITA,str);

        str = getAltezza()==-1?null:String.format(Locale.US,"%.0f",this.getAltezza()) ;
        metaInfoMap.put(ALTEZZA,str);

        str = getPeso()==-1?null:String.format(Locale.US,"%.1f",this.getPeso());
        metaInfoMap.put(PESO, str);

        str = getLungArtoInf()==-1?null:String.format(Locale.US,"%.0f",this.getLungArtoInf());
        metaInfoMap.put(LUNG_ARTO_INF, str);

        str = getLungArtoSup()==-1?null:String.format(Locale.US,"%.0f",this.getLungArtoSup());
        metaInfoMap.put(LUNG_ARTO_SUP, str);

        // With putAll, any athlete key equal to one of the keys above replaces this object's
        // value.
        Map<String,String> atletaMap = getAtleta().getFormattedMetaMap();
        metaInfoMap.putAll(atletaMap);

        return metaInfoMap;
    }
}
