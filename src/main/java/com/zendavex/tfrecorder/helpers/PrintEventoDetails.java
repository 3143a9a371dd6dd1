/*
 * Abstract base for event printers, with a factory keyed by the exact class name. Allenamento and
 * Gara get their own printers; any other name returns null. The shared layout starts with the date
 * as a larger bold-italic headline. The athlete's surname and name follow in the detailed form
 * only. A new line then gives the event type, the place, the venue and the run index.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.util.Map;

public abstract class PrintEventoDetails extends PrintDomObjDetails {

    protected String objClassName;

    public PrintEventoDetails() {}

    public PrintEventoDetails(Evento evento) {
        super(evento);
    }

    public static PrintEventoDetails getInstance(String objClass) {
        PrintEventoDetails prtInstance = null;
        switch (objClass) {
            case "Allenamento":
                prtInstance = new PrintAllenamentoDetails();
                break;
            case "Gara":
                prtInstance = new PrintGaraDetails();
                break;
        }
        return prtInstance;
    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> details, boolean detailed) {
        Context ctx = TFRecorderApp.getAppContext();
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // The date is drawn 1.2 times larger as the first thing on the line.
        if (details.get("data_evento") != null) {
            ssb.append(stringColor(stringRelSize(stringTypeface(details.get("data_evento"), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR ));
        }
        // The surname and name are added only in the detailed form.
        if (details.get("cognome") != null && detailed) {
            ssb.append(stringColor(stringRelSize(stringTypeface(" " + details.get("cognome"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }
        if (details.get("nome") != null && detailed) {
            ssb.append(stringColor(stringRelSize(stringTypeface(" " + details.get("nome"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        // Added whatever fields are present: it always starts the second line with the event
        // type's display name, looked up from the "typ_evento" model name and passed through
        // formatLabel.
        ssb.append(stringColor(stringRelSize(stringTypeface("\n" + GetLabelElements.formatLabel(TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(ctx, details.get("typ_evento")), 4, 2, null), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));

        if (details.get("localita") != null) {
            ssb.append(stringColor( stringRelSize(stringTypeface(" " + details.get("localita"), Typeface.NORMAL), NO_RSIZE), NO_COLOR));
        }
        if (details.get("nome_luogo") != null) {
            ssb.append(stringColor( stringRelSize(stringTypeface(" " + details.get("nome_luogo"), Typeface.NORMAL), NO_RSIZE), NO_COLOR));
        }
        // The run index is the only field here that gets a text label in front of its value.
        if (details.get("run_index") != null) {
            ssb.append(" " + ctx.getString(R.string.label_run_index) + ": ");
            ssb.append(stringColor(stringRelSize(stringTypeface(details.get("run_index"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }

        return ssb;
    }

}
