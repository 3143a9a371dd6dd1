/*
 * Describes an exercise by type, name and web link. The type string holds one of five
 * TIPO_ESERCIZIO_* constants that Esercitazione and EsercitazioneTarget switch on to choose
 * scoring direction and work measure. An instance is built either from an attribute map or from a
 * type alone. Two meta maps serve output: a sorted raw map carrying class tags, which sessions and
 * targets merge into their own, and a formatted map with only type and name.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintEsercizioDetails;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Esercizio extends DomainObject implements Serializable{

    private String tipoEsercizio;
    private String nomeEsercizio;
    private String linkInternet;
    private static final String CLASSE_CONCRETA_TAG = "esercizio_classe_concreta_tag";
    private static final String CLASSE_ASTRATTA_TAG = "esercizio_classe_astratta_tag";

    /**
     * These values are matched by string equality in the switch statements of Esercitazione, so
     * renaming one changes which scoring branch a stored exercise reaches.
     */
    public static final String TIPO_ESERCIZIO_GENERALE = "tipo_esercizio_generale";
    public static final String TIPO_ESERCIZIO_CORSA = "tipo_esercizio_corsa";
    public static final String TIPO_ESERCIZIO_FORZA = "tipo_esercizio_forza";
    public static final String TIPO_ESERCIZIO_LANCIO = "tipo_esercizio_lancio";
    public static final String TIPO_ESERCIZIO_SALTO = "tipo_esercizio_salto";


    public static final String TIPO_ESERCIZIO = "tipo_esercizio";
    public static final String NOME_ESERCIZIO = "nome_esercizio";
    public static final String LINK_INTERNET = "link_internet";


    public static final String CLASSE_NAME = "Esercizio";



    public Esercizio(Map<String, Object> esercizioAttrsMap){
        super(esercizioAttrsMap);
        tipoEsercizio = (String) esercizioAttrsMap.get(TIPO_ESERCIZIO);
        nomeEsercizio = (String) esercizioAttrsMap.get(NOME_ESERCIZIO);
        linkInternet = (String) esercizioAttrsMap.get(LINK_INTERNET);
    }

    /**
     * Only the type is set; name and link stay null, so toString and both meta maps return null
     * for them.
     */
    public Esercizio(String modEse) {
        this.tipoEsercizio = modEse;
    }

    /**
     * Returns only the name, and null for an exercise built from a type alone.
     */
    @Override
    public String toString() {
        return nomeEsercizio;
    }

    public String getTipoEsercizio() {
        return tipoEsercizio;
    }

    /**
     * Despite its name, this setter replaces tipoEsercizio, which changes the mode used by every
     * session and target referencing this object.
     */
    public void setModEse(String modEse) {
        this.tipoEsercizio = modEse;
    }

    public String getNomeEsercizio() {
        return nomeEsercizio;
    }

    public void setNomeEsercizio(String nomeEsercizio) {
        this.nomeEsercizio = nomeEsercizio;
    }

    public String getLinkInternet() {
        return linkInternet;
    }

    public void setLinkInternet(String linkInternet) {
        this.linkInternet = linkInternet;
    }

    /**
     * Returns this object's details as a string.
     */
    @Override
    public String prtDomObjString() {
        PrintEsercizioDetails printEsercizioDetails = new PrintEsercizioDetails(this);
        return printEsercizioDetails.prtDomObjString();
    }

    /**
     * Both the abstract and concrete tags are set to CLASSE_NAME, and the parent class name comes
     * from TFRecorderModelDescriptor. The link is included here but not in the formatted map.
     */
    @Override
    public Map<String, String> getRawValuesMetaMap() {
        Map<String, String> metamap = new TreeMap<>(); //TreeMap keeps attr names in alphabetical order.

        metamap.put("super_class_name", TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME));

        metamap.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME) ;
        metamap.put(CLASSE_CONCRETA_TAG, CLASSE_NAME);

        metamap.put(TIPO_ESERCIZIO, getTipoEsercizio());
        metamap.put(NOME_ESERCIZIO, getNomeEsercizio());
        metamap.put(LINK_INTERNET, getLinkInternet());

        return metamap;
    }

    /**
     * Holds only type and name in an unordered HashMap; the link is not included.
     */
    @Override
    public Map<String, String> getFormattedMetaMap() {
        Map<String, String> metamap = new HashMap<>();
        metamap.put(TIPO_ESERCIZIO, getTipoEsercizio());
        metamap.put(NOME_ESERCIZIO, getNomeEsercizio());
        return metamap;
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }
}
