/*
 * Provides the shared SQLite base for every mapper: one writable database opened once, selects by
 * filter or _id, single-object insert, update and delete, and bulk update and delete. Subclasses
 * supply the table name, the mapping in each direction and three linked-object hooks. Those hooks
 * run after an insert with the new id, before an update and before a delete. Query parts are
 * instance fields cleared at the start of each operation, so one call's filter never carries into
 * the next.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import com.zendavex.tfrecorder.model.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DomainObjectDataMapper <D extends DomainObject> {
    /**
     * Static, so it is opened once per process and shared by every mapper instance.
     */
    private static SQLiteDatabase dataBase;
    protected SQLiteDatabase sqlDataBase;

    public DomainObjectDataMapper(Context context) {
        try {
            if (dataBase == null) {
                TFRecorderBaseHelper dbHelper = new TFRecorderBaseHelper(context);
                dataBase = dbHelper.getWritableDatabase();
            }
            sqlDataBase = dataBase;
        } catch (SQLiteException se) {
            Toast.makeText(context, "ERRORE SUL DATA_BASE", Toast.LENGTH_LONG).show();
            se.printStackTrace();
        }
    }

    /**
     * Several type names share one mapper; for example Corsa, Salto and Lancio all give
     * ProvaDataMapper. Unlisted names return null, and a null name throws NullPointerException at
     * the switch.
     */
    public static DomainObjectDataMapper makeDataMapper(Context context, String tipoDataMaper) {
        switch(tipoDataMaper) {
            case "Atleta":
                return new AtletaDataMapper(context);

            case "ParametriFisici":
                return new ParametriFisiciDataMapper(context);

            case "Luogo":
                return new LuogoDataMapper(context);

            case "Gara":
            case "Allenamento":
            case "Evento" :
                return new EventoDataMapper(context);

            case "Esercizio" :
                return new EsercizioDataMapper(context);

            case "CorsaTarget" :
            case "SaltoTarget" :
            case "LancioTarget" :
            case "EsercitazioneTarget" :
            case "ProvaTarget":
                return new ProvaTargetDataMapper(context);

            case "ModelloCorsaVeloce" :
            case "Modello":
                return new ModelloDataMapper(context);

            case "Corsa":
            case "Salto":
            case "Lancio":
            case "Esercitazione":
            case "Prova":
                return new ProvaDataMapper(context);

            case "Serie":
                return new SerieDataMapper(context);

            case "PersonalBest":
                return new PersonalBestDataMapper(context);

            default:
                return null;

        }
    }

    // Abstract Methods
    protected abstract D mapEntityToDomain(Cursor cursor);

    protected abstract ContentValues mapDomainToEntity(D domain, Long fkey);

    protected abstract void insObjectCollegati(D domain, Long fkey);

    protected abstract void updObjectCollegati(D domain);

    protected abstract void delObjectCollegati(D domain);

    protected abstract String getTABLE();

    // SELECT var
    protected String[] qColumns;
    /**
     * A null column list selects every column, and a null filter matches every row.
     */
    protected String qWhere;
    protected String[] qWhereArgs;
    protected String qGroupBy;
    protected String qHaving;
    protected String qOrder;
    protected String qLimit;


    protected List<D> getResultList(Cursor cursor) {
        List<D> Resultset = new ArrayList<D>();
        try {
            // With no rows, moveToFirst fails and isAfterLast is already true, so an empty list
            // comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                D domain = mapEntityToDomain(cursor);
                Resultset.add(domain);
                cursor.moveToNext();
            }
        } finally {
            // Closed even when a mapping throws; the caller must not use the cursor afterwards.
            cursor.close();
        }
        return Resultset;
    }

    protected void resetQueryParm() {
        qColumns = null;
        qWhere = null;
        qWhereArgs = null;
        qGroupBy = null;
        qHaving = null;
        qOrder = null;
        qLimit = null;
    }

    public List<D> getAllObject(String qWhere, String[] qWhereArgs, String qOrder) {
        resetQueryParm();
        this.qWhere = qWhere;
        this.qWhereArgs = qWhereArgs;
        this.qOrder = qOrder;
        // The table gets the alias A, so a filter may name columns as A.column.
        Cursor cursor = sqlDataBase.query(getTABLE() + " A ", qColumns, this.qWhere, this.qWhereArgs, qGroupBy, qHaving, this.qOrder, qLimit);
        return getResultList(cursor);
    }

    public D getObject(Long id) {
        resetQueryParm();
        this.qWhere = "_id = ?";
        this.qWhereArgs = new String[] {Long.toString(id)};
        Cursor cursor = sqlDataBase.query(getTABLE(), qColumns, qWhere, qWhereArgs, qGroupBy, qHaving, qOrder, qLimit);
        List<D> result = getResultList(cursor);
        if (!result.isEmpty()) {
            return result.get(0);
        } else {
            return null;
        }
    }

    public boolean insObject(D domainToInsert, Long fkey) {
        resetQueryParm();
        // SQLite returns -1 when the insert fails. That id is still set on the object and passed
        // to the hook, and the method returns true either way.
        Long id = sqlDataBase.insert(getTABLE(), null, mapDomainToEntity(domainToInsert, fkey));
        domainToInsert.setId(id);
        insObjectCollegati(domainToInsert,id);
        return true;
    }

    public boolean updObject(D domainToUpdate) {
        // Only stored objects, with a positive id, are updated; otherwise nothing runs and false
        // is returned.
        if (domainToUpdate.getId() > 0 ) {
            resetQueryParm();
            dataBase.beginTransaction();
            updObjectCollegati(domainToUpdate);
            this.qWhere = "_id = ?";
            this.qWhereArgs = new String[] {Long.toString(domainToUpdate.getId())};
            // A null key reaches mapDomainToEntity, so mappers that write a parent link only when
            // given one, as CorsaLapDataMapper does, keep the existing link.
            sqlDataBase.update(getTABLE(), mapDomainToEntity(domainToUpdate, null), this.qWhere, this.qWhereArgs);
            dataBase.setTransactionSuccessful();
            dataBase.endTransaction();
            return true;
        } else {
            return false;
        }
    }

    public void delObject(D domainToDelete) {
        if (domainToDelete.getId() > 0) {
            resetQueryParm();
            // Linked objects are removed before this row, so cascades run depth-first; this path
            // uses no transaction.
            delObjectCollegati(domainToDelete);
            this.qWhere = "_id = ?";
            this.qWhereArgs = new String[] {Long.toString(domainToDelete.getId())};
            sqlDataBase.delete(getTABLE(), this.qWhere, this.qWhereArgs);
        }
    }

    public void delAllObject(String qWhere, String[] qWhereArgs) {
        resetQueryParm();
        dataBase.beginTransaction();
        // Bulk delete skips delObjectCollegati, so linked rows of the matched records stay; a null
        // filter deletes every row.
        sqlDataBase.delete(getTABLE(), qWhere, qWhereArgs);
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
    }

    public void updAllObject(String qWhere, ContentValues upCv, String[] qWhereArgs) {
        resetQueryParm();
        dataBase.beginTransaction();
        // Also skips the linked-object hook; upCv is applied unchanged to every matching row.
        sqlDataBase.update(getTABLE(), upCv ,qWhere, qWhereArgs);
        dataBase.setTransactionSuccessful();
        dataBase.endTransaction();
    }

    protected abstract class DomainObjectCursorWrapper extends CursorWrapper {
        public DomainObjectCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        public Map<String, Object> getRowFromDB() {
            Map<String, Object> Resultset = new HashMap<String, Object>();
            // Every subclass map builds on this one, so key id always holds the _id column.
            Resultset.put("id", getLong(getColumnIndex("_id")));
            return Resultset;
        }
    }

}
