/*
 * Report list of the laps of one Corsa. After the base setup it may add a synthetic final lap at
 * the full race length, if the last recorded lap falls short of it. It then stores on each lap's
 * reference the time since the previous lap, the average speed over that stretch and the percent
 * change from the previous average speed.
 */
package com.zendavex.tfrecorder.layout;

import android.content.Context;

import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaLap;

import java.util.ArrayList;
import java.util.List;

public class CorsaLapReportListaPerSelezione extends DomainObjectListaPerSelezione<CorsaLap, CorsaLapReportVHReference> {
    private Corsa corsa;

    public CorsaLapReportListaPerSelezione(Corsa c, List<CorsaLap> lstDom, List<CorsaLapReportVHReference> lstRef) {
        super();
        this.corsa = c;
        // Copied, so adding the synthetic lap leaves the caller's list unchanged.
        this.listDomObj = new ArrayList<>(lstDom);
        setUpListVHRefBase(lstRef);
    }

    public CorsaLapReportListaPerSelezione(Context ctx, String fileName, String instanceVarToSave, String[] saveBundleMethod,String dominroType, List<CorsaLapReportVHReference> listBaseVHRef) {
        super(ctx, fileName, instanceVarToSave, saveBundleMethod, dominroType, listBaseVHRef);
    }

    protected void setUpListVHRefBase(List<CorsaLapReportVHReference> lstRef) {
        super.setUpListVHRefBase(lstRef);
        Float dltT = null;
        Float avgSpd = null;
        Float dltS = null;
        // Start from 0 distance and 0 time, so the first lap's speed is measured from the start.
        Float prvLptPunt = 0f;
        Float prvLptTime = 0f;
        Float prvAvgSpd = null;
        Float crntLptTime;
        Float crntLapPunt;

        CorsaLap clf;
        try {
            // A clone of the first lap serves as the template for the synthetic lap; get(0)
            // requires a non-empty list.
            clf = this.listDomObj.get(0).clone();
        } catch(CloneNotSupportedException ex) {
            ex.printStackTrace();
            clf = null;
        }
        this.addLapFittizio(clf);
        for(CorsaLap cl:this.listDomObj) {
            CorsaLapReportVHReference vhRef = getReference(cl);
            crntLptTime = cl.getLapChrono();
            // For the first lap dltT stays null. None of the three values is reset between laps,
            // so a skipped branch keeps the previous lap's value.
            if (prvLptTime != 0) {
                dltT = (crntLptTime - prvLptTime);
            }
            crntLapPunt = cl.getLapPointDistance(this.corsa);
            if (crntLapPunt != null) {
                // Example: laps at 100 m/15 s and 200 m/31 s give speeds of 100/15≈6.67 and
                // 100/16=6.25. dltS for the second lap is then (6.25−6.67)/6.67×100 ≈ −6.25.
                avgSpd = (crntLapPunt - prvLptPunt)/(crntLptTime-prvLptTime);
            }
            if (prvAvgSpd != null) {
                dltS = ((avgSpd - prvAvgSpd)/prvAvgSpd)*100.0F;
            }
            vhRef.setDltTime(dltT);
            vhRef.setAvgSpeed(avgSpd);
            vhRef.setDltSpeed(dltS);
            prvAvgSpd = avgSpd;
            prvLptPunt = crntLapPunt;
            prvLptTime = crntLptTime;
        }
    }
    private void addLapFittizio(CorsaLap cl) {
        // The last recorded lap's point is compared with the full-length point derived from the
        // template.
        CorsaLap lastCL = this.listDomObj.get(this.listDomObj.size() - 1);
        Float punLastProv = lastCL.getLapPoint();
        Float clPunt = cl.getLapPointForLunghTotCorsa(corsa);
        // The template is numbered after the last lap and given the Corsa's total performance as
        // its chrono. This happens before the checks, and it changes only the clone.
        cl.setLapProgr(this.listDomObj.size()+1);
        cl.setLapChrono(this.corsa.getPerfAbs());
        // Example: last point 800 and full length 1000 adds a lap at lunghezzaCorsa; 1000 and 1000
        // adds nothing. With no full-length point, the lap is added only if the total performance
        // is later than the last lap's chrono.
        if (clPunt != null) {
            if (punLastProv.equals(clPunt)) {
                return;
            } else if (punLastProv < clPunt) {
                cl.setLapPoint(Float.valueOf(this.corsa.getLunghezzaCorsa()));
                this.addElement(cl);
            }
        } else if (this.corsa.getPerfAbs() > lastCL.getLapChrono()) {
            cl.setLapPoint(Float.valueOf(this.corsa.getLunghezzaCorsa()));
            this.addElement(cl);
        }
    }

    protected CorsaLapReportVHReference creaReference(CorsaLap cl) {
        return new CorsaLapReportVHReference(cl);
    }
    protected void setUpRefElement(CorsaLapReportVHReference crntRef, CorsaLapReportVHReference prevRef) {}
}
