/*
 * Maps athletes between the Atleta table and Atleta objects, with the generic base mapper running
 * every query and calling back into the hooks here. Reads go through the cursor wrapper into a
 * key-value map that the Atleta constructor takes. Writes build ContentValues from the getters.
 * Deleting an athlete first removes its physical parameters, targets and events through their own
 * mappers, because the base delObject runs that hook before it deletes the athlete row.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.ParametriFisici;
import com.zendavex.tfrecorder.model.ProvaTarget;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class AtletaDataMapper extends DomainObjectDataMapper<Atleta> {
    private final String TABLE = "Atleta";
    public String getTABLE() {return TABLE;}

    public AtletaDataMapper(Context context) { super(context); }

    protected class AtletaCursorWrapper extends DomainObjectCursorWrapper {
        public AtletaCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {
            // Starts from the base map, which already holds the _id column under key id, then adds
            // the athlete columns; the birth date stays as the raw stored string.
            Map Resultset = super.getRowFromDB();
            Resultset.put("sesso",getString(getColumnIndex("sesso")));
            Resultset.put("nome",getString(getColumnIndex("nome")));
            Resultset.put("cognome",getString(getColumnIndex("cognome")));
            Resultset.put("data_nascita",getString(getColumnIndex("data_nascita")));
            Resultset.put("federazione",getString(getColumnIndex("federazione")));
            return Resultset;
        }
    }

    @Override
    public List<Atleta> getAllObject(String qWhere, String[] qWhereArgs, String qOrder){
        // order atleti
        if (qOrder == null) {
            // With no order given, athletes come back sorted by surname and then first name. The
            // base method resets its query fields but then stores this same value again.
            this.qOrder = "cognome ASC, nome ASC ";
        } else {this.qOrder = qOrder;}

        List<Atleta> alist = super.getAllObject(qWhere,qWhereArgs,this.qOrder);

        return alist;
    }

    @Override
    protected Atleta mapEntityToDomain(Cursor cursor) {
        Map<String, Object> resultMap =  (new AtletaCursorWrapper(cursor)).getRowFromDB();
        return new Atleta(resultMap);
    }

    @Override
    protected ContentValues mapDomainToEntity(Atleta atleta, Long fakey) {
        ContentValues cv = new ContentValues();
        cv.put("nome",atleta.getNome());
        cv.put("cognome",atleta.getCognome());
        cv.put("sesso",atleta.getSesso());

        // Birth dates are stored as yyyy-MM-dd text, so any time of day is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // A null birth date is written as an explicit SQL NULL, so an update clears a stored date
        // instead of leaving it.
        if (atleta.getDataNascita() != null) {
            cv.put("data_nascita", sdf.format(atleta.getDataNascita()));
        } else {cv.put("data_nascita",(String) null);}

        cv.put("federazione",atleta.getFederazione());
        return cv;
    }

    @Override
    protected void insObjectCollegati(Atleta atleta, Long fkey) {}

    @Override
    protected void updObjectCollegati(Atleta atleta) {}

    @Override
    protected void delObjectCollegati(Atleta atleta) {
        // cancella per primo i parametri fisici
        qWhere = "fk_atleta = ?";
        // The shared query fields here only build the filter; each child mapper's getAllObject
        // resets its own query state.
        qWhereArgs = new String[] {Long.toString(atleta.getId())};
        ParametriFisiciDataMapper fisiciDataMapper = new ParametriFisiciDataMapper(TFRecorderApp.getAppContext());
        List<ParametriFisici> pfList = fisiciDataMapper.getAllObject(qWhere,qWhereArgs,null);
        for (ParametriFisici pf : pfList ) {
            // Each child is deleted singly through delObject, so its mapper's own linked cleanup
            // runs before the child row goes.
            fisiciDataMapper.delObject(pf);
        }

        // cancella i targets
        qWhere = "fk_atleta = ?";
        qWhereArgs = new String[] {Long.toString(atleta.getId())};
        ProvaTargetDataMapper targetDataMapper = new ProvaTargetDataMapper(TFRecorderApp.getAppContext());
        List<ProvaTarget> ptList = targetDataMapper.getAllObject(qWhere,qWhereArgs,null);
        for (ProvaTarget pt : ptList) {
            targetDataMapper.delObject(pt);
        }

        // cancella eventi collegati
        qWhere = "fk_atleta = ?";
        qWhereArgs = new String[] {Long.toString(atleta.getId())};
        EventoDataMapper eventoDataMapper = new EventoDataMapper(TFRecorderApp.getAppContext());
        List<Evento> eventoList = eventoDataMapper.getAllObject(qWhere,qWhereArgs,null);
        for (Evento evento : eventoList) {
            // The event is first stored with status atleta_on_delete through updObject, which also
            // runs the event mapper's update hook, and only then deleted.
            evento.setStatoEvento("atleta_on_delete");
            eventoDataMapper.updObject(evento);
            eventoDataMapper.delObject(evento);
        }

    }

}
