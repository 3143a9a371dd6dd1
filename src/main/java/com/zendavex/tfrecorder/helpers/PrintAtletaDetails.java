/*
 * Formats a detail map into styled text. The "cognome" and "nome" values come first, in bold
 * italic at relative size 1.2f. For the complete form only, "federazione" and "cat_desc" follow in
 * normal dark grey.
 */
package com.zendavex.tfrecorder.helpers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Atleta;

import java.util.Map;

public class PrintAtletaDetails extends PrintDomObjDetails {

    public PrintAtletaDetails() {

    }

    public PrintAtletaDetails(Atleta atleta) {
        super(atleta);
    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> domObjDetails, boolean completeString) {

        TFRecorderApp.getAppContext();
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Each key is optional and skipped when null. Every value after the first carries a
        // leading space, so with only "nome" present the text starts with a space. Example:
        // cognome "A" and nome "B" give "A B".
        if (domObjDetails.get("cognome") != null)
            ssb.append(stringColor(
                    stringRelSize(
                            stringTypeface(domObjDetails.get("cognome"), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR));

        if (domObjDetails.get("nome") != null)
            ssb.append(stringColor(
                    stringRelSize(
                            stringTypeface(" " + domObjDetails.get("nome"), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR));

        // The short form stops after the two name values.
        if (!completeString)
            return ( ssb );

        if (domObjDetails.get("federazione") != null)
            ssb.append(stringColor(
                    stringRelSize(
                            stringTypeface(" " + domObjDetails.get("federazione"), Typeface.NORMAL), NO_RSIZE), Color.DKGRAY));

        if (domObjDetails.get("cat_desc") != null)
            ssb.append(stringColor(
                    stringRelSize(
                            stringTypeface(" " + domObjDetails.get("cat_desc"), Typeface.NORMAL), NO_RSIZE), Color.DKGRAY));

        return ( ssb );

    }

}
