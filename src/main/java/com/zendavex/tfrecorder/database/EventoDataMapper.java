/*
 * Persists Evento objects to the Evento table and rebuilds them from query rows, cascading inserts
 * and deletes to their Serie through SerieDataMapper. Writes go through insObject and delObject,
 * which run the base mapper's work inside one SQLite transaction. Reads go through getEventiLPS,
 * getEventiByAtleta or the inherited getters: each sets the shared query fields, runs the query
 * and hands the cursor to getResultList. Each row becomes a key/value map in EventoCursorWrapper,
 * and mapEntityToDomain replaces foreign keys with loaded objects before building the concrete
 * event through Evento.makeEvento. Per-athlete lookups are kept in maps that last as long as this
 * mapper instance.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Luogo;
import com.zendavex.tfrecorder.model.Modello;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.ProvaTarget;
import com.zendavex.tfrecorder.model.Serie;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementa il Data Mapper di {@link Evento}
 */
public class EventoDataMapper extends DomainObjectDataMapper<Evento> {
    /**
     * Table name returned by getTABLE, used as the base of every query and write here.
     */
    private final String TABLE = "Evento";

    public EventoDataMapper(Context context){
        super(context);
    };

    /**
     * Inserisce l'evento, con le sue serie e le sue prove, in un'unica transazione.
     */
    @Override
    public boolean insObject(Evento ev, Long cvAtleta) {
        sqlDataBase.beginTransaction();
        //insObject
        super.insObject(ev,cvAtleta);

        //back to OutSideTransaction
        sqlDataBase.setTransactionSuccessful();
        // Marking the transaction successful before endTransaction commits every write made since
        // beginTransaction. The base insert's return value is discarded, so true is reported in
        // every case that reaches the end.
        sqlDataBase.endTransaction();
        return true;
    }

    @Override
    public void delObject(Evento ev) {
        // The status update and the base delete share this transaction, so they commit together.
        sqlDataBase.beginTransaction();
        //del the event status
        if(ev.getId() > 0 && !ev.getStatoEvento().equals("atleta_on_delete")) {
            // This runs only for an already stored event (id above zero) whose status is not
            // atleta_on_delete. The new status is saved before the row is removed, so an event
            // deleted during an athlete deletion keeps atleta_on_delete.
            ev.setStatoEvento("evento_on_delete");
            updObject(ev);
        }
        super.delObject(ev);
        //back to OutSideTransaction
        sqlDataBase.setTransactionSuccessful();
        sqlDataBase.endTransaction();
    }

    /**
     * The query fields are instance state shared by every query method, so resetQueryParm must run
     * first to clear values left by an earlier call.
     */
    public List<Evento> getEventiLPS(String qWhere, String[] qWhereArgs, String qOrder) {
        resetQueryParm();
        qColumns = new String[]{"EV.*"};
        // Both LEFT OUTER JOINs keep events that have no series and series that have no prove. The
        // caller's where clause can therefore filter on SR and PR columns.
        String qT =  new StringBuilder(getTABLE()).append(" EV").append(" LEFT OUTER JOIN ").append("Serie SR").toString()
                + " ON ";
        qT +=  "fk_evento = EV._id";
        qT += " LEFT OUTER JOIN ";
        qT += "Prova PR";
        qT += " ON ";
        qT += "fk_serie = SR._id";

        this.qWhere = qWhere;
        this.qWhereArgs = qWhereArgs;
        this.qOrder = qOrder;

        // distinct=true collapses the repeated event rows that the joins produce, one per matching
        // prova, so each event is returned once with only its EV columns.
        Cursor cursor = sqlDataBase.query(true, qT, qColumns, this.qWhere, this.qWhereArgs, qGroupBy, qHaving, this.qOrder, qLimit);

        return getResultList(cursor);
    }

    /**
     * @param subQuery = "(data_evento = '2018-01-05')"
     */
    public List<Evento> getEventiByAtleta(Atleta atl, String subQuery, String[] probArgs, String qOrder) {
        this.resetQueryParm();
        this.qColumns = new String[]{ "EV.*"};

        //get where with sub query
        this.qWhere = "fk_atleta = AT._id AND AT._id = ? AND " + subQuery;

        // connect atl id. with subquery
        List<String> listArgs=new ArrayList<>();
        listArgs.add(atl.getId().toString());
        // probArgs must be non-null; pass an empty array when subQuery has no placeholders.
        // Example: athlete id 7 with probArgs {"x"} gives qWhereArgs {"7", "x"}.
        listArgs.addAll(Arrays.asList(probArgs));
        //back to array
        this.qWhereArgs = new String[listArgs.size()];
        this.qWhereArgs = listArgs.toArray(this.qWhereArgs);

        this.qOrder = qOrder;

        // Implicit join of Evento and Atleta, matched through the fk_atleta condition in qWhere.
        Cursor cursor = sqlDataBase.query(false,getTABLE() + " EV, Atleta AT", this.qColumns, this.qWhere, this.qWhereArgs, qGroupBy, qHaving, this.qOrder, qLimit);

        return getResultList(cursor);
    }

