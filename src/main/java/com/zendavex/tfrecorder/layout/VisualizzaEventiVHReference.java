/*
 * Holds the display data for one row of the event browsing list and carries it across a Parcel.
 * The data is formatted details plus the comment, mode, video URI, a lap-times flag and whether
 * the caller marked a Prova as selected. The constructor chooses fields by the wrapped object's
 * model super class and checks for laps by its concrete class. Only Evento rows carry selection;
 * other kinds ignore writes and report null.
 */
package com.zendavex.tfrecorder.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisualizzaEventiVHReference extends DomainObjectVHReference {

    private Map<String, String> details;
    private String commento;
    private String modalita;
    private String videoUri;
    private boolean hasLapTimes;
    /**
     * Set from the constructor argument only for Prova rows; Serie and Evento rows keep false
     * whatever is passed.
     */
    private boolean prvSelected;

    public Map<String, String> getDetails() {return details;}

    public String getCommento() {return commento;}

    public String getModalita() {return modalita;}

    public String getVideoUri() {return videoUri;}

    public boolean getHasLapTime() {return hasLapTimes;}

    public boolean isPrvSelected() {return prvSelected;}

    @Override
    public void setDomObjIsSel(boolean selected) {
        switch (TFRecorderModelDescriptor.getSuperClass(getDomObjClasse())){
            case "Serie":
                break;
            case "Evento":
                super.setDomObjIsSel(selected);
                break;
            case "Prova":
                break;
            default:
                break;
        }
    }

    @Override
    public Boolean isDomObjSel() {
        switch (TFRecorderModelDescriptor.getSuperClass(getDomObjClasse())){
            case "Prova":
                return null;
            case "Serie":
                return null;
            case "Evento":
                return super.isDomObjSel();
            default:
                return null;
        }
    }

    public VisualizzaEventiVHReference(DomainObject domainObject, Map<String, String> details, boolean selezionata) {
        super(domainObject);
        this.details = details;
        // Mode, video URI and the selected flag are set only for a Prova; Serie and Evento copy
        // just the comment.
        switch (TFRecorderModelDescriptor.getSuperClass(getDomObjClasse())){
            case "Prova":
                Prova prova = (Prova) domainObject;
                this.modalita = prova.getModProva();
                this.commento = prova.getCommento();
                this.videoUri = prova.getVideoUri();
                this.prvSelected = selezionata;
                break;
            case "Serie":
                Serie serie = (Serie) domainObject;
                this.commento = serie.getCommento();
                break;
            case "Evento":
                Evento evento = (Evento) domainObject;
                this.commento = evento.getCommento();
                break;
        }

        List<?> laps = new ArrayList<>();
        // Only a Corsa supplies laps; for Slalom or any other class the list stays empty and
        // hasLapTimes stays false. Example: a Corsa with 3 laps sets the flag, and one with 0 laps
        // does not.
        switch (getDomObjClasse()) {
            case "Corsa":
                Corsa corsa = (Corsa) domainObject;
                laps = corsa.getCorsaLaps();
                break;
            case "Slalom":
                break;
        }
        if (!laps.isEmpty()) this.hasLapTimes = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order in the Parcel: base fields, entry count, each key then its value, comment, mode,
        // video URI, lap byte, selected byte; both readers below must follow it exactly.
        dest.writeInt(this.details.size());
        for (Map.Entry<String, String> entry : this.details.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.commento);
        dest.writeString(this.modalita);
        dest.writeString(this.videoUri);
        dest.writeByte(this.hasLapTimes ? (byte) 1 : (byte) 0);
        // Booleans travel as one byte, 1 for true and 0 for false; the readers treat any non-zero
        // byte as true.
        dest.writeByte(prvSelected ? (byte) 1 : (byte) 0);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        int detailsSize = in.readInt();
        // A fresh map sized to the count replaces the current one; a count of 0 yields an empty
        // map.
        this.details = new HashMap<>(detailsSize);
        for (int i = 0; i < detailsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            details.put(key, value);
        }
        this.commento = in.readString();
        this.modalita = in.readString();
        this.videoUri = in.readString();
        this.hasLapTimes = in.readByte() != 0;
        this.prvSelected = in.readByte() != 0;
    }

    /**
     * Called through CREATOR and reads the same order as readFromParcel.
     */
    protected VisualizzaEventiVHReference(Parcel in) {
        super(in);
        int detailsSize = in.readInt();
        this.details = new HashMap<>(detailsSize);
        for (int i = 0; i < detailsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            details.put(key, value);
        }
        this.commento = in.readString();
        this.modalita = in.readString();
        this.videoUri = in.readString();
        this.hasLapTimes = in.readByte() != 0;
        this.prvSelected = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so a Parcel can rebuild single references and arrays of them.
     */
    public static final Parcelable.Creator<VisualizzaEventiVHReference> CREATOR = new Parcelable.Creator<VisualizzaEventiVHReference>() {
        @Override
        public VisualizzaEventiVHReference createFromParcel(Parcel source) {
            return new VisualizzaEventiVHReference(source);
        }

        @Override
        public VisualizzaEventiVHReference[] newArray(int size) {
            return new VisualizzaEventiVHReference[size];
        }
    };
}
