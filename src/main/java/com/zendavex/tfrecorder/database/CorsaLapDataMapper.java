/*
 * Maps running lap times between LapTable and CorsaLap objects, with each lap tied to a parent
 * trial through fk_prova. On read, the stored mode (flat or hurdles) picks the lap variant. On
 * write, the object's class name picks the extra columns. Both variant steps return their input
 * unchanged, so only the shared columns are used.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.model.CorsaLap;

import java.util.Map;

public class CorsaLapDataMapper extends DomainObjectDataMapper<CorsaLap> {
    private final String TABLE = "LapTable";

    public String getTABLE() {
        return TABLE;
    }

    public CorsaLapDataMapper(Context context) {
        super(context);
    }

    private class LapTimeCursorWrapper extends DomainObjectCursorWrapper {
        public LapTimeCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {
            Map<String,Object> resultSetMap = super.getRowFromDB();
            // The lap_mod_prova column lands under key lap_time_mod_prova, the key that the switch
            // below and makeCorsaLapTime both read.
            resultSetMap.put("lap_time_mod_prova",getString(getColumnIndex("lap_mod_prova")));
            resultSetMap.put("lap_progr",getInt(getColumnIndex("lap_progr")));
            resultSetMap.put("lap_point",getFloat(getColumnIndex("lap_point")));
            resultSetMap.put("lap_chrono",getFloat(getColumnIndex("lap_chrono")));

            String modProva = (String) resultSetMap.get("lap_time_mod_prova");
            // Only the exact value ostacoli selects the hurdles path; every other mode falls back
            // to flat. A null mode throws NullPointerException here, since Java cannot switch on a
            // null String.
            switch (modProva) {
                case "ostacoli":  // OSTACOLI
                    resultSetMap = getDbColsCorsaOstacoliSpecific(resultSetMap);
                    break;
                default:  // FLAT
                    resultSetMap = getDbColsCorsaFlatSpecific(resultSetMap);
                    break;
            }
            return resultSetMap;
        }
        private Map<String, Object> getDbColsCorsaFlatSpecific(Map<String, Object> resultSetMap) {
            // aggiungi specifiche lap corsa flat
            return resultSetMap;
        }
        private Map<String, Object> getDbColsCorsaOstacoliSpecific(Map<String, Object> resultSetMap) {
            // aggiungi specifiche lap corsa ostacoli
            return resultSetMap;
        }
    }

    @Override
    protected CorsaLap mapEntityToDomain(Cursor cursor) {
        Map<String, Object> resultMap =  (new LapTimeCursorWrapper(cursor)).getRowFromDB();
        return CorsaLap.makeCorsaLapTime((String) resultMap.get("lap_time_mod_prova"), resultMap);
    }

    @Override
    protected ContentValues mapDomainToEntity(CorsaLap lapTime, Long fkey) {
        ContentValues cv = new ContentValues();

        // Every lap written here is tagged with trial type Corsa, whatever its mode.
        cv.put("lap_tipo_prova","Corsa");
        cv.put("lap_mod_prova",lapTime.getModCorsa());
        cv.put("lap_progr",lapTime.getLapProgr());
        cv.put("lap_point",lapTime.getLapPoint());
        cv.put("lap_chrono",lapTime.getLapChrono());
        // The trial key is written only when given. insObject passes the parent id, while
        // updObject passes null, so an update leaves the existing link to the trial untouched.
        if (fkey != null) {
            cv.put("fk_prova",fkey);
        }
        // The column set depends on the runtime class name, CorsaLapFlatMode or CorsaLapOstacoli;
        // any other name yields null instead of values.
        switch (lapTime.getClasseName()) {
            case "CorsaLapFlatMode":  // CORSA FLAT
                cv = setCvCorsaFlatSpecific(lapTime,cv);
                break;
            case "CorsaLapOstacoli":  // CORSA OSTACOLI
                cv = setCvCorsaOstacoliSpecific(lapTime,cv);
                break;
            default:
                cv = null;
        }
        return cv;
    }

    @Override
    protected void insObjectCollegati(CorsaLap corsaLap, Long fkey) {
    }

    @Override
    protected void updObjectCollegati(CorsaLap corsaLap) {
    }

    @Override
    protected void delObjectCollegati(CorsaLap corsaLap) {
    }

    private ContentValues setCvCorsaFlatSpecific(CorsaLap lapTime, ContentValues cv) {
        // aggiungi qui campi specifici corsa flat
        return cv;
    }

    private ContentValues setCvCorsaOstacoliSpecific(CorsaLap lapTime, ContentValues cv) {
        // aggiungi qui campi specifici corsa ostacoli
        return cv;
    }

}
