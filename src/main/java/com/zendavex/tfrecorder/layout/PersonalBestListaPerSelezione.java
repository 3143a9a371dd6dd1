package com.zendavex.tfrecorder.layout;

import android.content.Context;

import com.zendavex.tfrecorder.database.PersonalBestDataMapper;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe per la rappresentazione della lista di personal best per
 * la selezione.
 */
public class PersonalBestListaPerSelezione extends DomainObjectListaPerSelezione<PersonalBest, PersonalBestVHReference> {

    private Map<Long, String> mapPrvSel = new HashMap<>();
    private List<Evento> eventList = new ArrayList<>();

    /**
     * Loads personal bests from the data mapper, then records each one's event and prova.
     * eventList holds one entry per personal best, so it can repeat events. For a repeated prova
     * id, the last class name wins.
     */
    public PersonalBestListaPerSelezione(Context context, String filtroDataMapper, String filtro, String[] fltVal,
                                         String ordinaPer, List<PersonalBestVHReference> listaVHRBase) {

        PersonalBestDataMapper pbDM = new PersonalBestDataMapper(context);
        this.listDomObj = pbDM.getPersonalBestLPS(filtro, fltVal, ordinaPer);

        for(PersonalBest pb:listDomObj){
            this.eventList.add(pb.getEvento());
            mapPrvSel.put(pb.getProva().getId(),pb.getProva().getClasseName());
        }

        super.setUpListVHRefBase(listaVHRBase);
    }

    /**
     * La creazione della lista di personal bests è 'manuale', cioè viene presentato
     * un elenco di eventi, che tuttavia possono essere duplicati e quindi vanno prima sfrondati
     */
    public PersonalBestListaPerSelezione(List<Evento> listaEventi, Map<Long, String> mapPrvSel,
                                         List<PersonalBestVHReference> personalBestVHRBaseList){
        // mapPrvSel is kept by reference, not copied. eventList stays empty with this constructor.
        listDomObj = new ArrayList<>();
        this.mapPrvSel = mapPrvSel;

        // Prima sfronda la lista degli eventi
        List<Evento> listaEventiUnici = new ArrayList<>();
        // contains relies on Evento.equals. First-seen order is kept, for example [A, B, A]
        // becomes [A, B].
        for(Evento evento:listaEventi){
            if(!listaEventiUnici.contains(evento))
                listaEventiUnici.add(evento);
        }

        // Ora per ogni evento raccoglie quelle prove che hanno
        // l'id di prova presente in mapPrvSel e che sono personal best.
        // Per ogni prova si genera un personal best
        for(Evento evento:listaEventiUnici){
            for(Serie serie:evento.getAllSerie()){
                for(Prova prova:serie.getAllProve()){
                    // A prova is kept only if mapPrvSel maps its id to a non-null value. A key
                    // that maps to null is skipped.
                    if(this.mapPrvSel.get(prova.getId())!=null)
                        if(prova.isPersonalBest()){
                            PersonalBest pb = new PersonalBest(evento.getAtleta(),prova,evento);
                            listDomObj.add(pb);
                        }
                }
            }
        }

        super.setUpListVHRefBase(personalBestVHRBaseList);

    }

    public Map<Long, String> getMapPrvSel() {
        return mapPrvSel;
    }

    public List<Evento> getEventList(){ return this.eventList;}

    @Override
    protected PersonalBestVHReference creaReference(PersonalBest obj) {
        PersonalBestVHReference ref = new PersonalBestVHReference(obj);
        // Every reference starts expanded, so the view holder shows the second detail line.
        ref.setExpandDetails(true);
        return ref;
    }

    /**
     * Intentionally empty: no fields are copied from the base reference.
     */
    @Override
    protected void setUpRefElement(PersonalBestVHReference refDaPopolare, PersonalBestVHReference refDaUtilizzare) {

    }

}
