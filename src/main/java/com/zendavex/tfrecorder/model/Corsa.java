/*
 * Holds one running trial read from a raw key/value map, extending Prova with distance, surface,
 * start type, wind, timing type, hurdle, ballast and step-count data plus an optional list of lap
 * splits. getPerfRelNorm calls getPerfRel, which picks by the trial mode between a ratio against a
 * target, against a personal best, or against a ModelloCorsaVeloce chosen by
 * getModelloCorsaComparabile. Each of those helpers returns -1 when it cannot compute, and
 * perfRelType records which path was taken. The key methods join field values into strings used
 * for grouping and lookup. The meta-map methods turn the fields into string maps, and the
 * formatted map turns -1, zero wind and empty strings into null.
 */
package com.zendavex.tfrecorder.model;

import com.zendavex.tfrecorder.helpers.PrintCorsaDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Numeric fields use -1 to mean "not given": the step count is checked against it before dividing,
 * and the formatted map turns it into null.
 */
public class Corsa extends Prova
{
    /**
     * Returned by getClasseName and written as the concrete-class tag in the raw meta map.
     */
    public static final String CLASSE_NAME           = "Corsa" ;
    /**
     * Mode values compared with getModProva() in the switches below; each one selects the formula
     * used for relative performance.
     */
    public static final String MOD_PROVA_NORMALE    = "normale" ;
    public static final String MOD_PROVA_SALITA     = "salita" ;
    public static final String MOD_PROVA_OSTACOLI   = "ostacoli" ;
    public static final String MOD_PROVA_SIEPI      = "siepi" ;
    public static final String MOD_PROVA_ZAVORRATA  = "zavorrata" ;
    public static final String MOD_PROVA_BALZATA     = "balzata" ;
    public static final String MOD_PROVA_FREQUENTE  = "frequenza" ;
    public static final String MOD_PROVA_AMPIEZZA   = "ampiezza" ;
    public static final String MOD_PROVA_LANCIATA   = "lanciata" ;

    /**
     * Keys read from the raw map in the constructor and written back as keys of both meta maps.
     */
    public static final String LUNGHEZZA_CORSA       = "lunghezza_corsa" ;
    public static final String SUPERFICIE            = "superficie" ;
    public static final String TIPO_PARTENZA         = "tipo_partenza" ;
    public static final String VENTO                 = "vento" ;
    public static final String TIPO_CRONO            = "tipo_crono" ;
    public static final String NUMERO_OSTACOLI       = "numero_ostacoli" ;
    public static final String ALTEZZA_OSTACOLI      = "altezza_ostacoli" ;
    public static final String DISTANZA_PRIMO_OSTACOLO = "distanza_primo_ostacolo" ;
    public static final String DISTANZA_OSTACOLI     = "distanza_ostacoli" ;
    public static final String NUMERO_APPOGGI        = "numero_appoggi" ;
    public static final String TIPO_ZAVORRA          = "tipo_zavorra" ;
    public static final String PESO_ZAVORRA          = "peso_zavorra" ;
    public static final String LAP_TIMES             = "lap_times" ;

    private float            lunghezzaCorsa ;
    private String           superficie ;
    private String           tipoPartenza ;
    private float            vento ;
    private String           tipoCrono ;
    private int              numOstacoli ;
    private float            altOstacoli ;
    private float            distPrimoOstacolo ;
    private float            distOstacoli ;
    /**
     * Stored as a float, not an int; -1 marks a missing count, and the balzata index and the model
     * ratios need a real value here.
     */
    private float            numAppoggi ;
    private String           tipoZavorra ;
    private float            pesoZavorra ;

    /**
     * Stays null until the raw map supplies a list or addLapTime creates one; clone gives each
     * copy its own lap objects.
     */
    private List<CorsaLap> corsaLaps ;

