/*
 * A concrete Evento that numbers its series from one, adds its concrete type tag to the raw
 * metadata, and leaves printing to PrintAllenamentoDetails.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintAllenamentoDetails;

import java.util.Date;
import java.util.Map;

public class Allenamento extends Evento {

    public static final String CLASSE_NAME= "Allenamento";

    public static final String TIPO_EVENTO = "Allenamento";

    protected Allenamento(Map<String, Object> objFromDBMap) {
        super(objFromDBMap);
    }

    protected Allenamento(Date d, Luogo l, String gara, Atleta a) {
        super(d,l,gara,a);
    }


    @Override
    public Serie addSerie() {
        // Each new series gets the next ordinal: with three series already present the new one is
        // Serie(4), and on an empty list it is Serie(1).
        int numSer= allSerie.size();
        Serie newSerie = new Serie((numSer+1));
        allSerie.add(newSerie);
        return newSerie;
    }

    @Override
    public String prtDomObjString() {
        return (new PrintAllenamentoDetails(this)).prtDomObjString();
    }


    @Override
    public Map<String,String> getRawValuesMetaMap() {
        Map<String,String> rawValuesMetaMap= super.getRawValuesMetaMap();
        // Adds the concrete type tag on top of the map built by Evento.
        rawValuesMetaMap.put("evento_classe_concreta_tag", TIPO_EVENTO);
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