    /**
     * Deletes every stored event whose series hold zero prove in total, including events with no
     * series at all. Each delObject call opens its own transaction.
     */
    private void deleteEventiVuoti() {
        List<Evento> eventos = getAllObject(null, null, null);
        int proveVuoteSum=0;
        for(Evento evento: eventos) {
            // The counter is reset for each event so totals don't carry over from the previous
            // one.
            proveVuoteSum =0;
            for (Serie serie : evento.getAllSerie()) {
                List<Prova> pr_nul = serie.getAllProve();
                proveVuoteSum = proveVuoteSum + pr_nul.size();
            }
            if (proveVuoteSum == 0) {
                delObject(evento);
            }
        }
    }

    //INS
    @Override
    protected void insObjectCollegati(Evento evento, Long idEvento) {
        List<Serie> all_serie = evento.getAllSerie();
        SerieDataMapper sdm=new SerieDataMapper(TFRecorderApp.getAppContext());
        for(Serie serie: all_serie) {
            // Each series is inserted with the event's new row id as its parent key.
            sdm.insObject(serie,idEvento);
        }
    }
    //DEL
    @Override
    protected void delObjectCollegati(Evento evento) {
        List<Serie> all_serie = evento.getAllSerie();
        SerieDataMapper sdm=new SerieDataMapper(TFRecorderApp.getAppContext());
        for(Serie serie: all_serie) {
            // The event's series are removed through their own mapper, which handles what lies
            // below them.
            sdm.delObject(serie);
        }
    }
    //UPD
    @Override
    protected void updObjectCollegati(Evento obj) {
    }

    /**
     * The event date must be non-null, since SimpleDateFormat.format fails on null. The athlete
     * must be non-null too, because its id is always written.
     */
    @Override
    protected ContentValues mapDomainToEntity(Evento obj, Long parent_id) {

        ContentValues values = new ContentValues();
        values.put("stato_evento", obj.getStatoEvento());
        values.put("classe_concreta_name", obj.getClasseName());

        // The yyyy-MM-dd form makes text comparisons of dates follow calendar order, which the
        // "9999-12-31" upper bounds used below depend on.
        SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
        values.put("data_evento", f.format(obj.getData()));
        if (obj.getLuogo()!=null) {
            values.put("fk_luogo", obj.getLuogo().getId());
        } else {
            // -1 stands for "no place" in fk_luogo.
            values.put("fk_luogo", -1);
        }
        values.put("sessione", obj.getSessione());
        values.put("fk_atleta", obj.getAtleta().getId());
        if (obj.getCommento()!=null) {
            values.put("commento", obj.getCommento());
        } else {
            // An explicit null clears the stored comment when the object has none.
            values.put("commento", (String) null);
        }
        return values;
    }

    @Override
    protected Evento mapEntityToDomain(Cursor cursor) {
        // Turns the current cursor row into a map, converts stored values into domain objects
        // under the keys the Evento factory reads, and then attaches the athlete's target, best
        // and model lists.
        EventoCursorWrapper wrapper = new EventoCursorWrapper(cursor);
        Map<String, Object> mapCV = wrapper.getRowFromDB();
        //Mappa particolare, che tiene i CORRISPONDENTI PATTERN DEI METODI
        // SET GET Evento

        SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
        try {
            mapCV.put("data_evento",f.parse((String)mapCV.get("data_evento")));
        } catch(ParseException except) {
            except.printStackTrace();
        }
        mapCV.put("luogo_evento", getLuogo((Long)mapCV.get("fk_luogo")));
        mapCV.put("atleta",getAtleta((Long)mapCV.get("fk_atleta")));

        // Loads the event's series ordered by _id, keyed by this row's id.
        mapCV.put("all_serie",getListaSerie("fk_evento = ?" ,(Long)mapCV.get("id")));

       //create Evento
        Evento ev= Evento.makeEvento((String)mapCV.get("classe_concreta_name"), mapCV);
        // These three lists depend only on the athlete, so events of the same athlete share one
        // cached lookup each.
        ev.setMapProveTarget(getListProveTarget((Long)mapCV.get("fk_atleta")));
        ev.setMapProveOfPB(getListPersBest((Long)mapCV.get("fk_atleta")));
        ev.setListModelli(getModelli((Long)mapCV.get("fk_atleta")));

        return  ev;
    }

