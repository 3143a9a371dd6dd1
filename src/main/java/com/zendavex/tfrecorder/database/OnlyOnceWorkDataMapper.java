/*
 * Maps OnlyOnceWork records to and from the only_once_work table. Each record holds the database
 * and app versions, a work number and description, a done flag, two UUID strings and an update
 * date. It has no linked objects, so the cascade hooks are empty, and the cursor wrapper plus
 * mapEntityToDomain rebuild the object from one row.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.model.OnlyOnceWork;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class OnlyOnceWorkDataMapper extends DomainObjectDataMapper<OnlyOnceWork> {
    private final String TABLE = "only_once_work";

    public OnlyOnceWorkDataMapper(Context context) {
        super(context);
    }

    @Override
    protected void insObjectCollegati(OnlyOnceWork ooW, Long idLuogo) {
    }

    @Override
    protected void delObjectCollegati(OnlyOnceWork ooW) {
    }

    @Override
    protected void updObjectCollegati(OnlyOnceWork obj) {
    }

    @Override
    protected ContentValues mapDomainToEntity(OnlyOnceWork obj, Long parent_id) {
        // The update date must be non-null, since SimpleDateFormat.format fails on null.
        ContentValues values = new ContentValues();
        values.put("db_version", obj.getDbVersion());
        values.put("app_version", obj.getAppVersionCode());
        values.put("app_version_name", obj.getAppVersionName());
        values.put("work_number", obj.getWorkNumber());
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        values.put("is_work_done", obj.getIsWorkDone()? 1:0);
        values.put("work_description",obj.getWorkDescription());
        values.put("user_uuid", obj.getUserUUID());
        values.put("endset_uuid",obj.getEndSetUUID());
        SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
        values.put("data_aggiornamento",f.format(obj.getDataAggiornamento()));
        return values;
    }

    @Override
    protected OnlyOnceWork mapEntityToDomain(Cursor cursor) {
        OnlyOnceWorkCursorWrapper wrapper = new OnlyOnceWorkCursorWrapper(cursor);
        Map<String, Object> mapCV = wrapper.getRowFromDB();
        //NON NULLO
        SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
        // A missing date stays null instead of being parsed, so records without an update date can
        // still be read.
        if (mapCV.get("data_aggiornamento") != null) {
            try {
                // The date is stored as yyyy-MM-dd text and replaced by a Date under the same key
                // before the map reaches the OnlyOnceWork constructor.
                mapCV.put("data_aggiornamento", f.parse((String)mapCV.get("data_aggiornamento")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        OnlyOnceWork ooW = new OnlyOnceWork(mapCV);
        return ooW;
    }

    @Override
    public String getTABLE() {
        return TABLE;
    }

    private class OnlyOnceWorkCursorWrapper extends DomainObjectCursorWrapper {

        public OnlyOnceWorkCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {
            Map<String,Object> rowMap = super.getRowFromDB();
            rowMap.put("db_version", this.getInt(this.getColumnIndex("db_version")));
            rowMap.put("app_version", this.getInt(this.getColumnIndex("app_version")));
            rowMap.put("app_version_name", this.getString(this.getColumnIndex("app_version_name")));
            rowMap.put("work_number", this.getInt(this.getColumnIndex("work_number")));
            // Only a stored 1 reads as done; 0 and any other value read as not done.
            rowMap.put("is_work_done", this.getInt(this.getColumnIndex("is_work_done"))==1);
            rowMap.put("work_description", this.getString(this.getColumnIndex("work_description")));
            rowMap.put("user_uuid", this.getString(this.getColumnIndex("user_uuid")));
            rowMap.put("endset_uuid", this.getString(this.getColumnIndex("endset_uuid")));
            // The date is read as raw text here, and mapEntityToDomain converts it.
            rowMap.put("data_aggiornamento", this.getString(this.getColumnIndex("data_aggiornamento")));
            return rowMap;
        }
    }
}
