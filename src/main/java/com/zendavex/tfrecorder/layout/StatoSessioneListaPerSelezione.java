/*
 * Builds the flat, selectable list for a session: each event is followed by its series, and each
 * series by its prova records. For every item, one domain object and one view-holder reference are
 * added in the same order to listDomObj and listVHRefs. One constructor loads events and matching
 * prova records from the database using the state, event types and text filter; the other takes
 * events already loaded. Both then copy the selection from an earlier list of references, and the
 * first also keeps a map from prova id to class name.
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

public class StatoSessioneListaPerSelezione extends DomainObjectListaPerSelezione<DomainObject, DomainObjectVHReference> {

    private Map<Long, String> mapProveSel = new HashMap<>();

    public StatoSessioneListaPerSelezione(Context ctx, String statoDa, String statoA, String[] tipoEvento, String textQry, List<DomainObjectVHReference> listVHRefBase){
        super();

        //Ottengo le prove soddisfacenti i criteri di selezione
        List<Prova> listProveAll;
        // Filters by statoA, tipoEvento and textQry; when an id appears twice, the class name of
        // its last occurrence is kept.
        listProveAll = new ProvaDataMapper(TFRecorderApp.getAppContext()).getProveByJoinAll(statoA, tipoEvento, textQry);

        for (Prova lProv : listProveAll)
            mapProveSel.put(lProv.getId(), lProv.getClasseName());

        //Ottengo gli eventi soddisfacenti i criteri di selezione
        EventoDataMapper evtdm = new EventoDataMapper(ctx);
        listDomObj = new ArrayList<>();
        listVHRefs = new ArrayList<>();
        List<Evento> listEventiLPS = evtdm.getEventiLPS(statoA, tipoEvento, textQry);

        creaListe(listEventiLPS);

        setUpListVHRefBase(listVHRefBase);
    }

    /**
     * Leaves mapProveSel empty, so getMapProveSel returns an empty map for lists built this way.
     */
    public StatoSessioneListaPerSelezione(List<Evento> listaEventi, List<DomainObjectVHReference> listVHRefBase){
        super();
        listDomObj = new ArrayList<>();
        listVHRefs = new ArrayList<>();
        creaListe(listaEventi);

        setUpListVHRefBase(listVHRefBase);
    }

    public Map<Long, String> getMapProveSel() {
        return mapProveSel;
    }

    private void creaListe(List<Evento> listaEventi) {
        for(Evento evt :listaEventi){
            listDomObj.add(evt);
            Map<String,String> mapMetadatiEvento = evt.getFormattedMetaMap();
            StatoSessioneVHReference vhRefEvento = new StatoSessioneVHReference(evt,mapMetadatiEvento);
            listVHRefs.add(vhRefEvento);
            // Series are numbered from 1 within each event and prova records from 1 within each
            // series; the numbers go into the formatted metadata, together with the event's maps
            // and model list.
            int ordineSere = 1;

            List<Serie> lSerie = evt.getAllSerie();
            for(Serie lser: lSerie) {
                listDomObj.add(lser);
                Map<String,String> mapMetadatiSerie = lser.getFormattedMetaMap(ordineSere,evt.getMapProveTarget(),evt.getMapProveOfPB(),evt.getListModelli());
                StatoSessioneVHReference vhRefSerie = new StatoSessioneVHReference(lser,mapMetadatiSerie);
                listVHRefs.add(vhRefSerie);

                int ordineProve = 1;
                List<Prova> lProve = lser.getAllProve();
                for(Prova lprv: lProve) {
                    listDomObj.add(lprv);
                    Map<String, String> mapMetadatiProva = (lprv.getFormattedMetaMap(ordineProve,evt.getMapProveTarget(),evt.getMapProveOfPB(),evt.getListModelli()));
                    StatoSessioneVHReference vhRefProva = new StatoSessioneVHReference(lprv, mapMetadatiProva);
                    listVHRefs.add(vhRefProva);
                    ordineProve++;
                }
                ordineSere++;
            }
        }
    }

    /**
     * Compares every current reference with every base one through equals, so the cost grows with
     * the product of the two list sizes. A base reference with a null selection is skipped; for a
     * match, the selection is copied and setUpRefElement, empty here, is called.
     */
    @Override
    protected void setUpListVHRefBase(List<DomainObjectVHReference> listVHRefBase){
        // Riporta la selezione dai reference di base a quelli correnti corrispondenti
        if(listVHRefBase != null)
            for(DomainObjectVHReference vhRefCurr : listVHRefs)
                for(DomainObjectVHReference vhRefBase : listVHRefBase)
                    if(vhRefCurr.equals(vhRefBase))
                        if(vhRefBase.isDomObjSel() != null){
                            vhRefCurr.setDomObjIsSel(vhRefBase.isDomObjSel());
                            setUpRefElement(vhRefBase,vhRefCurr);
                        }
    }

    @Override
    protected StatoSessioneVHReference creaReference(DomainObject dm) {
        return null;
    }

    @Override
    protected void setUpRefElement(DomainObjectVHReference reference, DomainObjectVHReference reference1) {}
}
