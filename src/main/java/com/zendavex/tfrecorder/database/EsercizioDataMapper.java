/*
 * Maps exercises between the Esercizio table and Esercizio objects using three text columns.
 * Deleting an exercise first removes every trial and every target that refers to it through
 * fk_esercizio. Each goes through its own mapper's delObject, so their own linked cleanup runs
 * before the base class deletes the exercise row.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.ProvaTarget;

import java.util.List;
import java.util.Map;

public class EsercizioDataMapper extends DomainObjectDataMapper<Esercizio> {
    private final String TABLE = "Esercizio";
    public String getTABLE() {return TABLE;}

    public EsercizioDataMapper(Context context) { super(context); }

    private class EsercizioCursorWrapper extends DomainObjectCursorWrapper {
        public EsercizioCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {
            Map<String, Object> resultSetMap = super.getRowFromDB();
            resultSetMap.put("tipo_esercizio", getString(getColumnIndex("tipo_esercizio")));
            resultSetMap.put("nome_esercizio", getString(getColumnIndex("nome_esercizio")));
            resultSetMap.put("link_internet", getString(getColumnIndex("link_internet")));
            return resultSetMap;
        }
    }

    @Override
    protected Esercizio mapEntityToDomain(Cursor cursor) {
        Map<String, Object> resultMap =  (new EsercizioCursorWrapper(cursor)).getRowFromDB();
        return new Esercizio(resultMap);
    }

    @Override
    protected ContentValues mapDomainToEntity(Esercizio esercizio, Long fakey) {
        // These columns match the three the cursor wrapper reads, so a column added here must also
        // be read there.
        ContentValues cv = new ContentValues();
        cv.put("tipo_esercizio", esercizio.getTipoEsercizio());
        cv.put("nome_esercizio",esercizio.getNomeEsercizio());
        cv.put("link_internet",esercizio.getLinkInternet());
        return cv;
    }

    @Override
    protected void insObjectCollegati(Esercizio esercizio, Long fkey) {

    }

    @Override
    protected void updObjectCollegati(Esercizio esercizio) {

    }

    @Override
    protected void delObjectCollegati(Esercizio esercizio) {
        // cancella prove
        ProvaDataMapper provaDataMapper = new ProvaDataMapper(TFRecorderApp.getAppContext());
        // The filter is passed directly rather than through the shared query fields, which
        // getAllObject resets anyway. All trials of this exercise are loaded before any is
        // deleted.
        List<Prova> aprovaList = provaDataMapper.getAllObject(
                "fk_esercizio = ?",
                new String[] { Long.toString(esercizio.getId())},
                null);
        for (Prova prova : aprovaList) {
            // Each trial is deleted singly, so ProvaDataMapper can clean up what hangs off it
            // first.
            provaDataMapper.delObject(prova);
        }

        // cancella i targets
        ProvaTargetDataMapper targetDataMapper = new ProvaTargetDataMapper(TFRecorderApp.getAppContext());
        // Targets are looked up by the same exercise key and removed after the trials.
        List<ProvaTarget> ptList = targetDataMapper.getAllObject(
                "fk_esercizio = ?",
                new String[] {Long.toString(esercizio.getId())},
                null);
        for (ProvaTarget pt : ptList) {
            targetDataMapper.delObject(pt);
        }
    }
}
