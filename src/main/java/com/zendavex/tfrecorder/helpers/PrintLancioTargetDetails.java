/*
 * Prints throw targets by extending the target-trial printer. The brief form is the base summary
 * unchanged. The detailed form adds a new line with movement type, run-up length and implement
 * weight, and no closing marker.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.LancioTarget;

import java.util.Map;

public class PrintLancioTargetDetails extends PrintProvaTargetDetails {

    public PrintLancioTargetDetails() {}

    public PrintLancioTargetDetails(LancioTarget lancioTgt) {
        super(lancioTgt);
    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> details, boolean detailed) {
        Context ctx = TFRecorderApp.getAppContext();
        SpannableStringBuilder provaTargetDetails =  super.printDomObj(details, detailed);

        if(!detailed) {
            return provaTargetDetails;
        }

        // The line break is added before any field is checked, so a detailed result with none of
        // the three fields ends in a bare newline.
        provaTargetDetails.append("\n");

        // Same layout as the throw-trial details: the first item is tab-indented, and the rest are
        // space-separated " label: value" pairs.
        if(details.get("tipo_movimento") != null) {
            provaTargetDetails.append("\t" + ctx.getString(R.string.label_tipo_movimento) + ": ");
            provaTargetDetails.append(stringColor(stringRelSize(stringTypeface(
                    GetLabelElements.formatLabel(details.get("tipo_movimento"), 4, 2, null), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        if(details.get("lungh_rincorsa") != null) {
            provaTargetDetails.append(" " + ctx.getString(R.string.label_lunghezza_rincorsa) + ": ");
            provaTargetDetails.append(stringColor(stringRelSize(stringTypeface(details.get("lungh_rincorsa"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        if(details.get("peso_attrezzo") != null) {
            provaTargetDetails.append(" " + ctx.getString(R.string.label_peso_attrezzo) + ": ");
            provaTargetDetails.append(stringColor(stringRelSize(stringTypeface(details.get("peso_attrezzo"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        return provaTargetDetails;
    }

    @Override
    protected String getWorkMetric(Map<String, String> details) {
        Context ctx = TFRecorderApp.getAppContext();

        String workMetric = "";
        // Same support-count metric as the throw-trial printer.
        if(details.get("numero_appoggi") != null) {
            workMetric +=  details.get("numero_appoggi") + ctx.getString(R.string.label_numero_appoggi);
        }
        return workMetric;
    }

    @Override
    protected String getPerfMetric(Map<String, String> details) {
        return "";
    }

}
