package com.zendavex.tfrecorder.layout;

import android.content.Context;

import com.zendavex.tfrecorder.model.Atleta;

import java.util.List;

/**
 * Ha un lista che può arrivare in ingesso con dei check selezionati, specifici per il tipo che ritorno
 */

public class CreaEventoListaPerSelezione extends DomainObjectListaPerSelezione<Atleta,CreaEventoVHReference>
    {
        public CreaEventoListaPerSelezione(Context context, String nome_classe_model, String selection, String[] selctionArgs,String order,List<CreaEventoVHReference> listaPrecedente)
            {
                super(context, nome_classe_model, selection, selctionArgs, order, listaPrecedente);
            }

        /**
         * Called for each fresh reference that equals one in the previous list, so the check,
         * the spinner position and tipoEvento survive a reload.
         */
        @Override
        protected void setUpRefElement(CreaEventoVHReference daCopiare, CreaEventoVHReference target)
            {
                target.setAtletaCheck(daCopiare.isAtletaCheck());
                target.setTipoEventoPos(daCopiare.getTipoEventoPos());
                target.setTipoEvento(daCopiare.getTipoEvento());
            }

        @Override
        protected CreaEventoVHReference creaReference(Atleta element)
            {
                return (new CreaEventoVHReference(element));
            }
    }
