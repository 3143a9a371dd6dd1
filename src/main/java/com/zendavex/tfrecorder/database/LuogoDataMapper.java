/*
 * Maps Luogo places to and from the Luogo table (locality and name) and lists places ranked by how
 * many events reference them; it has no linked objects to cascade.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.model.Luogo;

import java.util.List;
import java.util.Map;

public class LuogoDataMapper extends DomainObjectDataMapper<Luogo> {
    private final String TABLE = "Luogo";

    public LuogoDataMapper(Context context){
        super(context);
    }

    @Override
    protected void insObjectCollegati(Luogo luogo, Long idLuogo) {
    }

    @Override
    protected void delObjectCollegati(Luogo luogo) {
    }

    @Override
    protected void updObjectCollegati(Luogo obj) {
    }

    /**
     * Joins places with events through fk_luogo and groups by locality and name. Ordering by
     * Count(*) DESC puts the most-used place first. subQuery must be a non-empty condition, since
     * it follows " AND ".
     */
    public List<Luogo> getMostFrequented(String subQuery, String[] probArgs, String orderBy) {
        this.resetQueryParm();
        this.qColumns = new String[]{ "LG._id","localita","nome","Count(*)"};
        this.qGroupBy = "localita, nome";
        this.qOrder = "Count(*) DESC";

        //get where with sub query
        this.qWhere = "fk_luogo = LG._id AND "+ subQuery;
        this.qWhereArgs = probArgs;

        // DISTINCT on top of GROUP BY returns one row per locality and name pair.
        Cursor cursor = sqlDataBase.query(true, getTABLE() + " LG, Evento EV", this.qColumns, this.qWhere, this.qWhereArgs, qGroupBy, qHaving, qOrder, qLimit);
        List<Luogo> mostFreqLuogo= getResultList(cursor);
        return mostFreqLuogo;
    }

    @Override
    protected ContentValues mapDomainToEntity(Luogo obj, Long parent_id) {
        // Only locality and name are written; the id comes from the base mapper.
        ContentValues values = new ContentValues();
        values.put("localita", obj.getLocalita());
        values.put("nome", obj.getNome());
        return values;
    }

    @Override
    protected Luogo mapEntityToDomain(Cursor cursor) {
        LuogoCursorWrapper wrapper = new LuogoCursorWrapper(cursor);
        Map<String, Object> mapCV = wrapper.getRowFromDB();
        Luogo lg = new Luogo(mapCV);
        return lg;
    }

    private class LuogoCursorWrapper extends DomainObjectCursorWrapper {
        public LuogoCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {
            Map<String,Object> rowMap =super.getRowFromDB();
            rowMap.put("localita", this.getString(this.getColumnIndex("localita")));
            // The nome column is stored under the key nome_luogo in the map handed to the Luogo
            // constructor.
            rowMap.put("nome_luogo", this.getString(this.getColumnIndex("nome")));
            return rowMap;
        }
    }

    @Override
    public String getTABLE() {
        return TABLE;
    }
}
