package com.zendavex.tfrecorder.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Abstract base for a dated model tied to one Atleta. Subclasses supply the printed form.
 */
public abstract class Modello extends DomainObject {

    public final static String CLASSE_NAME = "Modello";

    public final static String ATLETA = "atleta";
    public final static String DATA_VALIDITA = "modello_data_validita";

    private final static String CLASSE_ASTRATTA_TAG = "modello_classe_astratta_tag";
    public final static String CLASSE_CONCRETA_TAG = "modello_classe_concreta_tag";

    /**
     * A factory with instantiation of the appropriate sub-class;
     * returns null for an unsupported class name
     */
    public static Modello makeModello(String className, Map<String, Object> metaMap) {
        // className must be non-null. ModelloCorsaVeloce is the only name that yields an instance.
        if (className.equals("ModelloCorsaVeloce")) {
            return new ModelloCorsaVeloce(metaMap);
        }

        return null;
    }

    private Atleta atleta;
    private Date dataValidita;

    /**
     * @effects 
     *  if metaMap is an informative meta-data about this  
     *    - initialise this with its values
     *  else 
     *    - initialise this using default initialiser    
     */
    public Modello(Map<String, Object> metaMap) {
        super(metaMap);

        // Missing keys leave the fields null, and values of another type fail with
        // ClassCastException.
        atleta = (Atleta) metaMap.get(ATLETA);
        dataValidita = (Date) metaMap.get(DATA_VALIDITA);
    }

    /**
     * @return the atleta
     */
    public Atleta getAtleta() {
        return atleta;
    }

    /**
     * @param atleta the atleta to set
     */
    public void setAtleta(Atleta atleta) {
        this.atleta = atleta;
    }

    /**
     * @return the dataValidita
     */
    public Date getDataValidita() {
        return dataValidita;
    }

    /**
     * @param dataValidita the dataValidita to set
     */
    public void setDataValidita(Date dataValidita) {
        this.dataValidita = dataValidita;
    }

    /**
     * Return the meta map for this Modello with the raw attribute values
     */
    @Override
    public Map<String, String> getRawValuesMetaMap() {
        Map<String, String> metaMap = new TreeMap<String, String>();

        // dateFormat of record date
        SimpleDateFormat dFmt = new SimpleDateFormat("yyyy-MM-dd");

        // domain object attributes
        metaMap.put("super_class_name", TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME));
        metaMap.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);
        // dataValidita must be non-null here, unlike in getFormattedMetaMap. The pattern gives a
        // four-digit year, a two-digit month and a two-digit day joined by hyphens.
        metaMap.put(DATA_VALIDITA, dFmt.format(this.getDataValidita()));
        // This runs last so that, on a key clash, the entries already put above win over those
        // from the athlete's map. atleta must be non-null.
        addMapToMaster(metaMap, this.getAtleta().getRawValuesMetaMap());

        return metaMap;
    }

    /**
     * Return the meta map for this Modello with null values if
     * attribute value is not available
     */
    @Override
    public Map<String, String> getFormattedMetaMap() {
        Map<String, String> metaMap = new HashMap<String, String>();

        // domain object attributes
        String dataVal = (this.getDataValidita() == null) ? null
                : new SimpleDateFormat("d MMM yyyy").format(this.getDataValidita());
        metaMap.put(DATA_VALIDITA, dataVal);

        // domain object attributes in the associated objects
        metaMap.putAll(this.getAtleta().getFormattedMetaMap());

        return metaMap;
    }

    /**
     * @effects 
     *  add entries from <tt>entriesMap</tt> to <tt>masterMap</tt>
     *  and returns <tt>masterMap</tt>
     */
    @Override
    protected Map<String, String> addMapToMaster(Map<String, String> masterMap, Map<String, String> entriesMap) {
        // masterMap is modified in place and also returned.
        for (Iterator<Entry<String, String>> iter = entriesMap.entrySet().iterator(); iter.hasNext();) {
            Entry<String, String> entry = iter.next();

            // add entry to master only if a similar entry is NOT ALREADY specified
            if (masterMap.get(entry.getKey()) == null) {
                masterMap.put(entry.getKey(), entry.getValue());
            }
        }

        return masterMap;
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }

    /**
     * Redeclared abstract so each concrete subclass must provide its own printed form.
     */
    @Override
    public abstract String prtDomObjString();
}
