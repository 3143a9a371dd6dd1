/*
 * Holds the text for one row of a lap report, preformatted from a CorsaLap so it can travel in an
 * Android parcel. The constructor takes the lap point name and the chrono from the lap. The time
 * delta, average speed and speed delta stay null until their setters run, and each setter turns a
 * Float into a string, or into "-" for null. writeToParcel and the private Parcel constructor move
 * the base reference fields first and then these five strings, in one fixed order that both sides
 * must keep.
 */
package com.zendavex.tfrecorder.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavex.tfrecorder.model.CorsaLap;

import java.util.Locale;

/**
 * Reference for Corsa (a lap report)
 *
 */

public class CorsaLapReportVHReference extends DomainObjectVHReference
              {

    /**
     * Android rebuilds this type through this static CREATOR, which passes the parcel to the
     * private constructor so the fields are read back in the order they were written.
     */
    public static final Parcelable.Creator<CorsaLapReportVHReference> CREATOR = new Parcelable.Creator<CorsaLapReportVHReference>()
        {
            @Override
            public CorsaLapReportVHReference createFromParcel(Parcel source)
                {
                    return new CorsaLapReportVHReference(source);
                }

            @Override
            public CorsaLapReportVHReference[] newArray(int size)
                {
                    return new CorsaLapReportVHReference[size];
                }
        };

    private String lapDescr;//punto della corsa su cui è stato cronometrato
    private String lapChrono;//tempo di percorrenza del segmento
    private String dltTime;//differenza di tempo rispetto al precedente tap
    private String avgSpeed;//la velocità media nell'ultimo tratto
    private String dltSpeed;//la variazione di velocità rispetto ultimo tratto

    public CorsaLapReportVHReference(CorsaLap oggetto)
        {
            super(oggetto);
            this.lapDescr = oggetto.getLapPointDescr();//solo il nome del LapPoint
            // Locale.US keeps a dot as the decimal separator whatever the device locale is, so a
            // chrono of 1.5 becomes "1.50".
            this.lapChrono = String.format(Locale.US,"%.2f",oggetto.getLapChrono());
        }

    public String getLapDescr()
        {
            return lapDescr;
        }

    public String getLapChrono()
        {
            return lapChrono;
        }

    public String getDltTime()
        {
            return dltTime;
        }

    /**
     * A null delta becomes "-", so the row shows a dash instead of a number.
     */
    public void setDltTime(Float delta)
        {
            if(delta != null)
                {
                    this.dltTime = String.format(Locale.US,"%.2f",delta);
                }else
                {
                    this.dltTime = "-";
                }
        }

    public String getAvgSpeed()
        {
            return avgSpeed;
        }

    /**
     * Same rule as the delta time: two decimals with a dot, or "-" for null, so 12.3 becomes
     * "12.30".
     */
    public void setAvgSpeed(Float avgSpeed)
        {
            if(avgSpeed != null)
                {
                    this.avgSpeed = String.format(Locale.US,"%.2f",avgSpeed);
                }else
                {
                    this.avgSpeed = "-";
                }
        }

    public String getDltSpeed()
        {
            return dltSpeed;
        }

    public void setDltSpeed(Float delta)
        {
            if(delta != null)
                {
                    // The plus flag forces a sign and a literal percent is appended, so 5.0
                    // becomes "+5.0%" and -2.0 becomes "-2.0%".
                    this.dltSpeed = String.format(Locale.US,"%+.1f",delta)+"%";
                }else
                {
                    this.dltSpeed = "-";
                }
        }

    @Override
    public void writeToParcel(Parcel dest, int flags)
        {
            // The base fields go first, matching super(in) in the parcel constructor, and these
            // strings must be written in the order they are read back.
            super.writeToParcel(dest, flags);
            dest.writeString(this.lapDescr);
            dest.writeString(this.lapChrono);
            dest.writeString(this.dltTime);
            dest.writeString(this.avgSpeed);
            dest.writeString(this.dltSpeed);
        }

    private CorsaLapReportVHReference(Parcel in)
        {
            super(in);
            this.lapDescr = in.readString();
            this.lapChrono = in.readString();
            this.dltTime = in.readString();
            this.avgSpeed = in.readString();
            this.dltSpeed = in.readString();
        }

    @Override
    public int describeContents()
        {
            return 0;
        }
}
