/*
 * Base for printing a single trial of any type, and the factory that picks the subclass for a
 * typ_prova value. printDomObj builds the number and recovery, the type and mode names, the
 * subclass work metric, the performance with the subclass unit and an optional relative
 * performance. getWorkMetric and getPerfMetric are the two hooks each subclass fills. printDomObj
 * and printProvaDetailsOnly both store typ_prova and modalita in typPrv and modPrv first, so an
 * override of printProvaDetailsOnly must call super to have them set. prtVideoLabel builds a
 * shorter label from a Prova's formatted metadata map.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.util.Map;

public abstract class PrintProvaDetails extends PrintDomObjDetails {
    
    /**
     * Trial type and mode read from the last map. They are overwritten on every printDomObj or
     * printProvaDetailsOnly call, so an instance holds only the values of its latest call.
     */
    protected String typPrv;
    protected String modPrv;
    
    public PrintProvaDetails() {
    }

    public PrintProvaDetails(Prova prova) {
        super(prova);
    }
    
    /**
     * Maps the four trial type names to their printers. Any other name returns null, and a null
     * name throws NullPointerException from the String switch.
     */
    public static PrintProvaDetails getInstance(String typePrv) {

        PrintProvaDetails printProvaDetails = null;
        switch (typePrv) {
            case "Esercitazione":
                printProvaDetails = new PrintEsercitazioneDetails();
                break;
            case "Corsa":
                printProvaDetails = new PrintCorsaDetails();
                break;
            case "Salto":
                printProvaDetails = new PrintSaltoDetails();
                break;
            case "Lancio":
                printProvaDetails = new PrintLancioDetails();
                break;
        }
        return printProvaDetails;
    }
    
    /**
     * Text placed after the mode name, which may depend on the map; the performance unit from
     * getPerfMetric gets no map.
     */
    protected abstract String getWorkMetric(Map<String, String> domObjMap);
    protected abstract String getPerfMetric();
    
    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> domObjMap, boolean doDetails) {

        final Context appContext = TFRecorderApp.getAppContext();
        SpannableStringBuilder domObjStr = new SpannableStringBuilder();
        
        typPrv = domObjMap.get("typ_prova");
        modPrv = domObjMap.get("modalita");
        
        // A present num_prova of "3" prints as n.3, with the number in bold, at the start of the
        // block.
        if (domObjMap.get("num_prova") != null) {
            domObjStr.append("n.");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("num_prova"), Typeface.BOLD), NO_RSIZE), NO_COLOR));
        }
        
        if (domObjMap.get("recupero") != null) {
            domObjStr.append(" " + appContext.getString(R.string.label_recupero)+ ": ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("recupero"), Typeface.BOLD), NO_RSIZE), NO_COLOR));
        }
        
        // Type and mode names are resolved through TFRecorderModelDescriptor and uppercased. They
        // are looked up even when typ_prova or modalita is missing from the map, and the type name
        // opens a new tab-indented line.
        String prvModName = GetLabelElements.formatLabel( 
                TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(appContext, domObjMap.get("typ_prova")), 
                1, 
                0, null
        ).toUpperCase();
        domObjStr.append(stringColor(stringRelSize(stringTypeface("\n\t"+prvModName, Typeface.NORMAL), 0.9f), NO_COLOR));
        String modPrvModName = GetLabelElements.formatLabel(
                TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(appContext, domObjMap.get("modalita")), 
                4,
                2, null
        ).toUpperCase();
        domObjStr.append(stringColor(stringRelSize(stringTypeface(" "+modPrvModName, Typeface.NORMAL), 0.9f), NO_COLOR));
        // The work metric is appended unconditionally with a leading space, even when a subclass
        // returns an empty string.
        domObjStr.append(stringColor( stringRelSize(stringTypeface(" " + getWorkMetric(domObjMap), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        
        if (domObjMap.get("prestazione") != null) {
            domObjStr.append(" " + appContext.getString(R.string.label_perf) + ": ");
            // The value is preceded by both the label's trailing space and its own leading space,
            // and is followed by the subclass unit.
            domObjStr.append(stringColor(stringRelSize(stringTypeface(" " + domObjMap.get("prestazione") + getPerfMetric(), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }
        
        if (domObjMap.get("perf_rel_value") != null) {
            String rel_label = " ";
            // perf_rel_type must be present whenever perf_rel_value is, because switching on a
            // null String throws NullPointerException. An unrecognised type leaves rel_label as a
            // single space.
            switch (domObjMap.get("perf_rel_type")) {
                case "perf_by_model" :
                    rel_label = " " + appContext.getString(R.string.label_performance_by_modello_corsa);
                    break;
                case "perf_by_pbest" :
                    rel_label = " " + appContext.getString(R.string.label_performance_by_personal_best);
                    break;
                case "perf_by_ptarg" :
                    rel_label = " " + appContext.getString(R.string.label_performance_by_prova_target);
                    break;
            }
            // A perf_rel_value of 95 prints as " - 95%", followed by the rel_label chosen above.
            domObjStr.append(stringColor(stringRelSize(stringTypeface(" - " + domObjMap.get("perf_rel_value") + "%", Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
            domObjStr.append(rel_label);
        }
        
        return domObjStr;
    }

    /**
     * This base version adds no text and only records type and mode; subclasses append their
     * details to the builder it returns.
     */
    public SpannableStringBuilder printProvaDetailsOnly(Map<String, String> domObjMap) {

        SpannableStringBuilder domObjStr = new SpannableStringBuilder();
        
        typPrv = domObjMap.get("typ_prova");
        modPrv = domObjMap.get("modalita");

        return domObjStr;
    }

    public SpannableStringBuilder prtVideoLabel(Prova prova) {

        final Context appContext = TFRecorderApp.getAppContext();
        // The raw Map from getFormattedMetaMap is handed to getWorkMetric as if it were
        // Map<String, String>.
        Map domObjMap = prova.getFormattedMetaMap();

        SpannableStringBuilder videoLabelStr = new SpannableStringBuilder();

        // The work metric always gets a " mt" suffix, so an empty work metric prints as " mt"
        // alone.
        videoLabelStr.append(stringColor(stringRelSize(stringTypeface(getWorkMetric(domObjMap) + " mt", Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        if (domObjMap.get("prestazione") != null) {
            videoLabelStr.append(" " + appContext.getString(R.string.label_perf) + ": ");
            videoLabelStr.append(stringColor(stringRelSize(stringTypeface(" " + domObjMap.get("prestazione") + getPerfMetric(), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        return videoLabelStr;
    }
}