    public Corsa( Map<String,Object> rawValuesMap )
    {
        super( rawValuesMap ) ;

        // Each numeric key must map to a boxed value of exactly the cast type: a missing key makes
        // unboxing into the primitive field throw NullPointerException, and another type throws
        // ClassCastException.
        this.lunghezzaCorsa   = ( Float ) rawValuesMap.get( LUNGHEZZA_CORSA ) ;
        this.superficie       = ( String ) rawValuesMap.get( SUPERFICIE ) ;
        this.tipoPartenza     = ( String ) rawValuesMap.get( TIPO_PARTENZA ) ;
        this.vento            = ( Float ) rawValuesMap.get( VENTO ) ;
        this.tipoCrono        = ( String ) rawValuesMap.get( TIPO_CRONO ) ;
        this.numOstacoli      = ( Integer ) rawValuesMap.get( NUMERO_OSTACOLI ) ;
        this.altOstacoli      = ( Float ) rawValuesMap.get( ALTEZZA_OSTACOLI ) ;
        this.distPrimoOstacolo= ( Float ) rawValuesMap.get( DISTANZA_PRIMO_OSTACOLO ) ;
        this.distOstacoli     = ( Float ) rawValuesMap.get( DISTANZA_OSTACOLI ) ;
        this.numAppoggi       = ( Float ) rawValuesMap.get( NUMERO_APPOGGI ) ;
        this.tipoZavorra      = ( String ) rawValuesMap.get( TIPO_ZAVORRA ) ;
        this.pesoZavorra      = ( Float ) rawValuesMap.get( PESO_ZAVORRA ) ;
        // The list object taken from the map is kept as the same reference, so later additions
        // through addLapTime also change that list.
        this.corsaLaps        = ( List<CorsaLap> ) rawValuesMap.get( LAP_TIMES ) ;
    }

    @Override
    public Corsa clone() throws CloneNotSupportedException
    {
        Corsa cloneO ;

        try
        {
            // Object.clone copies every field; primitives and strings can be shared, but the lap
            // list would otherwise be one list shared by both objects.
            cloneO = ( Corsa ) super.clone() ; // shallow il superclone
        }
        catch ( CloneNotSupportedException exc )
        {
            throw exc ;
        }

        // deep clone dei field che riferiscono oggetti referenza
        if ( this.getCorsaLaps() != null )
        {
            // Builds a new list holding a clone of each lap. When the list is null the clone keeps
            // the null copied by the shallow clone.
            List<CorsaLap> clonedCorsaLaps = new ArrayList() ;
            for ( CorsaLap curLapTime : this.getCorsaLaps() )
            {
                clonedCorsaLaps.add( curLapTime.clone() ) ;
            }
            cloneO.setCorsaLaps( clonedCorsaLaps ) ;
        }

        return cloneO ;
    }
    
    /** getters */

    public float getLunghezzaCorsa()
    {
        return this.lunghezzaCorsa ;
    }

    public String getSuperficie()
    {
        return this.superficie ;
    }

    public String getTipoPartenza()
    {
        return this.tipoPartenza ;
    }

    public float getVento()
    {
        return this.vento ;
    }

    public String getTipoCrono()
    {
        return this.tipoCrono ;
    }

    public int     getNumOstacoli()
    {
        return this.numOstacoli ;
    }

    public float getAltOstacoli()
    {
        return this.altOstacoli ;
    }

    public float getDistPrimoOstacolo()
    {
        return this.distPrimoOstacolo ;
    }

    public float getDistOstacoli()
    {
        return this.distOstacoli ;
    }

    public float getNumAppoggi()
    {
        return this.numAppoggi ;
    }

    public String getTipoZavorra()
    {
        return this.tipoZavorra ;
    }

    public float getPesoZavorra()
    {
        return this.pesoZavorra ;
    }

    public List<CorsaLap> getCorsaLaps()
    {
        return this.corsaLaps ;
    }

    /** setters */

    private void setCorsaLaps( List<CorsaLap> cLaps )
    {
        this.corsaLaps = cLaps ;
    }
    
    /**
     * Creates the list on the first call, so laps can be added to a trial whose raw map had no lap
     * list.
     */
    public void addLapTime( CorsaLap cLap )
    {
        if ( this.corsaLaps == null )
        {
            this.corsaLaps = new ArrayList<CorsaLap>() ;
        }
        this.corsaLaps.add( cLap ) ;
    }

