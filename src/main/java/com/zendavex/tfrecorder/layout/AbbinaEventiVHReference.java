/*
 * Holds the row data for one Evento in a selectable list. The athlete name, the model class name
 * and a "series/prova" label are worked out once in the constructor. The row also carries a check
 * flag and an optional performance value. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order, after the superclass part.
 */
package com.zendavex.tfrecorder.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Serie;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

public class AbbinaEventiVHReference extends DomainObjectVHReference {
    private boolean eventoCheck = false;
    private String descAtleta;
    private String tipoEvento;
    private String serieProva;
    /**
     * Null until setProvaPrestazione is called; writeValue/readValue keep that null across
     * parceling.
     */
    private Float provaPrestazione;

    public AbbinaEventiVHReference(Evento evn) {
        super(evn);

        // Requires the Evento to have an atleta; the result is the first name and surname joined
        // by one space.
        descAtleta = getAtletaDesc(evn);
        tipoEvento = evn.getClasseName();
        serieProva = getSerieProvaDesc(evn);
    }

    private String getAtletaDesc(Evento evn) {
        return evn.getAtleta().getNome()+" "
                +evn.getAtleta().getCognome();
    }

    /**
     * Example: 3 series where the current serie has 2 esercitazioni gives "3/3"; 0 series gives
     * "1/1", and the current serie is never read.
     */
    private String getSerieProvaDesc(Evento e) {
        int numerSerie;
        // Counts below 1 are shown as 1, so the label never reads 0 series.
        if (e.getNumeroTotaleSerie() >= 1) {
            numerSerie = e.getNumeroTotaleSerie();
        } else {
            numerSerie = 1;
        }
        int numerProve = 1;
        if (e.getNumeroTotaleSerie() >= 1) {
            Serie crntSerie = e.getCurrentSerie();
            // Prove are counted from 1, so n esercitazioni show as n+1.
            if (crntSerie.getNumEsercitazioni() >= 1) {
                numerProve += crntSerie.getNumEsercitazioni();
            }
        }
        return numerSerie+"/"+numerProve;
    }

    public String getDescAtleta() {
        return this.descAtleta;
    }
    public String getTipoEvento() { 
        // The stored value is the model class name, and the display name is looked up on each
        // call. This means the parcel never holds localised text.
        return TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(TFRecorderApp.getAppContext(), tipoEvento);
    }
    public String getSerieProva() { return this.serieProva;   }

    public void setProvaPrestazione(Float val) { this.provaPrestazione = val;}
    public Float getProvaPrestazione() { return this.provaPrestazione; }

    public static final Parcelable.Creator<AbbinaEventiVHReference> CREATOR = new Parcelable.Creator<AbbinaEventiVHReference>() {
        public AbbinaEventiVHReference createFromParcel(Parcel in) {
            return new AbbinaEventiVHReference(in);
        }

        public AbbinaEventiVHReference[] newArray(int size) {
            return new AbbinaEventiVHReference[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean travels as one byte, 1 or 0, and is read back with != 0.
        dest.writeByte(this.eventoCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.descAtleta);
        dest.writeString(this.tipoEvento);
        dest.writeString(this.serieProva);
        dest.writeValue(this.provaPrestazione);
    }
    private AbbinaEventiVHReference(Parcel in) {
        super(in);
        this.eventoCheck = in.readByte() != 0;
        this.descAtleta = in.readString();
        this.tipoEvento = in.readString();
        this.serieProva = in.readString();
        this.provaPrestazione = (Float) in.readValue(Float.class.getClassLoader());
    }
}
