/*
 * Static helpers around a text form of key=value entries. The helpers are a parser into a string
 * map, conversions between yyyy-MM-dd text and Date, and a pair that escapes and unescapes the
 * commento field. rowMapMarshall replaces the newline, "=" and ";" characters in the comment, and
 * rowMapUnMarshall maps those escapes back.
 */
package com.zendavex.tfrecorder.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SyncDataHelper {
	public static final String MIN_APP_VERSION = "1900212";

	/**
	 * delim is a regular expression, as String.split takes it. Each piece is split on "=": exactly
	 * two parts give the value, the literal "null" gives null, and anything else gives "". Example
	 * with ";": "a=1;b=null;c=" yields a→"1", b→null, c→"" (split drops the empty trailing part of
	 * "c="). "d=x=y" yields d→"". A repeated key keeps its last value.
	 */
	public static Map<String, String> getStringMap(String listString, String delim) {
		Map<String, String> listMap = new HashMap<>();
		String[] strMap;
		String[] arrString = listString.split(delim);
		for (int recPro = 0; recPro < arrString.length; recPro++) {
			strMap = arrString[recPro].split("=");
			String value; // value to store in map
			if (strMap.length == 2) {
				value = (strMap[1].equals("null")) ? null : strMap[1];
			} else {
				value = "";
			}
			listMap.put(strMap[0], value);
		}
		return listMap;
	}

	/**
	 * Parses and re-formats to normalize the text to yyyy-MM-dd; unparseable input is returned
	 * unchanged.
	 */
	public static String formatTextData(String fmtData) {
		// input text : yyyy-MM-dd
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date data = null;
		try {
			data = sdf.parse(fmtData);
		} catch (ParseException e) {
			e.printStackTrace();
			return fmtData;
		}
		return sdf.format(data);  // yyyy-MM-dd
	}

	/**
	 * Returns null when the text cannot be parsed as yyyy-MM-dd.
	 */
	public static Date getDataFromText(String dateText) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = sdf.parse(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getTextFromData(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * Only a map whose super_class_name is Evento, Prova or Serie has commento escaped. The map is
	 * modified in place and returned; other maps come back as given.
	 */
	public static Map<String, String> rowMapMarshall(Map<String, String> evtMap) {
		String superClass = evtMap.get("super_class_name");
		String commentValue = null;
		String mrsComm;
		if (superClass != null) {
			switch (superClass) {
				case "Evento":
					commentValue = evtMap.get("commento");
					break;
				case "Prova":
					commentValue = evtMap.get("commento");
					break;
				case "Serie":
					commentValue = evtMap.get("commento");
					break;
			}
			if (commentValue != null) {
				// Each \n and each \r becomes its own &CR, so a \r\n pair turns into two &CR and
				// unmarshals as two newlines; "=" and ";" become &UG and &PV.
				mrsComm = commentValue.replaceAll("[\n\r]", "&CR").replace("=", "&UG").replace(";", "&PV");
				switch (superClass) {
					case "Evento":
						evtMap.put("commento", mrsComm);
						break;
					case "Prova":
						evtMap.put("commento", mrsComm);
						break;
					case "Serie":
						evtMap.put("commento", mrsComm);
						break;
				}
			}
		}
		return evtMap;
	}

	public static Map<String, String> rowMapUnMarshall(Map<String, String> evtMap) {
		String superClass = evtMap.get("super_class_name");
		String commentValue = "";
		String unMrsComm;
		if (superClass != null) {
			switch (superClass) {
				case "Evento":
					commentValue = evtMap.get("commento");
					break;
				case "Prova":
					commentValue = evtMap.get("commento");
					break;
				case "Serie":
					commentValue = evtMap.get("commento");
					break;
			}
			if (commentValue != null) {
				// Reverses the escaping, turning every &CR into \n and restoring "=" and ";".
				unMrsComm = commentValue.replaceAll("&CR", "\n").replace("&UG", "=").replace("&PV", ";");
				switch (superClass) {
					case "Evento":
						evtMap.put("commento", unMrsComm);
						break;
					case "Prova":
						evtMap.put("commento", unMrsComm);
						break;
					case "Serie":
						evtMap.put("commento", unMrsComm);
						break;
				}
			}
		}
		return evtMap;
	}
}
