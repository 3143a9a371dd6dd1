/*
 * Formats a Corsa detail map on top of PrintProvaDetails. printDomObj takes the parent's text and,
 * for the complete form, adds a newline and the block from this class's printProvaDetailsOnly
 * override. That block is the parent's block followed by the labelled "superficie",
 * "tipo_partenza", "tipo_crono", "numero_appoggi" and "vento" values. Next comes an obstacle or
 * weight group chosen by modPrv, and then a closing "**" marker. getWorkMetric returns the
 * "lunghezza_corsa" value and getPerfMetric a fixed string.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Corsa;

import java.util.Map;

public class PrintCorsaDetails extends PrintProvaDetails {

    public PrintCorsaDetails() {
    }
    public PrintCorsaDetails(Corsa corsa) {
        super(corsa);
    }
    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> domObjDetails, boolean completeString) {

        SpannableStringBuilder ssb;

        // The short form returns the parent's text unchanged.
        ssb = super.printDomObj(domObjDetails, completeString);

        if (completeString) {
            ssb.append("\n");
            // Dispatches to the override below, so both the parent's block and this class's fields
            // are appended.
            ssb.append(printProvaDetailsOnly(domObjDetails));
        }
        return ( ssb);

    }

    @Override
    public SpannableStringBuilder printProvaDetailsOnly(Map<String, String> domObjDetails) {

        // Labels come from string resources through the application context.
        Context context = TFRecorderApp.getAppContext();
        SpannableStringBuilder ssb;

        ssb = super.printProvaDetailsOnly(domObjDetails);

        // true se almeno un dettaglio della corsa e' stato aggiunto
        boolean corsaDetail = false;

        // A label is added only for a key that is present, and each one sets corsaDetail.
        // "superficie" opens with a tab and the others with a space. The first three values go
        // through GetLabelElements.formatLabel(value, 4, 2, null); the rest are appended raw, all
        // in bold italic.
        if (domObjDetails.get("superficie") != null) {
            ssb.append("\t" + context.getString(R.string.label_superficie) + ": ");
            ssb.append( stringColor( stringRelSize( stringTypeface( (GetLabelElements.formatLabel (domObjDetails.get("superficie"), 4, 2, null)), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
            corsaDetail = true;
        }

        if (domObjDetails.get("tipo_partenza") != null) {
            ssb.append(" " + context.getString(R.string.label_tipo_partenza) + ": ");
            ssb.append( stringColor( stringRelSize( stringTypeface( (GetLabelElements.formatLabel (domObjDetails.get("tipo_partenza"), 4, 2, null)), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
            corsaDetail = true;
        }

        if (domObjDetails.get("tipo_crono") != null) {
            ssb.append(" " + context.getString(R.string.label_tipo_crono) + ": ");
            ssb.append( stringColor( stringRelSize( stringTypeface( (GetLabelElements.formatLabel (domObjDetails.get("tipo_crono"), 4, 2, null)), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
            corsaDetail = true;
        }

        if (domObjDetails.get("numero_appoggi") != null) {
            ssb.append(" " + context.getString(R.string.label_numero_appoggi) + ": ");
            ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("numero_appoggi"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
            corsaDetail = true;
        }

        if (domObjDetails.get("vento") != null) {
            ssb.append(" " + context.getString(R.string.label_vento) + ": ");
            ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("vento"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
            corsaDetail = true;
        }

        // modPrv must be non-null here because equals is called on it. At most one of the two
        // groups below can match, and any other value adds neither group.
        if (modPrv.equals("ostacoli")) {

            if (domObjDetails.get("altezza_ostacoli") != null) {
                // Obstacle height opens with a tab, like the "superficie" label.
                ssb.append("\t" + context.getString(R.string.label_altezza_ostacoli) + ": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("altezza_ostacoli"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
                corsaDetail = true;
            }

            if (domObjDetails.get("distanza_primo_ostacolo") != null) {
                ssb.append(" " + context.getString(R.string.label_distanza_primo_ostacolo) + ": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("distanza_primo_ostacolo"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
                corsaDetail = true;
            }

            if (domObjDetails.get("distanza_ostacoli") != null) {
                ssb.append(" " + context.getString(R.string.label_distanza_ostacoli) + ": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("distanza_ostacoli"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
                corsaDetail = true;
            }

            if (domObjDetails.get("numero_ostacoli") != null) {
                ssb.append(" " + context.getString(R.string.label_numero_ostacoli) + ": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("numero_ostacoli"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
                corsaDetail = true;
            }
        }

        if (modPrv.equals("zavorrata")) {

            if (domObjDetails.get("tipo_zavorra") != null) {
                ssb.append(" " + context.getString(R.string.label_tipo_zavorra) + ": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("tipo_zavorra"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
                corsaDetail = true;
            }

            if (domObjDetails.get("peso_zavorra") != null) {
                ssb.append(" " + context.getString(R.string.label_peso_zavorra) + ": ");
                ssb.append( stringColor( stringRelSize( stringTypeface(domObjDetails.get("peso_zavorra"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR) );
                corsaDetail = true;
            }
        }

        // The closing marker goes on its own line only when a field was written. Example: with
        // only "vento" set, the block ends with its label, its value, then "\n**". With no keys
        // set, "**" directly follows the parent's block.
        if (corsaDetail) {
            ssb.append("\n**");
        } else {
            ssb.append("**");
        }

        return ( ssb );

    }

    @Override
    protected String getWorkMetric(Map<String, String> domObjDetails) {
        String workMetric = "";

        // A missing length yields an empty string, never null.
        if (domObjDetails.get("lunghezza_corsa") != null)
            workMetric += domObjDetails.get("lunghezza_corsa");

        return ( workMetric );
    }

    @Override
    protected String getPerfMetric() {

        // Returns a fixed string that does not depend on the detail map.
        return ( "''" );
    }

}
