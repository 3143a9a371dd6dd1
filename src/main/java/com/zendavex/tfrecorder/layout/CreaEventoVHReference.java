/*
 * Holds the state of one athlete row while an event is being created: a check flag, the athlete
 * text, the chosen spinner position and the model class name of the event type. The constructor
 * starts the row unchecked, at position 0 and with a null type. The parcel methods write and read
 * the base fields first and then these four fields in the same order.
 */
package com.zendavex.tfrecorder.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavex.tfrecorder.model.Atleta;

public class CreaEventoVHReference extends DomainObjectVHReference
              {

    public static final Parcelable.Creator<CreaEventoVHReference> CREATOR = new Parcelable.Creator<CreaEventoVHReference>()
        {
            @Override
            public CreaEventoVHReference createFromParcel(Parcel source)
                {
                    return new CreaEventoVHReference(source);
                }

            @Override
            public CreaEventoVHReference[] newArray(int size)
                {
                    return new CreaEventoVHReference[size];
                }
        };

    private boolean atletaCheck;
    private String descAtleta;
    private int tipoEventoPos;
    private String tipoEvento;

    public CreaEventoVHReference(Atleta atleta)
        {
            super(atleta);
            this.atletaCheck = false;
            // The description is taken once from Atleta.toString() and is not refreshed later.
            this.descAtleta = atleta.toString();
        }

    public boolean isAtletaCheck()
        {
            return atletaCheck;
        }

    public void setAtletaCheck(boolean atletaCheck)
        {
            this.atletaCheck = atletaCheck;
        }

    public String getDescAtleta()
        {
            return descAtleta;
        }

    public void setTipoEventoPos(int tipoEventoPos)
        {
            this.tipoEventoPos = tipoEventoPos;
        }

    public int getTipoEventoPos()
        {
            return tipoEventoPos;
        }

    public void setTipoEvento(String tipoEvento)
        {
            this.tipoEvento = tipoEvento;
        }

    public String getTipoEvento()
        {
            return tipoEvento;
        }


    @Override
    public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            // The boolean travels as a byte, 1 or 0, and is read back as true for any nonzero
            // byte.
            dest.writeByte(this.atletaCheck ? (byte) 1 : (byte) 0);
            dest.writeString(this.descAtleta);
            dest.writeInt(this.tipoEventoPos);
            dest.writeString(this.tipoEvento);
        }

    /**
     * The reads mirror writeToParcel exactly: base fields first, then the check byte, the
     * description, the position and the type.
     */
    private CreaEventoVHReference(Parcel in)
        {
            super(in);
            this.atletaCheck = in.readByte() != 0;
            this.descAtleta = in.readString();
            this.tipoEventoPos = in.readInt();
            this.tipoEvento = in.readString();
        }

    @Override
    public int describeContents()
        {
            return 0;
        }

}
