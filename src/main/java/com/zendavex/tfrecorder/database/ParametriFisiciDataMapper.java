/*
 * Maps ParametriFisici objects to and from rows of the ParametriFisici table, on top of the
 * generic insert, update, delete and query flow of DomainObjectDataMapper. insObject and updObject
 * first scan every stored row of the same athlete, and they refuse the write when a different row
 * isEquivalent to the candidate. On reads, ParametriFisiciCursorWrapper turns each cursor row into
 * a key/value map. mapEntityToDomain then adds the owning Atleta, loaded through AtletaDataMapper,
 * and turns the validity date text back into a Date before building the object. The query pieces
 * qWhere, qWhereArgs and qOrder are inherited instance fields shared by all of these calls, so
 * each query sets them right before use.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Modello;
import com.zendavex.tfrecorder.model.ParametriFisici;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ParametriFisiciDataMapper extends DomainObjectDataMapper<ParametriFisici> {
    /**
     * Table name returned by getTABLE; the base mapper's generic operations run against it.
     */
    private final String TABLE = "ParametriFisici";

    public ParametriFisiciDataMapper(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected String getTABLE() {
        return TABLE;
    }

    /**
     * Returns the athlete's rows whose data_validita is on or before date, newest first; date must
     * be yyyy-MM-dd text, because the comparison runs on the stored strings and that format sorts
     * chronologically. Example: with rows at three dates and date equal to the middle one, the
     * middle row comes first, then the oldest, and the newest is left out.
     */
    public List<ParametriFisici> getValidParametriFisici(Long atletaId, String date) {

        // Clears the shared query fields so that columns, grouping, having or limit left by an
        // earlier query do not leak into this one.
        resetQueryParm();
        String qtab = getTABLE() + " A";
        qWhere = "A.fk_atleta = ?  AND A.data_validita <= ? ";
        qWhereArgs = new String[]{atletaId.toString(), date};
        qOrder = "data_validita DESC ";

        return getResultList(sqlDataBase.query(qtab, qColumns, qWhere, qWhereArgs, qGroupBy, qHaving, qOrder,
                qLimit));
    }

    @Override
    public boolean insObject(ParametriFisici newDomainObj, Long fk_atleta) {
        // Returns false without touching the database when an equivalent row already exists;
        // otherwise it delegates to the base insert and returns true.
        boolean out;

        // Verifica preventiva di ParametriFisici equivalenti gia' presenti per l'atleta.
        if (existParametriFisiciEquivalent(newDomainObj, fk_atleta)) {
            out = false;
        } else {
            super.insObject(newDomainObj, fk_atleta);
            out = true;
        }
        return out;
    }

    @Override
    public boolean updObject(ParametriFisici modifiedDomainObj) {
        boolean out;

        // Checks against the object's own athlete; if equals matches the stored copy of this same
        // object, the scan skips it and an unchanged update is not rejected as a duplicate of
        // itself.
        if (existParametriFisiciEquivalent(modifiedDomainObj, modifiedDomainObj.getAtleta().getId())) {
            out = false;
        } else {
            super.updObject(modifiedDomainObj);
            out = true;
        }
        return out;
    }

    private boolean existParametriFisiciEquivalent(ParametriFisici parametriFisici, Long idAtleta) {
        // Linear scan that stops at the first row that differs by equals but is equivalent by
        // isEquivalent.
        boolean out = false;

        // This upper bound admits every stored yyyy-MM-dd date, so all of the athlete's rows are
        // compared.
        List<ParametriFisici> parametriFisiciList = getValidParametriFisici(idAtleta, "9999-12-31");
        for (ParametriFisici otherParametriFisici : parametriFisiciList) {
            if (!parametriFisici.equals(otherParametriFisici) && parametriFisici.isEquivalent(otherParametriFisici)) {
                out = true;
                break;
            }
        }
        return out;
    }

    @Override
    protected void  delObjectCollegati(ParametriFisici domainObject) {
        // Overwrites the shared where fields and hands them to ModelloDataMapper, which deletes
        // each Modello referencing this object through fk_parametri_fisici, one delObject call per
        // row.
        qWhere = "fk_parametri_fisici = ?";
        qWhereArgs = new String[] { Long.toString(domainObject.getId()) };
        ModelloDataMapper modelloDataMapper = new ModelloDataMapper(TFRecorderApp.getAppContext());
        List<Modello> dependentModelli = modelloDataMapper.getAllObject(qWhere, qWhereArgs, null);
        for(Modello mod : dependentModelli) {
            modelloDataMapper.delObject(mod);
        }
    }

    @Override
    protected void insObjectCollegati(ParametriFisici domainObject, Long fkOwner) {
    }

    @Override
    protected ContentValues mapDomainToEntity(ParametriFisici domainObject, Long fkOwner) {

        ContentValues cv = new ContentValues();

        // With a null fkOwner the fk_atleta column is left out of the values entirely rather than
        // set to NULL.
        if (fkOwner != null) {
            cv.put("fk_atleta", fkOwner);
        }

        // dati ParametriFisici
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (domainObject.getDataValidita() != null) {
            cv.put("data_validita", dateFormat.format(domainObject.getDataValidita()));
        } else {

            // The String cast selects the put(String, String) overload so the column gets an
            // explicit NULL; a bare null would make the call ambiguous.
            cv.put("data_validita", (String) null);
        }
        cv.put("altezza", domainObject.getAltezza());
        cv.put("peso", domainObject.getPeso());
        cv.put("lung_arto_inf", domainObject.getLungArtoInf());
        cv.put("lung_arto_sup", domainObject.getLungArtoSup());

        return cv;

    }

    @Override
    protected ParametriFisici mapEntityToDomain(Cursor cursor) {

        //recupero il riferimento al wrapper
        DomainObjectDataMapper<ParametriFisici>.DomainObjectCursorWrapper wrapper;
        Map<String, Object> dbColsMap;

        wrapper = new ParametriFisiciDataMapper.ParametriFisiciCursorWrapper(cursor);
        dbColsMap = wrapper.getRowFromDB();

        // innesto gli oggetti collegati a dbColsMap
        dbColsMap.put("atleta", getAtleta((Long) dbColsMap.get("fk_atleta")));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Replaces the date text with a Date under the same key; on a ParseException the stack
            // trace is printed and the map keeps the original string.
            dbColsMap.put("parametri_fisici_data_validita", sdf.parse((String) dbColsMap.get("parametri_fisici_data_validita")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //creo l'oggetto parametri fisici
        ParametriFisici output = new ParametriFisici(dbColsMap);

        return output;
    }

    private Atleta getAtleta(Long fkAtleta) {

        AtletaDataMapper atletaDataMapper = new AtletaDataMapper(TFRecorderApp.getAppContext());
        return atletaDataMapper.getObject(fkAtleta);
    }

    @Override
    protected void updObjectCollegati(ParametriFisici domainObject) {
    }

    protected class ParametriFisiciCursorWrapper extends DomainObjectCursorWrapper {

        public ParametriFisiciCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {

            Map<String, Object> dbColsMap = super.getRowFromDB();

            // fk_atleta is read here so that mapEntityToDomain can load the owning Atleta from it.
            dbColsMap.put("fk_atleta", getLong(getColumnIndex("fk_atleta")));

            //recupero le varie componenti dei parametri fisici
            dbColsMap.put("parametri_fisici_data_validita", getString(getColumnIndex("data_validita")));
            dbColsMap.put("altezza", getFloat(getColumnIndex("altezza")));
            dbColsMap.put("peso", getFloat(getColumnIndex("peso")));
            dbColsMap.put("lung_arto_inf", getFloat(getColumnIndex("lung_arto_inf")));
            dbColsMap.put("lung_arto_sup", getFloat(getColumnIndex("lung_arto_sup")));

            return dbColsMap;
        }
    }
}
