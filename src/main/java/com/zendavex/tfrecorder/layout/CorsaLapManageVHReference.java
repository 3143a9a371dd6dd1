/*
 * Editable row state for one lap of a Corsa. The description and chrono accessors read and write
 * straight through to the wrapped CorsaLap. The two out-of-sequence flags and the error message id
 * are view-side state that the view holder reads and then clears. The Corsa and the lap travel
 * through the Parcel as Serializable objects, so after unparceling they are new instances,
 * separate from the originals.
 */
package com.zendavex.tfrecorder.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaLap;

public class CorsaLapManageVHReference extends DomainObjectVHReference {
    private Corsa corsa;
    private CorsaLap corsaLap;
    private boolean chronoOutOfSeq;
    private boolean pointOutOfSeq;
    /**
     * A string resource id, shown by the view holder in a Toast or as a field error.
     */
    private int errorMessage;

    public CorsaLapManageVHReference(Corsa c, CorsaLap cl) {
        super(cl);
        this.corsa = c;
        this.corsaLap = cl;
        // New references start selected, with no chrono warning.
        this.setDomObjIsSel(true);
        this.setChronoOutOfSeq(false);
    }
    public Corsa getCorsa() { return this.corsa;}
    public CorsaLap getCorsaLap() { return this.corsaLap; }

    public String getLapTimeDescr() {
        return this.corsaLap.getLapPointDescr();
    }
    public void setLapTimeDescr(String val) {
        // The description string is written back as the lap point itself.
        this.corsaLap.setLapPoint(val);
    }

    public Float getValueLapTime() {
        return this.corsaLap.getLapChrono();
    }
    public void setLapTimeValue(Float val) {
        this.corsaLap.setLapChrono(val);
    }

    public boolean isChronoOutOfSeq() {
        return chronoOutOfSeq;
    }
    public void setChronoOutOfSeq(boolean chronoOutOfSeq) {
        this.chronoOutOfSeq = chronoOutOfSeq;
    }
    public boolean isPointOutOfSeq() {
        return pointOutOfSeq;
    }
    public void setPointOutOfSeq(boolean pointOutOfSeq) {
        this.pointOutOfSeq = pointOutOfSeq;
    }

    public int getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(int errorMessage) {
        this.errorMessage = errorMessage;
    }

    public static final Parcelable.Creator<CorsaLapManageVHReference> CREATOR = new Parcelable.Creator<CorsaLapManageVHReference>() {
        public CorsaLapManageVHReference createFromParcel(Parcel in) {
            return new CorsaLapManageVHReference(in);
        }

        public CorsaLapManageVHReference[] newArray(int size) {
            return new CorsaLapManageVHReference[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order here must match the read order in the Parcel constructor.
        dest.writeSerializable(this.corsa);
        dest.writeSerializable(this.corsaLap);
        dest.writeByte(this.chronoOutOfSeq ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pointOutOfSeq ? (byte) 1 : (byte) 0);
        dest.writeInt(this.errorMessage);
    }
    private CorsaLapManageVHReference(Parcel in) {
        super(in);
        this.corsa = (Corsa) in.readSerializable();
        this.corsaLap = (CorsaLap) in.readSerializable();
        this.chronoOutOfSeq = in.readByte() != 0;
        this.pointOutOfSeq = in.readByte() != 0;
        this.errorMessage = in.readInt();
    }
}
