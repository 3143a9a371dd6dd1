/*
 * Models a dated training or competition event of one athlete as an ordered list of Serie, each
 * holding Prova objects. It also keeps three reference sets (targets, personal bests, models) that
 * start empty and are filled only through their setters. These sets are passed to each Corsa when
 * calcolaRunIndex computes relative performance, so they should be loaded before the run index or
 * the formatted meta map is read. The factories pick Allenamento or Gara by name, and the
 * comparison, run index and meta maps all walk every prova of every series.
 */
package com.zendavex.tfrecorder.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

abstract public class Evento extends DomainObject {

    public static final String CLASSE_NAME = "Evento";
    /**
     * Keys used in the attribute map read by the map constructor or in the raw and formatted meta
     * maps built below.
     */
    public static final String STATO_EVENTO = "stato_evento";
    public static final String LUOGO = "luogo_evento";
    public static final String DATA_EVENTO = "data_evento";
    public static final String TYP_EVENTO = "typ_evento";
    public static final String SESSIONE = "sessione";
    public static final String COMMENTO = "commento";

    public static final String RUN_INDEX = "run_index";

    public static final String SESSIONE_MATTUTINA = "mattutina";
    public static final String SESSIONE_POMERIDIANA = "pomeridiana";

    public static final String EVENTO_OPEN = "evento_open";
    public static final String EVENTO_CLOSED = "evento_closed";

    private static final String CLASSE_ASTRATTA_TAG = "evento_classe_astratta_tag";
    public static final String CLASSE_CONCRETA_TAG = "evento_classe_concreta_tag";

    public static final String EVENTO_ON_DELETE = "evento_on_delete";
    public static final String ATLETA_ON_DELETE = "atleta_on_delete";

    public static final String ALLSERIE = "all_serie";
    public static final String ATLETA = "atleta";
    public static final String LIST_PERS_BEST = "list_pers_best";
    public static final String LIST_PROVE_TARGET = "list_prove_target";
    public static final String MODELLI = "modelli";


    private String statoEvento;
    private Date dataEvento;
    private Luogo luogoEvento;
    private String sessione;
    private String commento;
    private Atleta atleta;
    /**
     * Ordered list of series; the last element is the current series, and subclasses append to it
     * in their addSerie.
     */
    protected List<Serie> allSerie = new ArrayList<>();
    /**
     * Targets keyed by the getKeyForPerf of the prova they apply to; only setMapProveTarget fills
     * it.
     */
    private Map<String, ProvaTarget> mapProveTarget = new HashMap<>();
    /**
     * Personal-best prove under the same key scheme, filled only by setMapProveOfPB.
     */
    private Map<String, Prova> mapProveOfPB = new HashMap<>();
    private List<Modello> listModelli = new ArrayList<>();



    /**
     * State and comment stay null here until their setters run, and the series list starts empty.
     */
    protected Evento(final Date data,
                     final Luogo luogo,
                     final String sessione,
                     final Atleta atleta) {
        this.dataEvento = data;
        this.luogoEvento = luogo;
        this.sessione = sessione;
        this.atleta = atleta;
        this.allSerie = new ArrayList<>();
    }

    /**
     * Reads each field by its key, and absent keys leave the field null. The series list is the
     * exception: it falls back to an empty list, so isVuoto, getCurrentSerie and the loops never
     * meet a null list.
     */
    protected Evento(final Map<String, Object> attrMap) {

        super(attrMap);

        this.statoEvento = (String) attrMap.get(STATO_EVENTO);
        this.dataEvento = (Date) attrMap.get(DATA_EVENTO);
        this.luogoEvento = (Luogo) attrMap.get(LUOGO);
        this.sessione = (String) attrMap.get(SESSIONE);
        this.commento = (String) attrMap.get(COMMENTO);
        this.atleta = (Atleta) attrMap.get(ATLETA);
        this.allSerie = (List<Serie>) attrMap.get(ALLSERIE);
        if (allSerie == null) {
            allSerie = new ArrayList<>();
        }

    }


