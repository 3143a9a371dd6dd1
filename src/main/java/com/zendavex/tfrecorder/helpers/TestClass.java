/*
 * Loads records through data mappers with the application context and cross-checks them in memory.
 * verfifyPB walks each Evento's series and prove to collect those flagged as personal best,
 * remembering the owning Evento for each one. It then compares that set with the stored
 * PersonalBest rows in both directions. verfifyLapTimes gathers the laps of every Prova whose
 * class name is "Corsa". Every result stays in local lists: the methods return nothing and write
 * nothing back.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.database.CorsaLapDataMapper;
import com.zendavex.tfrecorder.database.EventoDataMapper;
import com.zendavex.tfrecorder.database.PersonalBestDataMapper;
import com.zendavex.tfrecorder.database.ProvaDataMapper;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaLap;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestClass {
    public static void testMethod() {
        // Only fetches the application context; the value is not used.
        Context mContext = TFRecorderApp.getAppContext();
    }

    public static void verfifyPB() {
        Context c = TFRecorderApp.getAppContext();

        List<Evento> lstEvn = new EventoDataMapper(c).getAllObject(null, null, null);
        List<Prova> lstProvePB = new ArrayList<>();
        // Lookups in this map and the contains checks below depend on how Prova defines equals and
        // hashCode.
        Map<Prova, Evento> mapProvePB = new HashMap<>();
        for (Evento evn : lstEvn) {
            for (Serie srd : evn.getAllSerie()) {
                for (Prova prv : srd.getAllProve()) {
                    if (prv.isPersonalBest()) {
                        lstProvePB.add(prv);
                        mapProvePB.put(prv, evn);
                    }
                }
            }
        }
        List<PersonalBest> loadedPBs = new PersonalBestDataMapper(c).getAllObject(null, null, null);
        List<Prova> provesWithDBPB = new ArrayList<>();
        for (PersonalBest loadedPB : loadedPBs) {
            provesWithDBPB.add(loadedPB.getProva());
        }
        List<Prova> lstProveSenzaPB = new ArrayList<>();
        List<Evento> lstEvnSenzaPB = new ArrayList<>();
        for (Prova prv : lstProvePB) {
            // contains scans the whole list for each Prova, so the cost grows with the product of
            // the two list sizes.
            if (!provesWithDBPB.contains(prv)) {
                lstProveSenzaPB.add(prv);
                // Kept index-aligned with lstProveSenzaPB, so entry i here is the Evento that owns
                // Prova i there.
                lstEvnSenzaPB.add(mapProvePB.get(prv));
            }
        }
        List<PersonalBest> lstPBSenzaProva = new ArrayList<>();
        for (PersonalBest pb : loadedPBs) {
            // Reverse check: stored PersonalBest rows whose Prova is not among the flagged prove.
            if (!lstProvePB.contains(pb.getProva())) {
                lstPBSenzaProva.add(pb);
            }
        }

    }
    public static void verfifyLapTimes() {
        Context c = TFRecorderApp.getAppContext();
        List<Prova> lstPrv = new ProvaDataMapper(c).getAllObject(null, null, null);
        List<CorsaLap> lstCrsLaps = new CorsaLapDataMapper(c).getAllObject(null, null, null);
        List<CorsaLap> lstCrsLapsProve = new ArrayList<>();

        for (Prova prv:lstPrv) {
            // The cast on the next line relies on getClasseName returning "Corsa" only for Corsa
            // instances.
            if (prv.getClasseName().equals("Corsa")) {
                Corsa crs = (Corsa) prv;
                for (CorsaLap crsLaps:crs.getCorsaLaps()) {
                    lstCrsLapsProve.add(crsLaps);
                }
            }
        }


    }
}
