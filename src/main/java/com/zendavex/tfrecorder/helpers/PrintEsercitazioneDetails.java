/*
 * Prints exercise-session trials by extending the trial printer. The shared summary gets ballast
 * weight and type appended, and the detailed form adds a line of trial details that ends with a
 * "**" marker. It also overrides the work metric with repetitions and exercise, and the
 * performance metric with an empty unit.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Esercitazione;

import java.util.Map;

public class PrintEsercitazioneDetails extends PrintProvaDetails {

    public PrintEsercitazioneDetails() {}

    public PrintEsercitazioneDetails(Esercitazione esercitazione) {
        super(esercitazione);
    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> details, boolean detailed) {
        Context ctx = TFRecorderApp.getAppContext();
        // The base summary comes first, and the appends below change the builder the base
        // returned.
        SpannableStringBuilder ssbEsercitazione = super.printDomObj(details, detailed);

        // Each optional field adds " label: value" with the value in bold italic. The size and
        // colour wrappers are given their no-effect values, so they leave it unchanged; a missing
        // key adds nothing.
        if (details.get("peso_zavorra") != null) {
            ssbEsercitazione.append(" " + ctx.getString(R.string.label_peso_zavorra) + ": ");
            ssbEsercitazione.append(stringColor(stringRelSize(stringTypeface(details.get("peso_zavorra"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        if(details.get("tipo_zavorra") != null) {
            ssbEsercitazione.append(" " + ctx.getString(R.string.label_tipo_zavorra) + ": ");
            ssbEsercitazione.append(stringColor(stringRelSize(stringTypeface(details.get("tipo_zavorra"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }
        // The call goes through this object, so the override below adds the limb fields after the
        // base trial details.
        if (detailed) {
            ssbEsercitazione.append("\n");
            ssbEsercitazione.append(printProvaDetailsOnly(details));
        }

        return ssbEsercitazione;
    }

    @Override
    public SpannableStringBuilder printProvaDetailsOnly(Map<String, String> details) {
        Context ctx = TFRecorderApp.getAppContext();

        SpannableStringBuilder provaDetails = super.printProvaDetailsOnly(details);

        // Records whether any limb field was added. If one was, the closing marker goes on a new
        // line (" X\n**"); if not, "**" follows the base text directly.
        boolean showNxtRow = false;

        if(details.get("tipo_arto") != null) {
            provaDetails.append(stringColor(stringRelSize(stringTypeface(" " + details.get("tipo_arto"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
            showNxtRow = true;
        }
        if(details.get("numero_arti") != null) {
            provaDetails.append(stringColor(stringRelSize(stringTypeface(" " + details.get("numero_arti"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
            showNxtRow = true;
        }
        if (showNxtRow) {
            provaDetails.append("\n**");
        } else {
            provaDetails.append("**");
        }

        return provaDetails;
    }

    @Override
    protected String getWorkMetric(Map<String, String> details) {
        Context ctx = TFRecorderApp.getAppContext();

        String workMetric = "";
        // The count and the label string are joined with no space in between; for example, "10" is
        // followed straight by the repetitions label, then the exercise in parentheses if present.
        if(details.get("numero_ripetizioni") != null) {
            workMetric +=  details.get("numero_ripetizioni") + ctx.getString(R.string.label_numero_ripetizioni);
        }
        if(details.get("esercizio") != null) {
            workMetric +=  " (" + GetLabelElements.formatLabel(details.get("esercizio"), 4, 2, null) + ")";
        }

        return workMetric;
    }

    /**
     * Empty, so exercise sessions get no performance unit.
     */
    @Override
    protected String getPerfMetric() {
        return "";
    }

}