    /**
     * Rebuilds a stored event from its attribute map. Any name other than Allenamento or the Gara
     * tag yields null, and a null name throws NullPointerException from the string switch.
     */
    static public Evento makeEvento(final String classeConcreta,
                                    final Map<String, Object> attrMap) {
        switch (classeConcreta) {
            case ("Allenamento"):
                return new Allenamento(attrMap);
            case (Gara.TIPO_EVENTO):
                return new Gara(attrMap);
        }
        return null;
    }


    /**
     * Creates a new event. A null type defaults to Allenamento, while a non-null name other than
     * Allenamento or Gara yields null.
     */
    static public Evento makeEvento(final String tipoEvento,
                                    final Date data,
                                    final Luogo luogo,
                                    final String sessione,
                                    final Atleta atleta) {

        if (tipoEvento != null) {

            switch (tipoEvento) {
                case("Allenamento"):
                    return new Allenamento(data, luogo, sessione, atleta);
                case(Gara.TIPO_EVENTO):
                    return new Gara(data, luogo, sessione, atleta);
                default:
                    return null;
            }
        }

        return new Allenamento(data, luogo, sessione, atleta);
    }


    public String getCommento() {
        return commento;
    }

    public void setCommento(final String commento) {
        this.commento = commento;
    }

    @Override
    public String toString() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Builds {date class [luogo] atleta, then one series per line}; the date uses yyyy-MM-dd
        // and the luogo part is skipped when null.
        String result = "{" + dateFormat.format(getData())
                + " " + getClasseName();

        if (this.getLuogo() != null) {
            result = result + " " + this.getLuogo().toString();
        }
        result = result + " " + getAtleta().toString();

        for (final Serie serie : allSerie) {
            result = result + "\n" + serie.toString();
        }
        result = result + "}";

