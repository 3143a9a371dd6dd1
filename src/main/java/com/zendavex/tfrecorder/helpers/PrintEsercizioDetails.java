/*
 * Prints an exercise as its type display name in a larger bold italic, followed by its name in
 * dark gray; the detailed flag is ignored.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.util.Map;

public class PrintEsercizioDetails extends PrintDomObjDetails {

    public PrintEsercizioDetails() {}

    public PrintEsercizioDetails(Esercizio esercizio) {
        super(esercizio);
    }

    public SpannableStringBuilder printDomObj(Map<String, String> details, boolean detailed) {
        Context ctx = TFRecorderApp.getAppContext();
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (details.get("tipo_esercizio") != null) {
            // The stored value is a model name, and the descriptor maps it to a localized display
            // name, drawn 1.2 times larger.
            ssb.append(stringColor(stringRelSize(stringTypeface(TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(ctx, details.get("tipo_esercizio")), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR));
        }
        if (details.get("nome_esercizio") != null) {
            // NORMAL equals NO_TYPEF, so the only span added here is the dark gray colour.
            ssb.append(stringColor(stringRelSize(stringTypeface(" " + details.get("nome_esercizio"), Typeface.NORMAL), NO_RSIZE), Color.DKGRAY));
        }
        return ssb;
    }
}