    /** business methods */

    private Float getIdxForzaSpecialeCiclica()
    {
        // idx spec forz ciclica = metri / appoggi * 100 / tempo
        // vale -1 se la prova non e' balzata, non e' significativa o mancano gli appoggi

        float idxForzaSpecialeCiclica ;

        // -1 is the "not computable" result for trials that are not balzata, not significant, or
        // have no step count.
        idxForzaSpecialeCiclica = -1F ;

        if ( ! ( this.getModProva().equals( MOD_PROVA_BALZATA ) ) )
        {
            return idxForzaSpecialeCiclica ;
        }
        if ( ! this.hasPrestazioneSignificativa() )
        {
            return idxForzaSpecialeCiclica ;
        }
        // Stops the formula below from dividing by the -1 marker.
        if ( this.getNumAppoggi() == -1F )
        {
            return idxForzaSpecialeCiclica ;
        }

        // Evaluated left to right: 30 m over 15 steps gives 2 m per step, times 100 gives 200,
        // divided by a 4 s time gives 50.
        idxForzaSpecialeCiclica =   this.getLunghezzaCorsa() / this.getNumAppoggi() * 100
                                    /
                                    this.getPerfAbs() ;
        return idxForzaSpecialeCiclica ;
    }

    @Override
    public Float getPerfRel( Map<String, ProvaTarget> mapKeyProvaTarget, Map<String,Prova> mapKeyPersBest, List<Modello> listModelli )
    {
        // Performance relativa rispetto a target, a personal best, a modello oppure neutra (-1)
        // a seconda della modalita' della prova
        Float perfRel = -1F ;
        Float    persBesPerf ;
        Float   targPerf ;
        
        // Set before the early return, so a non-significant trial leaves "perf_by_noval" together
        // with the -1 result.
        this.perfRelType = "perf_by_noval" ;

        if ( ! this.hasPrestazioneSignificativa() ) { return perfRel ; }

        switch ( this.getModProva() )
        {
            case MOD_PROVA_NORMALE   :
            case MOD_PROVA_SALITA    :
            case MOD_PROVA_OSTACOLI  :
            case MOD_PROVA_SIEPI     :
            case MOD_PROVA_ZAVORRATA :
            case MOD_PROVA_BALZATA   :

                // These modes look for a target first and fall back to the personal best only when
                // no target result exists.
                this.perfRelType = "perf_by_ptarg" ;

                targPerf   = this.getPerformanceByProvaTarget( mapKeyProvaTarget ) ;
                // -1 means either no target map, no target under this trial's key, or the -1 index
                // case for balzata.
                if ( targPerf == -1F )
                {
                    // non c'e' un target: provo personal best

                    this.perfRelType = "perf_by_pbest" ;

                    persBesPerf = this.getPerformanceByPersBest( mapKeyPersBest ) ;
                    perfRel = persBesPerf ;
                }
                else
                {
                    perfRel = targPerf ;
                }
                break ;

            case MOD_PROVA_FREQUENTE :
            case MOD_PROVA_AMPIEZZA  :
            case MOD_PROVA_LANCIATA  :

                // Frequency, stride-length and flying-start trials are scored only against a
                // model. Modes outside both groups keep -1 and "perf_by_noval".
                this.perfRelType = "perf_by_model" ;

                perfRel = this.getPerformanceByModello( listModelli ) ;
                break ;
            
        }       // switch

        return perfRel ;
    }
    
