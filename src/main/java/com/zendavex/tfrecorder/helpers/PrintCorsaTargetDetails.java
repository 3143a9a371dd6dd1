/*
 * Formats a CorsaTarget detail map on top of PrintProvaTargetDetails, appending labelled values
 * directly to the parent's text for the complete form. It reads the same keys as the Corsa printer
 * except "vento", and it takes the mode from the map's "modalita" entry. "superficie" and
 * "altezza_ostacoli" start new lines, and no closing marker is written. getWorkMetric and
 * getPerfMetric return the length value and a fixed string.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.CorsaTarget;

import java.util.Map;

public class PrintCorsaTargetDetails extends PrintProvaTargetDetails {

    public PrintCorsaTargetDetails() {

    }
    public PrintCorsaTargetDetails(CorsaTarget corsaTarget) {
        super(corsaTarget);
    }
    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> domObjDetails, boolean completeString) {

        Context context = TFRecorderApp.getAppContext();
        SpannableStringBuilder ssb;

        ssb = super.printDomObj(domObjDetails, completeString);

        // The short form returns the parent's text with nothing added.
        if (!completeString)
            return ( ssb );

        // Only "superficie" starts a new line; when it is absent, "tipo_partenza" continues the
        // parent's last line after a space. The first three values pass through
        // GetLabelElements.formatLabel(value, 4, 2, null); the rest are appended raw in bold
        // italic.
        if (domObjDetails.get("superficie") != null ) {
            ssb.append("\n" + context.getString(R.string.label_superficie) + ": ");
            ssb.append( stringColor( stringRelSize( stringTypeface( (GetLabelElements.formatLabel (domObjDetails.get("superficie"), 4, 2, null)), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
        }

        if (domObjDetails.get("tipo_partenza") != null ) {
            ssb.append(" " + context.getString(R.string.label_tipo_partenza) + ": ");
            ssb.append( stringColor( stringRelSize( stringTypeface( (GetLabelElements.formatLabel (domObjDetails.get("tipo_partenza"), 4, 2, null)), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
        }

        if (domObjDetails.get("tipo_crono") != null ) {
            ssb.append(" " + context.getString(R.string.label_tipo_crono) + ": ");
            ssb.append( stringColor( stringRelSize( stringTypeface( (GetLabelElements.formatLabel (domObjDetails.get("tipo_crono"), 4, 2, null)), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
        }

        if (domObjDetails.get("numero_appoggi") != null ) {
            ssb.append(" " + context.getString(R.string.label_numero_appoggi) + ": ");
            ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("numero_appoggi"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
        }

        // The complete form needs a "modalita" entry, because a missing key makes equals run on
        // null and throw NullPointerException. Only "ostacoli" and "zavorrata" add a group.
        if (domObjDetails.get("modalita").equals("ostacoli")) {

            if (domObjDetails.get("altezza_ostacoli") != null) {
                // The obstacle group opens a further line.
                ssb.append("\n" + context.getString(R.string.label_altezza_ostacoli)+": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("altezza_ostacoli"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
            }

            if (domObjDetails.get("distanza_primo_ostacolo") != null ) {
                ssb.append(" " +context.getString(R.string.label_distanza_primo_ostacolo) + ": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("distanza_primo_ostacolo"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
            }

            if (domObjDetails.get("distanza_ostacoli") != null) {
                ssb.append(" " + context.getString(R.string.label_distanza_ostacoli) + ": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("distanza_ostacoli"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
            }

            if (domObjDetails.get("numero_ostacoli") != null) {
                ssb.append(" " + context.getString(R.string.label_numero_ostacoli) + ": ");
                ssb.append(stringColor(stringRelSize(stringTypeface(domObjDetails.get("numero_ostacoli").toString(), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
            }
        }

        // The weight fields stay on the current line, each after a space.
        if (domObjDetails.get("modalita").equals("zavorrata")) {

            if (domObjDetails.get("tipo_zavorra") != null) {
                ssb.append(" " + context.getString(R.string.label_tipo_zavorra) + ": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("tipo_zavorra"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
            }

            if (domObjDetails.get("peso_zavorra") != null) {
                ssb.append(" " + context.getString(R.string.label_peso_zavorra) + ": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("peso_zavorra"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
            }

        }

        // Example: with "superficie" and "tipo_crono" set and mode "zavorrata" but no weight keys,
        // the result is the parent's text, then one new line holding both labelled values, and
        // nothing more.
        return ( ssb );

    }

    @Override
    protected String getWorkMetric(Map<String, String> domObjDetails) {

        String workMetric = "";

        // A missing length yields an empty string.
        if (domObjDetails.get("lunghezza_corsa") != null)
            workMetric += domObjDetails.get("lunghezza_corsa");

        return ( workMetric );
    }

    @Override
    protected String getPerfMetric(Map<String, String> domObjDetails) {

        // Ignores the map argument and always returns the same fixed string.
        return ( "''" );
    }

}
