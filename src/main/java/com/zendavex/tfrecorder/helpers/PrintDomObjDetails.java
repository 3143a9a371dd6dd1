/*
 * Builds styled text summaries of domain objects from a map of field names to already formatted
 * string values. The static factory picks a concrete printer from the superclass name that
 * TFRecorderModelDescriptor returns for a class name, and hands some groups on to their own
 * factories. Subclasses implement printDomObj and build their output by nesting the protected
 * helpers, each of which puts one span over the whole text. prtDomObjString only works on an
 * instance built from a DomainObject, because only that constructor fills the details map.
 */
package com.zendavex.tfrecorder.helpers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.util.Map;

public abstract class PrintDomObjDetails {

    /**
     * Set only by the DomainObject constructor from getFormattedMetaMap; it stays null after the
     * no-argument constructor, which is what the factory uses.
     */
    protected Map<String, String> details;
    /**
     * The three constants below are "no effect" values that the helpers compare against to skip
     * adding a span; a relative size of 1.0 leaves the text size as it is.
     */
    public static float NO_RSIZE = 1.0f;
    /**
     * Because this equals Typeface.NORMAL, asking a helper for NORMAL also adds no span.
     */
    public static int NO_TYPEF = Typeface.NORMAL;
    /**
     * Because this equals Color.TRANSPARENT, a transparent colour can't be applied through
     * stringColor.
     */
    public static int NO_COLOR = Color.TRANSPARENT;
    /**
     * Resolved from the application resources each time a printer is constructed, so the
     * application context must already be available.
     */
    protected int colorRed = TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed700);
    protected int colorGray = TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGrey500);


    public PrintDomObjDetails() {}

    public PrintDomObjDetails(DomainObject domainObj) {
        this.details = domainObj.getFormattedMetaMap();
    }

    /**
     * Chooses by superclass name; a name that matches no case returns null, so callers must handle
     * a missing printer.
     */
    public static PrintDomObjDetails getInstance(String objClass) {
        PrintDomObjDetails prtInstance = null;

        String domObjSuperClass = TFRecorderModelDescriptor.getSuperClass(objClass);

        switch(domObjSuperClass) {
            case "PersonalBest":
                prtInstance = new PrintPersonalBestDetails();
                break;
            case "ParametriFisici":
                prtInstance = new PrintParametriFisiciDetails();
                break;
            case "Modello":
                // Modello, Prova, ProvaTarget and Evento have several concrete printers, so their
                // own factories choose by the exact class name.
                prtInstance = PrintModelloDetails.getInstance(objClass);
                break;
            case "Atleta":
                prtInstance = new PrintAtletaDetails();
                break;
            case "Luogo":
                prtInstance = new PrintLuogoDetails();
                break;
            case "Serie":
                prtInstance = new PrintSerieDetails();
                break;
            case "Prova":
                prtInstance = PrintProvaDetails.getInstance(objClass);
                break;
            case "ProvaTarget":
                prtInstance = PrintProvaTargetDetails.getInstance(objClass);
                break;
            case "Evento":
                prtInstance = PrintEventoDetails.getInstance(objClass);
                break;
            case "Esercizio":
                prtInstance = new PrintEsercizioDetails();
                break;
        }
        return prtInstance;
    }


    /**
     * Brief form as plain text: toString drops every span, so only the characters remain.
     */
    public String prtDomObjString() {
        return printDomObj(this.details, /* detailed */ false).toString();
    }

    /**
     * The map is passed in rather than read from the field, so a printer made by the factory can
     * format any object's details; detailed asks for the longer multi-line form.
     */
    public abstract SpannableStringBuilder printDomObj(Map<String, String> details, boolean detailed);


    /**
     * Returns a new builder. The span covers 0 to length as exclusive-exclusive, so text that
     * callers append later does not take on the style.
     */
    protected SpannableStringBuilder stringTypeface(String string, int typeface) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        if (typeface == NO_TYPEF) {
            return ssb;
        }
        int strLen = string.length();
        ssb.setSpan(new StyleSpan(typeface), 0, strLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Changes and returns the same builder, which lets calls nest:
     * stringColor(stringRelSize(stringTypeface("5", BOLD_ITALIC), NO_RSIZE), NO_COLOR) leaves only
     * the bold-italic span on "5".
     */
    protected SpannableStringBuilder stringTypeface(SpannableStringBuilder ssb, int typeface) {
        if (typeface == NO_TYPEF) {
            return ssb;
        }
        int strLen = ssb.length();
        ssb.setSpan(new StyleSpan(typeface), 0, strLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    protected SpannableStringBuilder stringColor(String string, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        if (color == NO_COLOR) {
            return ssb;
        }
        int strLen = string.length();
        ssb.setSpan(new ForegroundColorSpan(color), 0, strLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    protected SpannableStringBuilder stringColor(SpannableStringBuilder ssb, int color) {
        if (color == NO_COLOR) {
            return ssb;
        }
        int strLen = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(color), 0, strLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * RelativeSizeSpan scales the text size; for example, 1.2f draws the text 20% larger than the
     * surrounding text.
     */
    protected SpannableStringBuilder stringRelSize(String string, float relSize) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        if (relSize == NO_RSIZE) {
            return ssb;
        }
        int strLen = string.length();
        ssb.setSpan(new RelativeSizeSpan(relSize), 0, strLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    protected SpannableStringBuilder stringRelSize(SpannableStringBuilder ssb, float relSize) {
        if (relSize == NO_RSIZE) {
            return ssb;
        }
        int strLen = ssb.length();
        ssb.setSpan(new RelativeSizeSpan(relSize), 0, strLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

}