    /**
     * Returns target time over this time, so running faster than the target gives more than 1. For
     * example, a 12.0 s target and an 11.0 s run give about 1.09.
     */
    private Float getPerformanceByProvaTarget( Map<String,ProvaTarget> mapKeyProvaTarget )
    {
        Float perfRelByProvaTarget ;
        ProvaTarget targetPI ; 
        
        perfRelByProvaTarget = -1F ;
        if ( mapKeyProvaTarget == null )
        {
            return perfRelByProvaTarget ;
        }
        
        // The lookup uses getKeyForPerf, so only a target stored under the same distance, surface,
        // start, timing, hurdle and ballast key is used.
        targetPI = mapKeyProvaTarget.get( this.getKeyForPerf() ) ;
        if ( targetPI != null )
        {
            switch ( this.getModProva() )
            {
                case MOD_PROVA_NORMALE   :
                case MOD_PROVA_SALITA    :
                case MOD_PROVA_OSTACOLI  :
                case MOD_PROVA_SIEPI     :
                case MOD_PROVA_ZAVORRATA :
                default                  :

                    perfRelByProvaTarget =  targetPI.getPerfAbs() 
                                            / 
                                            this.getPerfAbs() ;
                    break ;
                
                case MOD_PROVA_BALZATA   :
                    // For balzata a higher index is better, so the ratio is inverted to this over
                    // target. The target stored under this key must be a CorsaTarget, or the cast
                    // throws ClassCastException.
                    perfRelByProvaTarget =  this.getIdxForzaSpecialeCiclica() 
                                            / 
                                            ( ( CorsaTarget ) targetPI ).getIdxForzaSpecialeCiclica() ;
                    break ;
            }
        }
        return perfRelByProvaTarget ;
    }

    /**
     * Same scheme as the target version, but compared with the stored best trial under the same
     * key, so matching the best time gives exactly 1.
     */
    private Float getPerformanceByPersBest( Map<String,Prova> mapKeyPersBest )
    {
        Float perfRelByPers ;
        Prova persBest ; 

        perfRelByPers = -1F ;
        if ( mapKeyPersBest == null )
        {
            return perfRelByPers ;
        }
        
        persBest = mapKeyPersBest.get( this.getKeyForPerf() ) ;
        if ( persBest != null )
        {
            switch ( this.getModProva() )
            {
                case MOD_PROVA_NORMALE   :
                case MOD_PROVA_SALITA    :
                case MOD_PROVA_SIEPI     :
                case MOD_PROVA_ZAVORRATA :
                default                  :

                    perfRelByPers = persBest.getPerfAbs() / this.getPerfAbs() ;
                    break ;

                // Hurdles use the same best-over-this time ratio as the default group.
                case MOD_PROVA_OSTACOLI  :
                    perfRelByPers = persBest.getPerfAbs() / this.getPerfAbs() ;
                    break ;

                case MOD_PROVA_BALZATA   :
                    // The balzata best must be a Corsa for the cast. If either index is -1, the
                    // quotient is computed from the markers.
                    perfRelByPers = this.getIdxForzaSpecialeCiclica() / ( ( Corsa ) persBest).getIdxForzaSpecialeCiclica() ;
                    break ;
            }
        }
        return perfRelByPers ;
    }

