/*
 * Lap points for a flat race, where a lap point is a distance in metres along the course. Parsing
 * strips a two-character prefix and descriptions add "mt". getMapLapValueLapDescr builds the
 * ordered grid of selectable intermediate distances from the race length. calcolaLapPoint
 * estimates a distance from the lap chrono and the race performance, then snaps it to the nearest
 * key of that same grid, which is also what getListLapPointDescr lists; it returns 0 when no key
 * is close enough.
 */
package com.zendavex.tfrecorder.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CorsaLapFlatMode extends CorsaLap {

    public static final String CLASSE_NAME = "CorsaLapFlatMode";

    protected CorsaLapFlatMode(Map<String, Object> objRawMap) {
        super(objRawMap);
    }

    protected CorsaLapFlatMode(Integer numero, Float lapPoint, Float lapChrono) {
        super(numero, lapPoint, lapChrono);
    }

    @Override
    public void setLapPoint(String lapPointUnformatted) {
        // Drops the first two characters, the "mt" that getLapPointDescr prepends, so "mt400"
        // parses to 400.0. An unparsable remainder sets the lap point to null. The input must have
        // at least two characters.
        String distValueForJSON = lapPointUnformatted.substring(2);
        try {
            this.setLapPoint(Float.parseFloat(distValueForJSON));
        } catch (NumberFormatException ex) {
            this.setLapPoint((Float) null);
        }
    }

    @Override
    public String getLapPointDescr() {
        if (this.getLapPoint() == null) {
            return "-";
        }
        // Formats with no decimals and a US locale, so 399.6 becomes "mt400".
        return "mt" + String.format(Locale.US, "%.0f", this.getLapPoint());
    }

    @Override
    public List<String> getListLapPointDescr(Corsa corsa) {
        List<String> retList = new ArrayList<>();
        // The map is a TreeMap, so the descriptions come out in ascending distance order.
        retList.addAll(getMapLapValueLapDescr(corsa).values());
        return retList;
    }

    /**
     * The length band picks a regular step and a landmark step. For a 1500 m race, the band up to
     * 3000 gives step 200 with landmarks every 500.
     */
    @Override
    protected Map<Float, String> getMapLapValueLapDescr(Corsa corsa) {
        Map<Float, String> retMap;
        Float step;
        Float keyvalueStep;
        float lunghezzaCorsa = corsa.getLunghezzaCorsa();
        if (lunghezzaCorsa <= 100f) {
            step = 10f;
            keyvalueStep = 100f;
            retMap = setMapLapPointDescr(lunghezzaCorsa, step, keyvalueStep);
        } else if (lunghezzaCorsa <= 200f) {
            step = 20f;
            keyvalueStep = 50f;
            retMap = setMapLapPointDescr(lunghezzaCorsa, step, keyvalueStep);
        } else if (lunghezzaCorsa <= 800f) {
            step = 50f;
            keyvalueStep = 500f;
            retMap = setMapLapPointDescr(lunghezzaCorsa, step, keyvalueStep);
        } else if (lunghezzaCorsa <= 1000f) {
            step = 100f;
            keyvalueStep = 500f;
            retMap = setMapLapPointDescr(lunghezzaCorsa, step, keyvalueStep);
        } else if (lunghezzaCorsa <= 3000f) {
            step = 200f;
            keyvalueStep = 500f;
            retMap = setMapLapPointDescr(lunghezzaCorsa, step, keyvalueStep);
        } else if (lunghezzaCorsa <= 10000f) {
            step = 400f;
            keyvalueStep = 500f;
            retMap = setMapLapPointDescr(lunghezzaCorsa, step, keyvalueStep);
        } else {
            step = 1000f;
            keyvalueStep = 1000f;
            retMap = setMapLapPointDescr(lunghezzaCorsa, step, keyvalueStep);
        }
        return retMap;
    }

    private Map<Float, String> setMapLapPointDescr(Float lunghezzaCorsa, Float incremento, Float keyvalueStep) {
        Map<Float, String> retMap = new TreeMap<>();
        Float lunghezzaParz = incremento;
        Float lunghezzaParzSuccessiva = keyvalueStep;
        // The strict comparison keeps the race length itself out of the grid: a 100 m race with
        // step 10 yields only 10 to 90.
        while (lunghezzaParz < lunghezzaCorsa) {
            retMap.put(lunghezzaParz, "mt" + Math.round(lunghezzaParz));
            // A landmark is inserted once the regular sequence has passed it, and then the next
            // landmark is targeted. Tracing 1500 m with step 200 and landmarks every 500: at 600
            // the loop has passed 500, so 500 is added; 1200 passes 1000, which is already
            // present. The loop ends at 1600 before 1500 is checked, giving 200, 400, 500, 600,
            // 800, 1000, 1200 and 1400.
            if (lunghezzaParz > lunghezzaParzSuccessiva && lunghezzaParzSuccessiva <= lunghezzaCorsa){
                if (retMap.get(lunghezzaParzSuccessiva) == null) {
                    retMap.put(lunghezzaParzSuccessiva, "mt" + Math.round(lunghezzaParzSuccessiva));
                }
                lunghezzaParzSuccessiva += keyvalueStep;
            }
            lunghezzaParz += incremento;
        }
        return retMap;
    }

    @Override
    public Float getLapPointDistance(Corsa corsa) {
        // In flat mode the lap point already is the distance in metres.
        return this.getLapPoint();
    }

    @Override
    public Float getLapPointForLunghTotCorsa(Corsa corsa) {
        // The finish line's lap point is the race length itself.
        return corsa.getLunghezzaCorsa();
    }

    @Override
    public Float calcolaLapPoint(Corsa corsa) {
        Float stimaLapPoint = null;
        float stimaLapDist;
        float deltaTmax;
        float deltaTmin;
        // An estimate needs both the lap chrono and a known race performance, where -1 means
        // unknown; otherwise null is returned.
        if ( (this.getLapChrono() != null) && (corsa.getPerfAbs() != -1) ) {
            Float lunghezzaCorsa = corsa.getLunghezzaCorsa();
            Float perfAbs = corsa.getPerfAbs();
            // Races up to 200 m assume the first half takes 10% more than half the total time.
            // With 200 m and performance 20, deltaTmax is 11 and deltaTmin 9: chrono 5.5 gives 50
            // m, and chrono 15.5 gives 100 + 100 × 4.5 / 9 = 150 m.
            if (lunghezzaCorsa <= 200) {
                deltaTmax = perfAbs/2 * 1.1f;
                deltaTmin = perfAbs/2 * 0.9f;
                if (this.getLapChrono() < deltaTmax) {
                    stimaLapDist = lunghezzaCorsa/2 * (this.getLapChrono()/deltaTmax);
                } else {
                    stimaLapDist = lunghezzaCorsa/2 + (lunghezzaCorsa/2 * ((this.getLapChrono()-deltaTmax)/deltaTmin));
                }
            } else {
                // Longer races assume an even pace: chrono 60 of 120 over 800 m gives 400 m.
                stimaLapDist = (lunghezzaCorsa * (this.getLapChrono()/perfAbs));
            }
            // The best difference starts at the race length, so a key farther away than that is
            // never taken, and the result stays 0 if none qualifies. Keys are scanned in ascending
            // order and only a strictly smaller difference replaces the best. On a tie the lower
            // distance wins: an estimate of 50 with keys 40 and 60 picks 40.
            float deltadist = lunghezzaCorsa;
            float stimaLapPointNum = 0;
            Map<Float, String> mapLapValueLapDescr = getMapLapValueLapDescr(corsa);
            for ( Float lapValue : mapLapValueLapDescr.keySet() ) {
                if (deltadist > Math.abs(lapValue - stimaLapDist)) {
                    deltadist = Math.abs(lapValue - stimaLapDist);
                    stimaLapPointNum = lapValue;
                }
            }
            stimaLapPoint = (float) Math.round(stimaLapPointNum);
        }
        return stimaLapPoint;
    }

    @Override
    public String prtDomObjString() {
        return this.getLapPointDescr();
    }

    @Override
    public Map<String, String> getRawValuesMetaMap() {
        Map<String, String> retMap = super.getRawValuesMetaMap();
        // Adds the concrete class tag to the inherited raw map.
        retMap.put("lap_time_classe_concreta_tag", CLASSE_NAME);
        return retMap;
    }

    @Override
    public Map<String, String> getFormattedMetaMap() {
        // Flat-mode laps contribute no formatted values, so the map is empty.
        Map<String, String> retMap = new HashMap<>();
        return retMap;
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }
}