    private List<Serie> getListaSerie(String whereClause, Long idEv) {
        List<Serie> alls=new SerieDataMapper(TFRecorderApp.getAppContext()).getAllObject(whereClause,new String[]{idEv.toString()},"_id");
        return alls;
    }

    /**
     * Caches keyed by id for the life of this mapper; changes made after the first lookup are not
     * seen.
     */
    private Map<Long, Atleta> cashAtleta=new HashMap<>();
    private Atleta getAtleta(Long id) {
        // A null result is not cached, so an id that loads nothing is queried again on each call.
        if (cashAtleta.get(id)==null) {
            Atleta atl = new AtletaDataMapper(TFRecorderApp.getAppContext()).getObject(id);
            cashAtleta.put(id, atl);
        }
        return cashAtleta.get(id);
    }
    private Map<Long,Luogo> cashLuogo=new HashMap<>();
    private Luogo getLuogo(Long id) {
        if (cashLuogo.get(id)==null) {
            Luogo lua = new LuogoDataMapper(TFRecorderApp.getAppContext()).getObject(id);
            cashLuogo.put(id,lua);
        }
        return cashLuogo.get(id);
    }
    private Map<Long, List<ProvaTarget>> cashListProveTarget=new HashMap<>();
    private List<ProvaTarget> getListProveTarget(Long id) {
        if (cashListProveTarget.get(id)==null) {
            // "9999-12-31" as the validity bound takes every target of the athlete, whatever its
            // date.
            List<ProvaTarget> listProveTarget = new ProvaTargetDataMapper(TFRecorderApp.getAppContext()).getValidProveTarget(id, "9999-12-31");
            cashListProveTarget.put(id,listProveTarget);
        }
        return cashListProveTarget.get(id);
    }
    private Map<Long, List<Prova>> cashListProvePB=new HashMap<>();
    private List<Prova> getListPersBest(Long id) {
        if (cashListProvePB.get(id)==null) {
            List<Prova> listProvePB = new ProvaDataMapper(TFRecorderApp.getAppContext()).getProveOfPersBest(
                    "fk_atleta = ?",
                    new String[]{id.toString()},
                    null);
            cashListProvePB.put(id, listProvePB);
        }
        return cashListProvePB.get(id);
    }
    private Map<Long, List<Modello>> cashListModello=new HashMap<>();
    private List<Modello> getModelli(Long id) {
        if (cashListModello.get(id)==null) {
            List<Modello> modelli = new ModelloDataMapper(TFRecorderApp.getAppContext()).getValidModello(id, "9999-12-31");
            cashListModello.put(id, modelli);
        }
        return cashListModello.get(id);
    }

    /**
     * Adds this table's columns to the base row map under their column names, leaving type
     * conversion to mapEntityToDomain.
     */
    protected class EventoCursorWrapper extends DomainObjectCursorWrapper {

        public EventoCursorWrapper(Cursor cursor) {
            super(cursor);
        }
        @Override
        public Map<String, Object> getRowFromDB(){
            Map<String,Object> rowMap =super.getRowFromDB();
            rowMap.put("stato_evento", this.getString(this.getColumnIndex("stato_evento")));
            rowMap.put("classe_concreta_name", this.getString(this.getColumnIndex("classe_concreta_name")));
            rowMap.put("data_evento", this.getString(this.getColumnIndex("data_evento")));
            // The -1 written for "no place" comes back as -1 here and is passed to getLuogo as an
            // id.
            rowMap.put("fk_luogo", this.getLong(this.getColumnIndex("fk_luogo")));
            rowMap.put("sessione", this.getString(this.getColumnIndex("sessione")));
            rowMap.put("fk_atleta", this.getLong(this.getColumnIndex("fk_atleta")));
            rowMap.put("commento", this.getString(this.getColumnIndex("commento")));
            return rowMap;
        }
    }

    @Override
    public String getTABLE() {
        return TABLE;
    }
}