    private Float getPerformanceByModello( List<Modello> listModelli )
    {
        Float perfRelByModello ;

        perfRelByModello = -1F ;
        
        if ( listModelli == null ) { return perfRelByModello ; }
        // Every model formula below divides by or multiplies with the step count, so without it
        // the result stays -1.
        if ( this.getNumAppoggi() == -1F ) { return perfRelByModello ; }
        
        float ritmoModelloXLungh ;
        float ritmoModelloXAmpiezza ;
        float ritmoModelloXFrequenza ;   

        ModelloCorsaVeloce modCorsaVeloceIncluso ;

        modCorsaVeloceIncluso     = this.getModelloCorsaComparabile( this, listModelli ) ;
        // Null means no model matched this trial's surface and distance rule, and the result stays
        // -1.
        if ( modCorsaVeloceIncluso == null ) { return perfRelByModello ; }

        switch ( this.getModProva() )
        {
            // Normal mode gets no model formula and keeps -1.
            case MOD_PROVA_NORMALE    :     break ;
            case MOD_PROVA_LANCIATA   :

                // Speed ratio times stride-length ratio. For example, 30 m in 3.0 s is 10 m/s;
                // against a model speed of 9.5 m/s that gives 1.053. 30 m in 14 steps is 2.143 m
                // per step; against a model stride of 2.2 m that gives 0.974. The product is about
                // 1.03.
                ritmoModelloXLungh  =  this.getLunghezzaCorsa() / this.getPerfAbs() ;
                ritmoModelloXLungh  =  ritmoModelloXLungh / modCorsaVeloceIncluso.getMetriSecondo( "mod_ritm_corsa_lanciata" ) ;

                ritmoModelloXFrequenza  =  this.getLunghezzaCorsa() / this.getNumAppoggi() ;
                ritmoModelloXFrequenza  =  ritmoModelloXFrequenza / modCorsaVeloceIncluso.getLunghezzaPasso( "mod_ritm_corsa_lanciata" ) ;
                perfRelByModello        =  ritmoModelloXLungh  *  ritmoModelloXFrequenza ;
                break ;

            case MOD_PROVA_AMPIEZZA   :

                // Shorter time and fewer steps both score higher. With a model of 6.0 s and 24
                // steps, and a run of 6.2 s with 22 steps: 0.968 times 1.091 gives about 1.06.
                ritmoModelloXAmpiezza  =  modCorsaVeloceIncluso.getTempoCorsa( "mod_ritm_corsa_amp" ) / this.getPerfAbs() ;
                ritmoModelloXFrequenza  =  modCorsaVeloceIncluso.getNumeroPassi( "mod_ritm_corsa_amp" ) / this.getNumAppoggi() ;
                perfRelByModello  =  ritmoModelloXAmpiezza  * ritmoModelloXFrequenza ;
                break ;

            case MOD_PROVA_FREQUENTE  :

                // Here more steps than the model raise the score, the opposite of the
                // stride-length case, while shorter time still scores higher.
                ritmoModelloXFrequenza  =  modCorsaVeloceIncluso.getTempoCorsa( "mod_ritm_corsa_frq" ) / this.getPerfAbs() ;
                ritmoModelloXAmpiezza  =  this.getNumAppoggi() / modCorsaVeloceIncluso.getNumeroPassi( "mod_ritm_corsa_frq" ) ;
                perfRelByModello        =  ritmoModelloXFrequenza  *  ritmoModelloXAmpiezza ;
                break ;
        }

        return perfRelByModello ;
    }




    /**
     * The mode is taken from the argument, but the distance and surface matched are always those
     * of this object.
     */
    public ModelloCorsaVeloce getModelloCorsaComparabile( Corsa corsaToCompare, List<Modello> listModelli )
    {
        // Cerca tra i modelli il ModelloCorsaVeloce comparabile con questa corsa (this)
        // secondo la modalita' della corsa passata.
        // Il metodo puo' ritornare null se la corsa NON e' comparabile.

        ModelloCorsaVeloce modelloIncluso ;
        CorsaTarget        corsaInclusa ;

        float mindist    ;
        float lunghcor   ;
        float lungh      ;

        ModelloCorsaVeloce theMinDistModel ;

        theMinDistModel = null ;

        switch ( corsaToCompare.getModProva() ) 
        {
            case MOD_PROVA_NORMALE   :
            case MOD_PROVA_AMPIEZZA  :
            case MOD_PROVA_FREQUENTE :

                // il modello deve avere corsaTarget di uguale lunghezza e superficie

                for ( Modello modello : listModelli )
                {
                    // Skips every model whose reported class name differs, so only models
                    // reporting "ModelloCorsaVeloce" reach the cast.
                    if ( ! modello.getClasseName().equals(  "ModelloCorsaVeloce" ) )
                    {
                        continue ;
                    }

                    modelloIncluso  =  ( ModelloCorsaVeloce ) modello ;
                    corsaInclusa    =  modelloIncluso.getCorsaTarget() ;

                    // Needs exact float equality of distance and an equal surface string. The
                    // first match in list order wins, and the method returns it at once.
                    if (    corsaInclusa.getLunghezzaCorsa() != this.getLunghezzaCorsa()
                         || ! corsaInclusa.getSuperficie().equals(  this.getSuperficie() )
                       )
                    {
                        continue ;
                    }

                    return modelloIncluso ;
                }
                break ;

            // mindist starts at twice this length, so with L = 30 only model lengths from 0 to 120
            // qualify. Because the test uses <=, a later model at the same distance replaces an
            // earlier one. Modes not listed return null.
            case MOD_PROVA_LANCIATA  :

                // sceglie il modello di uguale superficie con lunghezza piu' vicina
                // al doppio della lunghezza di questa corsa

                mindist  =  this.getLunghezzaCorsa() * 2 ;

                for ( Modello modello : listModelli )
                {
                    if ( ! modello.getClasseName().equals(  "ModelloCorsaVeloce" ) )
                    {
                        continue ;
                    }

                    modelloIncluso =  ( ModelloCorsaVeloce ) modello ;
                    corsaInclusa   =  modelloIncluso.getCorsaTarget() ;

                    if ( corsaInclusa.getSuperficie().equals( this.getSuperficie()) )
                    {
                        lunghcor      =  modelloIncluso.getCorsaTargetLungh() ;
                        lungh         =  Math.abs( this.getLunghezzaCorsa() * 2 - lunghcor ) ;

                        if ( lungh <= mindist )
                        {
                            mindist         =  lungh ;
                            theMinDistModel = modelloIncluso ;
                        }
                    }
                }
                break ;

        }

        return theMinDistModel ;
    }



