/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper, using a fixed file name
 * and schema version 8. On a fresh install onCreate builds every table and index and then runs
 * initialLoad. On an existing file onUpgrade applies whatever is missing for the stored version.
 * The two paths must stay in step: a column, table or index added to onCreate also needs
 * statements in each upgrade branch, so that both routes end with the same schema.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.zendavex.tfrecorder.TFRecorderApp;

public class TFRecorderBaseHelper extends SQLiteOpenHelper {
	
	/**
	 * File name in the app's database directory; changing it opens a new empty database instead of
	 * migrating the old one.
	 */
	private static final String DATABASE_NAME = "tfrecorder.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
	 * next open call onUpgrade with the old number, so each bump needs matching statements there.
	 */
	public static final int VERSION = 8;
	
    public TFRecorderBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

	/**
	 * Called by SQLiteOpenHelper when the file has no schema yet. All statements run in order
	 * inside one try, so if one fails the later tables are skipped. initialLoad still runs
	 * afterwards.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			////CORE ENTITIES
			db.execSQL("create table Atleta( _id integer primary key autoincrement, " +
					"sesso text, " +
					"nome text not null, " +
					"cognome text , " +
					"data_nascita text," +
					"federazione text)");
			
			db.execSQL("create table ParametriFisici( _id integer primary key autoincrement, " +
					"fk_atleta integer not null, " +
					"data_validita text not null, " +
					"altezza float, " +
					"peso float, " +
					"lung_arto_inf float," +
					"lung_arto_sup float)");
			// Composite index on athlete plus validity date; data_validita is text, so SQLite
			// orders it by string comparison.
			db.execSQL("create index ParametriFisici_fk_atleta  ON ParametriFisici(fk_atleta, data_validita)");
			
			db.execSQL("create table Modello( _id integer primary key autoincrement, " +
					"fk_atleta integer not null, " +
					"classe_concreta_name text not null, " +
					"data_validita text not null, " +
					"fk_parametri_fisici integer, " +
					"fk_prova_target integer, " +
					"coeff_corsa_lan float," +
					"delta_tempo_lanciata float," +
					"delta_corsa_frq_amp float," +
					"delta_corsa_da_fermo float," +
					"delta_corsa_balzata float)");
			db.execSQL("create index Modello_fk_atleta  ON Modello(fk_atleta, data_validita)");
			
			db.execSQL("create table Evento( _id integer primary key autoincrement, " +
					"stato_evento text, " +
					"classe_concreta_name text not null, " +
					"data_evento text not null, " +
					"fk_luogo integer not null, " +
					"sessione text not null, " +
					"fk_atleta integer not null, " +
					"commento text)");
			// Evento_fk_atleta is first built on fk_atleta alone, then dropped and rebuilt on
			// (fk_atleta, data_evento DESC). A fresh install therefore ends with the same
			// definition that the drop-and-create pair in onUpgrade leaves.
			db.execSQL("create index Evento_fk_atleta ON Evento(fk_atleta DESC)");
			db.execSQL("create index Evento_data_evento ON Evento(data_evento DESC)");
			db.execSQL("drop index IF EXISTS Evento_fk_atleta");
			db.execSQL("create index Evento_fk_atleta ON Evento(fk_atleta, data_evento DESC)");
				
			db.execSQL("create table Luogo( _id integer primary key autoincrement, " +
					"nome text not null, " +
					"localita text not null )");
			////CORE ENTITIES
			
			////DERIVATED ENTITIES
			db.execSQL("create table PersonalBest( _id integer primary key autoincrement, " +
					"classe_evento_name text not null, " +
					"classe_prova_name text not null, " +
					"fk_evento integer not null, " +
					"fk_prova integer not null, " +
					"fk_atleta integer not null )");
			db.execSQL("create index PersonalBest_fk_atleta ON PersonalBest(fk_atleta)");
			db.execSQL("create index PersonalBest_fk_esercitazione ON PersonalBest(fk_prova)");
			db.execSQL("create index PersonalBest_fk_evento ON PersonalBest(fk_evento)");
			// Same replay as for Evento: the single-column PersonalBest_fk_atleta gives way to one
			// on (fk_atleta, classe_prova_name).
			db.execSQL("drop index IF EXISTS PersonalBest_fk_atleta");
			db.execSQL("create index PersonalBest_fk_atleta ON PersonalBest(fk_atleta, classe_prova_name)");
				
			// Each Serie row belongs to an Evento through fk_evento, and both fk_evento and
			// numero_serie are required; SerieDataMapper writes these columns.
			db.execSQL("create table Serie( _id integer primary key autoincrement, " +
					"tipo_serie text, " +
					"numero_serie integer not null, " +
					"recupero float, " +
					"fk_evento integer not null, " +
					"commento text )");
			db.execSQL("create index Serie_fk_evento ON Serie(fk_evento)");
				
			// Prova rows link to Serie through fk_serie. Apart from classe_concreta_name,
			// ambiente, modalita and fk_serie, every column is nullable.
			db.execSQL("create table Prova( _id integer primary key autoincrement, " +
					"classe_concreta_name text not null, " +
					"ambiente text not null, " +
					"modalita text not null, " +
					"recupero integer, " +
					"prestazione float, " +
					"is_personal_best integer," +
					"video_uri text," +	
					"fk_serie integer not null, " +
					"tipo_partenza text, " +
					"numero_appoggi float, " +
					"lunghezza_corsa float, " +
					"superficie text, " +
					"tipo_movimento text, " +
					"tipo_zavorra text, " +
					"peso_zavorra float, " +
					"vento float, " +
					"tipo_crono text, " +
					"numero_ostacoli integer, " +
					"altezza_ostacoli integer, " +
					"distanza_primo_ostacolo float, " +
					"  distanza_ostacoli float, " +
					"  tipo_arto text, " +
					"numero_arti integer, " +
					"numero_ripetizioni integer, " +
					"fk_esercizio integer, " +
					"commento text )");
			// Esercitazione_fk_serie is created and dropped at once, and Prova_fk_serie replaces
			// it with fk_serie followed by class, modalita and prestazione. The IF EXISTS drop is
			// the same statement used in onUpgrade.
			db.execSQL("create index Esercitazione_fk_serie ON Prova(fk_serie)");
			db.execSQL("drop index IF EXISTS Esercitazione_fk_serie");
			db.execSQL("create index Prova_fk_serie ON Prova(fk_serie, classe_concreta_name, modalita, prestazione)");
				
			db.execSQL("create table ProvaTarget( _id integer primary key autoincrement, " +
					"data_validita text not null, " +
					"classe_concreta_name text not null, " +
					"ambiente text not null, " +
					"modalita text not null, " +
					"prestazione float, " +	
					"fk_atleta integer, " +
					"tipo_partenza text, " +
					"numero_appoggi float, " +
					"lunghezza_corsa float, " +
					"superficie text, " +
					"tipo_movimento text, " +
					"tipo_zavorra text, " +
					"peso_zavorra float, " +
					"tipo_crono text, " +
					"numero_ostacoli integer, " +
					"altezza_ostacoli integer, " +
					"distanza_primo_ostacolo float, " +
					"  distanza_ostacoli float, " +
					"tipo_arto text, " +
					"numero_arti integer, " +
					"numero_ripetizioni integer, " +
					"fk_esercizio integer )");
			// Per-athlete index on ProvaTarget with the newest data_validita first.
			db.execSQL("create index EsercitazioneTarget_fk_atlea ON ProvaTarget(fk_atleta, data_validita DESC)");
			
			db.execSQL("create table Esercizio( _id integer primary key autoincrement, " +
					"tipo_esercizio text not null, " +
					"nome_esercizio text not null, " +
					"link_internet text )");
			
			db.execSQL("create table categoria( _id integer primary key autoincrement, " +
					"federazione text not null, " +
					"sesso text not null, " +
					"categoria text not null, " +
					"eta_start integer not null, " +
					"eta_end integer not null )");
			
			db.execSQL("create table punteggi( _id integer primary key autoincrement, " +
					"ente_emittente text not null, " +
					"categoria text not null, " +
					"gara text not null, " +
					"prestazione float not null, " +
					"punteggio integer not null  )");
			// Serves lookups on ente_emittente, categoria and gara together, or on a leading
			// prefix of those columns.
			db.execSQL("create index punteggi_gara ON punteggi(ente_emittente, categoria, gara)");
			
			db.execSQL("create table gruppo( _id integer primary key autoincrement, " +
					"nome_gruppo text not null, " +
					"tipo_gruppo text not null )");
			db.execSQL("create table atleti_gruppi( _id integer primary key autoincrement, " +
					"fk_atleta integer not null, " +
					"fk_gruppo integer not null )");
			db.execSQL("create table enduser_agreement( _id integer primary key autoincrement, " +
					"agreement_number integer not null, " +
					"agreement_type text not null, " +
					"agreement_checked integer not null, " +
					"agreement_content text, " +
					"agreement_link text, " +
					"app_version_code integer not null, " +
					"app_version_name text not null, " +
					"user_uuid text, " +
					"endset_uuid text, " +
					"data_aggiornamento text)");	
			
			db.execSQL("create table back_up( _id integer primary key autoincrement, " +
					"file_name text not null, " +
					"directory_name text not null, " +
					"bk_date_time text not null, " +
					"bk_type text, " +
					"bk_content text, " +
					"db_version integer not null, " +
					"app_version integer not null, " +
					"user_uuid text, " +
					"endset_uuid text, " +
					"data_aggiornamento text)");		
			
			db.execSQL("create table only_once_work( _id integer primary key autoincrement, " +
					"db_version integer not null, " +
					"app_version integer not null, " +
					"app_version_name text, " +
					"work_number integer not null," +
					"is_work_done integer not null," +
					"work_description text not null, " +
					"user_uuid text, " +
					"endset_uuid text, " +
					"data_aggiornamento text)");
			// Orders rows by newest data_aggiornamento, then highest app_version, then ascending
			// work_number, so a scan in that order reads the latest entries first without a
			// separate sort.
			db.execSQL("create index OnlyOnceWork_last_work ON only_once_work(data_aggiornamento DESC, app_version DESC, work_number ASC)");
			
			db.execSQL("create table LapTable( _id integer primary key autoincrement, " +
					"lap_tipo_prova text not null, " +
					"lap_mod_prova text not null, " +
					"lap_progr integer not null, " +
					"lap_point float not null, " +
					"lap_chrono float not null, " +
					"fk_prova integer not null )");
			// Lets the laps of one Prova be found by fk_prova.
			db.execSQL("create index LapTime_fk_prova ON LapTable(fk_prova)");
			////DERIVATED ENTITIES
			
	    } catch (SQLiteException e) {
			// The error is shown as a long Toast on the application context and printed, not
			// rethrown, so onCreate returns normally.
			Toast.makeText(TFRecorderApp.getAppContext(), "ERRORE SUL DATA_BASE", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// Runs outside the try, so exceptions thrown while seeding are not caught here.
		initialLoad(db);	
	}

	/**
	 * Each branch matches exactly one stored version and replays every later change up to version
	 * 8, so at most one branch runs per upgrade; a stored version below 3 matches none and the
	 * schema is left as is. Moving to version 9 means appending its statements to every branch and
	 * adding a branch for 8. ALTER TABLE ADD COLUMN fails if the column already exists, so each
	 * branch has to start exactly where that version's schema stops.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion == 3){
			db.execSQL("alter table Serie ADD COLUMN commento text ");
			db.execSQL("alter table Prova ADD COLUMN commento text ");
			
			// only_once_work is created without app_version_name here because the shared steps
			// below add it with ALTER TABLE, as the version 4 branch also does.
			db.execSQL("create table only_once_work( _id integer primary key autoincrement, " +
					"db_version integer not null, " +
					"app_version integer not null, " +
					"work_number integer not null," +
					"is_work_done integer not null," +
					"work_description text not null, " +
					"user_uuid text, " +
					"endset_uuid text, " +
					"data_aggiornamento text)");
			db.execSQL("create table back_up( _id integer primary key autoincrement, " +
					"file_name text not null, " +
					"directory_name text not null, " +
					"bk_date_time text not null, " +
					"bk_type text, " +
					"bk_content text, " +
					"db_version text not null, " +
					"app_version text not null, " +
					"user_uuid text, " +
					"endset_uuid text, " +
					"data_aggiornamento text)");
			
			// From here on the statements match the version 4 branch one for one.
			db.execSQL("alter table only_once_work ADD COLUMN app_version_name text ");
			db.execSQL("alter table Prova ADD COLUMN tipo_movimento text ");
			db.execSQL("alter table ProvaTarget ADD COLUMN tipo_movimento text ");
			db.execSQL("alter table Modello ADD COLUMN delta_tempo_lanciata float ");
			
			db.execSQL("create table LapTable( _id integer primary key autoincrement, " +
					"lap_tipo_prova text not null, " +
					"lap_mod_prova text not null, " +
					"lap_progr integer not null, " +
					"lap_point float not null, " +
					"lap_chrono float not null, " +
					"fk_prova integer not null )");
			db.execSQL("create index LapTime_fk_prova ON LapTable(fk_prova)");
			
			db.execSQL("alter table Prova ADD COLUMN distanza_primo_ostacolo float ");
			db.execSQL("alter table ProvaTarget ADD COLUMN distanza_primo_ostacolo float ");
			
			db.execSQL("drop index IF EXISTS Evento_fk_atleta");
			db.execSQL("create index Evento_fk_atleta ON Evento(fk_atleta, data_evento DESC)");
			db.execSQL("drop index IF EXISTS PersonalBest_fk_atleta");
			db.execSQL("create index PersonalBest_fk_atleta ON PersonalBest(fk_atleta, classe_prova_name)");
			db.execSQL("drop index IF EXISTS Esercitazione_fk_serie");
			db.execSQL("create index Prova_fk_serie ON Prova(fk_serie, classe_concreta_name, modalita, prestazione)");
			db.execSQL("create index OnlyOnceWork_last_work ON only_once_work(data_aggiornamento DESC, app_version DESC, work_number ASC)");
		}
		
		// Version 4 already has Serie.commento, Prova.commento, only_once_work and back_up, so
		// this branch starts with app_version_name.
		if(oldVersion == 4){
			db.execSQL("alter table only_once_work ADD COLUMN app_version_name text ");
			db.execSQL("alter table Prova ADD COLUMN tipo_movimento text ");
			db.execSQL("alter table ProvaTarget ADD COLUMN tipo_movimento text ");
			db.execSQL("alter table Modello ADD COLUMN delta_tempo_lanciata float ");
			
			db.execSQL("create table LapTable( _id integer primary key autoincrement, " +
					"lap_tipo_prova text not null, " +
					"lap_mod_prova text not null, " +
					"lap_progr integer not null, " +
					"lap_point float not null, " +
					"lap_chrono float not null, " +
					"fk_prova integer not null )");
			db.execSQL("create index LapTime_fk_prova ON LapTable(fk_prova)");
			
			db.execSQL("alter table Prova ADD COLUMN distanza_primo_ostacolo float ");
			db.execSQL("alter table ProvaTarget ADD COLUMN distanza_primo_ostacolo float ");
			
			db.execSQL("drop index IF EXISTS Evento_fk_atleta");
			db.execSQL("create index Evento_fk_atleta ON Evento(fk_atleta, data_evento DESC)");
			db.execSQL("drop index IF EXISTS PersonalBest_fk_atleta");
			db.execSQL("create index PersonalBest_fk_atleta ON PersonalBest(fk_atleta, classe_prova_name)");
			db.execSQL("drop index IF EXISTS Esercitazione_fk_serie");
			db.execSQL("create index Prova_fk_serie ON Prova(fk_serie, classe_concreta_name, modalita, prestazione)");
			db.execSQL("create index OnlyOnceWork_last_work ON only_once_work(data_aggiornamento DESC, app_version DESC, work_number ASC)");
		}
		// Version 5 already has the version 4 columns and starts with LapTable and its index.
		if(oldVersion == 5){
			
			db.execSQL("create table LapTable( _id integer primary key autoincrement, " +
					"lap_tipo_prova text not null, " +
					"lap_mod_prova text not null, " +
					"lap_progr integer not null, " +
					"lap_point float not null, " +
					"lap_chrono float not null, " +
					"fk_prova integer not null )");
			db.execSQL("create index LapTime_fk_prova ON LapTable(fk_prova)");
			
			db.execSQL("alter table Prova ADD COLUMN distanza_primo_ostacolo float ");
			db.execSQL("alter table ProvaTarget ADD COLUMN distanza_primo_ostacolo float ");
			
			db.execSQL("drop index IF EXISTS Evento_fk_atleta");
			db.execSQL("create index Evento_fk_atleta ON Evento(fk_atleta, data_evento DESC)");
			db.execSQL("drop index IF EXISTS PersonalBest_fk_atleta");
			db.execSQL("create index PersonalBest_fk_atleta ON PersonalBest(fk_atleta, classe_prova_name)");
			db.execSQL("drop index IF EXISTS Esercitazione_fk_serie");
			db.execSQL("create index Prova_fk_serie ON Prova(fk_serie, classe_concreta_name, modalita, prestazione)");
			db.execSQL("create index OnlyOnceWork_last_work ON only_once_work(data_aggiornamento DESC, app_version DESC, work_number ASC)");
		}
		// Version 6 lacks only the distanza_primo_ostacolo columns and the index changes.
		if(oldVersion == 6){
			db.execSQL("alter table Prova ADD COLUMN distanza_primo_ostacolo float ");
			db.execSQL("alter table ProvaTarget ADD COLUMN distanza_primo_ostacolo float ");
			
			db.execSQL("drop index IF EXISTS Evento_fk_atleta");
			db.execSQL("create index Evento_fk_atleta ON Evento(fk_atleta, data_evento DESC)");
			db.execSQL("drop index IF EXISTS PersonalBest_fk_atleta");
			db.execSQL("create index PersonalBest_fk_atleta ON PersonalBest(fk_atleta, classe_prova_name)");
			db.execSQL("drop index IF EXISTS Esercitazione_fk_serie");
			db.execSQL("create index Prova_fk_serie ON Prova(fk_serie, classe_concreta_name, modalita, prestazione)");
			db.execSQL("create index OnlyOnceWork_last_work ON only_once_work(data_aggiornamento DESC, app_version DESC, work_number ASC)");
		}
		// Version 7 lacks only the index changes. OnlyOnceWork_last_work is created without IF NOT
		// EXISTS, so it must not already exist in a version 7 file.
		if(oldVersion == 7){
			db.execSQL("drop index IF EXISTS Evento_fk_atleta");
			db.execSQL("create index Evento_fk_atleta ON Evento(fk_atleta, data_evento DESC)");
			db.execSQL("drop index IF EXISTS PersonalBest_fk_atleta");
			db.execSQL("create index PersonalBest_fk_atleta ON PersonalBest(fk_atleta, classe_prova_name)");
			db.execSQL("drop index IF EXISTS Esercitazione_fk_serie");
			db.execSQL("create index Prova_fk_serie ON Prova(fk_serie, classe_concreta_name, modalita, prestazione)");
			db.execSQL("create index OnlyOnceWork_last_work ON only_once_work(data_aggiornamento DESC, app_version DESC, work_number ASC)");
		}
	}
	
	/**
	 * Runs the three initialization methods in order on the same handle passed to onCreate. It is
	 * called only from onCreate, so upgraded databases are not seeded again.
	 */
	private void initialLoad(SQLiteDatabase db) {
		TFRecorderDBInizialization db_initialization = new TFRecorderDBInizialization();
		db_initialization.categorieIaafInizialization(db);
		db_initialization.categorieFidalInizialization(db);
		db_initialization.eserciziInizialitation(db);
	}
	
	private ContentValues getContentValues( String[] dict ) {
		ContentValues values = new ContentValues();
		
		return values;
	}
}
