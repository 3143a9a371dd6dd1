/*
 * Maps age and sex categories per federation between the categoria table and Categoria objects;
 * categories have no linked records, so the three linked-object hooks do nothing.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.model.Categoria;

import java.util.Map;

public class CategoriaDataMapper extends  DomainObjectDataMapper<Categoria> {
    private final String TABLE = "categoria";

    public CategoriaDataMapper(Context context) {
        super(context);
    }

    public String getTABLE() {
        return TABLE;
    }


    private class CategoriaCursorWrapper extends DomainObjectDataMapper<Categoria>.DomainObjectCursorWrapper {
        public CategoriaCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {
            Map<String, Object> resultSetMap = super.getRowFromDB();
            resultSetMap.put("federazione", getString(getColumnIndex("federazione")));
            resultSetMap.put("sesso", getString(getColumnIndex("sesso")));
            resultSetMap.put("eta_start", getInt(getColumnIndex("eta_start")));
            resultSetMap.put("eta_end", getInt(getColumnIndex("eta_end")));
            // The categoria column is exposed under key cat_desc, and mapDomainToEntity writes
            // getCatDesc back to that same column, so both directions must change together.
            resultSetMap.put("cat_desc", getString(getColumnIndex("categoria")));
            return resultSetMap;
        }
    }

    @Override
    protected Categoria mapEntityToDomain(Cursor cursor) {
        Map<String, Object> resultMap =  (new CategoriaCursorWrapper(cursor)).getRowFromDB();
        // The federation read from the row is passed with the full map to makeCategoria, which
        // builds the returned Categoria.
        return Categoria.makeCategoria((String) resultMap.get("federazione"), resultMap);
    }

    @Override
    protected ContentValues mapDomainToEntity(Categoria categoria, Long fakey) {
        ContentValues cv = new ContentValues();
        cv.put("federazione", categoria.getFederazione());
        cv.put("sesso",categoria.getSesso());
        cv.put("eta_start",categoria.getEtaStart());
        cv.put("eta_end",categoria.getEtaEnd());
        cv.put("categoria",categoria.getCatDesc());
        return cv;
    }

    @Override
    protected void insObjectCollegati(Categoria categoria, Long fkey) {

    }

    @Override
    protected void updObjectCollegati(Categoria categoria) {

    }

    @Override
    protected void delObjectCollegati(Categoria categoria) {

    }

}
