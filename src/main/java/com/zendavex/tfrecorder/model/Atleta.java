/*
 * Holds an athlete's name, sex, federation and birth date, loaded from a map of stored values. It
 * exposes them in two map forms: raw strings for storage and display-ready strings. Both
 * getFormattedMetaMap and prtObjectDetail look up the athlete's Categoria through
 * Categoria.makeCategoria, which depends on the federation, sex and birth date set here.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintAtletaDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Atleta extends DomainObject {

    public static final String CLASSE_NAME= "Atleta";

    private static final String CLASSE_ASTRATTA_TAG = "atleta_classe_astratta_tag";
    private static final String CLASSE_CONCRETA_TAG = "atleta_classe_concreta_tag";

    public static final String NOME = "nome";
    public static final String COGNOME = "cognome";
    public static final String SESSO = "sesso";
    public static final String FEDERAZIONE = "federazione";
    public static final String DATA_NASCITA = "data_nascita";

    public static final String SESSO_MASCHIO = "maschio";
    public static final String SESSO_FEMMINA = "femmina";


    private String nome;
    private String cognome;
    private String sesso;
    private String federazione;
    private Date dataNascita;

    /**
     * Values are read by key and cast, so the map must hold Strings under these keys; a missing
     * key leaves the field null.
     */
    public Atleta(Map<String, Object> atletaMap) {
        super(atletaMap);
        this.nome= (String)atletaMap.get(NOME);
        this.cognome= (String)atletaMap.get(COGNOME);
        this.sesso= (String)atletaMap.get(SESSO);
        this.federazione= (String)atletaMap.get(FEDERAZIONE);
        String dataNascitaStr=(String)atletaMap.get(DATA_NASCITA);
        // The birth date must be in yyyy-MM-dd form, e.g. "1990-05-17"; text that fails to parse
        // only prints the stack trace and leaves dataNascita null.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");

        if(dataNascitaStr!=null) {
            try {
                this.dataNascita = sdf.parse(dataNascitaStr);
            } catch(ParseException pe) {
                pe.printStackTrace();
            }
        }  else {
            this.dataNascita=null;
        }

    }


    public String toString() {
        return cognome + " " + nome;
    }


    public String getSesso() {
        return sesso;
    }

    public void setNome(String nomeAtl) {
        nome=nomeAtl;
    }

    public String getNome() {
        return nome;
    }

    public void setCognome(String cognome) {
        this.cognome= cognome;
    }

    public String getCognome() {
        return cognome;
    }

    public Date getDataNascita() {
        return dataNascita;
    }

    public String getFederazione() {
        return federazione;
    }

    public void setFederazione(String fed) {
        federazione=fed;
    }


    public Map<String,String> getRawValuesMetaMap(){
        // A TreeMap keeps the keys sorted, and both class tags are set to "Atleta".
        Map<String,String> metaMap= new TreeMap<>();

        SimpleDateFormat fmtRawDate= new SimpleDateFormat("yyyy-MM-dd");

        metaMap.put("super_class_name", TFRecorderModelDescriptor.getSuperClass(Atleta.CLASSE_NAME));
        metaMap.put(CLASSE_ASTRATTA_TAG, Atleta.CLASSE_NAME);
        metaMap.put(CLASSE_CONCRETA_TAG, Atleta.CLASSE_NAME);
        metaMap.put(NOME, getNome());
        metaMap.put(COGNOME, getCognome());
        metaMap.put(SESSO, getSesso());
        metaMap.put(FEDERAZIONE, getFederazione());

        // A missing birth date is stored as the four-letter string "null", not as a null value.
        if(getDataNascita()!=null) {
            metaMap.put(DATA_NASCITA, fmtRawDate.format(getDataNascita()));
        }
        else {
            metaMap.put(DATA_NASCITA,"null");
        }

        return metaMap;
    }

    @Override
    public Map<String,String> getFormattedMetaMap(){
        Map<String,String> metaMap= new HashMap<>();
        // Empty strings are mapped to null; the birth date uses the pattern EEE d MMM ''yy, so 17
        // May 1990 prints as "Thu 17 May '90" in an English locale.
        metaMap.put(NOME, (getNome().equals(""))?(null):(getNome()));
        metaMap.put(COGNOME, (getCognome().equals(""))?(null):(getCognome()));
        metaMap.put(SESSO, (getSesso().equals(""))?(null):(getSesso()));
        metaMap.put(DATA_NASCITA, (getDataNascita()==null)?(null): (new SimpleDateFormat("EEE d MMM ''yy")).format(getDataNascita()));
        metaMap.put(FEDERAZIONE, (getFederazione().equals(""))?(null):(getFederazione()));
        // Optional information, Cat.
        Categoria categoria= Categoria.makeCategoria(federazione,new Date(),this);
        if (categoria!=null) {
            metaMap.putAll(categoria.getFormattedMetaMap());
        }
        return metaMap;
    }


    @Override
    public String prtDomObjString() {
        return (new PrintAtletaDetails(this)).prtDomObjString();
    }


    public String prtObjectDetail(Date dataProva) {
        // Builds the surname, a space, the first initial upper-cased and a dot, so nome "anna"
        // gives "A."; a category found for dataProva is appended after a tab, with its federation
        // in brackets.
        String listDetail= getCognome()+" "+getNome().toUpperCase().substring(0,1)+".";

        Categoria categoria= Categoria.makeCategoria(federazione,dataProva,this);

        if (categoria!=null) {
            listDetail+= "\t"+categoria.getCatDesc();
            listDetail+= "("+categoria.getFederazione()+")";
        }

        return listDetail;
    }

    public String getClasseName() {
        return CLASSE_NAME;
    }

}
