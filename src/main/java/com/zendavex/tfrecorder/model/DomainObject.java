/*
 * Base of the domain objects. Identity is the concrete class name joined to a Long id. Objects
 * without a stored id get negative temporary ids from one static counter shared by all subclasses.
 * equals, hashCode and clone all build on that identity, and subclasses supply the class name and
 * the raw and formatted string maps.
 */
package com.zendavex.tfrecorder.model;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * Oggetto astratto da cui ereditano gli oggetti di dominio principali
 */
public abstract class DomainObject implements Serializable, Cloneable {

    public static final String ID = "id";

    private Long id;

    /**
     * Each assignment takes the current value and then decrements, so temporary ids run -1, -2, -3
     * for the life of the class.
     */
    private static long ID_TEMP = -1;

    public DomainObject(Map<String, Object> objRawMap) {
        // The cast requires a Long under "id"; a missing or null value falls back to a temporary
        // id.
        this.id = (Long) objRawMap.get(ID);
        // id assente: si assegna un id temporaneo negativo
        if (this.id == null) {
            this.id = ID_TEMP--;
        }
    }

    public DomainObject() {
        this.id = ID_TEMP--;
    }

    public abstract String prtDomObjString();


    @Override
    public final boolean equals(Object o) {
        if (o == null ) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // Objects of different runtime classes are never equal, even when they share an id.
        if (!o.getClass().getName().equals(this.getClass().getName()) ) {
            return false;
        }
        DomainObject domObjO = (DomainObject) o;
        if (this.getDomObjUniqueId().equals(domObjO.getDomObjUniqueId())) {
            return true;
        }
        return false;
    }

    public final String getDomObjUniqueId() {
        // Class name "CorsaTarget" and id 5 give "CorsaTarget5".
        return this.getClasseName()+this.id.toString();
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getClass().getName() , this.getDomObjUniqueId());
    }

    @Override
    public DomainObject clone() throws CloneNotSupportedException {
        try {
            // Makes a shallow copy through Object.clone, then gives it a fresh temporary id, so
            // the copy is not equal to its source.
            DomainObject copy = (DomainObject) super.clone();
            copy.setId( ID_TEMP-- );
            return copy;

        } catch (CloneNotSupportedException e) {
            throw e;
        }
    }

    /**
     * Ritorna l'id dell'entita' di dominio.
     * @return id dell'entita'
     */
    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public abstract Map<String, String> getRawValuesMetaMap();

    public abstract Map<String, String> getFormattedMetaMap();

    protected Map<String, String> addMapToMaster(Map<String, String> mapMaster,
                                       Map<String, String> mapToAdd ) {
        for (Map.Entry<String, String> entry : mapToAdd.entrySet()) {
            // Keys already mapped to a non-null value in the master keep that value. The master is
            // modified in place and returned.
            if (mapMaster.get(entry.getKey()) == null) {
                mapMaster.put(entry.getKey(), entry.getValue());
            }
        }
        return mapMaster;
    }

    public abstract String getClasseName();


}
