/*
 * Extends the model header built by PrintModelloDetails with the running-model fields of a
 * ModelloCorsaVeloce map. printDomObj first takes the header builder from the superclass, then
 * appends one label and value pair for each key that maps to a non-null value, in a fixed order.
 * Labels are lowercased resource strings passed Color.DKGRAY, and values are bold italic and
 * passed colorRed. PrintModelloDetails.getInstance builds this class through the no-argument
 * constructor, so all data comes from the map given to printDomObj.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.ModelloCorsaVeloce;

import java.util.Map;

public class PrintModelloCorsaDetails extends PrintModelloDetails {

    public PrintModelloCorsaDetails() {
    }

    public PrintModelloCorsaDetails(ModelloCorsaVeloce modello) {
        super(modello);
    }

    /**
     * Keys are laid out in pairs. The first key of each pair opens a new line with "\n", and the
     * second follows with a single space. So if only coeff_corsa_lan and prestazione are present,
     * both continue the header's last line. doDetails is only forwarded to the superclass.
     */
    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> domObjMap, boolean doDetails) {

        final Context appContext = TFRecorderApp.getAppContext();
        // The superclass builder is extended in place and returned, so surname, name and validity
        // date come before every field added here.
        SpannableStringBuilder domObjStr = super.printDomObj(domObjMap, doDetails);

        if (domObjMap.get("lung_arto_inf") != null) {
            domObjStr.append(stringColor("\n" + appContext.getString(R.string.label_lunghezza_arto_inferiore).toLowerCase() + ": ", Color.DKGRAY));
            // Only this value gets a "cm" suffix, so "92" prints as 92cm.
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("lung_arto_inf")+"cm", Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        }
        
        if (domObjMap.get("coeff_corsa_lan") != null) {
            domObjStr.append(stringColor(" " + appContext.getString(R.string.label_coeff_modello).toLowerCase() + ": ", Color.DKGRAY));
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("coeff_corsa_lan"), Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        }
        
        if (domObjMap.get("lunghezza_corsa") != null) {
            domObjStr.append(stringColor("\n" + appContext.getString(R.string.label_modello_corsa_target_lunghezza).toLowerCase() + ": ", Color.DKGRAY));
            domObjStr.append(stringColor(stringRelSize(stringTypeface(""+domObjMap.get("lunghezza_corsa"), Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        }
        
        if (domObjMap.get("prestazione") != null) {
            domObjStr.append(stringColor(" " + appContext.getString(R.string.label_perf).toLowerCase() + ": ", Color.DKGRAY));
            // Time values take a '' suffix, so a prestazione of "11.5" prints as 11.5''.
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("prestazione") + "''", Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        }
        
        if (domObjMap.get("mod_ritm_corsa_frq_step") != null) {
            domObjStr.append(stringColor("\n" + appContext.getString(R.string.label_passi_corsa_frequente).toLowerCase() + ": ", Color.DKGRAY));
            domObjStr.append(stringColor(stringRelSize(stringTypeface(""+domObjMap.get("mod_ritm_corsa_frq_step"), Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        }
        
        if (domObjMap.get("mod_ritm_corsa_frq_time") != null) {
            // The frequent-stride and wide-stride pairs reuse label_perf for their time, so each
            // of those lines reads as a step count followed by the same performance label.
            domObjStr.append(stringColor(" " + appContext.getString(R.string.label_perf).toLowerCase() + ": ", Color.DKGRAY));
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("mod_ritm_corsa_frq_time") + "''", Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        }
        
        if (domObjMap.get("mod_ritm_corsa_amp_step") != null) {
            domObjStr.append(stringColor("\n" + appContext.getString(R.string.label_passi_corsa_ampia).toLowerCase() + ": ", Color.DKGRAY)); 
            domObjStr.append(stringColor(stringRelSize(stringTypeface(""+domObjMap.get("mod_ritm_corsa_amp_step"), Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        }
        
        if (domObjMap.get("mod_ritm_corsa_amp_time") != null) {
            domObjStr.append(stringColor(" " + appContext.getString(R.string.label_perf).toLowerCase() + ": ", Color.DKGRAY));
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("mod_ritm_corsa_amp_time") + "''", Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        }
        
        if (domObjMap.get("mod_ritm_corsa_lan_mtsc") != null) {
            domObjStr.append(stringColor("\n" + appContext.getString(R.string.label_metri_secondo_lanciata).toLowerCase() + ": ", Color.DKGRAY));
            // This value also gets the '' suffix used for the times above.
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("mod_ritm_corsa_lan_mtsc") + "''", Typeface.BOLD_ITALIC), NO_RSIZE), colorRed));
        }
        return domObjStr;

    }

}
