/*
 * Renders a physical-parameters map as a styled block: a header of surname, name and validity
 * date, then the body measurements. Each field is appended only when its key maps to a non-null
 * value. Labels are unmodified resource strings passed Color.DKGRAY, and values are bold italic
 * with NO_COLOR. doDetails is accepted but does not change the output.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.ParametriFisici;

import java.util.Map;

public class PrintParametriFisiciDetails extends PrintDomObjDetails {

    public PrintParametriFisiciDetails() {
    }

    public PrintParametriFisiciDetails(ParametriFisici parametriFisici) {
        super(parametriFisici);
    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> domObjMap, boolean doDetails) {

        final Context appContext = TFRecorderApp.getAppContext();
        SpannableStringBuilder domObjStr = new SpannableStringBuilder();

                
        if (domObjMap.get("cognome") != null) {
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("cognome"), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR));
        }
        // The separating space is appended only when a name follows, so a surname on its own ends
        // with no trailing space.
        if (domObjMap.get("nome") != null) {
            domObjStr.append(" ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("nome"), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR));
        }
        // The date label is preceded by two spaces: the one appended here and the one at the start
        // of the label string.
        if (domObjMap.get("parametri_fisici_data_validita") != null) {
            domObjStr.append(" ");
            domObjStr.append(stringColor(" " + appContext.getString(R.string.label_data_validita) + ": ", Color.DKGRAY));
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("parametri_fisici_data_validita"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        // Height opens the second line, and weight and lower-limb length follow it with a single
        // space each. If height is absent, those two continue the header line instead.
        if (domObjMap.get("altezza") != null) {
            domObjStr.append(stringColor("\n" + appContext.getString(R.string.label_altezza_atleta) + ": ", Color.DKGRAY));
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("altezza"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }
        if (domObjMap.get("peso") != null) {
            domObjStr.append(stringColor(" " + appContext.getString(R.string.label_peso_atleta) + ": ", Color.DKGRAY));
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("peso"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }
        
        if (domObjMap.get("lung_arto_inf") != null) {
            domObjStr.append(stringColor(" " + appContext.getString(R.string.label_lunghezza_arto_inferiore) + ": ", Color.DKGRAY));
            // Only the lower-limb length gets a unit suffix, so "92" prints as 92cm; the other
            // measurements print as stored.
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("lung_arto_inf")+"cm", Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        if (domObjMap.get("lung_arto_sup") != null) {
            // Upper-limb length starts a new line even when no other body field comes before it.
            domObjStr.append(stringColor("\n" + appContext.getString(R.string.label_lunghezza_arto_superiore) + ": ", Color.DKGRAY));
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("lung_arto_sup"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }
        
        return domObjStr;
        
    }
    
}
