/*
 * Lap points for a hurdle race, where a lap point is normally a hurdle number from 1 upward rather
 * than a distance. A hurdle number becomes metres through the first-hurdle distance and the
 * uniform spacing taken from the Corsa, and -1 in either marks it unknown. calcolaLapPoint
 * estimates a distance from the lap chrono, then picks the hurdle whose computed position is
 * nearest. It gets those positions from getMapLapPointLapDist, which is built from the hurdle
 * numbers of getMapLapValueLapDescr.
 */
package com.zendavex.tfrecorder.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parametri specifici di CORSA / OSTACOLI per un lap della gara
 */
public class CorsaLapOstacoli extends CorsaLap {

    public static final String CLASSE_NAME = "CorsaLapOstacoli";

    public CorsaLapOstacoli(Map<String, Object> objRawMap) {
        super(objRawMap);
    }

    public CorsaLapOstacoli(Integer numero, Float lapPoint, Float lapChrono) {
        super(numero, lapPoint, lapChrono);
    }

    @Override
    public void setLapPoint(String lapPointUnformatted) {
        // Drops the first four characters, the "h n." prefix written by getLapPointDescr, so "h
        // n.3" parses to 3.0. An unparsable remainder sets the lap point to null.
        String distValueForJSON = lapPointUnformatted.substring(4);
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
        // Values up to 10 are shown as hurdle numbers and larger ones as metres: 3 gives "h n.3"
        // and 110 gives "mt110".
        if (this.getLapPoint() <= 10) {
            return "h n." + String.format(Locale.US, "%.0f", this.getLapPoint());
        } else {
            return "mt" + String.format(Locale.US, "%.0f", this.getLapPoint());
        }
    }

    @Override
    public List<String> getListLapPointDescr(Corsa corsa) {
        List<String> retList = new ArrayList<>();
        retList.addAll(getMapLapValueLapDescr(corsa).values());
        return retList;
    }

    @Override
    protected Map<Float, String> getMapLapValueLapDescr(Corsa corsa) {
        // The TreeMap keeps the keys in ascending hurdle order. A count of 0 or below, other than
        // -1, leaves the map empty.
        Map<Float, String> retMap = new TreeMap<>();
        String keyDesc;
        int numOstacoli = corsa.getNumOstacoli();
        // numero ostacoli non specificato: si usano 10 ostacoli
        if (numOstacoli == -1) {
            numOstacoli = 10;
        }
        for (int numLap = 1; numLap <= numOstacoli; numLap++) {
            keyDesc = "h n."+numLap;
            retMap.put(Float.valueOf(numLap), keyDesc);
        }
        return retMap;
    }

    @Override
    public Float getLapPointDistance(Corsa corsa) {
        // A null lap point is returned as null.
        if (this.getLapPoint() != null) {
            if ( (corsa.getDistPrimoOstacolo() == -1f) ||
                    (corsa.getDistOstacoli() == -1f) ) {
                return null;
            }
            // A lap point equal to the race length is taken to be the finish distance already and
            // is returned unchanged.
            if (this.getLapPoint().equals(corsa.getLunghezzaCorsa())) {
                return this.getLapPoint();
            }
            return getDistanceByLapPoint(corsa.getDistPrimoOstacolo(), corsa.getDistOstacoli(), this.getLapPoint());
        } else {
            return this.getLapPoint();
        }
    }

    private Float getDistanceByLapPoint(Float distPrimoOstacolo, Float distOstacoli, Float lapPoint) {
        if (distPrimoOstacolo.equals(-1f) ||
                (distOstacoli.equals(-1f)) ||
                (lapPoint.equals(-1f)) ) {
            return null;
        }
        // Hurdle n sits one spacing beyond hurdle n-1. With the first hurdle at 13 m and spacing 9
        // m, hurdle 3 is at 13 + 9 × 2 = 31 m.
        return distPrimoOstacolo + (distOstacoli * (lapPoint-1));
    }

