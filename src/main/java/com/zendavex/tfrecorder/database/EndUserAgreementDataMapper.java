/*
 * Stores end-user agreement records, mapping the boolean acceptance flag to a 1 or 0 integer and
 * the update date to yyyy-MM-dd text. Reads parse that text back into a Date before the
 * EndUserAgreement constructor sees the map. These records have no linked records, so the three
 * hooks do nothing.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.model.EndUserAgreement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class EndUserAgreementDataMapper extends DomainObjectDataMapper<EndUserAgreement> {
    private final String TABLE = "enduser_agreement";

    public String getTABLE() {
        return TABLE;
    }

    public EndUserAgreementDataMapper(Context context) {
        super(context);
    }

    private class EndUserAgreementCursorWrapper extends DomainObjectCursorWrapper {
        public EndUserAgreementCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {
            Map<String, Object> resultSetMap = super.getRowFromDB();
            resultSetMap.put("agreement_number",getInt(getColumnIndex("agreement_number")));
            resultSetMap.put("agreement_type",getString(getColumnIndex("agreement_type")));
            // Only the integer 1 reads as accepted: a stored 1 gives true, while 0 or any other
            // value gives false.
            resultSetMap.put("agreement_checked",(getInt(getColumnIndex("agreement_checked")) == 1));
            resultSetMap.put("agreement_content",getString(getColumnIndex("agreement_content")));
            resultSetMap.put("agreement_link",getString(getColumnIndex("agreement_link")));
            resultSetMap.put("app_version_code",getInt(getColumnIndex("app_version_code")));
            resultSetMap.put("app_version_name",getString(getColumnIndex("app_version_name")));
            resultSetMap.put("user_uuid",getString(getColumnIndex("user_uuid")));
            resultSetMap.put("endset_uuid",getString(getColumnIndex("endset_uuid")));
            resultSetMap.put("data_aggiornamento",getString(getColumnIndex("data_aggiornamento")));
            return resultSetMap;
        }
    }

    @Override
    protected EndUserAgreement mapEntityToDomain(Cursor cursor) {
        Map<String, Object> resultMap =  (new EndUserAgreementCursorWrapper(cursor)).getRowFromDB();
        // A null date column skips parsing and reaches the constructor as null.
        if (resultMap.get("data_aggiornamento") != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Parsing replaces the string with a Date at midnight local time. If the text is
                // not in yyyy-MM-dd form, the error is only printed and the raw string stays in
                // the map.
                resultMap.put("data_aggiornamento", sdf.parse((String) resultMap.get("data_aggiornamento")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new EndUserAgreement(resultMap);
    }

    @Override
    protected ContentValues mapDomainToEntity(EndUserAgreement endUserAgreement, Long fkey) {
        ContentValues cv = new ContentValues();
        cv.put("agreement_number",endUserAgreement.getAgreeNumber());
        cv.put("agreement_type",endUserAgreement.getAgreeType());
        // true is written as 1 and false as 0, matching the == 1 test on read.
        cv.put("agreement_checked",(endUserAgreement.getAgreeChecked() ? 1 : 0));
        cv.put("agreement_content",endUserAgreement.getAgreeContent());
        cv.put("agreement_link",endUserAgreement.getAgreeLink());
        cv.put("app_version_code",endUserAgreement.getAppVerCode());
        cv.put("app_version_name",endUserAgreement.getAppVerName());
        cv.put("user_uuid",endUserAgreement.getUserUUID());
        cv.put("endset_uuid",endUserAgreement.getEndSetUUID());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Unlike the birth date in AtletaDataMapper, this date is formatted with no null check, so
        // it must be set. Only the day survives; any time of day is dropped.
        cv.put("data_aggiornamento",(sdf.format(endUserAgreement.getDataAggiornamento())));
        return cv;
    }

    @Override
    protected void insObjectCollegati(EndUserAgreement endUserAgreement, Long fkey) {}

    @Override
    protected void updObjectCollegati(EndUserAgreement endUserAgreement) {}

    @Override
    protected void delObjectCollegati(EndUserAgreement endUserAgreement) {}
}
