/*
 * Selection list of the CorsaLap entries that belong to one Corsa. Each lap is wrapped in a
 * CorsaLapManageVHReference that is linked to that Corsa.
 */
package com.zendavex.tfrecorder.layout;

import android.content.Context;

import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaLap;

import java.util.List;

public class CorsaLapManageListaPerSelezione extends DomainObjectListaPerSelezione<CorsaLap, CorsaLapManageVHReference> {
    private Corsa corsa;

    /**
     * The lap list is stored as given, not copied, so the caller and this list share later
     * changes.
     */
    public CorsaLapManageListaPerSelezione(Corsa corsa, List<CorsaLap> lstDom, List<CorsaLapManageVHReference> lstRef) {
        super();
        this.corsa = corsa;
        this.listDomObj = lstDom;
        setUpListVHRefBase(lstRef);
    }
    /**
     * This constructor never sets corsa, so references created through it carry a null Corsa.
     */
    public CorsaLapManageListaPerSelezione(Context ctx, String fileName, String instanceVarToSave, String[] saveBundleMethod,String dominroType, List<CorsaLapManageVHReference> listBaseVHRef) {
        super(ctx, fileName, instanceVarToSave, saveBundleMethod, dominroType, listBaseVHRef);
    }


    protected CorsaLapManageVHReference creaReference(CorsaLap cl) {
        return new CorsaLapManageVHReference(this.corsa, cl);
    }
    /**
     * Rows need no linking to their neighbour, so this is empty.
     */
    protected void setUpRefElement(CorsaLapManageVHReference crntRef, CorsaLapManageVHReference prevRef) {}
}
