/*
 * Base for printing a trial target, and the factory that picks the subclass for a typ_prova value
 * ending in Target. printDomObj appends a header of surname, name and validity date. It then
 * starts a new line with the uppercased type and mode names, the subclass work metric and the
 * target performance with the subclass unit. Unlike PrintProvaDetails, getPerfMetric receives the
 * map, so the unit can depend on the target's data, and no type or mode fields are stored on the
 * instance.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.ProvaTarget;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.util.Map;

public abstract class PrintProvaTargetDetails extends PrintDomObjDetails {
    
    public PrintProvaTargetDetails() {
    }

    public PrintProvaTargetDetails(ProvaTarget provaTarget) {
        super(provaTarget);
    }
    
    /**
     * Only the four Target names are mapped. Other names return null, and a null name throws
     * NullPointerException from the String switch.
     */
    public static PrintProvaTargetDetails getInstance(String typePrv) {

        PrintProvaTargetDetails printProvaTargetDetails = null;
        switch (typePrv) {
            case "EsercitazioneTarget":
                printProvaTargetDetails = new PrintEsercitazioneTargetDetails();
                break;
            case "CorsaTarget":
                printProvaTargetDetails = new PrintCorsaTargetDetails();
                break;
            case "SaltoTarget":
                printProvaTargetDetails = new PrintSaltoTargetDetails();
                break;
            case "LancioTarget":
                printProvaTargetDetails = new PrintLancioTargetDetails();
                break;
        }
        return printProvaTargetDetails;
    }
    
    protected abstract String getWorkMetric(Map<String, String> domObjMap);
    protected abstract String getPerfMetric(Map<String, String> domObjMap);
    
    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> domObjMap, boolean doDetails) {

        final Context appContext = TFRecorderApp.getAppContext();
        SpannableStringBuilder domObjStr = new SpannableStringBuilder();

        if (domObjMap.get("cognome") != null) {
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("cognome"), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR));
        }
        if (domObjMap.get("nome") != null) {
            domObjStr.append(" ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("nome"), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR));
        }
        // Here the date label is appended as plain text without stringColor, unlike the model and
        // physical-parameters headers, which pass it Color.DKGRAY.
        if (domObjMap.get("prova_target_data_validita") != null) {
            domObjStr.append(" ");
            domObjStr.append(" " + appContext.getString(R.string.label_data_validita) + ": ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("prova_target_data_validita"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }
        // Type and mode names are looked up even when typ_prova or modalita is missing from the
        // map, and both are appended as unstyled text.
        String prvModName = GetLabelElements.formatLabel( 
                TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(appContext, domObjMap.get("typ_prova")), 
                1, 
                0, null
        ).toUpperCase();
        domObjStr.append("\n"+prvModName);
        String modPrvModName = GetLabelElements.formatLabel(
                TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(appContext, domObjMap.get("modalita")), 
                4,
                2, null
        ).toUpperCase();
        domObjStr.append(" "+modPrvModName);
        // Work metric and performance are the only parts of this block passed colorRed. Without
        // prestazione the block ends after the work metric.
        domObjStr.append(stringColor( stringRelSize(stringTypeface(" " + getWorkMetric(domObjMap), Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        if (domObjMap.get("prestazione") != null) {
            domObjStr.append(" " + appContext.getString(R.string.label_perf) + ": ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(" " + domObjMap.get("prestazione") + getPerfMetric(domObjMap), Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        }


        return domObjStr;
    }

}
