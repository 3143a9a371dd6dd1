/*
 * Prints a jump trial: the shared trial block from PrintProvaDetails, followed by the
 * jump-specific conditions when details are requested. The work metric is the number of support
 * steps joined to its label, and the performance carries no unit. printProvaDetailsOnly calls the
 * superclass first, which records the trial type and mode on the instance and returns an empty
 * builder that this class fills.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Salto;

import java.util.Map;

public class PrintSaltoDetails extends PrintProvaDetails {

    public PrintSaltoDetails() {
    }

    public PrintSaltoDetails(Salto salto) {
        super(salto);
    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> domObjMap, boolean doDetails) {

        SpannableStringBuilder domObjStr = super.printDomObj(domObjMap, doDetails);

        // With doDetails the detail block starts on a new line; without it the output is exactly
        // the superclass block.
        if (doDetails) {
            domObjStr.append("\n");
            domObjStr.append(printProvaDetailsOnly(domObjMap));
        }
        return domObjStr;
    }

    @Override
    public SpannableStringBuilder printProvaDetailsOnly(Map<String, String> domObjMap) {

        final Context appContext = TFRecorderApp.getAppContext();
        SpannableStringBuilder domObjStr = super.printProvaDetailsOnly(domObjMap);

        // when any detail was printed, the closing marker goes on its own line
        boolean doFootNote = false;

        // The tipo_partenza and superficie values go through GetLabelElements.formatLabel with the
        // same arguments used for the mode name; the other values print as stored.
        if (domObjMap.get("tipo_partenza") != null) {
            doFootNote = true;
            domObjStr.append("\t" + appContext.getString(R.string.label_tipo_partenza) + ": ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(GetLabelElements.formatLabel(domObjMap.get("tipo_partenza"), 4, 2, null), Typeface.BOLD_ITALIC), NO_RSIZE), PrintDomObjDetails.NO_COLOR));
        }

        if (domObjMap.get("lung_rincorsa") != null) {
            doFootNote = true;
            domObjStr.append(" " + appContext.getString(R.string.label_lunghezza_rincorsa) + ": ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("lung_rincorsa"), Typeface.BOLD_ITALIC), NO_RSIZE), PrintDomObjDetails.NO_COLOR));
        }

        if (domObjMap.get("superficie") != null) {
            doFootNote = true;
            // Surface starts a second tab-indented line, and the other fields follow with a single
            // space. The wind label is the only label uppercased.
            domObjStr.append("\n\t" + appContext.getString(R.string.label_superficie) + ": ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(GetLabelElements.formatLabel(domObjMap.get("superficie"), 4, 2, null), Typeface.BOLD_ITALIC), NO_RSIZE), PrintDomObjDetails.NO_COLOR));
        }

        if (domObjMap.get("vento") != null) {
            doFootNote = true;
            domObjStr.append(" " + appContext.getString(R.string.label_vento).toUpperCase() + ": ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("vento"), Typeface.BOLD_ITALIC), NO_RSIZE), PrintDomObjDetails.NO_COLOR));
        }

	if (domObjMap.get("tipo_zavorra") != null) {
            doFootNote = true;
            domObjStr.append(" " + appContext.getString(R.string.label_tipo_zavorra) + ": ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("tipo_zavorra"), Typeface.BOLD_ITALIC), NO_RSIZE), PrintDomObjDetails.NO_COLOR));
        }

        if (domObjMap.get("peso_zavorra") != null) {
            doFootNote = true;
            domObjStr.append(" " + appContext.getString(R.string.label_peso_zavorra) + ": ");
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("peso_zavorra"), Typeface.BOLD_ITALIC), NO_RSIZE), PrintDomObjDetails.NO_COLOR));
        }

        // If only vento "+1.2" is present, the block ends with the wind label, +1.2, a line break
        // and **. If no field is present, it is just ** directly after the newline added by
        // printDomObj.
        if (doFootNote) {
            domObjStr.append("\n**");
        } else {
            domObjStr.append("**");
        }
        return domObjStr;
    }

    @Override
    protected String getWorkMetric(Map<String, String> domObjMap) {

        final Context appContext = TFRecorderApp.getAppContext();
        String appoggiWorkMetric = "";
        // The value and the label string are joined with no space between them, so "4" is followed
        // directly by the label text. An absent key gives an empty metric.
        if (domObjMap.get("numero_appoggi") != null) {
            appoggiWorkMetric = domObjMap.get("numero_appoggi") + appContext.getString(R.string.label_numero_appoggi);
        }
        return appoggiWorkMetric;
    }

    @Override
    protected String getPerfMetric() {
        return "";
    }

}
