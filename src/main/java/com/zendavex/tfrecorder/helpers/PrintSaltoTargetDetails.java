/*
 * Extends the inherited detail text for a SaltoTarget with up to five optional fields read from a
 * string map. It also supplies the work and performance metric strings through two overridden
 * hooks. printDomObj first takes the superclass output. Only when extend is true does it append
 * each present field as a localized label followed by a value styled through the inherited
 * stringTypeface, stringRelSize and stringColor helpers.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.SaltoTarget;

import java.util.Map;

public class PrintSaltoTargetDetails extends PrintProvaTargetDetails {

	public PrintSaltoTargetDetails() {
	} // Constructor

	public PrintSaltoTargetDetails(SaltoTarget provaTarget) {
		super(provaTarget);
	}

	@Override
	public SpannableStringBuilder printDomObj(Map<String, String> firstBasicValues, boolean extend) {
		Context appContext = TFRecorderApp.getAppContext();
		SpannableStringBuilder tempStr = super.printDomObj(firstBasicValues, extend);
		// With extend false the result is exactly the superclass text; the labeled fields below
		// appear only in the extended form.
		if (!extend) {
			return tempStr;
		}

		// Fields fall into two rows: tipo_partenza and tipo_zavorra open theirs with a newline,
		// and the others follow with a space. If tipo_partenza is absent, the run-up and surface
		// values continue the superclass's last line. A key mapped to null is skipped like a
		// missing one.
		if (firstBasicValues.get("tipo_partenza") != null) {
			tempStr.append("\n" + appContext.getString(R.string.label_tipo_partenza) + ": ");
			String typeStart = GetLabelElements.formatLabel(firstBasicValues.get("tipo_partenza"), 4, 2, null);
			tempStr.append(stringColor(stringRelSize(stringTypeface(typeStart, Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
		}

		if (firstBasicValues.get("lung_rincorsa") != null) {
			tempStr.append(" " + appContext.getString(R.string.label_lunghezza_rincorsa) + ": ");
			String lenghRunUp = firstBasicValues.get("lung_rincorsa");
			tempStr.append(stringColor(stringRelSize(stringTypeface(lenghRunUp, Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
		}

		if (firstBasicValues.get("superficie") != null) {
			tempStr.append(" " + appContext.getString(R.string.label_superficie) + ": ");
			String surface = GetLabelElements.formatLabel(firstBasicValues.get("superficie"), 4, 2, null);
			tempStr.append(stringColor(stringRelSize(stringTypeface(surface, Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
		}

		if (firstBasicValues.get("tipo_zavorra") != null) {
			tempStr.append("\n" + appContext.getString(R.string.label_tipo_zavorra) + ": ");
			String weightType = firstBasicValues.get("tipo_zavorra");
			tempStr.append(stringColor(stringRelSize(stringTypeface(weightType, Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
		}

		if (firstBasicValues.get("peso_zavorra") != null) {
			tempStr.append(" " + appContext.getString(R.string.label_peso_zavorra) + ": ");
			String extraWeight = firstBasicValues.get("peso_zavorra");
			tempStr.append(stringColor(stringRelSize(stringTypeface(extraWeight, Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
		}

		return tempStr;
	}

	/**
	 * Appends the label string directly to the numero_appoggi value, e.g. "3" followed by the
	 * label; an absent or null value gives an empty string.
	 */
	@Override
	protected String getWorkMetric(Map<String, String> firstBasicValues) {
		Context appContext = TFRecorderApp.getAppContext();
		if (firstBasicValues.get("numero_appoggi") != null) {
			return firstBasicValues.get("numero_appoggi") + appContext.getString(R.string.label_numero_appoggi);
		} else {
			return "";
		}

	}

	/**
	 * No performance metric is produced here; the result is the empty string for any input.
	 */
	@Override
	protected String getPerfMetric(Map<String, String> firstBasicValues) {
		return "";
	}

}