        return result;

    }


    public String getStatoEvento() {
        return statoEvento;
    }

    public void setStatoEvento(final String statoEvento) {
        this.statoEvento = statoEvento;
    }

    public Date getData() {
        return dataEvento;
    }

    public Luogo getLuogo() {
        return luogoEvento;
    }

    public String getSessione() {
        return sessione;
    }

    public Atleta getAtleta() {
        return atleta;
    }

    public void setAtleta(final Atleta atleta) {
        this.atleta = atleta;
    }

    /**
     * True only when no series exist; a series holding no prove still counts as content.
     */
    public boolean isVuoto() {
        return (allSerie.isEmpty());
    }


    public List<Serie> getAllSerie() {
        return allSerie;
    }

    abstract public Serie addSerie();

    public void addSerie(final Serie serie) {
        allSerie.add(serie);
    }

    /**
     * The most recently added series, or null before any series exists.
     */
    public Serie getCurrentSerie() {
        final int nSerie = this.allSerie.size();
        if (nSerie > 0) {
            return allSerie.get(nSerie - 1);
        } else {
            return null;
        }
    }

    public int getNumeroTotaleSerie() {
        return allSerie.size();
    }

    public Map<String, ProvaTarget> getMapProveTarget() {
        return mapProveTarget;
    }

    public void setMapProveTarget(final List<ProvaTarget> listProveTarget) {

        for (final ProvaTarget provaTarget : listProveTarget) {
            // vengono usate le ProvaTarget valide alla data dell'evento,
            // se non esiste già una prova target con la stessa chiave
            if ((!(this.dataEvento.before(provaTarget.getDataValidita())))
                    && (mapProveTarget.get(provaTarget.getKeyForPerf()) == null)) {
                mapProveTarget.put(provaTarget.getKeyForPerf(), provaTarget);
            }
        }
    }

    public Map<String, Prova> getMapProveOfPB() {
        return mapProveOfPB;
    }

    /**
     * Unlike the targets, no date filter applies here. A later prova with a key already present
     * replaces the earlier one, so the last in the list wins.
     */
    public void setMapProveOfPB(final List<Prova> listProveOfPB) {

        for (final Prova prova : listProveOfPB) {
            mapProveOfPB.put(prova.getKeyForPerf(), prova);
        }

    }


    public List<Modello> getListModelli() {
        return listModelli;
    }

    /**
     * Appends each model whose validity date is on or before the event date to the existing list;
     * repeated calls add the same model again.
     */
    public void setListModelli(final List<Modello> listModelli) {

        for (final Modello modello : listModelli) {

            if ((!(this.dataEvento.before(modello.getDataValidita())))) {
                this.listModelli.add(modello);
            }
        }
    }


    /**
     * Only Corsa prove count. Each one needs a relative norm performance and a recupero other than
     * -1. Example: norms 0.9 and 1.0 over 200 and 400 give 580. With a total recupero of 100,
     * ln(100) ≈ 4.605, so the index is ≈ 125.9. Returns -1 when there is no Corsa or the recupero
     * total is not greater than 1.
     */
    public Float calcolaRunIndex() {
        float sumPerfRelCorr = 0;
        double sumDistRec = 0;
        boolean trovataCorsa = false;
        for (final Serie serie : this.getAllSerie()) {
            for (final Prova prova : serie.getAllProve()) {
                switch (prova.getClasseName()) {
                    case("Corsa"):
                        trovataCorsa = true;
                        final Corsa corsa = (Corsa) prova;
                        if ((corsa.getPerfRelNorm(this.getMapProveTarget(),
                                this.getMapProveOfPB(),
                                this.getListModelli()) != -1)
                                && (corsa.getRecupero() != -1)) {
                            // Each usable Corsa adds its normalised performance weighted by its
                            // length, while its recupero goes into the divisor.
                            sumPerfRelCorr += (corsa.getPerfRelNorm(this.getMapProveTarget(), this.getMapProveOfPB(), this.getListModelli()) * corsa.getLunghezzaCorsa());
                            sumDistRec += corsa.getRecupero();
                        }
                        break;
                }
            }
        }
        if (trovataCorsa) {
            // The guard keeps the logarithm positive: a total of 1 gives ln 1 = 0, and a total
            // below 1 gives a negative divisor.
            if (sumDistRec > 1) {
                return sumPerfRelCorr / (float) Math.log(sumDistRec);
            } else {
                return (float) -1.0;
            }
        } else {
            return (float) -1.0;
        }
    }


    /**
     * Treats an uploaded event as already stored when athlete, date and sessione match by equals;
     * luogo, state, comment and series are not compared.
     */
    public boolean giaSulDBPerUpload(final Evento uploadEvento) {

        if (!(this.getAtleta().equals(uploadEvento.getAtleta()))) {
            return false;
        }
        if (!(this.getData().equals(uploadEvento.getData()))) {
            return false;
        }
        if (!(this.getSessione().equals(uploadEvento.getSessione()))) {
            return false;
        }

        return true;
    }



    /**
     * True when both events hold the same number of prove and these pair one to one through
     * Prova.isComparabile. A non-empty attrPerConfronto limits both sides to prove whose id maps
     * to a non-null value, while a null or empty map compares every prova.
     */
    public boolean isEventoComparabile(final Evento eventoConfronto,
                                       final Map<Long, String> attrPerConfronto) {

        boolean trovato = false;
        List<Prova> listaProveUno = new ArrayList<>();
        List<Prova> listaProveDue = new ArrayList<>();

        if ((attrPerConfronto != null) && (!attrPerConfronto.isEmpty())) {

            for (Serie serie : getAllSerie()) {
                for (Prova prova : serie.getAllProve()) {
                    if (attrPerConfronto.get(prova.getId()) != null) {
                        listaProveUno.add(prova);
                    }
                }
            }
            for (Serie serie : eventoConfronto.getAllSerie()) {
                for (Prova prova : serie.getAllProve()) {
                    if (attrPerConfronto.get(prova.getId()) != null) {
                        listaProveDue.add(prova);
                    }
                }
            }


        } else {

            for (Serie serie : this.getAllSerie()) {
                for (Prova prova : serie.getAllProve()) {
                    listaProveUno.add(prova);
                }
            }
            for (Serie serie : eventoConfronto.getAllSerie()) {
                for (Prova prova : serie.getAllProve()) {
                    listaProveDue.add(prova);
                }
            }

        }

        // Lists of unequal size can never pair up, so the check ends early.
        if (listaProveUno.size() != listaProveDue.size()) {
            return trovato;
        }


        // First pass: each prova of this event removes the first still-unmatched comparable prova
        // of the other event. From the second prova on, the inner loop iterates listaRitorno
        // itself, so the break right after remove avoids a ConcurrentModificationException.
        List<Prova> listaRitorno = new ArrayList<>(listaProveDue);
        List<Prova> listaPerConfronto = new ArrayList<>(listaProveDue);
        for (Prova provaUno : listaProveUno) {
            for (Prova provaPerConfronto : listaPerConfronto) {
                if (provaUno.isComparabile(provaPerConfronto)) {
                    listaRitorno.remove(provaPerConfronto);
                    break;
                }
            }
            listaPerConfronto = listaRitorno;
        }


        // The second pass repeats the pairing in the other direction. Example: this event has a1,
        // a2 and the other b1, b2, with a1 and a2 comparable only to b1; the first pass removes b1
        // for a1, a2 finds nothing, b2 remains, and the result is false.
        List<Prova> listaRitornoUno = new ArrayList<>(listaProveUno);
        listaPerConfronto = new ArrayList<>(listaProveUno);
        for (Prova provaDue : listaProveDue) {
            for (Prova provaPerConfronto : listaPerConfronto) {
                if (provaDue.isComparabile(provaPerConfronto)) {
                    listaRitornoUno.remove(provaPerConfronto);
                    break;
                }
            }
            listaPerConfronto = listaRitornoUno;
        }

        // Both leftover lists must be empty for the events to match.
        trovato = (listaRitornoUno.isEmpty() && listaRitorno.isEmpty());

        return trovato;

    }



    @Override
    public Map<String, String> getRawValuesMetaMap() {

        // TreeMap keeps the keys sorted. The date uses yyyy-MM-dd, unlike the display pattern of
        // getFormattedMetaMap.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, String> result = new TreeMap<>();

        result.put("super_class_name", TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME));
        result.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);

        result.put(STATO_EVENTO, this.getStatoEvento());
        result.put(DATA_EVENTO, dateFormat.format(this.getData()));
        result.put(SESSIONE, this.getSessione());
        result.put(COMMENTO, this.getCommento());

        // Athlete and luogo entries are merged into this map; a missing luogo is written with the
        // map from Luogo.getUnknownLuogoMetaMap.
        addMapToMaster(result, this.getAtleta().getRawValuesMetaMap());
        if (this.getLuogo() == null) {
            addMapToMaster(result, Luogo.getUnknownLuogoMetaMap());
        } else {
            addMapToMaster(result, this.getLuogo().getRawValuesMetaMap());
        }

        return result;

    }



    @Override
    public Map<String, String> getFormattedMetaMap() {

        Map<String, String> result = new HashMap<>();

        // Empty strings and the -1 run index are stored as null values.
        result.put(TYP_EVENTO, this.getClasseName().equals("") ? null : this.getClasseName());
        // The pattern gives the abbreviated weekday, the day, the abbreviated month and a
        // two-digit year after an apostrophe, all in the default locale.
        result.put(DATA_EVENTO, this.getData() == null ? null : new SimpleDateFormat("EEE d MMM ''yy").format(this.getData()));
        result.put(SESSIONE, this.getSessione().equals("") ? null : this.getSessione());
        result.put(COMMENTO, this.getCommento() == null ? null : this.getCommento());
        // Recomputed on each call from the loaded reference sets and printed with one decimal and
        // a dot, e.g. 125.93 becomes 125.9.
        final float retVal = calcolaRunIndex();
        if (retVal != -1) {
            result.put(RUN_INDEX, String.format(Locale.US, "%.1f", retVal));
        } else {
            result.put(RUN_INDEX, null);
        }

        // Athlete and luogo entries are copied in last, so any key they share with the event
        // entries overwrites them.
        if (this.getAtleta() != null) {
            result.putAll(this.getAtleta().getFormattedMetaMap());
        }

        if (this.getLuogo() != null) {
            result.putAll(this.getLuogo().getFormattedMetaMap());
        }
        return result;

    }


    @Override
    abstract public String getClasseName();

    @Override
    abstract public String prtDomObjString();

}
