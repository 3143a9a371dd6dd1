/*
 * Maps ProvaTarget objects to and from the single ProvaTarget table, handling four kind names:
 * CorsaTarget, SaltoTarget, LancioTarget and EsercitazioneTarget. The kind name is stored in
 * classe_concreta_name. On write it decides which kind-specific columns are filled; on read
 * ProvaTargetCursorWrapper uses it to decide which columns to read, and
 * ProvaTarget.makeProvaTarget receives it to build the object. Kinds share several columns, such
 * as lunghezza_corsa and peso_zavorra, which are read back under kind-specific map keys. insObject
 * and updObject refuse a write when another row of the same athlete isEquivalent, deleting a
 * target also deletes the Modello rows that reference it, and reads attach the owning Atleta and,
 * when present, the linked Esercizio.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.CorsaTarget;
import com.zendavex.tfrecorder.model.EsercitazioneTarget;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.LancioTarget;
import com.zendavex.tfrecorder.model.Modello;
import com.zendavex.tfrecorder.model.ProvaTarget;
import com.zendavex.tfrecorder.model.SaltoTarget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ProvaTargetDataMapper extends DomainObjectDataMapper<ProvaTarget> {

    /**
     * Table name returned by getTABLE; all four kinds of target share this one table.
     */
    private final String TABLE = "ProvaTarget";

    public ProvaTargetDataMapper(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected String getTABLE() {
        return TABLE;
    }

    /**
     * Restituisce la lista delle prove target; se qOrder e' null usa l'ordinamento predefinito.
     */
    @Override
    public List<ProvaTarget> getAllObject(String qWhere, String[] qWhereArgs, String qOrder) {
        // When no order is given, rows are sorted by kind, then newest validity date first, then
        // modality, then highest prestazione first; the chosen order is stored in the shared field
        // and passed on to the base query.
        if(qOrder == null) {
            this.qOrder = "classe_concreta_name, data_validita DESC, modalita, prestazione DESC ";
        } else {
            this.qOrder = qOrder;
        }
        return super.getAllObject(qWhere, qWhereArgs, this.qOrder);
    }

    /**
     * Returns the athlete's targets whose data_validita is on or before date, newest first; date
     * must be yyyy-MM-dd text, because the comparison runs on the stored strings. The remaining
     * query pieces (columns, grouping, having, limit) are taken from whatever the shared fields
     * currently hold.
     */
    public List<ProvaTarget> getValidProveTarget(Long atletaId, String date) {

        String qTab = getTABLE() + " A";
        qWhere = "A.fk_atleta = ?  AND A.data_validita <= ? ";
        qWhereArgs = new String[]{atletaId.toString(), date};
        qOrder = "data_validita DESC";

        return getResultList(
                sqlDataBase.query(
                        qTab,
                        qColumns,
                        qWhere,
                        qWhereArgs,
                        qGroupBy,
                        qHaving,
                        qOrder,
                        qLimit
                )
        );
    }

    @Override
    public boolean insObject(ProvaTarget newDomainObj, Long fk_atleta) {
        // Returns false and writes nothing when an equivalent target exists for the athlete;
        // otherwise it delegates to the base insert and returns true.
        boolean out;

        // Verifica preventiva
        if (existProvaEquivalent(newDomainObj, fk_atleta)) {
            out = false;
        } else {
            super.insObject(newDomainObj, fk_atleta);
            out = true;
        }
        return out;
    }

    @Override
    public boolean updObject(ProvaTarget modifiedDomainObj) {
        boolean out;

        // Uses the athlete stored on the object itself; if equals matches the stored copy of this
        // same target, the scan skips it, so an update is compared only against the other rows.
        if (existProvaEquivalent(modifiedDomainObj, modifiedDomainObj.getAtleta().getId())) {
            out = false;
        } else {
            super.updObject(modifiedDomainObj);
            out = true;
        }
        return out;
    }

    private boolean existProvaEquivalent(ProvaTarget provaTarget, Long idAtleta) {
        // Stops at the first row that differs by equals but matches by isEquivalent; an athlete
        // with no targets yields false.
        boolean out = false;

        // This upper bound admits every stored yyyy-MM-dd date, so all of the athlete's targets
        // are checked.
        List<ProvaTarget> targetList = getValidProveTarget(idAtleta, "9999-12-31");
        for (ProvaTarget otherProvaTarget : targetList) {
            if (!provaTarget.equals(otherProvaTarget) && provaTarget.isEquivalent(otherProvaTarget)) {
                out = true;
                break;
            }
        }
        return out;
    }

    @Override
    protected void  delObjectCollegati(ProvaTarget domainObject) {
        // Overwrites the shared where fields and asks ModelloDataMapper for every Modello whose
        // fk_prova_target is this target's id, deleting each one in turn.
        qWhere = "fk_prova_target = ?";
        qWhereArgs = new String[] { Long.toString(domainObject.getId()) };
        ModelloDataMapper modelloDataMapper = new ModelloDataMapper(TFRecorderApp.getAppContext());
        List<Modello> dependentModelli = modelloDataMapper.getAllObject(qWhere, qWhereArgs, null);
        for(Modello mod : dependentModelli) {
            modelloDataMapper.delObject(mod);
        }
    }

    @Override
    protected void insObjectCollegati(ProvaTarget domainObject, Long fkOwner) {
    }

    @Override
    protected ContentValues mapDomainToEntity(ProvaTarget domainObject, Long fkOwner) {

        ContentValues cv = new ContentValues();

        // With a null fkOwner the fk_atleta column is omitted rather than written as NULL.
        if (fkOwner != null) {
            cv.put("fk_atleta", fkOwner);
        }

        // dati ProvaTarget
        cv.put("classe_concreta_name", domainObject.getClasseName());
        // Same pattern as the parse in mapEntityToDomain; the two must stay in step for dates to
        // read back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        cv.put("data_validita", dateFormat.format(domainObject.getDataValidita()));
        cv.put("modalita", domainObject.getModProva());
        cv.put("ambiente", domainObject.getAmbiente());
        cv.put("prestazione", domainObject.getPerfAbs());
        // Adds the columns of the concrete kind to the common ones already in cv; any other class
        // name yields null instead of values.
        switch (domainObject.getClasseName()) {
            case "CorsaTarget":
                return setCvCorsaSpecific(domainObject, cv);
            case "SaltoTarget":
                return setCvSaltoTargetSpecific(domainObject, cv);
            case "LancioTarget":
                return setCvLancioTargetSpecific(domainObject, cv);
            case "EsercitazioneTarget":
                return setCvEsercizioTargetSpecific(domainObject, cv);
            default:
                return null;
        }
    }

    /**
     * Casts to CorsaTarget, so it is only reached when the class name is CorsaTarget; it fills
     * every running, hurdle and ballast column.
     */
    private ContentValues setCvCorsaSpecific(ProvaTarget domainObject, ContentValues cv) {
        CorsaTarget corsaTarget = (CorsaTarget) domainObject;
        cv.put("lunghezza_corsa", corsaTarget.getLunghezzaCorsa());
        cv.put("superficie", corsaTarget.getSuperficie());
        cv.put("tipo_partenza", corsaTarget.getTipoPartenza());
        cv.put("tipo_crono", corsaTarget.getTipoCrono());
        cv.put("numero_ostacoli", corsaTarget.getNumOstacoli());
        cv.put("altezza_ostacoli", corsaTarget.getAltOstacoli());
        cv.put("distanza_primo_ostacolo", corsaTarget.getDistPrimoOstacolo());
        cv.put("distanza_ostacoli", corsaTarget.getDistOstacoli());
        cv.put("numero_appoggi", corsaTarget.getNumAppoggi());
        cv.put("tipo_zavorra", corsaTarget.getTipoZavorra());
        cv.put("peso_zavorra", corsaTarget.getPesoZavorra());

        return cv;
    }

    private ContentValues setCvSaltoTargetSpecific(ProvaTarget domainObject, ContentValues cv) {
        SaltoTarget saltoTarget = (SaltoTarget) domainObject;

        cv.put("numero_appoggi", saltoTarget.getNumAppoggi());
        cv.put("tipo_partenza", saltoTarget.getTipoPartenza());
        // The approach length of a jump is kept in the shared lunghezza_corsa column and comes
        // back under the key lung_rincorsa.
        cv.put("lunghezza_corsa", saltoTarget.getLunghezzaRincorsa());
        cv.put("superficie", saltoTarget.getSuperficie());
        cv.put("tipo_zavorra", saltoTarget.getTipoZavorra());
        cv.put("peso_zavorra", saltoTarget.getPesoZavorra());

        return cv;
    }

    private ContentValues setCvLancioTargetSpecific(ProvaTarget domainObject, ContentValues cv) {
        LancioTarget lancioTarget = (LancioTarget) domainObject;

        cv.put("tipo_movimento", lancioTarget.getTipoMovimento());
        cv.put("numero_appoggi", lancioTarget.getNumAppoggi());
        // The approach length goes in lunghezza_corsa (read back as lungh_rincorsa) and the
        // implement weight in peso_zavorra (read back as peso_attrezzo).
        cv.put("lunghezza_corsa", lancioTarget.getLunghezzaRincorsa());
        cv.put("peso_zavorra", lancioTarget.getPesoAttrezzo());

        return cv;
    }

    private ContentValues setCvEsercizioTargetSpecific(ProvaTarget domainObject, ContentValues cv) {
        EsercitazioneTarget esercitazioneTarget = (EsercitazioneTarget) domainObject;

        // Stores only the id of the linked Esercizio; on read getTipoEsercizio turns it back into
        // the object.
        cv.put("fk_esercizio", esercitazioneTarget.getEsercizio().getId());
        cv.put("tipo_arto", esercitazioneTarget.getTipoArto());
        cv.put("numero_arti", esercitazioneTarget.getNumArti());
        cv.put("numero_ripetizioni", esercitazioneTarget.getNumRipetizioni());
        cv.put("peso_zavorra", esercitazioneTarget.getPesoZavorra());
        cv.put("tipo_zavorra", esercitazioneTarget.getTipoZavorra());

        return cv;
    }

    @Override
    protected ProvaTarget mapEntityToDomain(Cursor cursor) {

        //recupero il riferimento al wrapper
        DomainObjectDataMapper<ProvaTarget>.DomainObjectCursorWrapper wrapper;
        Map<String, Object> dbColsMap;

        // The wrapper returns a map holding only the keys for this row's kind.
        wrapper = new ProvaTargetDataMapper.ProvaTargetCursorWrapper(cursor);
        dbColsMap = wrapper.getRowFromDB();
        // innesto gli oggetti collegati a dbColsMap
        dbColsMap.put("atleta", getAtleta((Long) dbColsMap.get("fk_atleta")));
        // Only the EsercitazioneTarget branch of the wrapper puts fk_esercizio, so for the other
        // kinds the lookup normally receives null and stores null.
        dbColsMap.put("esercizio", getTipoEsercizio((Long) dbColsMap.get("fk_esercizio")));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Replaces the date text with a Date under the same key; on a ParseException the stack
            // trace is printed and the string stays in the map.
            dbColsMap.put("prova_target_data_validita", sdf.parse((String) dbColsMap.get("prova_target_data_validita")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //creo l'oggetto prova target
        ProvaTarget output = ProvaTarget.makeProvaTarget((String) dbColsMap.get("prova_target_classe_concreta_tag"), dbColsMap);
        return output;
    }

    private Atleta getAtleta(Long fkAtleta) {
        AtletaDataMapper atletaDataMapper = new AtletaDataMapper(TFRecorderApp.getAppContext());
        return atletaDataMapper.getObject(fkAtleta);
    }

    /**
     * Loads the Esercizio through its own mapper when a key is present, and returns null
     * otherwise.
     */
    private Esercizio getTipoEsercizio(Long fkEsercizio) {
        Esercizio esercizio;
        if (fkEsercizio != null) {
            EsercizioDataMapper esercizioDataMapper = new EsercizioDataMapper(TFRecorderApp.getAppContext());
            esercizio = esercizioDataMapper.getObject(fkEsercizio);
        } else {
            // TODO valutare proprietà: permetto di istanziare esercitazioni target con null
            esercizio = null;
        }
        return esercizio;
    }

    @Override
    protected void updObjectCollegati(ProvaTarget domainObject) {
    }

    /**
     * Restituisce il map che contiene i dati relativi alla prova target.
     */
    protected class ProvaTargetCursorWrapper extends DomainObjectCursorWrapper {

        public ProvaTargetCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {

            // The base map from DomainObjectCursorWrapper is extended with the common columns
            // first, then with the columns of the row's kind.
            Map<String, Object> dbColsMap = super.getRowFromDB();

            //recupero le varie componenti della prova
            dbColsMap.put("prova_target_classe_concreta_tag", getString(getColumnIndex("classe_concreta_name")));
            // fk_atleta is read here so that mapEntityToDomain can resolve the owning Atleta from
            // it.
            dbColsMap.put("fk_atleta", getLong(getColumnIndex("fk_atleta")));

            // The date goes under the prefixed key prova_target_data_validita, which is the key
            // mapEntityToDomain parses.
            dbColsMap.put("prova_target_data_validita", getString(getColumnIndex("data_validita")));
            dbColsMap.put("ambiente", getString(getColumnIndex("ambiente")));
            dbColsMap.put("modalita", getString(getColumnIndex("modalita")));

            dbColsMap.put("prestazione", getFloat(getColumnIndex("prestazione")));

            // Picks the extra columns from the stored kind tag; any other tag makes the wrapper
            // return null instead of a map.
            switch (((String) dbColsMap.get("prova_target_classe_concreta_tag"))) {
                case "CorsaTarget":
                    return getDbColsCorsaTargetSpecific(dbColsMap);
                case "SaltoTarget":
                    return getDbColsSaltoTargetSpecific(dbColsMap);
                case "LancioTarget":
                    return getDbColsLancioTargetSpecific(dbColsMap);
                case "EsercitazioneTarget":
                    return getDbColsEsercizioTargetSpecific(dbColsMap);
                default:
                    return null;
            }
        }

        /**
         * Reads the running-specific columns, including the hurdle fields, into the same map and
         * returns it.
         */
        private Map<String, Object> getDbColsCorsaTargetSpecific(Map<String, Object> dbColsMap) {
            dbColsMap.put("lunghezza_corsa", getFloat(getColumnIndex("lunghezza_corsa")));
            dbColsMap.put("superficie", getString(getColumnIndex("superficie")));
            dbColsMap.put("tipo_partenza", getString(getColumnIndex("tipo_partenza")));
            dbColsMap.put("tipo_crono", getString(getColumnIndex("tipo_crono")));
            dbColsMap.put("numero_ostacoli", getInt(getColumnIndex("numero_ostacoli")));
            dbColsMap.put("altezza_ostacoli", getFloat(getColumnIndex("altezza_ostacoli")));
            // Because of the check below, a stored 0 becomes -1.0f in the map, while a nonzero
            // value such as 13.72 stays as read.
            dbColsMap.put("distanza_primo_ostacolo", getFloat(getColumnIndex("distanza_primo_ostacolo")));
            // 0 nel database indica distanza del primo ostacolo non impostata
            if (dbColsMap.get("distanza_primo_ostacolo").equals(0.0f)) {
                dbColsMap.put("distanza_primo_ostacolo", -1.0f);
            }
            dbColsMap.put("distanza_ostacoli", getFloat(getColumnIndex("distanza_ostacoli")));
            // numero_appoggi is read as a float here and in the Salto and Lancio branches.
            dbColsMap.put("numero_appoggi", getFloat(getColumnIndex("numero_appoggi")));
            dbColsMap.put("tipo_zavorra", getString(getColumnIndex("tipo_zavorra")));
            dbColsMap.put("peso_zavorra", getFloat(getColumnIndex("peso_zavorra")));
            return dbColsMap;
        }

        /**
         * Reads the jump-specific columns; the approach length comes from the shared
         * lunghezza_corsa column.
         */
        private Map<String, Object> getDbColsSaltoTargetSpecific(Map<String, Object> dbColsMap) {
            dbColsMap.put("numero_appoggi", getFloat(getColumnIndex("numero_appoggi")));
            dbColsMap.put("tipo_partenza", getString(getColumnIndex("tipo_partenza")));
            // Key lung_rincorsa, unlike the lungh_rincorsa used for LancioTarget; each must match
            // what its model class expects.
            dbColsMap.put("lung_rincorsa", getFloat(getColumnIndex("lunghezza_corsa")));
            dbColsMap.put("superficie", getString(getColumnIndex("superficie")));
            dbColsMap.put("tipo_zavorra", getString(getColumnIndex("tipo_zavorra")));
            dbColsMap.put("peso_zavorra", getFloat(getColumnIndex("peso_zavorra")));

            return dbColsMap;
        }

        /**
         * Reads the throw-specific columns, reusing the shared lunghezza_corsa and peso_zavorra
         * columns under throw-specific keys.
         */
        private Map<String, Object> getDbColsLancioTargetSpecific(Map<String, Object> dbColsMap) {
            dbColsMap.put("tipo_movimento", getString(getColumnIndex("tipo_movimento")));
            dbColsMap.put("numero_appoggi", getFloat(getColumnIndex("numero_appoggi")));
            dbColsMap.put("lungh_rincorsa", getFloat(getColumnIndex("lunghezza_corsa")));
            // The peso_zavorra column holds the implement weight written by
            // setCvLancioTargetSpecific.
            dbColsMap.put("peso_attrezzo", getFloat(getColumnIndex("peso_zavorra")));

            return dbColsMap;
        }


        /**
         * Reads the exercise-specific columns, including fk_esercizio, which mapEntityToDomain
         * resolves into an Esercizio.
         */
        private Map<String, Object> getDbColsEsercizioTargetSpecific(Map<String, Object> dbColsMap) {
            dbColsMap.put("fk_esercizio", getLong(getColumnIndex("fk_esercizio")));
            dbColsMap.put("tipo_arto", getString(getColumnIndex("tipo_arto")));
            dbColsMap.put("numero_arti", getInt(getColumnIndex("numero_arti")));
            dbColsMap.put("numero_ripetizioni", getInt(getColumnIndex("numero_ripetizioni")));
            dbColsMap.put("peso_zavorra", getFloat(getColumnIndex("peso_zavorra")));
            dbColsMap.put("tipo_zavorra", getString(getColumnIndex("tipo_zavorra")));

            return dbColsMap;
        }
    }
}