    @Override
    public Float getPerfRelNorm( Map<String, ProvaTarget> mapKeyProvaTarget, Map<String,Prova> mapKeyPersBest, List<Modello> listModelli )
    {
        Float    perfRelNorm ;

        float    provaTargetNorm ;
        Float    presRel ;
        float    metriCorsaMaschiliDaNonNormalizzare ;

        presRel =  this.getPerfRel( mapKeyProvaTarget, mapKeyPersBest, listModelli )  ;

        // A -1 from getPerfRel is passed on unchanged.
        if ( presRel == -1F ) { return -1F ; }

        switch ( this.getModProva() )
        {
            // Normal runs up to 100 m are left unnormalized. For other modes the threshold is
            // length + 1, which the length never exceeds, so they always return the plain value.
            case MOD_PROVA_NORMALE   : metriCorsaMaschiliDaNonNormalizzare  =  100 ;
                                         break ;
            default                     : metriCorsaMaschiliDaNonNormalizzare  =  this.getLunghezzaCorsa() + 1 ;
                                         break ;
        }

        perfRelNorm = presRel ;
        if ( this.getLunghezzaCorsa() <= metriCorsaMaschiliDaNonNormalizzare )
        {
            return presRel ;   // entro la soglia la prestazione non si normalizza
        }

        // With no models there is nothing to normalize against.
        if ( listModelli.isEmpty() ) { return presRel ; }

        // Only the first ModelloCorsaVeloce in the list is used. For example, 200 m in 24.0 s
        // scales to 12.0 s over a 100 m target; a target of 11.5 s gives presRel × 0.958. With no
        // such model, presRel is returned.
        for ( Modello modello : listModelli )
        {
            if ( ! modello.getClasseName().equals(  "ModelloCorsaVeloce" ) )
            {
                continue ;
            }

            CorsaTarget corsa =  ( ( ModelloCorsaVeloce ) modello ).getCorsaTarget() ;
            provaTargetNorm   =  corsa.getPerfAbs() ;

            // tempo di questa prova riportato alla lunghezza della corsa target
            float tempoRiportato  =  this.getPerfAbs() / this.getLunghezzaCorsa() * corsa.getLunghezzaCorsa() ;

            perfRelNorm = presRel * ( provaTargetNorm / tempoRiportato ) ;
            break ;
        }
        return perfRelNorm ;
    }

    @Override
    public boolean hasBetterPrestOf( Prova confrontoProva )
    {
        // The argument must be a Corsa, or the cast throws ClassCastException.
        Corsa corsaConfronto = ( Corsa ) confrontoProva ;
        boolean isHigherPerfRel = false ;

        if ( ! this.getKeyForPerf().equals( confrontoProva.getKeyForPerf()) )   // categoria su cui dare la prestazione superiore
        {
            return isHigherPerfRel ;
        }
        if ( ! this.hasPrestazioneSignificativa() )
        {
            return isHigherPerfRel ;
        }
        // Lower absolute time counts as better, and equal times do not. The result is true only
        // when the keys match, this trial is significant, and its time is strictly lower.
        if ( ! ( this.getPerfAbs() < corsaConfronto.getPerfAbs() ) )
        {
            return isHigherPerfRel ;
        }
        isHigherPerfRel = true ;

        return isHigherPerfRel ;
    }
    