    @Override
    public Float getLapPointForLunghTotCorsa(Corsa corsa) {
        if ( (corsa.getDistPrimoOstacolo() == -1f) ||
                (corsa.getDistOstacoli() == -1f) ) {
            return null;
        }
        // Inverts the position formula for the finish line. With length 40, first hurdle 13 and
        // spacing 9, the remaining 27 divides exactly by 9, giving lap point 4. Any remainder
        // means the finish is not on the hurdle grid, and null is returned.
        Float distanzaDopoPrimoOstacolo = corsa.getLunghezzaCorsa() - corsa.getDistPrimoOstacolo();
        Float distanzaResto = distanzaDopoPrimoOstacolo % corsa.getDistOstacoli();
        if (distanzaResto == 0) {
            return (distanzaDopoPrimoOstacolo / corsa.getDistOstacoli()) + 1;
        } else {
            return null;
        }
    }

    @Override
    public Float calcolaLapPoint(Corsa corsa) {
        Float stimaLapPoint = null;
        float stimaLapDist;
        float deltaTmax;
        float deltaTmin;
        Map<Float, Float> mapLapPointLapDist = getMapLapPointLapDist(corsa);
        // Besides the chrono and the performance, the estimate needs at least one hurdle with a
        // known distance; otherwise it returns null.
        if ((this.getLapChrono() != null) && (corsa.getPerfAbs() != -1) &&
                (mapLapPointLapDist.size() != 0)   ) {
            Float lunghezzaCorsa = corsa.getLunghezzaCorsa();
            Float perfAbs = corsa.getPerfAbs();
            // Uses the same distance estimate as the flat-mode lap: uneven halves up to 200 m and
            // an even pace beyond.
            if (lunghezzaCorsa <= 200) {
                deltaTmax = perfAbs/2 * 1.1f;
                deltaTmin = perfAbs/2 * 0.9f;
                if (this.getLapChrono() < deltaTmax) {
                    stimaLapDist = lunghezzaCorsa/2 * (this.getLapChrono()/deltaTmax);
                } else {
                    stimaLapDist = lunghezzaCorsa/2 + (lunghezzaCorsa/2 * ((this.getLapChrono()-deltaTmax)/deltaTmin));
                }
            } else {
                stimaLapDist = (lunghezzaCorsa * (this.getLapChrono()/perfAbs));
            }
            // Compares each hurdle's distance, not its number. For 100 m, performance 15 and
            // chrono 4.125, deltaTmax is 8.25 and the estimate is 25 m. With hurdles at 13, 22 and
            // 31 m the nearest is 22 m, so the lap point is 2. Ties keep the lower hurdle, and if
            // no hurdle is closer than the race length the result stays 0.
            float deltadist = lunghezzaCorsa;
            float stimaLapPointNum = 0;
            for ( Float lapValue : mapLapPointLapDist.keySet() ) {
                if (deltadist > Math.abs(mapLapPointLapDist.get(lapValue) - stimaLapDist)) {
                    deltadist = Math.abs(mapLapPointLapDist.get(lapValue) - stimaLapDist);
                    stimaLapPointNum = lapValue;
                }
            }
            stimaLapPoint = (float) Math.round(stimaLapPointNum);
        }
        return stimaLapPoint;
    }

    private Map<Float, Float> getMapLapPointLapDist( Corsa corsa) {
        // Pairs each hurdle number with its distance and skips hurdles whose distance comes back
        // null. An unknown spacing or first-hurdle distance therefore gives an empty map.
        Map<Float, String> mapLapValueLapDescr = getMapLapValueLapDescr(corsa);
        Map<Float, Float> mapLapPointLapDist = new TreeMap<>();
        Float currentDist;
        for ( Float currentLapPoint : mapLapValueLapDescr.keySet() ) {
            currentDist = getDistanceByLapPoint(corsa.getDistPrimoOstacolo(),
                    corsa.getDistOstacoli(),currentLapPoint);
            if (currentDist != null) {
                mapLapPointLapDist.put(currentLapPoint,currentDist);
            }
        }
        return mapLapPointLapDist;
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
        // Hurdle laps contribute no formatted values.
        Map<String, String> retMap = new HashMap<>();
        return retMap;
    }

    @Override
    public String getClasseName() {
        return CLASSE_NAME;
    }

}
