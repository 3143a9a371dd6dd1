/*
 * Category subclass chosen by makeCategoria for the federazioni_fidal federation; it looks up the
 * category by the calendar-year age at the trial date and tags raw metadata with its own class
 * name.
 */
package com.zendavex.tfrecorder.model;

import java.util.Date;
import java.util.Map;

public class CategoriaFidal extends Categoria {

    public static final String CLASSE_NAME= "CategoriaFidal";

    protected CategoriaFidal(Map<String, Object> objFromDBMap) {
        super(objFromDBMap);
    }

    public static CategoriaFidal getCategoria(Date dataProva, Atleta atl){
        CategoriaFidal cat=null;

        // The cast assumes the mapper builds a CategoriaFidal for rows of this federation; a null
        // result passes through the cast unchanged.
        cat= (CategoriaFidal)getCatEtaMillesimale(dataProva,atl);

        return cat;
    }


    @Override
    public Map<String,String> getRawValuesMetaMap() {
        Map<String,String> rawValuesMetaMap= super.getRawValuesMetaMap();
        rawValuesMetaMap.put(CLASSE_CONCRETA_TAG, CLASSE_NAME);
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