    @Override
    public String getKeyForPerf()
    {
        // Float fields are appended with their default text form, such as 100.0, with no
        // separators, so two keys match only when every value prints the same. Wind and step count
        // are left out.
        return super.getKeyForPerf() 
               + 
               this.getLunghezzaCorsa()
               +
               this.getSuperficie()
               +
               this.getTipoPartenza()
               +
               this.getTipoCrono()
               +
               this.getDistPrimoOstacolo()
               +
               this.getDistOstacoli()
               +
               this.getNumOstacoli()
               +
               this.getAltOstacoli()
               +
               this.getTipoZavorra()
               +
               this.getPesoZavorra() ;
    }
    @Override
    public String getFiltKeyForPB()
    {
        // Same field sequence as getKeyForPerf, appended to the superclass filter key instead.
        return super.getFiltKeyForPB() 
               + 
               this.getLunghezzaCorsa()
               +
               this.getSuperficie()
               +
               this.getTipoPartenza()
               +
               this.getTipoCrono()
               +
               this.getDistPrimoOstacolo()
               +
               this.getDistOstacoli()
               +
               this.getNumOstacoli()
               +
               this.getAltOstacoli()
               +
               this.getTipoZavorra()
               +
               this.getPesoZavorra() ;
    }
    @Override
    public String getKeyComparabile()
    {
        // A looser key than getKeyForPerf: surface, start, timing, hurdle spacing and ballast type
        // are ignored.
        return super.getKeyComparabile() 
               + 
               this.getLunghezzaCorsa()
               +
               this.getNumOstacoli()
               +
               this.getAltOstacoli()
               +
               this.getPesoZavorra()
               ;
    }

    @Override
    public Float getQtyOfWrk()
    {
        // Distance is reported as the amount of work.
        return this.getLunghezzaCorsa() ;
    }
    @Override
    public String getWrkDesc()
    {
        // Zero-pads the distance to six digits with no decimals, so 400 becomes "000400" and these
        // strings sort in numeric order.
        return "" + String.format( Locale.US, "%06.0f", this.getLunghezzaCorsa() ) ;
    }

    @Override
    public String prtDomObjString()
    {
        PrintCorsaDetails printCorsaDetail ;

        printCorsaDetail = new PrintCorsaDetails( this ) ;
        // Text rendering is handed to PrintCorsaDetails, built on this object.
        return printCorsaDetail.prtDomObjString() ;
    }

    @Override
    public Map<String,String> getRawValuesMetaMap()
    {
        Map<String,String> attributesMap ;

        // Adds the running fields to the superclass map, so the same map object is filled and
        // returned. Lap times are not written here.
        attributesMap = super.getRawValuesMetaMap() ;
        attributesMap.put( "prova_classe_concreta_tag", CLASSE_NAME ) ;

        attributesMap.put( LUNGHEZZA_CORSA, ( new Float( this.getLunghezzaCorsa() ) ).toString() ) ;
        attributesMap.put( SUPERFICIE     , this.getSuperficie() ) ;
        attributesMap.put( VENTO          , ( new Float( this.getVento() ) ).toString() ) ;
        attributesMap.put( TIPO_PARTENZA  , this.getTipoPartenza() ) ;
        attributesMap.put( TIPO_CRONO     , this.getTipoCrono() ) ;
        attributesMap.put( NUMERO_OSTACOLI   , ( new Integer( this.getNumOstacoli())).toString() ) ;
        attributesMap.put( ALTEZZA_OSTACOLI  , ( new Float( this.getAltOstacoli() )).toString() ) ;
        attributesMap.put( DISTANZA_PRIMO_OSTACOLO, ( new Float( this.getDistPrimoOstacolo() )).toString() ) ;
        attributesMap.put( DISTANZA_OSTACOLI ,( new Float( this.getDistOstacoli() )).toString() ) ;
        attributesMap.put( NUMERO_APPOGGI    , ( new Float( this.getNumAppoggi() )).toString() ) ;
        attributesMap.put( TIPO_ZAVORRA      , this.getTipoZavorra() ) ;
        attributesMap.put( PESO_ZAVORRA      ,( new Float( this.getPesoZavorra())).toString() ) ;
        
        return attributesMap ;
    }

