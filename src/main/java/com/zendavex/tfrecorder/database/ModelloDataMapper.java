/*
 * Stores athlete models in the Modello table. It refuses to insert or update a model when an
 * equivalent one already exists for the same athlete. Only the ModelloCorsaVeloce class is mapped;
 * any other class name is logged as a DomainObjectDataMapperException. On read, the cursor wrapper
 * collects the common and class-specific columns, and mapEntityToDomain loads the athlete,
 * physical parameters and target run by their keys before calling Modello.makeModello.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Modello;
import com.zendavex.tfrecorder.model.ModelloCorsaVeloce;
import com.zendavex.tfrecorder.model.ParametriFisici;
import com.zendavex.tfrecorder.model.ProvaTarget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ModelloDataMapper extends DomainObjectDataMapper<Modello> {

    private final String TABLE = "Modello";
    public ModelloDataMapper(Context context) {
        super(context);
    }

    /**
     * Returns the athlete's models valid on or before the given yyyy-MM-dd bound. Because dates
     * are stored as text in that form, the string comparison follows calendar order; "9999-12-31"
     * returns all of them. The inner join with ProvaTarget drops models whose target row is
     * missing.
     */
    public List<Modello> getValidModello(Long atlID, String subQuery) {
        this.resetQueryParm();
        this.qColumns = new String[]{"A._id","A.fk_atleta","A.classe_concreta_name","A.data_validita",
                "A.fk_parametri_fisici","A.fk_prova_target","A.coeff_corsa_lan","A.delta_tempo_lanciata",
                "A.delta_corsa_frq_amp","A.delta_corsa_da_fermo","A.delta_corsa_balzata"
        };

        String qT = getTABLE() + " A, ProvaTarget B";
        //get where with sub query
        this.qWhere = new StringBuilder("A.fk_atleta = ? ").append(" AND A.data_validita <= ? ").append(" AND A.fk_prova_target = B._id").toString();
        this.qWhereArgs = new String[]{atlID.toString(), subQuery};
        // Newest model first; ties are broken by the newer target and then by the longer run
        // length.
        this.qOrder = "A.data_validita DESC, B.data_validita DESC, B.lunghezza_corsa DESC  ";

        Cursor cursor = sqlDataBase.query(qT , this.qColumns, this.qWhere, this.qWhereArgs, qGroupBy, qHaving, this.qOrder, qLimit);

        List<Modello> all= getResultList(cursor);

        return all;
    }


    /**
     * Deve controllare che non ci ne siano di equivalenti prima di inserire.
     */
    @Override
    public boolean insObject(Modello vect, Long cvAtleta) {

        // The equivalence check uses the model's own athlete id, not cvAtleta. If an equivalent is
        // found, false is returned and nothing is written.
        if (existModelloEquivalent(vect,vect.getAtleta().getId())) {
            return false;
        }

        super.insObject(vect,cvAtleta);
        return true;
    }

    @Override
    public boolean updObject(Modello ov) {
        // The same check guards updates, so an update that would make the model equivalent to
        // another stored one is refused.
        if (existModelloEquivalent(ov,ov.getAtleta().getId())) {
            return false;
        }
        super.updObject(ov);
        return true;
    }

    /**
     * Compares vect against every model the athlete has. Only ModelloCorsaVeloce pairs are tested,
     * so a model of any other class is never reported as equivalent.
     */
    private boolean existModelloEquivalent(Modello vect, Long idAtleta) {
        String subQuery = "9999-12-31";
        List<Modello> vecs = getValidModello(idAtleta, subQuery);

        for(Modello ov: vecs) {
            if (vect.getClasseName().equals("ModelloCorsaVeloce")) {
                if (ov.getClasseName().equals("ModelloCorsaVeloce")) {
                    // Stored models for which vect.equals returns true are skipped, so a model
                    // isn't matched against itself.
                    if (!vect.equals(ov)) {
                        ModelloCorsaVeloce mDb = ((ModelloCorsaVeloce) ov);
                        ModelloCorsaVeloce mNew = ((ModelloCorsaVeloce) vect);
                        if (mDb.isEquivalent(mNew)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected ContentValues mapDomainToEntity(Modello obj, Long atlId) {
        ContentValues values = new ContentValues();
        values.put("classe_concreta_name", obj.getClasseName());
        // fk_atleta is written only when a parent id is supplied; otherwise the column is left out
        // of the values.
        if (atlId != null) {
            values.put("fk_atleta", atlId);
        }

        SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If formatting throws, the error is logged and data_validita is left out of the
            // values.
            values.put("data_validita", f.format(obj.getDataValidita()));
        } catch (RuntimeException p) {
            p.printStackTrace();
        }
        try {
            if (obj.getClasseName().equals("ModelloCorsaVeloce")) {
                return setCvModelloCorsaVeloceSpecific(obj, values);
            } else {
                throw new DomainObjectDataMapperException("ModelloDataMapper ATTENZIONE modello.getClasseName(): " + obj.getClasseName() + " non impostata correttamente");
            }
        } catch (DomainObjectDataMapperException ex) {
            ex.printStackTrace();
        }
        // Reached only for an unknown class name, after logging; callers then receive null values.
        return null;
    }

    private ContentValues setCvModelloCorsaVeloceSpecific(Modello vect, ContentValues values) {
        ModelloCorsaVeloce mCVS=(ModelloCorsaVeloce) vect;
        // The physical parameters and the target run must be non-null, since their ids are read
        // directly.
        values.put("fk_parametri_fisici",mCVS.getParamFisici().getId());
        values.put("fk_prova_target",mCVS.getCorsaTarget().getId());
        values.put("coeff_corsa_lan", mCVS.getCoeffCorsaLan());
        values.put("delta_tempo_lanciata",mCVS.getDeltaTempoLanciata());
        values.put("delta_corsa_frq_amp",mCVS.getDeltaCorsaFrqAmp());
        values.put("delta_corsa_da_fermo",mCVS.getDeltaCorsaDaFermo());
        return values;
    }

    @Override
    protected Modello mapEntityToDomain(Cursor cursor) {
        ModelloCursorWrapper wrapper = new ModelloCursorWrapper(cursor);
        Map<String, Object> mapCV = wrapper.getRowFromDB();

        SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The parsed Date goes under modello_data_validita, and the raw string stays under
            // data_validita.
            mapCV.put("modello_data_validita",f.parse((String)mapCV.get("data_validita")));
        } catch(ParseException except) {
            except.printStackTrace();
        }

        // The athlete is loaded again for each row; unlike the event mapper, no cache is kept
        // here.
        mapCV.put("atleta",getAtleta((Long)mapCV.get("fk_atleta")));

        try {
            if (mapCV.get("classe_concreta_name").equals("ModelloCorsaVeloce")) {
                // Puts the loaded ParametriFisici and ProvaTarget objects into the map under
                // parametri_fisici and corsa_target.
                mapEntityToModelloCorsaVeloceSpecific(mapCV);
            } else {
                throw new DomainObjectDataMapperException("ModelloDataMapper ATTENZIONE classeName: " + (String)mapCV.get("classe_concreta_name") + " non impostata correttamente");
            }
        } catch (DomainObjectDataMapperException ex) {
            ex.printStackTrace();
        }
        Modello mdlo=Modello.makeModello((String)mapCV.get("classe_concreta_name"), mapCV);
        return mdlo;
    }

    private Atleta getAtleta(Long idFK) {
        Atleta atlMV = new AtletaDataMapper(TFRecorderApp.getAppContext()).getObject(idFK);
        return atlMV;
    }



    private void mapEntityToModelloCorsaVeloceSpecific(Map<String, Object> mapCV) {
        mapCV.put("parametri_fisici",getParametriFisici((Long)mapCV.get("fk_parametri_fisici")));
        mapCV.put("corsa_target", getEseTarget((Long)mapCV.get("fk_prova_target")));
    }

    private ParametriFisici getParametriFisici(Long idPF) {
        ParametriFisici pf= null;
        pf = new ParametriFisiciDataMapper(TFRecorderApp.getAppContext()).getObject(idPF);
        return pf;
    }

    private ProvaTarget getEseTarget(Long idProvaTarget) {
        ProvaTargetDataMapper esTDM=new ProvaTargetDataMapper(TFRecorderApp.getAppContext());
        ProvaTarget pTa=esTDM.getObject(idProvaTarget);
        return pTa;
    }


    //INS
    @Override
    protected void insObjectCollegati(Modello vect, Long id) {
    }
    //DEL
    @Override
    protected void delObjectCollegati(Modello vect) {
    }
    @Override
    protected void updObjectCollegati(Modello vect) {
    }

    protected class ModelloCursorWrapper extends DomainObjectCursorWrapper{

        public ModelloCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB(){
            Map<String,Object> rowMap =super.getRowFromDB();
            rowMap.put("classe_concreta_name", this.getString(this.getColumnIndex("classe_concreta_name")));
            rowMap.put("fk_atleta", this.getLong(this.getColumnIndex("fk_atleta")));
            rowMap.put("data_validita",this.getString(this.getColumnIndex("data_validita")));
            try {
                if (rowMap.get("classe_concreta_name").equals("ModelloCorsaVeloce")) {
                    rowMap = getDbColsModelloCorsaVeloceSpecific(rowMap);
                } else {
                    throw new DomainObjectDataMapperException("ModelloDataMapper ATTENZIONE classeName: " + (String)rowMap.get("classe_concreta_name") + " non impostata correttamente");
                }
            } catch(DomainObjectDataMapperException ex) {
                ex.printStackTrace();
                return null;
            }
            return rowMap;
        }

        private Map<String,Object> getDbColsModelloCorsaVeloceSpecific(Map<String, Object> mapCVS) {
            // Foreign keys are read as longs and the coefficients and deltas as floats, under
            // their column names.
            mapCVS.put("fk_parametri_fisici",this.getLong(this.getColumnIndex("fk_parametri_fisici")));
            mapCVS.put("fk_prova_target", this.getLong(this.getColumnIndex("fk_prova_target")));
            mapCVS.put("coeff_corsa_lan", this.getFloat(this.getColumnIndex("coeff_corsa_lan")));
            mapCVS.put("delta_tempo_lanciata",this.getFloat(this.getColumnIndex("delta_tempo_lanciata")));
            mapCVS.put("delta_corsa_frq_amp",this.getFloat(this.getColumnIndex("delta_corsa_frq_amp")));
            mapCVS.put("delta_corsa_da_fermo",this.getFloat(this.getColumnIndex("delta_corsa_da_fermo")));
            return mapCVS;
        }
    }

    @Override
    protected String getTABLE() {
        return this.TABLE;
    }

}
