/*
 * Ties an athlete's trial to the event it belongs to, recording the event's class name and the
 * trial's personal-best filter key at construction. Its raw and formatted maps combine the entries
 * of the athlete, the event and the trial. Its printable text is the event's formatted details
 * followed by the trial's details, which are drawn from the combined map.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintEventoDetails;
import com.zendavex.tfrecorder.helpers.PrintProvaDetails;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PersonalBest
extends DomainObject {

    public static final String CLASSE_NAME = "PersonalBest";

    private static final String CLASSE_CONCRETA_TAG = "personal_best_classe_concreta_tag";
    private static final String CLASSE_ASTRATTA_TAG = "personal_best_classe_astratta_tag";

    //personal_best_attrs
    public static final String TIPO_EVENTO = "tipo_evento";
    public static final String FILT_KEY_FOR_PB = "filt_key_for_pb";
    public static final String ATLETA = "atleta";

    private String tipoEvento;
    private String filtKeyForPB;
    private Atleta atleta;
    private Prova prova;
    private Evento evento;

    /**
     * Both constructors call evento.getClasseName() and prova.getFiltKeyForPB() at once, so
     * neither argument may be null. Only the second constructor passes a values map to
     * DomainObject.
     */
    public PersonalBest(Atleta atleta, Prova prova, Evento evento) {
        this.tipoEvento = evento.getClasseName();
        this.filtKeyForPB = prova.getFiltKeyForPB();
        this.atleta = atleta;
        this.prova = prova;

        this.evento = evento;
    }

    public PersonalBest(Map<String, Object> realParamValues, Atleta atleta, Prova prova, Evento evento) {
        super(realParamValues);
        this.tipoEvento = evento.getClasseName();
        this.filtKeyForPB = prova.getFiltKeyForPB();
        this.atleta = atleta;
        this.prova = prova;
        this.evento = evento;
    }

    @Override
    public String prtDomObjString() {
        // Each printer is chosen by the concrete class name of the event or of the trial.
        PrintEventoDetails printEvento = PrintEventoDetails.getInstance(this.getEvento().getClasseName());
        PrintProvaDetails printProva = PrintProvaDetails.getInstance(this.getProva().getClasseName());

        String str = "";
        str += printEvento.printDomObj(this.getEvento().getFormattedMetaMap(),false);

        Map<String,String> map = this.getFormattedMetaMap();
        // The recovery entry is overwritten with null in the combined map before the trial printer
        // receives it. The second printDomObj argument is true here and false for the event.
        map.put(Prova.RECUPERO,null);
        str += printProva.printDomObj(map,true);

        return str;
    }

    @Override
    public String toString() {
        return atleta.toString()+" "+evento.toString()+prova.toString();
    }

    private String getTipoEvento() {
        return tipoEvento;
    }

    private String getFiltKeyForPB() {
        return filtKeyForPB;
    }

    public Prova getProva() {
        return prova;
    }

    public Atleta getAtleta() {
        return atleta;
    }

    public Evento getEvento() {
        return evento;
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }

    @Override
    public Map<String, String> getRawValuesMetaMap() {
        // The own tags and the two cached keys are set first, then the athlete's, event's and
        // trial's raw entries are merged through addMapToMaster in that order.
        Map<String,String> metaInfoMap = new TreeMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String superClassName = TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME);
        metaInfoMap.put("super_class_name", superClassName);
        metaInfoMap.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);
        metaInfoMap.put(CLASSE_CONCRETA_TAG, CLASSE_NAME);
        metaInfoMap.put(TIPO_EVENTO, this.getTipoEvento());
        metaInfoMap.put(FILT_KEY_FOR_PB, this.getFiltKeyForPB());

        Map<String, String> map = getAtleta().getRawValuesMetaMap();
        addMapToMaster(metaInfoMap,map);
        map = getEvento().getRawValuesMetaMap();
        addMapToMaster(metaInfoMap,map);
        map = getProva().getRawValuesMetaMap();
        addMapToMaster(metaInfoMap,map);
        return metaInfoMap;
    }

    @Override
    public Map<String, String> getFormattedMetaMap() {
        // Maps are merged in the order athlete, event, trial, so where keys collide the trial's
        // values win. The trial's map is built with no bests, targets or models.
        Map<String,String> metaInfoMap = new HashMap<>();

        Map<String,String> map = getAtleta().getFormattedMetaMap();
        metaInfoMap.putAll(map);
        map = getEvento().getFormattedMetaMap();
        metaInfoMap.putAll(map);
        map = getProva().getFormattedMetaMap();
        metaInfoMap.putAll(map);
        return metaInfoMap;
    }
}
