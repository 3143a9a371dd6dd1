package com.zendavex.tfrecorder.layout;

import com.zendavex.tfrecorder.model.Evento;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista degli eventi aperti della sessione a cui abbinare la prova appena registrata.
 * Può arrivare in ingresso una lista precedente, di cui si mantengono selezione e prestazione.
 */
public class AbbinaEventiListaPerSelezione extends DomainObjectListaPerSelezione<Evento, AbbinaEventiVHReference>
    {
        /**
         * The events are copied into a new list, so adding or removing rows here never changes
         * the list held by the caller (the session model).
         */
        public AbbinaEventiListaPerSelezione(List<Evento> listaEventi, List<AbbinaEventiVHReference> listaPrecedente)
            {
                super(new ArrayList<>(listaEventi), listaPrecedente);
            }

        /**
         * Called for each fresh reference that equals one in the previous list, so the performance
         * picked from the lap times survives a reload; the selection is copied by the base class.
         */
        @Override
        protected void setUpRefElement(AbbinaEventiVHReference daCopiare, AbbinaEventiVHReference target)
            {
                target.setProvaPrestazione(daCopiare.getProvaPrestazione());
            }

        @Override
        protected AbbinaEventiVHReference creaReference(Evento element)
            {
                return (new AbbinaEventiVHReference(element));
            }
    }
