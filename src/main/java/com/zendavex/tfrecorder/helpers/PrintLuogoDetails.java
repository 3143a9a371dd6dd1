/*
 * Prints a place as its locality in a larger bold italic, followed by the venue name in dark gray;
 * the detailed flag is ignored.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Luogo;

import java.util.Map;

public class PrintLuogoDetails  extends PrintDomObjDetails {

    public PrintLuogoDetails() {}

    public PrintLuogoDetails(Luogo luogo) {
        super(luogo);
    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> details, boolean detailed) {
        Context ctx = TFRecorderApp.getAppContext();
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (details.get("localita") != null) {
            // Only the locality is drawn 1.2 times larger; it has no leading space because it
            // starts the text.
            ssb.append(stringColor(stringRelSize(stringTypeface(details.get("localita"), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR ));
        }
        if (details.get("nome_luogo") != null) {
            // NORMAL equals NO_TYPEF, so the venue name gets only the dark gray colour span.
            ssb.append(stringColor(stringRelSize(stringTypeface(" " + details.get("nome_luogo"), Typeface.NORMAL), NO_RSIZE), Color.DKGRAY));
        }
        return ssb;
    }
}
