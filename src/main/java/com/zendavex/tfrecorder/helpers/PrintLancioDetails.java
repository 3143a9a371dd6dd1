/*
 * Prints throw trials by extending the trial printer. The detailed form adds a tab-indented line
 * with movement type, run-up length and implement weight, closed with a "**" marker. Its work
 * metric is the support count, and its performance unit is "mt".
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Lancio;

import java.util.Map;

public class PrintLancioDetails extends PrintProvaDetails {

    public PrintLancioDetails() {}

    public PrintLancioDetails(Lancio lancio) {
        super(lancio);
    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> details, boolean detailed) {
        // The brief form is the unchanged base summary; only the detailed form adds a new line
        // followed by the trial details.
        SpannableStringBuilder ssbLancio= super.printDomObj(details, detailed);
        if (detailed) {
            ssbLancio.append("\n");
            ssbLancio.append(printProvaDetailsOnly(details));
        }
        return ssbLancio;
    }

    @Override
    public SpannableStringBuilder printProvaDetailsOnly(Map<String, String> details) {
        Context ctx = TFRecorderApp.getAppContext();
        SpannableStringBuilder provaDetails = super.printProvaDetailsOnly(details);

        boolean showNxtRow = false;

        if(details.get("tipo_movimento") != null) {
            // The line starts with a tab, and the movement type goes through formatLabel before it
            // is styled.
            provaDetails.append("\t" + ctx.getString(R.string.label_tipo_movimento) + ": ");
            provaDetails.append(stringColor(stringRelSize(stringTypeface(
                    GetLabelElements.formatLabel(details.get("tipo_movimento"), 4, 2, null), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
            showNxtRow = true;
        }

        if(details.get("lungh_rincorsa") != null) {
            provaDetails.append(" " + ctx.getString(R.string.label_lunghezza_rincorsa) + ": ");
            provaDetails.append(stringColor(stringRelSize(stringTypeface(details.get("lungh_rincorsa"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
            showNxtRow = true;
        }

        if(details.get("peso_attrezzo") != null) {
            provaDetails.append(" " + ctx.getString(R.string.label_peso_attrezzo) + ": ");
            provaDetails.append(stringColor(stringRelSize(stringTypeface(details.get("peso_attrezzo"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
            showNxtRow = true;
        }

        // If any of the three fields was added, "**" goes on a new line; otherwise it follows the
        // base details directly, as in the exercise-session printer.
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
        // The count is joined directly to its label; with no count the metric is empty.
        if(details.get("numero_appoggi") != null) {
            workMetric +=  details.get("numero_appoggi") + ctx.getString(R.string.label_numero_appoggi);
        }
        return workMetric;
    }

    /**
     * A fixed "mt" unit, whatever the details contain.
     */
    @Override
    protected String getPerfMetric() {
        return "mt";
    }

}
