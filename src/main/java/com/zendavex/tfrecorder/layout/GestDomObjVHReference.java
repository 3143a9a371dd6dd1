/*
 * Defines a row reference for a generic domain object that carries the object's formatted metadata
 * map and a description string, and can be sent through an Android Parcel. The public constructor
 * fills details from the domain object. The private Parcel constructor, reached through CREATOR,
 * rebuilds the same state by reading the values back in the order writeToParcel wrote them.
 */
package com.zendavex.tfrecorder.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavex.tfrecorder.model.DomainObject;

import java.util.HashMap;
import java.util.Map;

public class GestDomObjVHReference extends DomainObjectVHReference {

    /**
     * Protected, so GestDomObjViewHolder in this package reads it directly when it formats the
     * row.
     */
    protected Map<String, String> details;
    private String descDomObj;

    public GestDomObjVHReference(DomainObject dO) {
        super(dO);
        this.details = dO.getFormattedMetaMap();
    }

    public String getDescDomObj() {
        return descDomObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the private Parcel constructor: base fields first, then
     * descDomObj, then details.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(descDomObj);
        dest.writeMap(details);
    }

    public static final Parcelable.Creator<GestDomObjVHReference> CREATOR = new Parcelable.Creator<GestDomObjVHReference>() {
        @Override
        public GestDomObjVHReference createFromParcel(Parcel in) {
            return new GestDomObjVHReference(in);
        }

        @Override
        public GestDomObjVHReference[] newArray(int size) {
            return new GestDomObjVHReference[size];
        }
    };

    private GestDomObjVHReference(Parcel in) {
        super(in);
        descDomObj = in.readString();
        // readMap fills an existing map, so an empty HashMap must be created first; the String
        // class loader is enough because keys and values are strings.
        details = new HashMap<>();
        in.readMap(details, String.class.getClassLoader());
    }
}
