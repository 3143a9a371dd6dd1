/*
 * Abstract lap split of a run, holding a progressive number, a point along the course, a chrono
 * time and the mode of the run it belongs to. The two static factories pick CorsaLapOstacoli for
 * the hurdles mode and CorsaLapFlatMode for any other mode, then set the mode, which has no public
 * setter. Subclasses supply the lap-point calculations and descriptions against a Corsa. The raw
 * meta map exports the four values together with class tags.
 */
package com.zendavex.tfrecorder.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Corsa.clone relies on each lap cloning itself.
 */
public abstract class CorsaLap extends DomainObject implements Serializable
{
    public static final String CLASSE_NAME = "CorsaLap" ;

    public static final String LAP_CHRONO   = "lap_chrono" ;
    public static final String LAP_POINT    = "lap_point" ;
    public static final String LAP_PROGR    = "lap_progr" ;
    public static final String LAP_MOD_PROVA = "lap_time_mod_prova" ;
    public static final String CLASSE_CONCRETA_TAG  = "lap_time_classe_concreta_tag" ;
    /**
     * Written in the raw meta map with this abstract class name, next to the concrete tag written
     * by subclasses.
     */
    private static final String CLASSE_ASTRATTA_TAG  = "lap_time_classe_astratta_tag" ;

    private String           modCorsa ;
    private Integer          lapProgr ;
    private Float            lapPoint ;
    private Float            lapChrono ;


    /**
     * The mode comes from the argument, not from the map. Any value other than "ostacoli",
     * including an unknown one, gives a flat-mode lap.
     */
    public static CorsaLap makeCorsaLapTime( String mdpr, Map<String, Object> rawValuesMap )
    {
        CorsaLap theCorsaLapTime ;

        switch( mdpr )
        {
            case Corsa.MOD_PROVA_OSTACOLI    : theCorsaLapTime = new CorsaLapOstacoli( rawValuesMap ) ;
                                                break ;
            default                          : theCorsaLapTime =  new CorsaLapFlatMode( rawValuesMap ) ;
        }
        theCorsaLapTime.setModCorsa( mdpr ) ;

        return theCorsaLapTime ;
    }
    /**
     * Same mode choice as the map factory, built from explicit values.
     */
    public static CorsaLap makeCorsaLapTime( String mdpr, 
                                             Integer lPrg, 
                                             Float lPnt, 
                                             Float lChr 
                                           )
    {
        CorsaLap theCorsaLapTime ;

        switch( mdpr )
        {
            case Corsa.MOD_PROVA_OSTACOLI    : theCorsaLapTime = new CorsaLapOstacoli( lPrg, lPnt, lChr ) ;
                                                break ;
            default                          : theCorsaLapTime =  new CorsaLapFlatMode( lPrg, lPnt, lChr ) ;
        }
        theCorsaLapTime.setModCorsa( mdpr ) ;

        return theCorsaLapTime ;
    }




    /**
     * Reads progressive number, point and chrono from the map. The mode key is not read here; the
     * factories set it afterwards.
     */
    protected CorsaLap( Map<String,Object> rawValuesMap )
    {
        super( rawValuesMap ) ;

        this.lapProgr   = ( Integer ) rawValuesMap.get( LAP_PROGR ) ;
        this.lapPoint   = ( Float ) rawValuesMap.get( LAP_POINT ) ;
        this.lapChrono  = ( Float ) rawValuesMap.get( LAP_CHRONO ) ;

    }
    /**
     * The mode stays null until a factory sets it.
     */
    protected CorsaLap( Integer lProgr, Float lPoint, Float lChrono )
    {
        this.lapProgr  = lProgr ;
        this.lapChrono = lChrono ;
        this.lapPoint  = lPoint ;
    }

    /**
     * A shallow copy is enough, because the Integer, Float and String fields are immutable.
     */
    @Override
    public CorsaLap clone() throws CloneNotSupportedException
    {
        CorsaLap cloneO ;

        try
        {
            cloneO = ( CorsaLap ) super.clone() ; // shallow il superclone
        }
        catch ( CloneNotSupportedException exc )
        {
            throw exc ;
        }
        return cloneO ;
    }

    public String  getModCorsa()
    {
        return this.modCorsa ;
    }
    /**
     * Private, so only the factories in this class assign the mode.
     */
    private void  setModCorsa( String mcrs )
    {
        this.modCorsa = mcrs ;
    }

    public Integer getLapProgr()
    {
        return this.lapProgr ;
    }
    public void    setLapProgr( Integer lp)
    {
        this.lapProgr = lp ;
    }

    public Float   getLapPoint()
    {
        return this.lapPoint ;
    }
    public void    setLapPoint( Float n)
    {
        this.lapPoint = n ;
    }

    abstract public Float getLapPointDistance( Corsa cors ) ;
    abstract public Float calcolaLapPoint( Corsa cors ) ;
    abstract public void setLapPoint( String lpoint ) ;

    abstract public String getLapPointDescr() ;                             // return the related lap point description

    abstract public List<String> getListLapPointDescr( Corsa cors ) ;       // return the list of lap point description
    abstract public Float getLapPointForLunghTotCorsa( Corsa cors ) ;
    abstract protected Map<Float,String> getMapLapValueLapDescr( Corsa cors ) ;     // mappa lap point -> descr



    public Float   getLapChrono()
    {
        return this.lapChrono ;
    }
    public void    setLapChrono( Float n)
    {
        this.lapChrono = n ;
    }

    @Override
    public String toString()
    {
        // Joins class name, mode, number, point and chrono with "*"; null values print as "null".
        return    this.getClasseName() + "*" + 
                  this.getModCorsa() + "*" + 
                  this.lapProgr + "*" + 
                  this.getLapPoint() + "*" + 
                  this.lapChrono;
    }

    @Override
    public Map<String,String> getRawValuesMetaMap()
    {
        Map<String,String> attributesMap ;

        // A fresh TreeMap, so keys come out sorted.
        attributesMap = new TreeMap<String,String>() ;
        
        attributesMap.put( "super_class_name", 
                           TFRecorderModelDescriptor.getSuperClass( CLASSE_NAME )
                         ) ;
        attributesMap.put( CLASSE_ASTRATTA_TAG, CLASSE_NAME ) ;
        attributesMap.put( LAP_MOD_PROVA, this.getModCorsa() ) ;
        // Calls toString on the boxed values, so a null progressive number, point or chrono throws
        // NullPointerException here.
        attributesMap.put( LAP_PROGR, ( this.getLapProgr()).toString() ) ;
        attributesMap.put( LAP_POINT, ( this.getLapPoint()).toString() ) ;
        attributesMap.put( LAP_CHRONO, ( this.getLapChrono()).toString() ) ;

        return attributesMap ;
    }

    @Override
    public String getClasseName()
    {
        return CorsaLap.CLASSE_NAME ;
    }
}
