/*
 * Models the competition kind of Evento. Its addSerie keeps a single series, creating series
 * number 1 only when none exists and otherwise handing back the last one. It also tags the raw
 * meta map with its concrete type.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintGaraDetails;

import java.util.Date;
import java.util.Map;

public class Gara extends Evento {

    public static final String TIPO_EVENTO = "Gara";
    public static final String CLASSE_NAME = "Gara";


    protected Gara(final Map<String, Object> attrMap) {
        super(attrMap);
    }

    protected Gara(final Date data,
                   final Luogo luogo,
                   final String sessione,
                   final Atleta atleta) {
        super(data, luogo, sessione, atleta);
    }


    /**
     * Repeated calls return the same series, so every prova added through this method shares one
     * series.
     */
    @Override
    public Serie addSerie() {

        final int nSeries = allSerie.size();
        if (nSeries > 0) {
            return allSerie.get(nSeries - 1);
        }
        final Serie serie = new Serie(1); // gara inserisce solo una serie
        allSerie.add(serie);
        return serie;

    }


    @Override
    public String prtDomObjString() {
        return new PrintGaraDetails(this).prtDomObjString();
    }


    /**
     * Adds the concrete-type tag to the inherited raw map.
     */
    @Override
    public Map<String, String> getRawValuesMetaMap() {

        Map<String, String> result = super.getRawValuesMetaMap();
        result.put(Evento.CLASSE_CONCRETA_TAG, TIPO_EVENTO);

        return result;

    }


    @Override
    public Map<String, String> getFormattedMetaMap() {

        final Map<String, String> result = super.getFormattedMetaMap();

        return result;

    }


    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }

}
