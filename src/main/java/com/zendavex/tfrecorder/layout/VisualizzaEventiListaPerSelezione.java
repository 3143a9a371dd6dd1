/*
 * Builds the flat row list for a selectable event tree: each Evento is followed by its Serie, and
 * each Serie by its Prove. A VisualizzaEventiVHReference is created for every object, and Prove
 * whose ids appear in mapPrvSel are marked as selected. One constructor loads events and the
 * matching prove from the database using the same filter; the other rebuilds from data already
 * loaded. Both then copy Evento selection from a previous reference list.
 */
package com.zendavex.tfrecorder.layout;

import android.content.Context;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.ProvaDataMapper;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisualizzaEventiListaPerSelezione extends DomainObjectListaPerSelezione<DomainObject, VisualizzaEventiVHReference> {

    /**
     * Keys are prova ids from the filtered query; only a key's presence is checked when marking
     * rows.
     */
    private Map<Long, String> mapPrvSel = new HashMap<>();
    private List<Evento> listEvents = new ArrayList<>();

    public Map<Long, String> getMapPrvSel() {
        return mapPrvSel;
    }

    public List<Evento> getListEvents() {
        return listEvents;
    }

    public VisualizzaEventiListaPerSelezione(Context context, String selection, String whereClause, String[] selectionArgs, String sortOrder, List<VisualizzaEventiVHReference> listaRefLPS) {
        // The same where clause, arguments and sort order drive both queries, so the id set comes
        // from the same filter as the events.
        List<Prova> prvSelected = new ProvaDataMapper(TFRecorderApp.getAppContext()).getProveByJoinAll(whereClause, selectionArgs, sortOrder);
        for (Prova prova : prvSelected) {
            mapPrvSel.put(prova.getId(), prova.getClasseName());
        }
        EventoDataMapper eventoDataMapper = new EventoDataMapper(context);
        List<Evento> listaEventi = eventoDataMapper.getEventiLPS(whereClause, selectionArgs, sortOrder);
        // Both lists must exist before creaListe, which only appends to them.
        this.listDomObj = new ArrayList<>();
        this.listVHRefs = new ArrayList<>();
        creaListe(listaEventi);
        setUpListVHRefBase(listaRefLPS);
    }

    /**
     * Rebuilds without database access; listEvents starts empty and is refilled from the given
     * events.
     */
    public VisualizzaEventiListaPerSelezione(List<Evento> listEvents, Map<Long, String> mapPrvSel, List<? extends DomainObjectVHReference> listaRefLPS) {
        this.mapPrvSel = mapPrvSel;
        this.listDomObj = new ArrayList<>();
        this.listVHRefs = new ArrayList<>();
        creaListe(listEvents);
        setUpListVHRefBase((List<VisualizzaEventiVHReference>) listaRefLPS);
    }

    private void creaListe(List<Evento> listaEventi) {
        // listDomObj and listVHRefs grow in step, so index i names the same object in both.
        // Example: one event with two series holding three prove and one prova yields 1 + 2 + 4 =
        // 7 entries, numbered prove 1, 2, 3 and then 1 again.
        for (Evento evento : listaEventi) {
            this.listDomObj.add(evento);
            this.listEvents.add(evento);
            Map<String, String> detailsEvento = evento.getFormattedMetaMap();
            this.listVHRefs.add(new VisualizzaEventiVHReference(evento, detailsEvento, false));
            int serieNum = 1;
            for (Serie serie : evento.getAllSerie()) {
                this.listDomObj.add(serie);
                Map<String, String> detailsSerie = serie.getFormattedMetaMap(serieNum, evento.getMapProveTarget(), evento.getMapProveOfPB(), evento.getListModelli());
                this.listVHRefs.add(new VisualizzaEventiVHReference(serie, detailsSerie, false));
                int provaNum = 1;
                for (Prova prova : serie.getAllProve()) {
                    this.listDomObj.add(prova);
                    Map<String, String> detailsProva = prova.getFormattedMetaMap(provaNum, evento.getMapProveTarget(), evento.getMapProveOfPB(), evento.getListModelli());
                    if (mapPrvSel.get(prova.getId()) != null) {
                        this.listVHRefs.add(new VisualizzaEventiVHReference(prova, detailsProva, true));
                    } else {
                        this.listVHRefs.add(new VisualizzaEventiVHReference(prova, detailsProva, false));
                    }
                    provaNum += 1;
                }
                serieNum += 1;
            }
        }
    }

    @Override
    protected VisualizzaEventiVHReference creaReference(DomainObject domainObject) {
        // References are built in creaListe, so this hook returns null.
        return null;
    }

    @Override
    protected void setUpRefElement(VisualizzaEventiVHReference nuovaReference, VisualizzaEventiVHReference vecchiaReference) {
    }

    @Override
    protected void setUpListVHRefBase(List<VisualizzaEventiVHReference> listaRefLPS) {

        // A null list keeps every new reference as built. Otherwise each new reference is compared
        // with every old one, and a match copies the selection only when the old one reports a
        // non-null state, which for these references means Evento rows.
        if (listaRefLPS != null) {
            for (VisualizzaEventiVHReference nuovaReference : this.listVHRefs) {
                for (VisualizzaEventiVHReference vecchiaReference : listaRefLPS) {
                    if (nuovaReference.equals(vecchiaReference) && vecchiaReference.isDomObjSel() != null) {
                        nuovaReference.setDomObjIsSel(vecchiaReference.isDomObjSel());
                        setUpRefElement(vecchiaReference, nuovaReference);
                    }
                }
            }

        }
    }

}
