/*
 * Maps Prova objects and their Corsa, Salto, Lancio and Esercitazione subtypes to and from rows of
 * the Prova table. It also keeps each Prova's is_personal_best column in step with the
 * PersonalBest table. The overridden hooks insObjectCollegati, updObjectCollegati and
 * delObjectCollegati first sync Corsa lap rows, then act on PersonalBest according to the stato of
 * the owning Evento. That Evento is found through two foreign-key reads, Prova.fk_serie and then
 * Serie.fk_evento, and is cached per serie id. Candidate prove are chosen by SQL on athlete,
 * concrete class, modalita and one class-specific column, then compared in memory with
 * hasBetterPrestOf; on a tie the earlier Evento date wins.
 */
package com.zendavex.tfrecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;

import com.zendavex.tfrecorder.TFRecorderApp;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.CorsaLap;
import com.zendavex.tfrecorder.model.Esercitazione;
import com.zendavex.tfrecorder.model.Esercizio;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.Lancio;
import com.zendavex.tfrecorder.model.PersonalBest;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Salto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvaDataMapper extends DomainObjectDataMapper<Prova> {

    /**
     * Table name returned by getTABLE; directUpdateProva and the base mapper use it to address
     * Prova rows.
     */
    private final String TABLE = "Prova";

    // Chash memory dei Rapporti già trovati
    private Map<Long,Evento> chashEventoBySerieId = new HashMap<>();
    /**
     * Mapper used by getEventoBySerieId to load the Evento once its id has been read from the
     * Serie row.
     */
    private EventoDataMapper evdm;


    /**
     * The Evento mapper is built from TFRecorderApp's application context; the context argument
     * goes only to the base class.
     */
    public ProvaDataMapper(Context context) {
        super(context);
        evdm = new EventoDataMapper(TFRecorderApp.getAppContext());
    }

    /**
     * Joins Prova, Serie, Evento and Atleta under the aliases PR, SR, EV and AT, so the caller's
     * condition can filter on any of them while only PR.* columns are mapped back. The caller's
     * where is appended after AND, so it must be a non-empty condition, and whereArgs bind its
     * placeholders in order.
     */
    public List<Prova> getProveByJoinAll( String where, String[] whereArgs, String order ) {
        resetQueryParm();
        qColumns = new String[] {"PR.*"};
        qWhere = "fk_serie = SR._id AND fk_evento = EV._id AND fk_atleta = AT._id AND "+where;
        qWhereArgs = whereArgs;
        qOrder = order;
        return getResultList(sqlDataBase.query(false, "Prova PR, Serie SR, Evento EV, Atleta AT", qColumns, qWhere, qWhereArgs, qGroupBy, qHaving, qOrder, qLimit));
    }

    /**
     * Returns the prove referenced by PersonalBest rows, joined to Atleta so the condition can
     * filter on AT columns. A null where returns every prova that currently has a PersonalBest
     * row.
     */
    public List<Prova> getProveOfPersBest( String where, String[] whereArgs, String order ) {
        resetQueryParm();
        qColumns = new String[] {"PR.*"};
        if( where != null) {
            qWhere = "fk_prova = PR._id AND fk_atleta = AT._id AND " + where;
        }
        else {
            qWhere = "fk_prova = PR._id AND fk_atleta = AT._id";
        }
        qWhereArgs = whereArgs;
        qOrder = order;
        return getResultList(sqlDataBase.query(false, "Prova PR, PersonalBest PB, Atleta AT", qColumns, qWhere, qWhereArgs, qGroupBy, qHaving, qOrder, qLimit));
    }


    /**
     * Clears the PB flag before delegating, so the row is first written as not a PB. In this class
     * the flag is set again only by the PB logic, through aggiornaPBAtleta or insertNewPb.
     */
    @Override
    public  boolean insObject(Prova prova, Long fk) {
        prova.setPersonalBest(false);
        boolean result = super.insObject(prova, fk);
        return result;
    }

    /**
     * A Corsa stores its laps under fk. After that, the PB comparison runs only for a prova with a
     * significant prestazione whose Evento is in state "evento_closed", so a prova in an open
     * event never becomes a PB here.
     */
    @Override
    protected void insObjectCollegati( Prova prova, Long fk  ) {

        // Inserimento collegati LAP TIMES, nel caso di Corsa
        switch (prova.getClasseName()) {
            // The switch matches on the class name string; the other subtypes have no linked rows
            // and fall through untouched.
            case "Corsa":
                insCorsaLapTimes((Corsa) prova, fk);
                break;
        }

        // Ricerca se tra evento e prestazione, c'è un PB
        // se c'è, prova.setPersonalBest(true) e inserisce record PersonalBest
        // se no lascia le cose come sono
        if( prova.hasPrestazioneSignificativa() ) {
            // The Evento is found by reading fk_serie from the Prova row with this prova's id, so
            // the row must already be stored.
            Evento evento = getEventoByProva(prova);
            // solo per evento chiuso si aggiorna il personal best
            if( evento != null && evento.getStatoEvento().equals("evento_closed")) {
                aggiornaPBAtleta(evento, prova);
            }
        }
    }

    /**
     * Laps are stored only when the list is non-null and getPerfAbs is not -1f. A Corsa without a
     * prestazione therefore keeps its laps only in memory.
     */
    private void insCorsaLapTimes( Corsa corsa, Long fk ) {
        CorsaLapDataMapper crldm = new CorsaLapDataMapper(TFRecorderApp.getAppContext());
        if( corsa.getCorsaLaps() != null) {
            if( corsa.getPerfAbs() != -1f) {        // solo se c'è prestazione
                for (CorsaLap corsaLap : corsa.getCorsaLaps()) {
                    crldm.insObject(corsaLap, fk);
                }
            }
        }
    }


    /**
     * Only a prova with a significant prestazione can be linked to a PersonalBest, so the others
     * skip the PB step. A prova with no Evento found also skips it.
     */
    @Override
    protected void delObjectCollegati( Prova prova  ) {

        // Cancellazione collegati LAP TIMES, nel caso di Corsa
        switch (prova.getClasseName()) {
            case "Corsa":
                delCorsaLapTimes((Corsa) prova);
                break;
        }

        if( prova.hasPrestazioneSignificativa() ) {
            Evento evento = getEventoByProva(prova);
            if( evento != null ) {
                // Se è un evento chiuso ed è segnata come PB, si ricerca nuovo
                // Se è evento in cancellazione, si ricerca nuovo
                // Se è atleta in cancellazione, non si ricerca nuovo
                switch (evento.getStatoEvento()) {
                    case "evento_closed":
                    case "evento_on_delete":
                        // deletePBLinkedToProva returns null when no PersonalBest row pointed at
                        // this prova. The search for a replacement therefore runs only when the
                        // deleted prova was itself the PB.
                        if (deletePBLinkedToProva(prova) != null) {
                            // trova il nuovo prestazioniSignificative
                            Prova newPrestazioneSig = findNewProvaForPB(evento.getAtleta(), prova);
                            if (newPrestazioneSig != null) {
                                // se trovata inserisce newPrestazioneSig come nuovo PB linked al suo evento
                                // se no, non fà nulla e class PersonalBest per quella prova è stata cancellata
                                insertNewPb(getEventoByProva(newPrestazioneSig), newPrestazioneSig);
                            }
                        }
                        break;
                    // When the athlete is being deleted, the PB row is removed and no replacement
                    // is searched.
                    case "atleta_on_delete":
                        deletePBLinkedToProva(prova);
                        break;
                    case "evento_open":
                        // Nessuna modifica, anche dati evento
                        break;
                }
            }
        }
    }

    /**
     * Deletes each lap in the in-memory list one by one. updCorsaLapTimes instead deletes every
     * row whose fk_prova matches.
     */
    private void delCorsaLapTimes( Corsa corsa ) {
        CorsaLapDataMapper crldm = new CorsaLapDataMapper(TFRecorderApp.getAppContext());
        for (CorsaLap corsaLap : corsa.getCorsaLaps()) {
            crldm.delObject(corsaLap);
        }
    }


    /**
     * The order of steps matters. Laps are rewritten first. Next, any PB that points at this prova
     * is removed and a replacement is promoted. Only then is the edited prova compared against the
     * current PBs. Unlike the final comparison, the removal step does not check
     * hasPrestazioneSignificativa.
     */
    @Override
    protected void updObjectCollegati( Prova prova  ) {

        // Cancellazione  ed inserimento collegati LAP TIMES, nel caso di Corsa
        switch (prova.getClasseName()) {
            case "Corsa":
                updCorsaLapTimes((Corsa) prova);
                break;
        }

        Evento evento = getEventoByProva(prova);
        if( evento != null ) {
            // Se è un evento chiuso ed è segnata come PB, si ricerca nuovo
            // negli altri stati non si ricerca nuovo
            switch (evento.getStatoEvento()) {
                case "evento_closed":
                    // prova1 is the Prova object held by the removed PersonalBest rather than the
                    // edited argument, and it drives the comparability filter of the replacement
                    // search.
                    Prova prova1 = deletePBLinkedToProva(prova);
                    if (prova1 != null) {
                        Prova newPrestazioneSig = findNewProvaForPB(evento.getAtleta(), prova1);
                        if (newPrestazioneSig != null) {
                            insertNewPb(getEventoByProva(newPrestazioneSig), newPrestazioneSig);
                        }
                    }
                    break;
                case "evento_on_delete":
                    // Nessuna modifica, anche dati evento
                    break;
                case "atleta_on_delete":
                    // Nessuna modifica, anche dati evento
                    break;
                case "evento_open":
                    // Nessuna modifica, anche dati evento
                    break;
            }

            // ora si può fare l'update alla prova associata, riguardando anche il personalbest!
            // solo per evento chiuso si aggiorna il personal best
            if( prova.hasPrestazioneSignificativa() && evento.getStatoEvento().equals("evento_closed") ) {
                // This runs after the replacement has been inserted, so the edited prova competes
                // against that new PB. If the edited prova wins, the replacement loses its flag
                // and row again inside aggiornaPBAtleta.
                aggiornaPBAtleta(evento, prova);
            }
        }
    }

    /**
     * Replaces the laps wholesale. All rows with fk_prova equal to the corsa id are deleted, then
     * the current list is inserted under that id. If perfAbs is -1f, the corsa ends with no lap
     * rows.
     */
    private void updCorsaLapTimes( Corsa corsa ) {
        CorsaLapDataMapper crldm = new CorsaLapDataMapper(TFRecorderApp.getAppContext());
        crldm.delAllObject("fk_prova = ? ",new String[]{ corsa.getId().toString() });
        if(corsa.getPerfAbs() != -1f) {
            for (CorsaLap corsaLap : corsa.getCorsaLaps()) {
                crldm.insObject(corsaLap, corsa.getId());
            }
        }
    }


    /**
     * For each PersonalBest row whose fk_prova is this prova's id, clears its Prova's flag, writes
     * it back and deletes the row. It returns the first linked Prova, or null when there is none;
     * the existing comment expects at most one such row.
     */
    private Prova deletePBLinkedToProva ( Prova prova  ) {
        // trova personal best dove prova linked e cancella!
        PersonalBestDataMapper pbdm = new PersonalBestDataMapper(TFRecorderApp.getAppContext());
        String where = "fk_prova = ?";
        String[] whereArgs = {Long.toString(prova.getId())};
        List<PersonalBest> personalBestList = pbdm.getAllObject(where, whereArgs, null);
        for( PersonalBest pb: personalBestList) {
            pb.getProva().setPersonalBest(false);
            // The flag is persisted before the PersonalBest row goes, so the Prova row no longer
            // shows a PB once the link is removed.
            directUpdateProva(pb.getProva());
            pbdm.delObject(pb);
        }
        if( personalBestList.isEmpty() ) {
            return null;
        }
        return personalBestList.get(0).getProva();      // sempre;ce solo uno
    }

    // inserisce oppure cancella oldPB e inserisce
    private void aggiornaPBAtleta ( Evento evento, Prova prova ) {
        // evento necessario al check su data evento in caso di prestazioni uguali
        PersonalBestDataMapper pbdm = new PersonalBestDataMapper(TFRecorderApp.getAppContext());
        // determina quale delle due è la prova migliore fra esistente e quella nuova
        prova.setPersonalBest(true);
        // determina la prova con PB, per la specie di prova e la relativa filtranza
        List<PersonalBest> personalBestList = getListPBAtleta(evento.getAtleta(), prova);
        // The new prova starts flagged as PB and is checked against each existing PB that shares
        // the athlete, class, filter key and class-specific column. If it is better, the old PB
        // loses its flag and row. If the old PB is better, the new prova is unflagged. On a tie
        // the earlier Evento date decides. After the loop, the new prova gets a PersonalBest row
        // only if it is still flagged.
        for( PersonalBest personalBest: personalBestList) {
            // oltre al controllo su specieProva e filt specie, occorre controllare
            // che sono entrambe comparabili come prestazioni
            Prova prestazioneEsistente = personalBest.getProva();
            // An existing PB that is not comparable, as judged by isPBComparable, is left
            // untouched and does not affect the new prova's flag.
            if( prova.isPBComparable(prestazioneEsistente) ) { // solo se stesso tipo di prova


                // The condition is true when the new prova is better or when neither is better
                // than the other, which is a tie.
                if (prova.hasBetterPrestOf(prestazioneEsistente) || (
                        !prova.hasBetterPrestOf(prestazioneEsistente) && !prestazioneEsistente.hasBetterPrestOf(prova)
                    )) {
                    // ha migliore prestazione di esistente o sono uguali
                    // new è migliore o uguale a quello su DB
                    if (prova.hasBetterPrestOf(prestazioneEsistente)) {
                        // nuova prestazione migliore, esistente cade dalla sedia!
                        // la nuova prestazione partecipa al Select dei new Pb
                        prestazioneEsistente.setPersonalBest(false);
                        // The loser's flag is written before its PersonalBest row is deleted, the
                        // same order used in deletePBLinkedToProva.
                        directUpdateProva(prestazioneEsistente);
                        pbdm.delObject(personalBest);
                    } else {
                        // sono uguali.
                        // vince chi è stato ottenuto prima
                        Evento ev = personalBest.getEvento();
                        // Only a strictly earlier date displaces the existing PB. For example,
                        // with equal prestazioni, a new Evento dated the day before the existing
                        // one removes the old PB and the new one is inserted. If both share a
                        // date, before is false, so the existing PB stays and the new prova is
                        // unflagged.
                        if (evento.getData().before(ev.getData())) {
                            // il nuovo evento è precedente, quindi si rimuove il collegato precedente
                            prestazioneEsistente.setPersonalBest(false);
                            directUpdateProva(prestazioneEsistente);
                            pbdm.delObject(personalBest);
                        } else {
                            prova.setPersonalBest(false);
                            continue;
                        }
                    }
                }
                else {
                    // PB attuale migliore, la nuova prova non è PB
                    prova.setPersonalBest(false);
                    // la nuova prestazione semplicemente non partecipa al Select
                    continue;
                }
            }
        }
        // ora si segna come nuovo PersonalBest la corrente
        if (prova.isPersonalBest() ) {  // vedi superiormente
            // nuovo PersonalBest da inserire
            insertNewPb(evento, prova);
        }
    }

    // le prove dell'atleta, tipoProva, filtranza
    private List<PersonalBest> getListPBAtleta(Atleta atleta, Prova prova ) {
        // Builds the condition as classe_prova_name = ? followed by the athlete and prova filter,
        // with no prestazione bound. The argument order must follow the placeholders: the PB
        // filter key comes first, then the list from sqlWhereOnAtletaAndProva. For a Corsa that
        // gives the filter key, the athlete id, "Corsa", the modalita and the race length.
        PersonalBestDataMapper pbdm = new PersonalBestDataMapper(TFRecorderApp.getAppContext());
        // Filtranza su WHERE
        Map where = sqlWhereOnAtletaAndProva(atleta, null, prova);
        String qWhere = "classe_prova_name = ? AND "+where.get("where");
        String[] firstWhere = { prova.getFiltKeyForPB() };
        String[] secondWhere = ((String[]) where.get("whereArgs"));
        List<String> args = new ArrayList<>();
        Collections.addAll(args, firstWhere);
        Collections.addAll(args, secondWhere);
        String[] qWhereArgs = args.toArray(new String[args.size()]);

        return pbdm.getPbByAtleta(qWhere, qWhereArgs, null);
    }


    // Trova la prova con personal best alternativa, se non c'è aliternativa ritorna null
    private Prova findNewProvaForPB(Atleta atleta, Prova prova ) {
        // Stays null until a comparable candidate from a closed Evento is found, which gives the
        // null result when there is no alternative.
        Prova migliore = null;
        // Candidates include prove from every Evento of the athlete, whatever its state; the
        // event-state check happens per candidate below.
        List<Prova> prove = getAllProveCandAtleta(atleta, prova);
        for( Prova provaCandidata: prove) {
            if (!provaCandidata.equals(prova)) {
                // se non stessa prova ceduta, confrontare con le prove in lista 'prove'
                if( provaCandidata.isPBComparable(prova)) {
                    // The first comparable candidate of a closed event becomes the best.
                    if( migliore == null ) {
                        Evento evPrimo = getEventoByProva(provaCandidata);
                        if( !evPrimo.getStatoEvento().equals("evento_closed") )
                            continue;       // si passa alla successiva prova
                        migliore = provaCandidata;
                        continue;
                    }
                    // The condition is true when the candidate is better than migliore or tied
                    // with it. Only then is the candidate's Evento loaded.
                    if( provaCandidata.hasBetterPrestOf(migliore) || (
                            !provaCandidata.hasBetterPrestOf(migliore) && !migliore.hasBetterPrestOf(provaCandidata)
                            )) {
                        // Non si considera la prova di un evento non chiuso
                        Evento evCandidato = getEventoByProva(provaCandidata);
                        // A candidate that would replace the current best is skipped when its
                        // event is not closed.
                        if( !evCandidato.getStatoEvento().equals("evento_closed") )
                            continue;       // si passa alla successiva prova
                        if( provaCandidata.hasBetterPrestOf(migliore) ) {
                            migliore = provaCandidata;
                        }
                        else {
                            // sono uguali, se candidata è stata ottenuta prima viene scelta
                            Evento ev = getEventoByProva(migliore);
                            // On a tie, the candidate replaces migliore only when its Evento date
                            // is strictly earlier. For equal dates the candidate seen first wins,
                            // and the query passes a null order.
                            if(!evCandidato.getData().before(ev.getData())) {
                                continue;
                            }
                            migliore = provaCandidata;
                        }
                    }
                }
            }
        }
        // The result is null when no other comparable prova with a closed Evento exists.
        return migliore;
    }


    /**
     * Passes a null prestPB, so every stored prova of the athlete that matches the class filter
     * and has prestazione above zero is returned, then ranked in memory.
     */
    private List<Prova> getAllProveCandAtleta ( Atleta atleta, Prova prova ){
        Map where = sqlWhereOnAtletaAndProva(atleta, null, prova);
        return getProveByJoinAll((String)where.get("where"), (String[])where.get("whereArgs"), null);
    }


    /**
     * Returns a map with "where" as a String and "whereArgs" as a String[] in placeholder order.
     * The base filter is the athlete id, the concrete class, modalita and prestazione > 0. Each
     * known class adds one column. A non-null prestPB adds an upper bound for Corsa and
     * Esercitazione and a lower bound for Salto and Lancio; both callers here pass null.
     */
    private Map<String, Object> sqlWhereOnAtletaAndProva(Atleta atleta, Float prestPB, Prova prova) {

        Map<String, Object> where = new HashMap<>();
        String q1 = "AT._id = ? AND "+
                "PR.classe_concreta_name = ? AND PR.modalita = ? AND PR.prestazione > 0";
        ArrayList<String> qWhereArgs = new ArrayList<>();
        qWhereArgs.add(atleta.getId().toString());
        qWhereArgs.add(prova.getClasseName());
        qWhereArgs.add(prova.getModProva());
        String q2 = "";
        String qWhere;
        // predispone WHERE ed ArgsWhere per la select
        switch (prova.getClasseName()) {
            case "Corsa":
                Corsa c = (Corsa)prova;
                q2 = " AND PR.lunghezza_corsa = ?";
                // The length is bound as a float string, for example "100.0".
                qWhereArgs.add(Float.valueOf(c.getLunghezzaCorsa()).toString());
                // filtro migliore
                if( prestPB != null ) {
                    q2 += " AND PR.prestazione <= ?";
                    qWhereArgs.add(prestPB.toString());
                }
                break;
            case "Salto":
                Salto s = (Salto)prova;
                q2 = " AND PR.numero_appoggi = ?";
                // Goes through Float.valueOf, so the bound text has a decimal part, for example
                // "2.0".
                qWhereArgs.add(Float.valueOf(s.getNumAppoggi()).toString());
                // filtro migliore
                if( prestPB != null ) {
                    q2 += " AND PR.prestazione >= ?";
                    qWhereArgs.add(prestPB.toString());
                }
                break;
            case "Lancio":
                Lancio l = (Lancio)prova;
                // Lancio filters on the same numero_appoggi column as Salto.
                q2 = " AND PR.numero_appoggi = ?";
                qWhereArgs.add(Float.valueOf(l.getNumAppoggi()).toString());
                // filtro migliore
                if( prestPB != null ) {
                    q2 += " AND PR.prestazione >= ?";
                    qWhereArgs.add(prestPB.toString());
                }
                break;
            case "Esercitazione":
                Esercitazione e = (Esercitazione)prova;
                q2 = " AND PR.numero_ripetizioni = ?";
                // Bound as an integer string, for example "10".
                qWhereArgs.add(Integer.valueOf(e.getNumRipetizioni()).toString());
                // filtro migliore
                if( prestPB != null ) {
                    q2 += " AND PR.prestazione <= ?";
                    qWhereArgs.add(prestPB.toString());
                }
                break;
        }
        // For a class name outside the four cases, q2 stays empty and only the base filter
        // applies.
        qWhere = q1 + q2 ;
        String[] args = qWhereArgs.toArray(new String[qWhereArgs.size()]);
        where.put("where",qWhere);
        where.put("whereArgs",args);

        return where;
    }


    /**
     * Persists the flag first and then creates the PersonalBest row. The athlete comes from
     * evento, so evento must be the Evento that owns prova.
     */
    private void insertNewPb( Evento evento, Prova prova) {
        PersonalBestDataMapper pbdm = new PersonalBestDataMapper(TFRecorderApp.getAppContext());
        prova.setPersonalBest(true);
        directUpdateProva(prova);
        // costruisce personal best e inserisce
        PersonalBest pb = new PersonalBest(evento.getAtleta(), prova, evento);
        pbdm.insObject(pb, null);

    }


    // Update della prova, per disegnare vicino alla prova l'emoji PB
    public void directUpdateProva(Prova prova) {
        // Only a prova with an id above zero, meaning already stored, is written. The whole row is
        // rebuilt by mapDomainToEntity with a null fk, so fk_serie is left out of the values and
        // keeps its stored value.
        if(prova.getId() > 0 ) {
            resetQueryParm();
            qWhere = "_id = ?";
            qWhereArgs = new String[] { Long.toString(prova.getId()) };
            sqlDataBase.update(getTABLE(), mapDomainToEntity(prova, null), qWhere, qWhereArgs );
        }
    }

    // Risale al Rapporto
    public Evento getEventoByProva(Prova prova) {
        // Costs two single-row queries, Prova then Serie, plus the Evento load, unless the serie
        // id is already cached.
        return getEventoBySerieId(getSerieIdByProva(prova));
    }

    public Evento getEventoBySerieId( Long serieId ) {
        // Entries stay for the lifetime of this mapper and nothing in this class removes them, so
        // repeated lookups for a serie return the same Evento object.
        Evento evento = chashEventoBySerieId.get(serieId);
        if( evento != null ) return evento;

        Long FkevId = getfkKeyFormEntity("Serie","fk_evento",serieId);

        List<Evento> eventi = evdm.getAllObject("_id = ?", new String[]{FkevId.toString()}, null);
        // A missing Evento returns null and is not cached, so the next call for that serie queries
        // again.
        if(eventi.isEmpty())
            return null;
        else
            evento = eventi.get(0);
        chashEventoBySerieId.put(serieId,evento);
        return evento;
    }

    private Long getSerieIdByProva(Prova prova) {
        return getfkKeyFormEntity("Prova","fk_serie",prova.getId());
    }

    /**
     * Reads the single column chiaveTag from the row of tabella with the given _id. It returns
     * null when no such row exists.
     */
    private Long getfkKeyFormEntity(String tabella, String chiaveTag, Long entityId) {
        Long keyId = null;

        String[] columns = { chiaveTag };
        String where = "_id = ?";
        String[] whereArgs = {entityId.toString()};
        Cursor cursor = sqlDataBase.query(tabella, columns, where, whereArgs, null, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                CursorWrapperForFk cursorWrapper = new CursorWrapperForFk(cursor);
                keyId = cursorWrapper.getFkKey(chiaveTag);
            }
        } finally {
            // The finally block closes the cursor even if reading the key throws.
            cursor.close();
        }
        return keyId;
    }

    /**
     * Common columns are written first, then the subtype's own columns. An unknown class name
     * yields null in place of any values. fk_serie is included only when fk is given, which lets
     * directUpdateProva rewrite a row without moving it.
     */
    @Override
    protected ContentValues mapDomainToEntity(Prova prova, Long fk) {

        ContentValues cv = new ContentValues();
        cv.put("classe_concreta_name", prova.getClasseName());
        cv.put("modalita", prova.getModProva());
        cv.put("ambiente", prova.getAmbiente());
        cv.put("recupero", prova.getRecupero());
        cv.put("prestazione", prova.getPerfAbs());
        // Stored as 1 or 0; ProvaCursorWrapper reads it back as true only when the value equals 1.
        cv.put("is_personal_best", (prova.isPersonalBest() ? 1 : 0 ));
        cv.put("video_uri", prova.getVideoUri());
        cv.put("commento", prova.getCommento());

        if( fk != null ) cv.put("fk_serie", fk);

        switch (prova.getClasseName()) {
            case "Corsa":
                cv = setCvCorsaSpecific(prova, cv);
                break;
            case "Salto":
                cv = setCvSaltoSpecific(prova, cv);
                break;
            case "Lancio":
                cv = setCvLancioSpecific(prova, cv);
                break;
            case "Esercitazione":
                cv = setCvEsercitazioneSpecific(prova, cv);
                break;
            default:
                cv = null;
        }

        return cv;
    }


    private ContentValues setCvCorsaSpecific(Prova prova, ContentValues cv) {
        Corsa corsa = (Corsa) prova;

        cv.put("lunghezza_corsa", corsa.getLunghezzaCorsa());
        cv.put("superficie", corsa.getSuperficie());
        cv.put("vento", corsa.getVento());
        cv.put("tipo_partenza", corsa.getTipoPartenza());
        cv.put("tipo_crono", corsa.getTipoCrono());
        cv.put("numero_ostacoli", corsa.getNumOstacoli());
        cv.put("altezza_ostacoli", corsa.getAltOstacoli());
        cv.put("distanza_primo_ostacolo", corsa.getDistPrimoOstacolo());
        cv.put("distanza_ostacoli", corsa.getDistOstacoli());
        cv.put("numero_appoggi", corsa.getNumAppoggi());
        cv.put("tipo_zavorra", corsa.getTipoZavorra());
        cv.put("peso_zavorra", corsa.getPesoZavorra());

        return cv;
    }

    private ContentValues setCvSaltoSpecific(Prova prova, ContentValues cv) {
        Salto salto = (Salto) prova;

        cv.put("numero_appoggi", salto.getNumAppoggi());
        cv.put("tipo_partenza", salto.getTipoPartenza());
        cv.put("vento", salto.getVento());
        // The run-up length shares the lunghezza_corsa column and is read back under the key
        // "lung_rincorsa".
        cv.put("lunghezza_corsa", salto.getLunghezzaRincorsa());
        cv.put("superficie", salto.getSuperficie());
        cv.put("tipo_zavorra", salto.getTipoZavorra());
        cv.put("peso_zavorra", salto.getPesoZavorra());

        return cv;
    }

    private ContentValues setCvLancioSpecific(Prova prova, ContentValues cv) {
        Lancio lancio = (Lancio) prova;

        // Lancio reuses the lunghezza_corsa and peso_zavorra columns. They come back under the
        // keys "lungh_rincorsa" and "peso_attrezzo" in getDbColsLancioSpecific.
        cv.put("tipo_movimento", lancio.getTipoMovimento());
        cv.put("numero_appoggi", lancio.getNumAppoggi());

        cv.put("lunghezza_corsa", lancio.getLunghezzaRincorsa()); // get lunghezza rincorsa
        cv.put("peso_zavorra", lancio.getPesoAttrezzo());               // get attrezzo

        return cv;
    }

    private ContentValues setCvEsercitazioneSpecific(Prova prova, ContentValues cv) {
        Esercitazione eser = (Esercitazione) prova;
        // Requires the Esercitazione to carry an Esercizio, since only its id is stored.
        cv.put("fk_esercizio", eser.getEsercizio().getId());
        cv.put("tipo_arto", eser.getTipoArto());
        cv.put("numero_arti", eser.getNumArti());
        cv.put("numero_ripetizioni", eser.getNumRipetizioni());
        cv.put("peso_zavorra", eser.getPesoZavorra());
        cv.put("tipo_zavorra", eser.getTipoZavorra());

        return cv;
    }

    /**
     * Reads the row into a map, then adds the linked objects each subtype needs: lap times for
     * Corsa, looked up by the row's "id" entry, and the Esercizio for Esercitazione.
     * Prova.makeProva then builds the concrete object from the class tag and the map.
     */
    @Override
    protected Prova mapEntityToDomain(Cursor cursor) {

        ProvaCursorWrapper cursorWrapper = new ProvaCursorWrapper(cursor);
        Map<String, Object> values = cursorWrapper.getRowFromDB();

        Prova prova;
        switch ((String)values.get( "prova_classe_concreta_tag")) {
            case "Corsa":
                values.put("lap_times",getLapTimes((Long) values.get("id")));
                break;

            case "Esercitazione":
                values.put("esercizio",getEsercizio((Long) values.get("fk_esercizio")));
                break;

            // Salto and Lancio need no linked rows, so these labels do nothing.
            case "Salto":

            case "Lancio":

        }
        prova = Prova.makeProva((String)values.get( "prova_classe_concreta_tag"), values);
        return prova;
    }

    /**
     * A null key returns null without creating a mapper.
     */
    private Esercizio getEsercizio(Long key) {
        Esercizio esercizio = null;
        if( key != null ) {
            EsercizioDataMapper exdm = new EsercizioDataMapper(TFRecorderApp.getAppContext());
            esercizio = exdm.getObject(key);
        }
        return esercizio;
    }

    /**
     * A null key returns a null list rather than an empty one.
     */
    private List<CorsaLap> getLapTimes(Long keyId) {
        List<CorsaLap> lapTimes = null;
        if( keyId != null ) {
            CorsaLapDataMapper crldm = new CorsaLapDataMapper(TFRecorderApp.getAppContext());
            lapTimes = crldm.getAllObject("fk_prova = ?", new String[]{keyId.toString()}, null);
        }
        return lapTimes;
    }

    @Override
    protected String getTABLE() {
        return TABLE;
    }

    /**
     * Extends the base row map with the Prova columns under the keys that Prova.makeProva reads.
     * Some keys differ from column names, such as classe_concreta_name, which is stored as
     * "prova_classe_concreta_tag".
     */
    protected class ProvaCursorWrapper extends DomainObjectCursorWrapper {

        public ProvaCursorWrapper(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Map<String, Object> getRowFromDB() {
            Map<String, Object> values = super.getRowFromDB();
            values.put( "prova_classe_concreta_tag", getString(getColumnIndex("classe_concreta_name")));
            values.put( "ambiente", getString(getColumnIndex("ambiente")));
            values.put( "recupero", getFloat(getColumnIndex("recupero")));
            values.put( "modalita", getString(getColumnIndex("modalita")));
            values.put( "prestazione", getFloat(getColumnIndex("prestazione")));
            values.put( "is_personal_best", getInt(getColumnIndex("is_personal_best"))==1 );
            values.put( "video_uri", getString(getColumnIndex("video_uri")));
            values.put( "commento", getString(getColumnIndex("commento")));
            switch ((String)values.get( "prova_classe_concreta_tag")) {
                case "Corsa":
                    values = getDbColsCorsaSpecific(values);
                    break;

                case "Salto":
                    values = getDbColsSaltoSpecific(values);
                    break;

                case "Lancio":
                    values = getDbColsLancioSpecific(values);
                    break;

                case "Esercitazione":
                    values = getDbColsEsercizioSpecific(values);
                    break;

                default:
                    // An unknown class name makes the whole row map null.
                    values = null;
            }
            return values;
        }

        private Map<String, Object> getDbColsCorsaSpecific(Map<String, Object> values) {
            values.put( "lunghezza_corsa", getFloat(getColumnIndex("lunghezza_corsa")));
            values.put( "vento", getFloat(getColumnIndex("vento")));
            values.put( "superficie", getString(getColumnIndex("superficie")));
            values.put( "tipo_partenza", getString(getColumnIndex("tipo_partenza")));
            values.put( "tipo_crono", getString(getColumnIndex("tipo_crono")));
            values.put( "numero_ostacoli", getInt(getColumnIndex("numero_ostacoli")));
            values.put( "altezza_ostacoli", getFloat(getColumnIndex("altezza_ostacoli")));
            values.put( "distanza_primo_ostacolo", getFloat(getColumnIndex("distanza_primo_ostacolo")));
            // A stored 0 is turned into -1f on read, so a Corsa saved with distance 0 comes back
            // with -1f.
            if(values.get("distanza_primo_ostacolo").equals(0f))
                values.put( "distanza_primo_ostacolo", -1f );
            values.put( "distanza_ostacoli", getFloat(getColumnIndex("distanza_ostacoli")));
            // For a Corsa, numero_appoggi is read as a Float, matching Salto and Lancio.
            values.put( "numero_appoggi", getFloat(getColumnIndex("numero_appoggi")));
            values.put( "tipo_zavorra", getString(getColumnIndex("tipo_zavorra")));
            values.put( "peso_zavorra", getFloat(getColumnIndex("peso_zavorra")));

            return values;
        }

        private Map<String, Object> getDbColsSaltoSpecific(Map<String, Object> values) {
            values.put( "vento", getFloat(getColumnIndex("vento")));
            values.put( "numero_appoggi", getFloat(getColumnIndex("numero_appoggi")));
            values.put( "tipo_partenza", getString(getColumnIndex("tipo_partenza")));
            values.put( "lung_rincorsa", getFloat(getColumnIndex("lunghezza_corsa")));
            values.put( "superficie", getString(getColumnIndex("superficie")));
            values.put( "tipo_zavorra", getString(getColumnIndex("tipo_zavorra")));
            values.put( "peso_zavorra", getFloat(getColumnIndex("peso_zavorra")));

            return values;
        }

        private Map<String, Object> getDbColsLancioSpecific(Map<String, Object> values) {
            values.put( "tipo_movimento", getString(getColumnIndex("tipo_movimento")));
            values.put( "numero_appoggi", getFloat(getColumnIndex("numero_appoggi")));
            values.put( "lungh_rincorsa", getFloat(getColumnIndex("lunghezza_corsa")));
            values.put( "peso_attrezzo", getFloat(getColumnIndex("peso_zavorra")));

            return values;
        }

        private Map<String, Object> getDbColsEsercizioSpecific(Map<String, Object> values) {
            values.put( "fk_esercizio", getLong(getColumnIndex("fk_esercizio")));
            values.put( "tipo_arto", getString(getColumnIndex("tipo_arto")));
            values.put( "numero_arti", getInt(getColumnIndex("numero_arti")));
            values.put( "numero_ripetizioni", getInt(getColumnIndex("numero_ripetizioni")));
            values.put( "peso_zavorra", getFloat(getColumnIndex("peso_zavorra")));
            values.put( "tipo_zavorra", getString(getColumnIndex("tipo_zavorra")));

            return values;
        }

    }

    /**
     * Reads one named column as a Long from the current row, so the cursor must already be
     * positioned, as getfkKeyFormEntity does with moveToFirst.
     */
    private class CursorWrapperForFk extends CursorWrapper {
        public CursorWrapperForFk(Cursor cursor) { super(cursor); }

        public Long getFkKey(String chiaveTag) {
            Long key = getLong(getColumnIndex(chiaveTag));
            return key;
        }
    }

}
