/*
 * Seeds an SQLite database with fixed reference rows: age categories for two federations go into
 * table "categoria", and a starter list of exercises goes into "Esercizio". Each method builds one
 * ContentValues per row and passes it to SQLiteDatabase.insert. None of them opens a transaction,
 * reads the returned row id or clears existing rows, so calling a method twice inserts its rows
 * twice unless the table schema rejects them. The two category methods read the sex labels and the
 * federation name from string resources through the application context. The three methods share
 * no state and may be called in any order, as long as the tables already exist.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zendavex.tfrecorder.R;
import com.zendavex.tfrecorder.TFRecorderApp;

/**
 * Holds no fields, so an instance carries no state between calls and one instance can run every
 * seeding method.
 */
public class TFRecorderDBInizialization {

	
	
	/**
	 * Inserts 34 rows for the federation named by R.string.federazioni_iaaf. There are 17 age
	 * bands with one male and one female row each: U18, U20 and Senior, then five-year bands from
	 * 35 to 100. Read as inclusive bounds, the bands cover ages 16 through 105 with no gap and no
	 * overlap, and nothing is stored below 16 or above 105.
	 */
	public void categorieIaafInizialization(SQLiteDatabase db){
		ContentValues values = null;
		// Needs TFRecorderApp to have its application context set before this runs, because every
		// label below is resolved through it.
		Context context = TFRecorderApp.getAppContext();
		// The resolved text, not the resource id, is stored in the "sesso" column, so later
		// lookups must compare against these same strings, which Android picks for the device's
		// current configuration.
		String sessoMaschio = context.getResources().getString(R.string.sesso_maschio);
		String sessoFemmina = context.getResources().getString(R.string.sesso_femmina);
		// Stored on every row so that this federation's rows can be told apart from the other
		// federation's rows, which cover some of the same ages.
		String federazione = context.getResources().getString(R.string.federazioni_iaaf);
		
		// A fresh ContentValues for each row ensures that no key from the previous row is carried
		// into the next insert.
		values = new ContentValues();
		values.put("categoria", "U18");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		// For U18, eta_start 16 and eta_end 17 make a two-year band, so a 17-year-old matches and
		// an 18-year-old falls into U20 if the bounds are read inclusively.
		values.put("eta_start", 16);
		values.put("eta_end", 17);
		// insert returns the new row id, or -1 on failure. The result is ignored here, so a failed
		// row is skipped silently and the remaining inserts still run.
		db.insert("categoria", null, values);
		values = new ContentValues();
		// U18, U20 and Senior use the same label for both sexes, so only the "sesso" column
		// separates the two rows of each of these pairs.
		values.put("categoria", "U18");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 16);
		values.put("eta_end", 17);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "U20");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 18);
		values.put("eta_end", 19);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "U20");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 18);
		values.put("eta_end", 19);
		db.insert("categoria", null, values);
		
		// Senior spans 20 to 34, fifteen years, which is wider than any other band in this method.
		// Its end at 34 leaves 35 as the start of the first M/W band.
		values = new ContentValues();
		values.put("categoria", "Senior");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 20);
		values.put("eta_end", 34);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "Senior");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 20);
		values.put("eta_end", 34);
		db.insert("categoria", null, values);
		
		// From here the labels carry a sex prefix, M or W, followed by the band's starting age.
		// For example, M35 has eta_start 35, and each band is five years wide: 35 to 39.
		values = new ContentValues();
		values.put("categoria", "M35");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 35);
		values.put("eta_end", 39);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W35");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 35);
		values.put("eta_end", 39);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "M40");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 40);
		values.put("eta_end", 44);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W40");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 40);
		values.put("eta_end", 44);
		db.insert("categoria", null, values);
		
		// Worked example: a 47-year-old man falls in M45, because 45 ≤ 47 ≤ 49, while a
		// 50-year-old moves to M50 in the next block.
		values = new ContentValues();
		values.put("categoria", "M45");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 45);
		values.put("eta_end", 49);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W45");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 45);
		values.put("eta_end", 49);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "M50");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 50);
		values.put("eta_end", 54);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W50");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 50);
		values.put("eta_end", 54);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "M55");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 55);
		values.put("eta_end", 59);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W55");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 55);
		values.put("eta_end", 59);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "M60");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 60);
		values.put("eta_end", 64);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W60");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 60);
		values.put("eta_end", 64);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "M65");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 65);
		values.put("eta_end", 69);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W65");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 65);
		values.put("eta_end", 69);
		db.insert("categoria", null, values);
		
		// The bands keep the same step of 5: each eta_start is the previous eta_end plus 1, here
		// 69 + 1 = 70, so no age is left between adjacent rows.
		values = new ContentValues();
		values.put("categoria", "M70");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 70);
		values.put("eta_end", 74);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W70");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 70);
		values.put("eta_end", 74);
		db.insert("categoria", null, values);

		values = new ContentValues();
		values.put("categoria", "M75");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 75);
		values.put("eta_end", 79);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W75");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 75);
		values.put("eta_end", 79);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "M80");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 80);
		values.put("eta_end", 84);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W80");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 80);
		values.put("eta_end", 84);
		db.insert("categoria", null, values);

		values = new ContentValues();
		values.put("categoria", "M85");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 85);
		values.put("eta_end", 89);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W85");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 85);
		values.put("eta_end", 89);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "M90");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 90);
		values.put("eta_end", 94);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W90");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 90);
		values.put("eta_end", 94);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "M95");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 95);
		values.put("eta_end", 99);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W95");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 95);
		values.put("eta_end", 99);
		db.insert("categoria", null, values);
		
		// This is the last band and the only masters band six years wide, from 100 to 105. Its
		// eta_end of 105 is the highest age stored for this federation.
		values = new ContentValues();
		values.put("categoria", "M100");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 100);
		values.put("eta_end", 105);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "W100");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 100);
		values.put("eta_end", 105);
		db.insert("categoria", null, values);
	}

	
	/**
	 * Inserts 34 rows for the federation named by R.string.federazioni_fidal. There are 17 age
	 * bands with one male and one female row each, covering ages 6 through 105 when the bounds are
	 * read inclusively. Unlike the other category method, every label here is unique per sex: each
	 * label carries M or F.
	 */
	public void categorieFidalInizialization(SQLiteDatabase db){
		ContentValues values = null;
		Context context = TFRecorderApp.getAppContext();
		String sessoMaschio = context.getResources().getString(R.string.sesso_maschio);
		String sessoFemmina = context.getResources().getString(R.string.sesso_femmina);
		// A different resource from the one used above. Ages 16 to 105 appear under both
		// federations, so queries must filter on this column to avoid matching two bands for the
		// same age.
		String federazione = context.getResources().getString(R.string.federazioni_fidal);
		
		// The youngest band spans six years, from 6 to 11. Under inclusive bounds, a 5-year-old
		// matches no row here.
		values = new ContentValues();
		values.put("categoria", "EM");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 6);
		values.put("eta_end", 11);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "EF");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 6);
		values.put("eta_end", 11);
		db.insert("categoria", null, values);
		
		// The bands from 12 to 19 are each two years wide: 12–13, 14–15, 16–17 and 18–19.
		values = new ContentValues();
		values.put("categoria", "RM");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 12);
		values.put("eta_end", 13);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "RF");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 12);
		values.put("eta_end", 13);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "CM");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 14);
		values.put("eta_end", 15);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "CF");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 14);
		values.put("eta_end", 15);
		db.insert("categoria", null, values);
		
		// The 16–17 band matches U18 in the other federation by age but is stored under different
		// labels, AM and AF.
		values = new ContentValues();
		values.put("categoria", "AM");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 16);
		values.put("eta_end", 17);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "AF");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 16);
		values.put("eta_end", 17);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "JM");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 18);
		values.put("eta_end", 19);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "JF");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 18);
		values.put("eta_end", 19);
		db.insert("categoria", null, values);
		
		// This band spans three years, from 20 to 22. Seniors here start at 23, whereas the other
		// federation's Senior band starts at 20, so a 21-year-old falls in different kinds of
		// bands depending on the federation.
		values = new ContentValues();
		values.put("categoria", "PM");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 20);
		values.put("eta_end", 22);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "PF");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 20);
		values.put("eta_end", 22);
		db.insert("categoria", null, values);
		
		// Runs from 23 to 34, twelve years, ending where the five-year masters bands start at 35.
		values = new ContentValues();
		values.put("categoria", "SM");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 23);
		values.put("eta_end", 34);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 23);
		values.put("eta_end", 34);
		db.insert("categoria", null, values);
		
		// Masters labels add the band's starting age to the SM or SF prefix. For example, SF35
		// stores eta_start 35 and eta_end 39, so a 38-year-old woman falls here if the bounds are
		// read inclusively.
		values = new ContentValues();
		values.put("categoria", "SM35");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 35);
		values.put("eta_end", 39);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF35");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 35);
		values.put("eta_end", 39);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "SM40");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 40);
		values.put("eta_end", 44);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF40");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 40);
		values.put("eta_end", 44);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "SM45");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 45);
		values.put("eta_end", 49);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF45");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 45);
		values.put("eta_end", 49);
		db.insert("categoria", null, values);
		
		// Worked example: a 52-year-old falls in SM50 or SF50, because 50 ≤ 52 ≤ 54. The next band
		// begins at 55.
		values = new ContentValues();
		values.put("categoria", "SM50");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 50);
		values.put("eta_end", 54);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF50");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 50);
		values.put("eta_end", 54);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "SM55");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 55);
		values.put("eta_end", 59);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF55");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 55);
		values.put("eta_end", 59);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "SM60");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 60);
		values.put("eta_end", 64);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF60");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 60);
		values.put("eta_end", 64);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "SM65");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 65);
		values.put("eta_end", 69);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF65");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 65);
		values.put("eta_end", 69);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "SM70");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 70);
		values.put("eta_end", 74);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF70");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 70);
		values.put("eta_end", 74);
		db.insert("categoria", null, values);

		// The five-year step continues unchanged: the previous band ends at 74 and this one begins
		// at 75.
		values = new ContentValues();
		values.put("categoria", "SM75");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 75);
		values.put("eta_end", 79);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF75");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 75);
		values.put("eta_end", 79);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "SM80");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 80);
		values.put("eta_end", 84);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF80");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 80);
		values.put("eta_end", 84);
		db.insert("categoria", null, values);

		values = new ContentValues();
		values.put("categoria", "SM85");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 85);
		values.put("eta_end", 89);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF85");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 85);
		values.put("eta_end", 89);
		db.insert("categoria", null, values);
		
		// The labels keep the pattern of prefix plus starting age, so SM90 and SF90 both store the
		// range 90 to 94.
		values = new ContentValues();
		values.put("categoria", "SM90");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 90);
		values.put("eta_end", 94);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF90");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 90);
		values.put("eta_end", 94);
		db.insert("categoria", null, values);
		
		values = new ContentValues();
		values.put("categoria", "SM95");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 95);
		values.put("eta_end", 99);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF95");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 95);
		values.put("eta_end", 99);
		db.insert("categoria", null, values);
		
		// This final pair is six years wide, from 100 to 105, the same upper limit as the other
		// federation's table.
		values = new ContentValues();
		values.put("categoria", "SM100");
		values.put("federazione", federazione);
		values.put("sesso", sessoMaschio);
		values.put("eta_start", 100);
		values.put("eta_end", 105);
		db.insert("categoria", null, values);
		values = new ContentValues();
		values.put("categoria", "SF100");
		values.put("federazione", federazione);
		values.put("sesso", sessoFemmina);
		values.put("eta_start", 100);
		values.put("eta_end", 105);
		db.insert("categoria", null, values);
	}
	
	
	/**
	 * Inserts seven rows into "Esercizio": three with tipo_esercizio_forza, two with
	 * tipo_esercizio_corsa and two with tipo_esercizio_salto. Unlike the category methods, it does
	 * not touch the application context. The type and name values are stored as the literal
	 * strings written here, not resolved through getString.
	 */
	public void eserciziInizialitation(SQLiteDatabase db){
		ContentValues values = null;

		values = new ContentValues();
		// The type is stored as this literal key text, so any code that groups or filters
		// exercises by type must match these exact strings.
		values.put("tipo_esercizio", "tipo_esercizio_forza");
		values.put("nome_esercizio", "full squat");
		// The key is always put with an empty string, so every row gets a non-NULL value in this
		// column instead of falling back to the column's default.
		values.put("link_internet", "");
		// The table name differs in case from "categoria" above. SQLite matches table names
		// without regard to ASCII case, so this has no effect on which table is used.
		db.insert("Esercizio", null, values);

		values = new ContentValues();
		values.put("tipo_esercizio", "tipo_esercizio_forza");
		values.put("nome_esercizio", "1/2 squat");
		values.put("link_internet", "");
		db.insert("Esercizio", null, values);

		values = new ContentValues();
		values.put("tipo_esercizio", "tipo_esercizio_forza");
		values.put("nome_esercizio", "leg curl");
		values.put("link_internet", "");
		db.insert("Esercizio", null, values);

		// Two exercises have the tipo_esercizio_corsa type: this one and the next.
		values = new ContentValues();
		values.put("tipo_esercizio", "tipo_esercizio_corsa");
		values.put("nome_esercizio", "skip");
		values.put("link_internet", "");
		db.insert("Esercizio", null, values);

		values = new ContentValues();
		values.put("tipo_esercizio", "tipo_esercizio_corsa");
		values.put("nome_esercizio", "butt kick");
		values.put("link_internet", "");
		db.insert("Esercizio", null, values);

		// The last two rows have the tipo_esercizio_salto type. The insert result is ignored here
		// as in the methods above, so a failure on either row goes unreported.
		values = new ContentValues();
		values.put("tipo_esercizio", "tipo_esercizio_salto");
		values.put("nome_esercizio", "one step between hurdles");
		values.put("link_internet", "");
		db.insert("Esercizio", null, values);

		values = new ContentValues();
		values.put("tipo_esercizio", "tipo_esercizio_salto");
		values.put("nome_esercizio", "alternate bounds");
		values.put("link_internet", "");
		db.insert("Esercizio", null, values);
	}
	
}
