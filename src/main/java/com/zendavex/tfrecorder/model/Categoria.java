/*
 * Abstract base for a federation's age categories, each with a sex and an inclusive age range. The
 * first static factory picks the subclass by comparing the federation with the federazioni_fidal
 * and federazioni_iaaf string resources; that subclass computes the athlete's age for a date and
 * queries CategoriaDataMapper for the matching row. The second factory wraps a row that is already
 * loaded. Subclasses can use two age rules: a plain difference of calendar years, or the completed
 * age, which also checks month and day.
 */
package com.zendavex.tfrecorder.model;

import android.content.Context;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.CategoriaDataMapper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class Categoria extends DomainObject {

    public static final String CLASSE_NAME= "Categoria";

    public static final String CLASSE_CONCRETA_TAG= "categoria_classe_concreta_tag";

    private static final String CLASSE_ASTRATTA_TAG = "categoria_classe_astratta_tag";


    public static final String FEDERAZIONE= "federazione";

    public static final String SESSO= "sesso";
    public static final String ETA_START= "eta_start";
    public static final String ETA_END= "eta_end";
    public static final String CAT_DESC= "cat_desc";

    private String federazione;
    private String sesso;
    private Integer etaStart;
    private Integer etaEnd;
    private String catDesc;

    //
    /// factory method
    //
    public static Categoria makeCategoria(String federazione, Date dataRif, Atleta atleta) {
        // Any federation other than the two configured ones yields null; federazione must not be
        // null, since equals is called on it.
        Categoria categoria= null;
        Context mContext= TFRecorderApp.getAppContext();
        String fidalFederazione = mContext.getResources().getString(R.string.federazioni_fidal);
        String iaafFederazione = mContext.getResources().getString(R.string.federazioni_iaaf);

        if(federazione.equals(fidalFederazione)) {
            categoria=CategoriaFidal.getCategoria(dataRif,atleta);

        }
        else if (federazione.equals(iaafFederazione)){
            categoria=CategoriaIaaf.getCategoria(dataRif,atleta);
        }

        return categoria;

    }


    /**
     * Chooses the subclass the same way but builds it directly from a stored row, with no age
     * lookup.
     */
    public static Categoria makeCategoria(String federazione,Map<String,Object> objAsMap) {
        Categoria categoria= null;
        Context mContext= TFRecorderApp.getAppContext();
        String fidalFederazione = mContext.getResources().getString(R.string.federazioni_fidal);
        String iaafFederazione = mContext.getResources().getString(R.string.federazioni_iaaf);

        if(federazione.equals(fidalFederazione)) {
            categoria= new CategoriaFidal(objAsMap);

        }
        else if (federazione.equals(iaafFederazione)){
            categoria= new CategoriaIaaf(objAsMap);
        }

        return categoria;
    }


    protected static Categoria getCatEtaCompiuta(Date dataRif, Atleta atl) {
        CategoriaDataMapper catDataMppr= new CategoriaDataMapper(TFRecorderApp.getAppContext());
        Categoria cat= null;
        Integer et=null;

        et=calcolaEtaCompiuta(dataRif, atl.getDataNascita());

        // Selects rows for the athlete's federation and sex whose range contains the age, with
        // both bounds inclusive; with several matches the first one returned wins, and with none
        // the result is null.
        List<Categoria> catList = catDataMppr.getAllObject(
                "federazione = ? AND sesso = ? AND eta_start <= ? AND eta_end >= ?",
                new String[]{atl.getFederazione(), atl.getSesso(),et.toString(), et.toString()},
                null);
        if (!catList.isEmpty()) {
            cat=catList.get(0);
        }
        return cat;
    }


    protected static Categoria getCatEtaMillesimale(Date dataRif, Atleta atl) {
        CategoriaDataMapper catDataMppr= new CategoriaDataMapper(TFRecorderApp.getAppContext());
        Categoria cat=null;
        Integer et=null;

        // Without a birth date no age can be computed, so no category is returned.
        if(atl.getDataNascita()==null) {
            return null;
        }

        et=calcolaEtaMillesimale(dataRif, atl.getDataNascita());

        List<Categoria> catList = catDataMppr.getAllObject(
                "federazione = ? AND sesso = ? AND eta_start <= ? AND eta_end >= ?",
                new String[]{atl.getFederazione(), atl.getSesso(),et.toString(), et.toString()},
                null);
        if (!catList.isEmpty()) {
            cat=catList.get(0);
        }
        return cat;
    }


    /**
     * Counts calendar years only: born 20 Dec 2005 with a reference date of 1 Jan 2024 gives 2024
     * - 2005 = 19, although that birthday has not yet come.
     */
    protected static Integer calcolaEtaMillesimale(Date dataRif, Date dataNascita) {
        Calendar oggi = Calendar.getInstance();
        Calendar nascita = Calendar.getInstance();

        oggi.setTime(dataRif);
        nascita.setTime(dataNascita);

        int anniOggi = oggi.get(Calendar.YEAR);
        int anniNascita = nascita.get(Calendar.YEAR);

        return (anniOggi - anniNascita);
    }


    protected static Integer calcolaEtaCompiuta(Date dataRif, Date dataNascita) {
        Calendar oggi = Calendar.getInstance();
        Calendar nascita = Calendar.getInstance();

        oggi.setTime(dataRif);
        nascita.setTime(dataNascita);

        int anniOggi = oggi.get(Calendar.YEAR);
        int meseOggi = oggi.get(Calendar.MONTH);
        int giornoOggi = oggi.get(Calendar.DAY_OF_MONTH);
        int anniNascita = nascita.get(Calendar.YEAR);
        int meseNascita= nascita.get(Calendar.MONTH);
        int giornoNascita = nascita.get(Calendar.DAY_OF_MONTH);

        Integer eta = anniOggi - anniNascita;

        // One year is removed while the birthday is still ahead in the reference year: born 20 Dec
        // 2005 with a reference date of 1 Jan 2024 starts at 19, and month 0 < 11 drops it to 18;
        // on 20 Dec 2024 neither test fires and 19 stands.
        if (meseOggi < meseNascita) {
            eta--;
        } else if (meseOggi == meseNascita) {
            if (giornoOggi < giornoNascita) {
                eta--;
            }
        }
        return eta;
    }

    public Categoria() {}
    /**
     * The map must hold Integer objects for eta_start and eta_end, because the casts throw
     * ClassCastException for any other number type.
     */
    protected Categoria(Map<String, Object> objFromDBMap) {
        super(objFromDBMap);

        federazione= (String)objFromDBMap.get(FEDERAZIONE);
        sesso= (String)objFromDBMap.get(SESSO);
        etaStart= (Integer)objFromDBMap.get(ETA_START);
        etaEnd= (Integer)objFromDBMap.get(ETA_END);
        catDesc= (String)objFromDBMap.get(CAT_DESC);


    }

    public String toString() {
        // Prints federation, description, sex and the range as start-end, ending for example in
        // "maschio 18-19".
        return getFederazione() + " " + catDesc + " " + sesso + " " + etaStart + "-" + etaEnd;
    }


    public String getFederazione() {
        return federazione;
    }

    public void setFederazione(String t) {
        this.federazione= t;
    }

    public String getSesso() {
        return sesso;
    }

    public void setSesso(String s) {
        this.sesso= s;
    }

    public Integer getEtaStart() {
        return etaStart;
    }

    public void setEtaStart(Integer i) {
        this.etaStart= i;
    }

    public Integer getEtaEnd() {
        return etaEnd;
    }

    public void setEtaEnd(Integer i) {
        this.etaEnd= i;
    }

    public String getCatDesc() {
        return catDesc;
    }

    public void setCatDesc(String s) {
        this.catDesc= s;
    }


    public String prtDomObjString() {
        return getFederazione()+" "+getCatDesc();
    }


    public Map<String,String> getRawValuesMetaMap(){
        // Both class tags start as "Categoria", and subclasses replace the concrete tag with their
        // own name; the age bounds must be non-null because toString is called on them.
        Map<String,String> metaMap= new TreeMap<>();
        metaMap.put("super_class_name", TFRecorderModelDescriptor.getSuperClass(Categoria.CLASSE_NAME));
        metaMap.put(CLASSE_ASTRATTA_TAG, Categoria.CLASSE_NAME);
        metaMap.put(CLASSE_CONCRETA_TAG, Categoria.CLASSE_NAME);

        metaMap.put(FEDERAZIONE, getFederazione());
        metaMap.put(SESSO, getSesso());
        metaMap.put(ETA_START, getEtaStart().toString());
        metaMap.put(ETA_END, getEtaEnd().toString());
        metaMap.put(CAT_DESC, getCatDesc());
        return metaMap;
    }

    @Override
    public Map<String,String> getFormattedMetaMap(){
        // Only the description is exposed, with an empty one mapped to null; Atleta merges this
        // map into its own.
        Map<String,String> metaMap= new HashMap<>();
        metaMap.put(CAT_DESC, (getCatDesc().equals(""))?(null):(getCatDesc()));
        return metaMap;
    }


    public String getClasseName() {
        return CLASSE_NAME;
    }

}
