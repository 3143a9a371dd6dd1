/*
 * A selection list over generic domain objects with GestDomObjVHReference rows, filled either by a
 * data mapper query or from a given list. It carries only the selection flag over from a previous
 * reference list.
 */
package com.zendavex.tfrecorder.layout;

import android.content.Context;

import com.zendavex.tfrecorder.model.DomainObject;

import java.util.List;

/**
 * Lista per selezione di DomainObject generici
 *
 */

public class GestDomObjListaPerSelezione extends DomainObjectListaPerSelezione<DomainObject,GestDomObjVHReference>
    {
        public GestDomObjListaPerSelezione(Context context, String nome_classe_model, String selection, String[] selctionArgs, String order, List<GestDomObjVHReference> listaPrecedente)
            {
                super(context, nome_classe_model, selection, selctionArgs, order, listaPrecedente);
            }

        public GestDomObjListaPerSelezione(List<DomainObject> listaDom, List<GestDomObjVHReference> listaPrecedente)
            {
                super(listaDom, listaPrecedente);
            }

        @Override
        protected void setUpRefElement(GestDomObjVHReference daCopiare, GestDomObjVHReference target)
            {
                // Only the selection flag is copied, which is the same value the base class has
                // already set on the matched reference.
                target.setDomObjIsSel(daCopiare.isDomObjSel());
            }

        @Override
        protected GestDomObjVHReference creaReference(DomainObject element)
            {
                return(new GestDomObjVHReference(element));
            }

    }
