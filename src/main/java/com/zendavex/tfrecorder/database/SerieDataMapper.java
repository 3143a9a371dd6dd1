/*
 * Maps Serie domain objects to and from rows of the Serie table, and carries inserts, deletes and
 * loads on to the series' Prova records through ProvaDataMapper. The class fills the hooks it
 * overrides from DomainObjectDataMapper: mapDomainToEntity builds the column values, the
 * *ObjectCollegati methods handle the child rows, and mapEntityToDomain reads one row through
 * SerieCursorWrapper. It then queries the Prova rows whose fk_serie equals the loaded id and
 * attaches them to the series.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;

import java.util.List;
import java.util.Map;

public class SerieDataMapper extends DomainObjectDataMapper<Serie> {
	
	/**
	 * Table name returned by getTABLE.
	 */
	private final String TABLE = "Serie";
	
	public SerieDataMapper(Context context){
		super(context);
	}

	/**
	 * Inserts each Prova of the series in list order. Every one gets the same fk_id_parent this
	 * method receives, and a new ProvaDataMapper on the application context is built on each call.
	 */
	@Override
	protected void insObjectCollegati(Serie domain_object, Long fk_id_parent) {
		List<Prova> arrProve = domain_object.getAllProve();
		ProvaDataMapper provaDM = new ProvaDataMapper(TFRecorderApp.getAppContext());
		for(Prova prova : arrProve){
			provaDM.insObject(prova, fk_id_parent);
		}
	}

	/**
	 * Deletes the child Prova rows one at a time; the Serie row itself is not touched here.
	 */
	@Override
	protected void delObjectCollegati(Serie domain_object) {
		List<Prova> arrProve = domain_object.getAllProve();
		ProvaDataMapper provaDM = new ProvaDataMapper(TFRecorderApp.getAppContext());
		for(Prova prova : arrProve){
			provaDM.delObject(prova);
		}
	}

	@Override
	protected void updObjectCollegati(Serie domain_object) {
		
	}

	@Override
	protected ContentValues mapDomainToEntity(Serie domain_object, Long fk_id_parent) {
		ContentValues values = new ContentValues();
		
		values.put( "tipo_serie", domain_object.getTipoSerie());
		values.put( "numero_serie", Integer.valueOf(domain_object.getNumeroSerie()));
		values.put( "recupero", domain_object.getRecupero());
		values.put( "commento", domain_object.getCommento());
		// A null parent leaves fk_evento out of the values. The Serie table declares that column
		// not null, so an insert needs a non-null parent id.
		if( fk_id_parent != null ) values.put( "fk_evento", fk_id_parent);
		
		return values;
	}

	/**
	 * Needs getId() to be non-null once Serie is built from the row map, or longValue throws; the
	 * id string becomes the single fk_serie argument of the child query.
	 */
	@Override
	protected Serie mapEntityToDomain(Cursor cursor) {
		SerieCursorWrapper c_wrapper = new SerieCursorWrapper(cursor);
		Map<String, Object> map = c_wrapper.getRowFromDB();
		Serie serie = new Serie(map);
		ProvaDataMapper dm = new ProvaDataMapper(TFRecorderApp.getAppContext());
		List<Prova> prove = dm.getAllObject("fk_serie = ?", new String[]{Long.toString(serie.getId().longValue())}, "_id");
		serie.addListProve(prove);
		
		return serie;
	}



	@Override
	public String getTABLE() {
		return TABLE;
	}

	protected class SerieCursorWrapper extends DomainObjectCursorWrapper{

		public SerieCursorWrapper(Cursor cursor) {
			super(cursor);
			
		}

		/**
		 * Adds the Serie columns to the base row map. numero_serie is stored under the key
		 * "num_serie", not its column name, so Serie(map) must read that key.
		 */
		@Override
		public Map<String, Object> getRowFromDB() {
			Map<String, Object> db_obj = super.getRowFromDB();
			String tipo_serie = getString(getColumnIndex("tipo_serie"));
			int num_serie = getInt(getColumnIndex("numero_serie"));
			float recupero = getFloat(getColumnIndex("recupero"));
			String commento = getString(getColumnIndex("commento"));
			
			db_obj.put( "tipo_serie", tipo_serie );
			db_obj.put( "num_serie", num_serie );
			db_obj.put( "recupero", recupero );
			db_obj.put( "commento", commento );
			
			return db_obj;
		}
	}
}
