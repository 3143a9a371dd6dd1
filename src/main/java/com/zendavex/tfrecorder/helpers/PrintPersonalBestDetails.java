package com.zendavex.tfrecorder.helpers;

import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.TFRecorderApp;

import java.util.Map;

/**
 * Prints the Evento part in gray, then the Prova part in red, both from one map.
 */
public class PrintPersonalBestDetails extends PrintDomObjDetails {
    
    public PrintPersonalBestDetails() {
    }
    
    @Override 
    public SpannableStringBuilder printDomObj(Map<String, String> domObjMap, boolean doDetails) {
        
        TFRecorderApp.getAppContext();
        SpannableStringBuilder domObjStr = new SpannableStringBuilder();

        PrintEventoDetails printEventoDetails = PrintEventoDetails.getInstance(domObjMap.get("typ_evento"));
        PrintProvaDetails printProvaDetails = PrintProvaDetails.getInstance(domObjMap.get("typ_prova"));

        // run_index must not be printed with the Evento part and recupero not with the Prova part, so these mapKeys are blanked out
        domObjMap.put("run_index", null);
        domObjStr.append(stringColor(printEventoDetails.printDomObj(domObjMap, doDetails), colorGray));
        // Cleared only after the Evento part is printed, so that part still shows recupero. Both
        // puts change the caller's map, which must accept null values.
        domObjMap.put("recupero",  null);
        domObjStr.append(stringColor(printProvaDetails.printDomObj(domObjMap,   doDetails), colorRed));

        return domObjStr;
        
    }
    
}
