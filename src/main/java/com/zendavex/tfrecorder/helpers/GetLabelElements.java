/*
 * Turns chart series keys into short display labels and colors. A key has one to three parts
 * joined by KEY_PART_SEPARATOR (category, typology, module), optionally followed by
 * AVG_PART_SEPARATOR and an average label. transformKeyToLabel resolves display names through
 * TFRecorderModelDescriptor and shortens words with formatLabel, which first regroups digit runs
 * via formatNumbInsideLabels. getKeyColor maps one- and two-part keys to fixed palette slots,
 * while three-part keys get colors handed out round-robin from WRK_PRV_COLORS and remembered in
 * colorCache. The palettes are read from application resources when the class is first loaded, so
 * TFRecorderApp's context must be available by then.
 */
package com.zendavex.tfrecorder.helpers;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.TFRecorderModelDescriptor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class GetLabelElements {
    /**
     * Static and rebuilt on every formatNumbInsideLabels call, so all callers share the same
     * objects.
     */
    private static Locale mLocale;
    private static DecimalFormatSymbols mSymbols;
    /**
     * Both separators are passed to String.split, which treats them as regular expressions; '#'
     * and ';' have no special meaning there, so they split literally.
     */
    public static String AVG_PART_SEPARATOR = ";", KEY_PART_SEPARATOR = "#";
    /**
     * Next WRK_PRV_COLORS index to hand to a three-part key not yet in colorCache; being static,
     * it advances across all charts for the life of the process.
     */
    private static int colorIdx;
    /**
     * Index order matters: getColor(category, typology) maps each running typology to a fixed
     * slot, and slot 0 also serves as the plain category color.
     */
    private static int[] CORSA_COLORS = new int[]{
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlue500),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorPurple500),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGrey300),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGreen500),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorPurpleA100),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlue900),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorIndigo300),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed500),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorOrange500)
    };
    private static int[] SALTO_COLORS = new int[]{
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed700),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGrey500),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed300),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGrey700),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed900)
    };
    private static int[] LANCIO_COLORS = new int[]{
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorPurpleA100),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlue300),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGreen300),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorPurple700)
    };
    private static int[] ESERCITAZIONE_COLORS = new int[]{
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorOrange500),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlue700),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorPurple300),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGrey900),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGreen700)
    };
    /**
     * Thirteen colors cycled by the three-part getColor; once all are used the cycle restarts at
     * the first.
     */
    private static int[] WRK_PRV_COLORS = new int[]{
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlue500),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed500),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGreen700),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorBlue300),

            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGrey300),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGreen500),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorGreen300),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorIndigo300),

            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorPurple300),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorRed300),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorOrange700),
            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorOrange300),

            TFRecorderApp.getAppContext().getResources().getColor(R.color.colorPurpleA100),
    };

    /**
     * Same array object as WRK_PRV_COLORS, not a copy, so changing an element through either name
     * changes both.
     */
    public static int[] PIE_COLORS = WRK_PRV_COLORS;

    public static int getKeyColor(String key) {
        // Drops any average suffix and then splits, e.g. "Lancio#disco;Media" gives [Lancio,
        // disco] and uses the two-part color lookup.
        String[] keyParts = key.split(AVG_PART_SEPARATOR)[0].split(KEY_PART_SEPARATOR);

        if (keyParts.length == 1) {
            return getColor(keyParts[0]);
        } else if (keyParts.length == 2) {
            return getColor(keyParts[0], keyParts[1]);
        } else if (keyParts.length == 3) {
            return getColor(keyParts[0], keyParts[1], keyParts[2]);
        } else {
            // Keys with four or more parts fall back to the accent color.
            return TFRecorderApp.getAppContext().getResources().getColor(R.color.colorAccent);
        }
    }

    /**
     * Example: for "Corsa#salita" with separator "-", the category display name is cut to its
     * first letter by formatLabel(1, 0) and uppercased, then "-" is added, then the typology
     * display name shortened by formatLabel(4, 2). Any key with an average part returns only the
     * text after ';', and keys with more than three parts come back unchanged.
     */
    public static String transformKeyToLabel(String key, String separator) {
        String mod = null, typ = null, cat = null, avg = null, newKey = null;
        // keyParts splits the whole key, so an average suffix stays attached to the last part;
        // avgParts is used to separate it.
        String[] keyParts = key.split(KEY_PART_SEPARATOR);
        String[] avgParts = key.split(AVG_PART_SEPARATOR);

        if (keyParts.length == 1) {
            cat = keyParts[0];

            if (avgParts.length == 2) {
                cat = avgParts[0];
                avg = avgParts[1];
            }

            // The run-index column name is returned as is, skipping the display-name lookup.
            if (keyParts[0].equals("runIDX")) return keyParts[0];
        }

        if (keyParts.length == 2) {
            cat = keyParts[0];
            typ = keyParts[1];

            if (avgParts.length == 2) {
                // keyParts[1] would still hold "lungo;Media" for "Salto#lungo;Media", so the
                // typology is re-read from the text before ';', giving "lungo".
                typ = avgParts[0].split(KEY_PART_SEPARATOR)[1];
                avg = avgParts[1];
            }
        }

        if (keyParts.length == 3) {
            cat = keyParts[0];
            typ = keyParts[1];
            mod = keyParts[2];

            if (avgParts.length == 2) {
                mod = avgParts[0].split(KEY_PART_SEPARATOR)[2];
                avg = avgParts[1];
            }
        }

        // With an average part the label is just that part, e.g. "Corsa;Media" yields "Media".
        if (keyParts.length == 1) {
            if (avgParts.length == 2) {
                newKey = avg;
            } else {
                cat = TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(TFRecorderApp.getAppContext(), cat);
                newKey = formatLabel(cat, 4, 2, null);
            }
        }

        if (keyParts.length == 2) {
            if (avgParts.length == 2) {
                newKey = avg;
            } else {
                cat = TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(TFRecorderApp.getAppContext(), cat);
                typ = TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(TFRecorderApp.getAppContext(), typ);
                // A null separator falls back to a single space character.
                newKey = formatLabel(cat, 1, 0, null).toUpperCase() + (separator != null ? separator : ' ') + formatLabel(typ, 4, 2, null);
            }
        }

        if (keyParts.length == 3) {
            if (avgParts.length == 2) {
                newKey = avg;
            } else {
                cat = TFRecorderModelDescriptor.getClassDisplayNameFromClassModelName(TFRecorderApp.getAppContext(), cat);
                typ = TFRecorderModelDescriptor.getModProvaDisplayNameFromModProvaModelName(TFRecorderApp.getAppContext(), typ);
                // Only the module label is length-limited: formatLabel stops adding module words
                // once its own text reaches 15 characters, keeping the word that crossed the
                // limit.
                newKey = formatLabel(cat, 1, 0, null).toUpperCase() + (separator != null ? separator : ' ') + formatLabel(typ, 4, 2, null).toUpperCase() + (separator != null ? separator : ' ') + formatLabel(mod, 4, 2, 15);
            }
        }

        // split always returns at least one element, so newKey stays null only for keys with four
        // or more parts.
        if (newKey != null) {
            return newKey;
        } else {
            return key;
        }
    }

    public static String getLabelTyp(String text) {
        // Null text gives ""; otherwise words longer than two characters shrink to their first
        // letter plus '.'.
        return text == null ? "" : formatLabel(text, 1, 0, null);
    }

    public static String getLabelMod(String text) {
        // Null text gives ""; otherwise words longer than seven characters keep four leading and
        // two trailing characters around a '.'.
        return text == null ? "" : formatLabel(text, 4, 2, null);
    }

    /**
     * Each space-separated word longer than headCount + tailCount + 1 becomes its first headCount
     * characters, '.', and its last tailCount characters. Shorter words are kept, since
     * abbreviating them would not make them shorter. Example with 4 and 2: "velocita" (8 chars)
     * becomes "velo.ta"; with 1 and 0, "salita" becomes "s.".
     */
    public static String formatLabel(String text, int headCount, int tailCount, Integer maxLenght) {
        text = formatNumbInsideLabels(text);
        String[] parts = text.split(" ");
        String newText = "";

        for (int i = 0; i < parts.length; i++) {
            // Puts a space before each word after the first, restoring the spacing that split
            // removed.
            newText = newText == "" ? "" : new StringBuilder().append(newText).append(" ").toString();
            String newPart = parts[i];

            if (parts[i].length() > headCount + tailCount + 1) {
                char[] chars = parts[i].toCharArray();
                // Index from which trailing characters are copied; with tailCount 0 it equals the
                // length, so no tail is kept.
                int silentStart = chars.length - tailCount;

                newPart = "";
                for (int j = 0; j < chars.length; j++) {
                    newPart = j < headCount ? new StringBuilder().append(newPart).append(chars[j]).toString() : newPart;
                    // The dot goes at position headCount, right after the kept head and before the
                    // tail.
                    newPart = j == headCount ? new StringBuilder().append(newPart).append(".").toString() : newPart;
                    newPart = j >= silentStart ? new StringBuilder().append(newPart).append(chars[j]).toString() : newPart;
                }
            }

            newText = new StringBuilder().append(newText).append(newPart).toString();

            // maxLenght is checked only after a whole word is appended, so the result can run past
            // it; null means no limit.
            if (maxLenght != null && newText.length() >= maxLenght) {
                return newText;
            }
        }

        return newText;
    }

    /**
     * Rewrites each run of digits with leading zeros removed and a '.' every three digits, leaving
     * other characters in place, e.g. "10000m 007" becomes "10.000m 7". Null input gives "", and a
     * digit run beyond the int range makes Integer.parseInt throw NumberFormatException.
     */
    private static String formatNumbInsideLabels(String input) {
        mLocale = new Locale("us", "US");
        mSymbols = new DecimalFormatSymbols(mLocale);
        // The pattern has no fraction digits, so only the grouping separator '.' appears in the
        // output; these symbols replace the locale's own.
        mSymbols.setDecimalSeparator(',');
        mSymbols.setGroupingSeparator('.');

        DecimalFormat decimalFormat = new DecimalFormat("###,###", mSymbols);
        String number = "";
        String output = "";

        if (input != null) {
            for (int i = 0; i < input.length(); i++) {
                if (Character.isDigit(input.charAt(i))) {
                    number += input.charAt(i);
                } else {
                    if (!number.equals("")) {
                        // The regex strips leading zeros but keeps one digit when the run is all
                        // zeros, so "000" formats as "0"; the non-digit that ended the run is
                        // appended after the number.
                        output += decimalFormat.format(Integer.parseInt(number.replaceFirst("^0+(?!$)", ""))) + input.charAt(i);
                        number = "";
                    } else {
                        output += input.charAt(i);
                    }
                }
            }
        }

        // Writes out a digit run that reaches the end of the input, which the loop itself never
        // flushes.
        if (!number.equals("")) {
            output += decimalFormat.format(Integer.parseInt(number.replaceFirst("^0+(?!$)", "")));
        }

        return output;
    }

    /**
     * Pads with trailing spaces to width n, e.g. ("ab", 5) gives "ab   "; longer strings are
     * returned without padding.
     */
    public static String padRight(String s, int n) {
        return String.format("%-" + n + "s", s);
    }

    /**
     * Pads with leading spaces to width n, e.g. ("ab", 5) gives "   ab"; longer strings are
     * returned without padding.
     */
    public static String padLeft(String s, int n) {
        return String.format("%" + n + "s", s);
    }

    /**
     * Used for one-part keys: a known category gets the first color of its palette, anything else
     * keeps colorAccent, and a null category throws NullPointerException in the switch.
     */
    private static int getColor(String category) {
        int color = TFRecorderApp.getAppContext().getResources().getColor(R.color.colorAccent);

        try {
            switch (category) {
                case "Corsa":
                    color = CORSA_COLORS[0];
                    break;
                case "Salto":
                    color = SALTO_COLORS[0];
                    break;
                case "Lancio":
                    color = LANCIO_COLORS[0];
                    break;
                case "Esercitazione":
                    color = ESERCITAZIONE_COLORS[0];
                    break;
            }
        } catch (IndexOutOfBoundsException ex) {
        }

        return color;
    }

    /**
     * An unknown category, or an unknown typology under a known one, keeps colorAccent. Each known
     * typology has a fixed slot, so its color is the same on every chart.
     */
    public static int getColor(String category, String typology) {
        int color = TFRecorderApp.getAppContext().getResources().getColor(R.color.colorAccent);

        try {
            switch (category) {
                case "Corsa":
                    switch (typology) {
                        case "normale":
                            color = CORSA_COLORS[0];
                            break;
                        case "salita":
                            color = CORSA_COLORS[1];
                            break;
                        case "zavorrata":
                            color = CORSA_COLORS[2];
                            break;
                        case "ampiezza":
                            color = CORSA_COLORS[3];
                            break;
                        case "siepi":
                            color = CORSA_COLORS[4];
                            break;
                        case "ostacoli":
                            color = CORSA_COLORS[5];
                            break;
                        case "balzata":
                            color = CORSA_COLORS[6];
                            break;
                        case "frequenza":
                            color = CORSA_COLORS[7];
                            break;
                        case "lanciata":
                            color = CORSA_COLORS[8];
                            break;
                    }
                    break;
                case "Salto":
                    switch (typology) {
                        case "triplo":
                            color = SALTO_COLORS[0];
                            break;
                        case "lungo":
                            color = SALTO_COLORS[1];
                            break;
                        case "alto":
                            color = SALTO_COLORS[2];
                            break;
                        case "asta":
                            color = SALTO_COLORS[3];
                            break;
                    }
                    break;
                case "Lancio":
                    switch (typology) {
                        case "peso":
                            color = LANCIO_COLORS[0];
                            break;
                        case "disco":
                            color = LANCIO_COLORS[1];
                            break;
                        case "giavellotto":
                            color = LANCIO_COLORS[2];
                            break;
                        case "martello":
                            color = LANCIO_COLORS[3];
                            break;
                    }
                    break;
                case "Esercitazione":
                    switch (typology) {
                        case "tipo_esercizio_forza":
                            color = ESERCITAZIONE_COLORS[0];
                            break;
                        case "tipo_esercizio_corsa":
                            color = ESERCITAZIONE_COLORS[1];
                            break;
                        case "tipo_esercizio_salto":
                            color = ESERCITAZIONE_COLORS[2];
                            break;
                        case "tipo_esercizio_lancio":
                            color = ESERCITAZIONE_COLORS[3];
                            break;
                        case "tipo_esercizio_generale":
                            color = ESERCITAZIONE_COLORS[4];
                            break;
                    }
                    break;
            }
        } catch (IndexOutOfBoundsException ex) {
        }

        return color;
    }

    // Keeps the color assigned to each full key so that it stays stable across calls
    private static Map<String, Integer> colorCache = new HashMap<>();

    /**
     * Assigns colors in the order keys are first requested: with 13 palette entries the first 13
     * distinct keys get indices 0 to 12. The 14th goes past the array, the catch resets colorIdx,
     * and that key reuses index 0, after which colorIdx is 1.
     */
    private static int getColor(String category, String typology, String module) {
        String key = new StringBuilder().append(category).append(KEY_PART_SEPARATOR).append(typology).append(KEY_PART_SEPARATOR).append(module).toString();

        if (colorCache.get(key) != null) {
            return colorCache.get(key);
        }

        try {
            // When colorIdx is past the end, the array lookup throws before put runs, so no key is
            // cached with a bad index.
            colorCache.put(key, WRK_PRV_COLORS[colorIdx]);
            // Returns the color just cached, then advances colorIdx for the next new key.
            return WRK_PRV_COLORS[colorIdx++];
        } catch (IndexOutOfBoundsException ex) {
            // palette exhausted: start over from the first color
            colorIdx = 0;
            colorCache.put(key, WRK_PRV_COLORS[colorIdx]);
            return WRK_PRV_COLORS[colorIdx++];
        }
    }

    /**
     * Not cached and independent of colorIdx; nextInt(length - 1) draws 0 to length - 2, so with
     * 13 entries one of indices 0 to 11 is returned.
     */
    public static int getColorRandom() {
        int colorIdx = new Random().nextInt(WRK_PRV_COLORS.length - 1);
        return WRK_PRV_COLORS[colorIdx];
    }
}
