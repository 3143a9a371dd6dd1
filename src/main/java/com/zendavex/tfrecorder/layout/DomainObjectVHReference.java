/*
 * Describes one domain object for a list row by its id, class name and unique id, plus two UI
 * flags (selection and expanded details), and can travel in an Android parcel. Equality and hash
 * code depend only on the runtime class and the unique id, which lets lists rebuilt from the
 * database find their earlier references. Subclasses append their own fields after the ones
 * written here.
 */
package com.zendavex.tfrecorder.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavex.tfrecorder.model.DomainObject;

import java.util.Objects;

/**
 * Reference agli oggetti di Dominio
 *
 */

public abstract class DomainObjectVHReference implements Parcelable
{
    private Long domObjId;
    private String domObjClasse;
    private boolean domObjIsSel;
    private boolean expandDetails;
    private String domObjUniqueId;

    public DomainObjectVHReference(DomainObject gdom)
      {
        this.domObjId = gdom.getId();
        this.domObjClasse = gdom.getClasseName();
        this.domObjIsSel = false;
        this.domObjUniqueId = gdom.getDomObjUniqueId();
      }

    @Override
    public final boolean equals(Object o)
      {
        if(o == null) return( false );

        if(o == this) return( true );

        // Comparing class names means references of two different subclasses are never equal, even
        // with the same unique id. The database id is not compared, and a null unique id on this
        // side throws NullPointerException.
        if(! o.getClass().getName().equals(this.getClass().getName())) return( false );

        DomainObjectVHReference aRef = (DomainObjectVHReference)o;
        /*non testo sull'id, solo sull'id univoco */
        if(! this.getDomObjUniqueId().equals(aRef.getDomObjUniqueId()))
            return( false );

        return(true);

      }

    @Override
    public int hashCode()
      {
        // Hashes the same two values that equals compares, so equal references get equal hash
        // codes.
        return Objects.hash(this.getClass().getName(),getDomObjUniqueId());
      }

    /**
     * Returns a boxed Boolean built from a primitive field, so it is never null here.
     */
    public Boolean isDomObjSel()
    {
        return (this.domObjIsSel);
    }

    public void setDomObjIsSel(boolean isDomObjSel)
    {
        this.domObjIsSel = isDomObjSel;
    }

    public boolean getExpandDetails()
        {
            return(this.expandDetails);
        }

    public void setExpandDetails(boolean expand)
        {
            this.expandDetails = expand;
        }

    public String getDomObjClasse()
    {
        return domObjClasse;
    }

    public Long getDomObjId()
    {
        return domObjId;
    }

    public String getDomObjUniqueId()
        {
            return(this.domObjUniqueId);
        }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue lets a null id through, which writeLong cannot, and the read side casts
        // readValue back to Long.
        dest.writeValue(this.domObjId);
        dest.writeString(this.domObjClasse);
        dest.writeByte(this.domObjIsSel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expandDetails ? (byte) 1 : (byte)0);
        dest.writeString(this.domObjUniqueId);
    }

    /**
     * Refills an existing instance with the same reads, in the same order, as the parcel
     * constructor.
     */
    public void readFromParcel(Parcel source)
        {
          this.domObjId = (Long)source.readValue(Long.class.getClassLoader());
          this.domObjClasse = source.readString();
          this.domObjIsSel = source.readByte() != 0;
          this.expandDetails = source.readByte() != 0;
          this.domObjUniqueId = source.readString();
        }

    protected DomainObjectVHReference(Parcel in)
    {
        this.domObjId = (Long)in.readValue(Long.class.getClassLoader());
        this.domObjClasse = in.readString();
        this.domObjIsSel = in.readByte() != 0;
        this.expandDetails = in.readByte() != 0;
        this.domObjUniqueId = in.readString();
    }

}
