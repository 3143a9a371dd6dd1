/*
 * Category subclass chosen by makeCategoria for the federazioni_iaaf federation; it uses the
 * completed age and tags raw metadata with its own class name.
 */
package com.zendavex.tfrecorder.model;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CategoriaIaaf extends Categoria {

    public static final String CLASSE_NAME= "CategoriaIaaf";

    protected CategoriaIaaf(Map<String, Object> objFromDBMap) {
        super(objFromDBMap);
    }


    public static CategoriaIaaf getCategoria(Date dataProva, Atleta atl) {
        CategoriaIaaf cat=null;

        if(atl.getDataNascita()==null) {
            return null;
        }

        //
        // Under 20: the age is computed at the last day of the reference year
        //
        Calendar cal= Calendar.getInstance();
        // The completed age at the trial date only decides which rule applies: born 10 Oct 2006
        // with a trial on 1 Mar 2025 gives 18, which is below 20, so the lookup is redone at 31
        // Dec 2025, where the age is 19.
        int eta= calcolaEtaCompiuta(dataProva, atl.getDataNascita());
        if(eta<20) {
            cal.setTime(dataProva);
            int anno= cal.get(Calendar.YEAR);
            cal.set(anno, Calendar.DECEMBER, 31);
            cat=(CategoriaIaaf)getCatEtaCompiuta(cal.getTime(), atl);
        } else {
            cat = (CategoriaIaaf)getCatEtaCompiuta(dataProva, atl);
        }
        return cat;
    }


    @Override
    public Map<String,String> getRawValuesMetaMap() {
        Map<String,String> rawValuesMetaMap= super.getRawValuesMetaMap();
        rawValuesMetaMap.put(CLASSE_CONCRETA_TAG,CLASSE_NAME);
        return rawValuesMetaMap;
    }

    @Override
    public Map<String,String> getFormattedMetaMap() {
        return super.getFormattedMetaMap();

    }


    public String getClasseName() {
        return CLASSE_NAME;
    }

}
