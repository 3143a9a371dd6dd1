/*
 * Maps PersonalBest rows, which link an athlete, an event and a Prova by foreign key, to and from
 * PersonalBest objects. A write stores only those three keys plus two classifier strings. A read
 * rebuilds the object by loading the referenced Atleta, Prova and Evento through their own data
 * mappers, one lookup each per row. The two list queries join PersonalBest with the referenced
 * tables so callers can filter on their columns, while only PB.* columns are returned.
 * directDeleteByProva removes rows with a single SQL delete without loading them, and the hooks
 * for dependent objects are empty.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.DomainObject;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;

import java.util.List;
import java.util.Map;

public class PersonalBestDataMapper extends DomainObjectDataMapper<PersonalBest> {

    /**
     * Table name used both as the target of writes and, aliased PB, in the joined queries below.
     */
    private final String TABLE = "PersonalBest";

    public PersonalBestDataMapper(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public String getTABLE() {
        return TABLE;
    }

    /**
     * The caller's condition is appended after AND, so it must be a non-empty SQL condition; it
     * may use the aliases PB, AT, EV and PR, and its ? placeholders are filled from qWhereArgs.
     * The query is DISTINCT, so a PersonalBest row appears once even if the join repeats it.
     */
    public List<PersonalBest> getPersonalBestLPS(String qWhere, String[] qWhereArgs, String qOrder) {

        resetQueryParm();
        qColumns = new String[]{"PB.*"};
        // Example: caller text "AT._id = ?" with args {"5"} gives "PB.fk_atleta = AT._id AND
        // PB.fk_evento = EV._id AND PB.fk_prova = PR._id AND AT._id = ?", so only athlete 5's
        // records are returned.
        qWhere = "PB.fk_atleta" + " = " + "AT._id" + " AND " + "PB.fk_evento = EV._id AND PB.fk_prova = PR._id AND " + qWhere;
        this.qWhere = qWhere;
        this.qWhereArgs = qWhereArgs;
        // Fixed sort: by Prova kind, then modality, then run length ascending, and the larger
        // numero_appoggi first.
        this.qOrder = "PR.classe_concreta_name ASC, PR.modalita ASC, " +
                "PR.lunghezza_corsa ASC, PR.numero_appoggi DESC";

        String qtab = getTABLE() + " PB, Atleta AT, Evento EV, Prova PR";
        return getResultList(sqlDataBase.query(true, qtab, qColumns, qWhere, qWhereArgs, qGroupBy,
                qHaving, this.qOrder, qLimit));

    }

    /**
     * Joins only Prova and Atleta, appends the caller's condition after AND, sorts by the caller's
     * order, and does not remove duplicate rows.
     */
    public List<PersonalBest> getPbByAtleta(String qWhere, String[] qWhereArgs, String qOrder) {

        resetQueryParm();

        qColumns = new String[]{"PB.*"};
        // The join conditions go in front of the caller's text; the parameter qWhere shadows the
        // field, so the field holds the combined text while the parameter keeps the raw one.
        this.qWhere = "fk_prova" + " = " + "PR" + "._id" + " AND " + "fk_atleta" + " = " + "AT" + "._id"
                + " AND " + qWhere;
        this.qWhereArgs = qWhereArgs;
        this.qOrder = qOrder;
        String qtab = getTABLE() + " PB, Prova PR, Atleta AT";

        return getResultList(sqlDataBase.query(false, qtab, qColumns, this.qWhere, qWhereArgs, qGroupBy,
                qHaving, qOrder, qLimit));
    }

    @Override
    protected void insObjectCollegati(PersonalBest domainObject, Long fk_atleta) {
    }

    @Override
    protected void updObjectCollegati(PersonalBest domainObject) {
    }

    @Override
    protected void delObjectCollegati(PersonalBest domainObject) {
    }

    protected List<DomainObject> readObjectCollegati(PersonalBest domainObject) {
        return null;
    }

    @Override
    protected ContentValues mapDomainToEntity(PersonalBest domainObject, Long id_atleta) {

        ContentValues cv = new ContentValues();

        cv.put("classe_evento_name", domainObject.getEvento().getClasseName());
        // The PB filter key of the Prova is stored in the column classe_prova_name and read back
        // under the map key filt_key_for_pb.
        cv.put("classe_prova_name", domainObject.getProva().getFiltKeyForPB());
        cv.put("fk_evento", domainObject.getEvento().getId());
        cv.put("fk_prova", domainObject.getProva().getId());
        // fk_atleta is taken from the object's own Atleta instead of from the second argument.
        cv.put("fk_atleta", domainObject.getAtleta().getId());

        return cv;

    }

    @Override
    protected PersonalBest mapEntityToDomain(Cursor cursor) {

        //recupero il riferimento al wrapper
        DomainObjectDataMapper<PersonalBest>.DomainObjectCursorWrapper wrapper;
        Map<String, Object> dbColsMap;

        //recupero i valori della riga di database
        wrapper = new PersonalBestDataMapper.PersonalBestCursorWrapper(cursor);
        dbColsMap = wrapper.getRowFromDB();
        // innesto gli oggetti collegati a dbColsMap
        Atleta atleta = getAtleta((Long) dbColsMap.get("fk_atleta"));
        Prova prova = getProva((String) dbColsMap.get("classe_prova_name"), (Long) dbColsMap.get("fk_prova"));
        Evento evento = getEvento((String) dbColsMap.get("classe_evento_name"), (Long) dbColsMap.get("fk_evento"));

        //creo l'oggetto personalbest
        PersonalBest output = new PersonalBest(dbColsMap, atleta, prova, evento);
        return output;
    }

    private Atleta getAtleta(Long fkAtleta) {
        AtletaDataMapper atletaDataMapper = new AtletaDataMapper(TFRecorderApp.getAppContext());
        return atletaDataMapper.getObject(fkAtleta);
    }

    private Prova getProva(String provaType, Long fkProva) {
        ProvaDataMapper provaDataMapper = new ProvaDataMapper(TFRecorderApp.getAppContext());
        return provaDataMapper.getObject(fkProva);
    }

    private Evento getEvento(String eventoType, Long fkEvento) {
        EventoDataMapper eventoDataMapper = new EventoDataMapper(TFRecorderApp.getAppContext());
        return eventoDataMapper.getObject(fkEvento);
    }


    /**
     * Restituisce il map che contiene i dati relativi al personal best.
     *
     */
    private class PersonalBestCursorWrapper extends DomainObjectCursorWrapper {

        /**
         * Passes the cursor to DomainObjectCursorWrapper, whose getRowFromDB builds the base map
         * that this subclass extends.
         */
        public PersonalBestCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {

            // The base map is extended with the event class under tipo_evento, the PB filter key
            // under filt_key_for_pb, and the three foreign keys that mapEntityToDomain resolves.
            Map<String, Object> dbColsMap = super.getRowFromDB();

            //recupero le varie componenti del personal best
            dbColsMap.put("tipo_evento", getString(getColumnIndex("classe_evento_name")));
            dbColsMap.put("filt_key_for_pb", getString(getColumnIndex("classe_prova_name")));
            dbColsMap.put("fk_prova", getLong(getColumnIndex("fk_prova")));
            dbColsMap.put("fk_atleta", getLong(getColumnIndex("fk_atleta")));
            dbColsMap.put("fk_evento", getLong(getColumnIndex("fk_evento")));

            return dbColsMap;
        }
    }


    /**
     * Deletes every PersonalBest of the given Prova with one SQL delete, without loading them or
     * running the per-object delete path. It returns false and deletes nothing when the id is 0 or
     * less, and true once the delete has run, even if no row matched.
     */
    public boolean directDeleteByProva(Prova prova) {

        //questo metodo elimina direttamente i personal best collegati ad una prova.
        boolean out;
        if (prova.getId() > 0) {
            resetQueryParm();
            qWhere = "fk_prova = ?";
            qWhereArgs = new String[]{Long.toString(prova.getId())};
            sqlDataBase.delete(getTABLE(), qWhere, qWhereArgs);
            out = true;
        } else {
            out = false;
        }
        return out;
    }


}