    @Override
    public Map<String,String> getFormattedMetaMap( Integer numeroGiroRitmo, 
                                                   Map<String, ProvaTarget> mapKeyProvaPIByProvaTarget, 
                                                   Map<String,Prova> mapKeyPersBestProvaByProvaTarget, 
                                                   List<Modello> listModelli 
                                                 )
    {
        Map<String,String> formattedValuesMap ;

        formattedValuesMap = super.getFormattedMetaMap( numeroGiroRitmo, 
                                                        mapKeyProvaPIByProvaTarget, 
                                                        mapKeyPersBestProvaByProvaTarget, 
                                                        listModelli 
                                                      ) ;
        // Distance, wind and step count use one decimal; hurdle and ballast values use two, so
        // 0.838 prints as "0.84".
        formattedValuesMap.put( LUNGHEZZA_CORSA,  
                                this.getLunghezzaCorsa() == -1F ? 
                                null : 
                                String.format( Locale.US, "%.1f", this.getLunghezzaCorsa() )
                              ) ;
        // The string fields must not be null, since equals is called on them. Empty strings become
        // null.
        formattedValuesMap.put( SUPERFICIE,       this.getSuperficie().equals( "" ) ? null : this.getSuperficie() ) ;
        // Zero wind is treated as "not given" and becomes null, unlike the other numbers, which
        // use -1.
        formattedValuesMap.put( VENTO,            this.getVento() == 0F ? null : 
                                String.format( Locale.US, "%.1f", this.getVento() )
                              ) ;
        formattedValuesMap.put( TIPO_PARTENZA,    this.getTipoPartenza().equals( "" ) ? null : ""+this.getTipoPartenza() ) ;
        formattedValuesMap.put( TIPO_CRONO,       this.getTipoCrono().equals( "" ) ? null : this.getTipoCrono() ) ;
        formattedValuesMap.put( NUMERO_OSTACOLI,  this.getNumOstacoli() == -1 ? null : ( new Integer( this.getNumOstacoli())).toString() ) ;
        formattedValuesMap.put( ALTEZZA_OSTACOLI,   this.getAltOstacoli() == -1F ? null : 
                                String.format( Locale.US, "%.2f", this.getAltOstacoli() )
                              ) ;
        formattedValuesMap.put( DISTANZA_PRIMO_OSTACOLO, 
                                                this.getDistPrimoOstacolo() == -1F ? 
                                                null : 
                                                String.format( Locale.US, "%.2f", this.getDistPrimoOstacolo() )
                              ) ;
        formattedValuesMap.put( DISTANZA_OSTACOLI , 
                                                this.getDistOstacoli() == -1F ? 
                                                null : 
                                                String.format( Locale.US, "%.2f", this.getDistOstacoli() )
                              ) ;
        formattedValuesMap.put( NUMERO_APPOGGI   , 
                                                this.getNumAppoggi() == -1F ? 
                                                null : 
                                                String.format( Locale.US, "%.1f", this.getNumAppoggi() )
                              ) ;
        formattedValuesMap.put( TIPO_ZAVORRA     , this.getTipoZavorra().equals( "" ) ? null : this.getTipoZavorra() ) ;
        formattedValuesMap.put( PESO_ZAVORRA     , this.getPesoZavorra() == -1F ? 
                                                              null : 
                                                              String.format( Locale.US, "%.2f", this.getPesoZavorra() )
                              ) ;
        return formattedValuesMap ;
    }

    @Override
    public String getClasseName()
    {
        return Corsa.CLASSE_NAME ;
    }
    @Override
    public String getTipoProva()
    {
        // Returns the same text as CLASSE_NAME.
        return "Corsa" ;
    }
}
