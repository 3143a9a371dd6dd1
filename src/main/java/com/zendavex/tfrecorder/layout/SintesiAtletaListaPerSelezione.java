package com.zendavex.tfrecorder.layout;

import android.content.Context;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.ProvaDataMapper;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Prova;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sintesi dei risultati per atleta: una riga per ogni atleta degli eventi trovati, con i totali
 * delle prove selezionate dalla ricerca calcolati tramite EventSynt.
 */
public class SintesiAtletaListaPerSelezione extends DomainObjectListaPerSelezione<Atleta, SintesiAtletaVHReference> {

    /**
     * Trial ids matched by the query, mapped to their class name. Only whether a key is present is
     * used.
     */
    private Map<Long, String> mapPrvSel = new HashMap<>();
    private List<Evento> eventList = new ArrayList<>();

    /**
     * Trials and events are loaded with the same where clause, arguments and sort order, as for
     * the event list. nome_classe_model is not used: the rows are always athletes.
     */
    public SintesiAtletaListaPerSelezione(Context context, String nome_classe_model, String whereClause, String[] whereArgs,
                                          String orderBy, List<SintesiAtletaVHReference> listaPrecedente) {
        List<Prova> prvSelected = new ProvaDataMapper(TFRecorderApp.getAppContext()).getProveByJoinAll(whereClause, whereArgs, orderBy);
        for (Prova prova : prvSelected) {
            mapPrvSel.put(prova.getId(), prova.getClasseName());
        }
        List<Evento> listaEventi = new EventoDataMapper(context).getEventiLPS(whereClause, whereArgs, orderBy);
        creaListe(listaEventi);
        setUpListVHRefBase(listaPrecedente);
    }

    /**
     * Rebuilds from events and a selection map that are already loaded, without a database query.
     * mapPrvSel is kept by reference, not copied.
     */
    public SintesiAtletaListaPerSelezione(List<Evento> listaEventi, Map<Long, String> mapPrvSel,
                                          List<SintesiAtletaVHReference> listaPrecedente) {
        this.mapPrvSel = mapPrvSel;
        creaListe(listaEventi);
        setUpListVHRefBase(listaPrecedente);
    }

    public Map<Long, String> getMapPrvSel() {
        return mapPrvSel;
    }

    public List<Evento> getEventList() {
        return this.eventList;
    }

    /**
     * Groups the events by athlete, keeping the order in which athletes first appear; listDomObj
     * then holds one athlete per group and eventList every event, in the order received.
     */
    private void creaListe(List<Evento> listaEventi) {
        Map<Atleta, List<Evento>> mapEventiPerAtleta = new LinkedHashMap<>();
        for (Evento evento : listaEventi) {
            this.eventList.add(evento);
            List<Evento> eventiAtleta = mapEventiPerAtleta.get(evento.getAtleta());
            if (eventiAtleta == null) {
                eventiAtleta = new ArrayList<>();
                mapEventiPerAtleta.put(evento.getAtleta(), eventiAtleta);
            }
            eventiAtleta.add(evento);
        }

        this.listDomObj = new ArrayList<>();
        this.listVHRefs = new ArrayList<>();
        for (Map.Entry<Atleta, List<Evento>> entry : mapEventiPerAtleta.entrySet()) {
            this.listDomObj.add(entry.getKey());
            this.listVHRefs.add(creaReferenceAtleta(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * Every row starts selected: the summary has no check box, and its chart takes all the events
     * of the list.
     */
    private SintesiAtletaVHReference creaReferenceAtleta(Atleta atleta, List<Evento> eventiAtleta) {
        SintesiAtletaVHReference ref = new SintesiAtletaVHReference(atleta, eventiAtleta, this.mapPrvSel);
        ref.setDomObjIsSel(true);
        return ref;
    }

    /**
     * Not used: a row needs the athlete's events, so references are built in creaListe.
     */
    @Override
    protected SintesiAtletaVHReference creaReference(Atleta atleta) {
        return null;
    }

    /**
     * Intentionally empty: the totals are always those computed from the current events.
     */
    @Override
    protected void setUpRefElement(SintesiAtletaVHReference refDaCopiare, SintesiAtletaVHReference refTarget) {
    }

    /**
     * The references are built together with the athletes in creaListe, so only the selection is
     * carried over from the previous list.
     */
    @Override
    protected void setUpListVHRefBase(List<SintesiAtletaVHReference> listaPrecedente) {
        if (listaPrecedente != null) {
            for (SintesiAtletaVHReference nuovaReference : this.listVHRefs) {
                for (SintesiAtletaVHReference vecchiaReference : listaPrecedente) {
                    if (nuovaReference.equals(vecchiaReference)) {
                        nuovaReference.setDomObjIsSel(vecchiaReference.isDomObjSel());
                        setUpRefElement(vecchiaReference, nuovaReference);
                    }
                }
            }
        }
    }

}
