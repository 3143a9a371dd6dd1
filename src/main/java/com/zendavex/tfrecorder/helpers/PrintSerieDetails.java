/*
 * Builds a styled summary of a Serie from a string map: series number, recupero and relative
 * performance, each shown only when its key holds a non-null value. The extend flag is not
 * consulted, so basic and extended output match. stringTypeface is overridden to span the whole
 * value.
 */
package com.zendavex.tfrecorder.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Serie;

import java.util.Map;

public class PrintSerieDetails extends PrintDomObjDetails {

	public PrintSerieDetails() {
	} // Constructor

	public PrintSerieDetails(Serie serie) {
		super(serie);
	}

	@Override
	public SpannableStringBuilder printDomObj(Map<String, String> firstBasicValues, boolean extend) {
		Context appContext = TFRecorderApp.getAppContext();
		// Starts from an empty builder instead of the superclass text, so only these three fields
		// appear.
		SpannableStringBuilder tempStr = new SpannableStringBuilder();
		if (firstBasicValues.get("num_serie") != null) {
			// The number follows " n." with no space, while the later fields each open with a
			// space.
			tempStr.append(appContext.getString(R.string.label_entity_serie) + " n.");
			String serNum = firstBasicValues.get("num_serie").toString();
			tempStr.append(stringColor(stringRelSize(stringTypeface(serNum, Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
		}

		if (firstBasicValues.get("recupero") != null) {
			tempStr.append(" " + appContext.getString(R.string.label_recupero) + ": ");
			String serCover = firstBasicValues.get("recupero");
			tempStr.append(stringColor(stringRelSize(stringTypeface(serCover, Typeface.BOLD_ITALIC), NO_RSIZE), NO_COLOR));
		}

		if (firstBasicValues.get("perf_rel") != null) {
			// A perf_rel of "85" shows as "85%", in plain bold rather than the bold italic used
			// above.
			String serPerfRel = firstBasicValues.get("perf_rel") + "%";
			tempStr.append(" " + appContext.getString(R.string.label_perf_rel_media) + ": ");
			tempStr.append(stringColor(stringRelSize(stringTypeface(serPerfRel, Typeface.BOLD), NO_RSIZE), NO_COLOR));
		}

		return tempStr;
	}

	@Override
	protected SpannableStringBuilder stringTypeface(String string, int typeface) {
		SpannableStringBuilder str = new SpannableStringBuilder(string);
		int strLen = string.length();
		str.setSpan(new StyleSpan(typeface), 0, strLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}

}
