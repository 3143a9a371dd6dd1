/*
 * Keeps a list of domain objects and a parallel list of their row references, built in the same
 * order, so that a RecyclerView can show and select the objects. The objects come from a data
 * mapper query or from a given list. A reference is then made for each object, and any selection
 * and subclass state from a previous reference list is copied onto the matching new references.
 * Add, remove and replace change both lists together, and the selection helpers read each
 * reference's selected flag to find or drop the matching objects.
 */
package com.zendavex.tfrecorder.layout;

import android.content.Context;

import com.zendavex.tfrecorder.database.DomainObjectDataMapper;
import com.zendavex.tfrecorder.model.DomainObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 *
 * @param <D> il tipo del DomainObject
 * @param <R> il tipo della Reference degli oggetti DomainObject
 *
 */

public abstract class DomainObjectListaPerSelezione<D extends DomainObject, R extends DomainObjectVHReference>
                                                                                                    implements Serializable
  {

    protected List<R> listVHRefs;
    protected List<D> listDomObj;
    private Map<String,R> mapVHRefs;
    private Map<String,D> mapDomObj;



    public DomainObjectListaPerSelezione()
        {
        }

    public DomainObjectListaPerSelezione(Context context,String nome_classe_model, String whereClause, String[] whereArgs, String orderByColumn, List<R> listaPrecedente)
        {
            // The data mapper chosen by model class name runs the query with the given where
            // clause, arguments and ordering.
            this.listDomObj = DomainObjectDataMapper.makeDataMapper(context, nome_classe_model).getAllObject(whereClause,whereArgs,orderByColumn);
            setUpListVHRefBase(listaPrecedente);
        }

    public DomainObjectListaPerSelezione(List<D> listaDom, List<R> listaPrecedente)
        {
            this.listDomObj = listaDom;
            setUpListVHRefBase(listaPrecedente);
        }

    public List<D> getListaDomainObject()
        {
            return this.listDomObj;
        }

    public List<R> getListaVHReference()
        {
            return this.listVHRefs;
        }

    public R getReference(D domObj)
        {
            for(R ref : listVHRefs)
              {
                  // References are matched by unique id, not by list index: the first match wins,
                  // and null means no reference matches. Each reference's unique id must be
                  // non-null.
                  if(ref.getDomObjUniqueId().equals(domObj.getDomObjUniqueId()))
                      return(ref);
              }
            return null;
        }

    public D getDomainObject(R ref)
        {
            for(D elem : listDomObj)
                if(ref.getDomObjUniqueId().equals(elem.getDomObjUniqueId()))
                    return(elem);
            return null;
        }

    public void addElement(D elemento)
        {
            // Appending to both lists keeps index i of each list on the same object.
            this.listDomObj.add(elemento);
            this.listVHRefs.add(creaReference(elemento));
        }

    public void removeElement(D elemento)
        {
            this.listDomObj.remove(elemento);
            this.listVHRefs.remove(getReference(elemento));
        }

    public void replaceElement(D elementoRimpiazzo)
        {
            // indexOf relies on the objects' equals to find the old element; if none is equal, it
            // gives -1 and remove(-1) throws IndexOutOfBoundsException.
            int posizione = this.listDomObj.indexOf(elementoRimpiazzo);
            this.listVHRefs.remove(posizione);
            // The new reference is created fresh, so the replaced row loses its selection and any
            // other row state.
            this.listVHRefs.add(posizione,creaReference(elementoRimpiazzo));
            this.listDomObj.remove(posizione);
            this.listDomObj.add(posizione,elementoRimpiazzo);
        }

    public void removeSelected(List<R> listaRef)
        {
            List<R> toBeRemoved = new ArrayList<>();
            // The loop runs over a copy so that it can remove from listVHRefs even when listaRef
            // is that same list, which avoids ConcurrentModificationException.
            toBeRemoved.addAll(listaRef);

            for(R vhRef : toBeRemoved)
              {
                if(vhRef.isDomObjSel())
                  {
                      D toBeRemElem = getDomainObject(vhRef);
                      this.listDomObj.remove(toBeRemElem);
                      this.listVHRefs.remove(vhRef);
                  }
              }
        }

    public List<D> getSelected(List<R> listaVhRef)
        {
            List<D> listaSelected = new ArrayList<>();
            for(R vhRef : listaVhRef)
              {
                // A selected reference with no matching object adds null to the result.
                if(vhRef.isDomObjSel() != null && vhRef.isDomObjSel())
                    listaSelected.add(getDomainObject(vhRef));
              }
            return(listaSelected);
        }

    protected abstract R creaReference(D element);

    protected abstract void setUpRefElement(R daCopiare,R target);

    /**
     * Each new reference is compared with every previous one through equals, which checks the same
     * class and unique id. On a match, the selection flag and the subclass fields are copied, and
     * a later duplicate in the previous list overwrites an earlier one. A null previous list
     * leaves every new reference unselected.
     */
    protected void setUpListVHRefBase(List<R> listaPrecedente)
      {
          this.listVHRefs = new ArrayList<>();
          for(D element : this.listDomObj)
              this.listVHRefs.add(creaReference(element));
          if(listaPrecedente != null)
            {
                for(R ref : this.listVHRefs)
                  {
                    for(R refProvenenza : listaPrecedente)
                      {
                        if(ref.equals(refProvenenza))
                          {
                            ref.setDomObjIsSel(refProvenenza.isDomObjSel());
                            setUpRefElement(refProvenenza,ref);
                          }
                      }
                  }
            }
      }

  }
