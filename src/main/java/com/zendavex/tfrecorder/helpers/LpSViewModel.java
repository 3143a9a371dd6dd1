/*
 * Shares the selection state of one list of DomainObjectVHReference items through LiveData.
 * checkAllVhRfToFrag marks every item selected or unselected and signals isAllVhRfUpd. The two
 * checkOne methods copy one item's selection onto the matching entries of the same list, then
 * signal either isOneVhRfUpdToActy or isOneVhRfUpdToFrag. The list must be set with
 * setListaVhRfDomObj before these calls can change any item. The class also stores a view-holder
 * factory, a DomainObjectListaPerSelezione, extra lists keyed by integer id, and two expand flags.
 */
package com.zendavex.tfrecorder.helpers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zendavex.tfrecorder.layout.DomainObjectListaPerSelezione;
import com.zendavex.tfrecorder.layout.DomainObjectVHReference;
import com.zendavex.tfrecorder.layout.DomainObjectViewHolderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LpSViewModel extends ViewModel {
    private DomainObjectViewHolderFactory factoLpSDomOBj;
    private List<DomainObjectVHReference> listaVhRfDomObj;
    private DomainObjectListaPerSelezione listaPSDomObj;
    /**
     * Holds the lists stored by id through the overloaded getter and setter. The check methods
     * never read this map; they use only listaVhRfDomObj.
     */
    private Map<Integer, List<DomainObjectVHReference>> mapListaVhRfDomObj = new HashMap<>();

    private MutableLiveData<Boolean> isAllVhRfUpdToFrag = new MutableLiveData<>();
    private MutableLiveData<DomainObjectVHReference> isOneVhRfUpdToActy = new MutableLiveData<>();
    private MutableLiveData<DomainObjectVHReference> isOneVhRfUpdToFrag = new MutableLiveData<>();

    private MutableLiveData<Boolean> expandMore = new MutableLiveData<>();
    private MutableLiveData<Boolean> expandLess = new MutableLiveData<>();

    public LpSViewModel() {

    }

    public LiveData<Boolean> isAllVhRfUpd() {
        return isAllVhRfUpdToFrag;
    }

    public LiveData<DomainObjectVHReference> isOneVhRfUpdToActy() {
        return isOneVhRfUpdToActy;
    }

    public LiveData<DomainObjectVHReference> isOneVhRfUpdToFrag() {
        return isOneVhRfUpdToFrag;
    }

    public MutableLiveData<Boolean> getExpandMore() {
        return expandMore;
    }

    public void setExpandMore(Boolean b) {
        expandMore.setValue(b);
    }

    public MutableLiveData<Boolean> getExpandLess() {
        return expandLess;
    }

    public void setExpandLess(Boolean b) {
        expandLess.setValue(b);
    }

    /**
     * Replaces every LiveData with a new empty instance rather than clearing its value. Observers
     * attached to the old instances stop receiving updates, so callers must fetch the getters
     * again and observe afresh after calling this.
     */
    public void resetLiveData() {

        isAllVhRfUpdToFrag = new MutableLiveData<>();

        isOneVhRfUpdToActy = new MutableLiveData<>();

        isOneVhRfUpdToFrag = new MutableLiveData<>();

        expandLess = new MutableLiveData<>();

        expandMore = new MutableLiveData<>();

    }

    /**
     * Updates every stored item, then posts chkB even when no list is set; setValue must be called
     * on the main thread.
     */
    public void checkAllVhRfToFrag(Boolean chkB) {
        if (listaVhRfDomObj != null) {
            for (DomainObjectVHReference domObjVHRef : listaVhRfDomObj) {
                domObjVHRef.setDomObjIsSel(chkB);
            }
        }

        isAllVhRfUpdToFrag.setValue(chkB);

    }

    /**
     * Matches by equals, so every equal entry takes the argument's selection, not just the first
     * one. When no list is set, nothing is posted.
     */
    public void checkOneVhRfToActy(DomainObjectVHReference domObjVHReference) {
        if (listaVhRfDomObj != null) {
            for (DomainObjectVHReference domObjVhRfDst : listaVhRfDomObj) {
                if (domObjVhRfDst.equals(domObjVHReference)) {
                    domObjVhRfDst.setDomObjIsSel(domObjVHReference.isDomObjSel());
                }
            }
            isOneVhRfUpdToActy.setValue(domObjVHReference);
        }
    }

    /**
     * Uses the same matching as checkOneVhRfToActy but signals isOneVhRfUpdToFrag.
     */
    public void checkOneVhRfToFrag(DomainObjectVHReference domObjVHReference) {
        if (listaVhRfDomObj != null) {
            for (DomainObjectVHReference domObjVhRfDst : listaVhRfDomObj) {
                if (domObjVhRfDst.equals(domObjVHReference)) {
                    domObjVhRfDst.setDomObjIsSel(domObjVHReference.isDomObjSel());
                }
            }
            isOneVhRfUpdToFrag.setValue(domObjVHReference);
        }
    }

    public DomainObjectViewHolderFactory getFactoLpSDomOBj() {
        return factoLpSDomOBj;
    }

    public void setFactoLpSDomOBj(DomainObjectViewHolderFactory factoLpSDomOBj) {
        this.factoLpSDomOBj = factoLpSDomOBj;
    }

    public List<DomainObjectVHReference> getListaVhRfDomObj() {
        return listaVhRfDomObj;
    }

    public void setListaVhRfDomObj(List<DomainObjectVHReference> listaVhRfDomObj) {
        this.listaVhRfDomObj = listaVhRfDomObj;
    }

    public DomainObjectListaPerSelezione getLpSDomObj() {
        return listaPSDomObj;
    }

    public void setListaPSDomObj(DomainObjectListaPerSelezione listaPSDomObj) {
        this.listaPSDomObj = listaPSDomObj;
    }

    public List<DomainObjectVHReference> getListaVhRfDomObj(Integer idListaMap) {
        // This is a HashMap lookup, so an id that was never stored returns null.
        return mapListaVhRfDomObj.get(idListaMap);
    }

    public void setListaVhRfDomObj(List<DomainObjectVHReference> listaVhRfDomObj, Integer idListaMap) {
        // Storing under an id that is already present replaces the earlier list.
        mapListaVhRfDomObj.put(idListaMap, listaVhRfDomObj);
    }


}
