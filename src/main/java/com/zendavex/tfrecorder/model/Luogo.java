package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintLuogoDetails;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A place described by a locality and a place name. The meta-map keys below are shared by the raw
 * map, the formatted map and the unknown map.
 */
public class Luogo extends DomainObject implements Serializable {

    public final static String CLASSE_NAME = "Luogo";

    public final static String LOCALITA = "localita";
    public final static String NOME_LUOGO = "nome_luogo";

    private final static String CLASSE_ASTRATTA_TAG = "luogo_classe_astratta_tag";
    private final static String CLASSE_CONCRETA_TAG = "luogo_classe_concreta_tag";

    private final static String UNKNOWN_LOCALITA = "UNKNOWN loc";
    private final static String UNKNOWN_NOME_LUOGO = "UNKNOWN place";
    private String localita;
    private String nome;

    /**
     * @effects 
     *  if metaMap is an informative meta-data about this  
     *    - initialise this with its values
     *  else 
     *    - initialise this using default initialiser    
     */
    public Luogo(Map<String, Object> metaMap) {
        super(metaMap);
        
        // A missing key leaves the field null, and a value that is not a String fails with
        // ClassCastException.
        this.localita = (String) metaMap.get(LOCALITA);
        this.nome = (String) metaMap.get(NOME_LUOGO);
    }

    @Override
    public String toString() {
        // A null field is printed as the text null.
        return localita + " " + nome;
    }

    /**
     * @effects 
     *  initialise this with localita = <tt>localitaPar</tt> 
     *   and other attributes set to default values.
     */
    public Luogo(String localitaPar) {
        // Only localita is set here, so nome stays null until setNome is called.
        this.localita = localitaPar;
    }

    /**
     * @return the localita
     */
    public String getLocalita() {
        return localita;
    }

    /**
     * @param localitaPar the localita to set
     */
    public void setLocalita(String localitaPar) {
        this.localita = localitaPar;
    }

    /**
     * @return the nome
     */
    public String getNome() {
        return nome;
    }

    /**
     * @param name the nome to set
     */
    public void setNome(String name) {
        this.nome = name;
    }

    /**
     * Return the meta map for this Luogo with the raw attribute values
     */
    @Override
    public Map<String, String> getRawValuesMetaMap() {
        // TreeMap keeps the entries sorted by key, so the output order does not depend on
        // insertion order.
        Map<String, String> metaMap = new TreeMap<String, String>();

        metaMap.put("super_class_name", TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME));
        metaMap.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);
        metaMap.put(CLASSE_CONCRETA_TAG, CLASSE_NAME);
        metaMap.put(LOCALITA, this.getLocalita());
        metaMap.put(NOME_LUOGO, this.getNome());

        return metaMap;
    }

    /**
     * Return the meta map for this Luogo with null values if
     * attribute value is empty
     */
    @Override
    public Map<String, String> getFormattedMetaMap() {
        Map<String, String> metaMap = new HashMap<String, String>();

        // Both fields must be non-null here, or equals throws NullPointerException. An empty
        // string is reported as null.
        String localitaVal = this.getLocalita().equals("") ? null : this.getLocalita();
        metaMap.put(LOCALITA, localitaVal);
        String nomeVal = this.getNome().equals("") ? null : this.getNome();
        metaMap.put(NOME_LUOGO, nomeVal);

        return metaMap;
    }

    /**
     * Return meta map for a Luogo object whose values are all unknown
     */
    public static Map<String, String> getUnknownLuogoMetaMap() {

        // These are the same keys as in getRawValuesMetaMap, with fixed placeholder values instead
        // of the attributes.
        Map<String, String> metaMap = new TreeMap<String, String>();

        metaMap.put("super_class_name", TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME));
        metaMap.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);
        metaMap.put(CLASSE_CONCRETA_TAG, CLASSE_NAME);
        metaMap.put(LOCALITA, UNKNOWN_LOCALITA);
        metaMap.put(NOME_LUOGO, UNKNOWN_NOME_LUOGO);

        return metaMap;
    }

    @Override
    public String prtDomObjString() {
        PrintLuogoDetails pld = new PrintLuogoDetails(this);
        return pld.prtDomObjString();
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }
}
