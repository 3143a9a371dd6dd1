/*
 * Prints exercise-session targets by extending the target-trial printer. The base summary gets
 * ballast weight and type, and the detailed form also adds limb type and count. It overrides the
 * work metric with repetitions and exercise, and chooses the performance unit from the "modalita"
 * value.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.EsercitazioneTarget;

import java.util.Map;

public class PrintEsercitazioneTargetDetails extends PrintProvaTargetDetails {

    public PrintEsercitazioneTargetDetails() {}

    public PrintEsercitazioneTargetDetails(EsercitazioneTarget esercTgt) {
        super(esercTgt);
    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> details, boolean detailed) {
        Context ctx = TFRecorderApp.getAppContext();
        // Ballast fields are appended after the base target summary, in the same " label: value"
        // form used for exercise sessions.
        SpannableStringBuilder ssbEsercitazione = super.printDomObj(details, detailed);

        if (details.get("peso_zavorra") != null) {
            ssbEsercitazione.append(" " + ctx.getString(R.string.label_peso_zavorra) + ": ");
            ssbEsercitazione.append(stringColor(stringRelSize(stringTypeface(details.get("peso_zavorra"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        if(details.get("tipo_zavorra") != null) {
            ssbEsercitazione.append(" " + ctx.getString(R.string.label_tipo_zavorra) + ": ");
            ssbEsercitazione.append(stringColor(stringRelSize(stringTypeface(details.get("tipo_zavorra"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        // The brief form stops here, after the ballast fields.
        if (!detailed) {
            return ssbEsercitazione;
        }

        // The limb fields go on the same line as the ballast fields, with no line break and no
        // closing marker, unlike the exercise-session printer.
        if(details.get("tipo_arto") != null) {
            ssbEsercitazione.append(stringColor(stringRelSize(stringTypeface(" " + details.get("tipo_arto"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }
        if(details.get("numero_arti") != null) {
            ssbEsercitazione.append(stringColor(stringRelSize(stringTypeface(" " + details.get("numero_arti"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }
        return ssbEsercitazione;
    }

    @Override
    protected String getWorkMetric(Map<String, String> details) {
        Context ctx = TFRecorderApp.getAppContext();

        String workMetric = "";
        // Same format as the exercise-session work metric: the count is joined directly to its
        // label, and the exercise is shown in parentheses.
        if(details.get("numero_ripetizioni") != null) {
            workMetric +=  details.get("numero_ripetizioni") + ctx.getString(R.string.label_numero_ripetizioni);
        }
        if(details.get("esercizio") != null) {
            workMetric +=  " (" + GetLabelElements.formatLabel(details.get("esercizio"), 4, 2, null) + ")";
        }

        return workMetric;
    }

    @Override
    protected String getPerfMetric(Map<String, String> details) {
        // "modalita" is read without a null check, so the key must be present. For example,
        // "tipo_esercizio_corsa" gives "''"; the other three named modes and any other value give
        // "".
        if(details.get("modalita").equals("tipo_esercizio_corsa")) {
            return "''";
        } else if(details.get("modalita").equals("tipo_esercizio_salto")) {
            return "";
        } else if(details.get("modalita").equals("tipo_esercizio_lancio")) {
            return "";
        } else if(details.get("modalita").equals("tipo_esercizio_generale")) {
            return "";
        }
        return "";
    }

}
