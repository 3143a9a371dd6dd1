/*
 * Builds the styled header shared by model summaries and picks the printer subclass for a model
 * class name. printDomObj reads cognome, nome and modello_data_validita from the map and appends
 * each one only when it is present. PrintModelloCorsaDetails calls it first and appends its own
 * fields after it.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Modello;

import java.util.Map;

public class PrintModelloDetails extends PrintDomObjDetails {

    public PrintModelloDetails() {
    }

    public PrintModelloDetails(Modello modello) {
        super(modello);
    }

    /**
     * Only "ModelloCorsaVeloce" is mapped. Any other name returns null, and a null name throws
     * NullPointerException from the String switch.
     */
    public static PrintModelloDetails getInstance(String modelName) {

        PrintModelloDetails printModelloDetails = null;
        switch (modelName) {
            case "ModelloCorsaVeloce":
                printModelloDetails = new PrintModelloCorsaDetails();
                break;
        }

        return printModelloDetails;

    }

    @Override
    public SpannableStringBuilder printDomObj(Map<String, String> domObjMap, boolean doDetails) {

        final Context appContext = TFRecorderApp.getAppContext();
        SpannableStringBuilder domObjStr = new SpannableStringBuilder();

        if (domObjMap.get("cognome") != null) {
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("cognome"), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR));
        }

        if (domObjMap.get("nome") != null) {
            // The name carries its own leading space to separate it from the surname, so with no
            // surname the header starts with that space.
            domObjStr.append(stringColor(stringRelSize(stringTypeface(" "+domObjMap.get("nome"), Typeface.BOLD_ITALIC), 1.2f), NO_COLOR));
        }

        if (domObjMap.get("modello_data_validita") != null) {
            domObjStr.append(" ");
            // Together with the space appended just before it, this label is set off from the name
            // by two spaces.
            domObjStr.append(stringColor(" " + appContext.getString(R.string.label_data_validita) + ": ", Color.DKGRAY));
            domObjStr.append(stringColor(stringRelSize(stringTypeface(domObjMap.get("modello_data_validita"), Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
        }
        return domObjStr;
    }

}
