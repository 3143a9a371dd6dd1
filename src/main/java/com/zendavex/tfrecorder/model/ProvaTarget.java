/*
 * Abstract base for a target performance, built from a map of raw values that a static factory
 * routes by concrete class name to one of four subclasses. The constructor copies athlete,
 * validity date, environment, mode and absolute performance out of that map by the key constants
 * declared here. The performance key joins the test type with the mode, and subclasses append
 * their own parts to it. isEquivalent and the two meta maps build on that key and on the fields
 * read here. Subclasses extend both meta maps after calling the versions here.
 */
package com.zendavex.tfrecorder.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public abstract class ProvaTarget extends DomainObject implements Serializable {
///  ATTRIBUTES:

    private static final String CLASSE_ASTRATTA_TAG = "prova_target_classe_astratta_tag";
    /**
     * Subclasses write this key into the raw meta map with their own class name, next to the
     * abstract tag written here.
     */
    public static final String CLASSE_CONCRETA_TAG = "prova_target_classe_concreta_tag";
    public static final String DATA_VALIDITA = "prova_target_data_validita";
    public static final String ATLETA = "atleta";
    public static final String PROVA_KEY = "prova_key";
    public static final String MODALITA = "modalita";
    public static final String AMBIENTE = "ambiente";
    public static final String PRESTAZIONE = "prestazione";
    public static final String TYP_PROVA = "typ_prova";

    /**
     * Used as the abstract tag value, to look up the super class, and as the key under which the
     * formatted map stores the concrete class name.
     */
    public static final String CLASSE_NAME = "ProvaTarget";

    private Atleta atleta;
    private Date dataValidita;
    private String modProva;
    private String ambiente;
    /**
     * Absolute performance; -1 marks "no value", which the formatted map turns into null.
     */
    private Float perfAss;
    protected String descShort;
    private int numItemsPrinted;

///  STATIC FACTORY METHOD:

    public static ProvaTarget makeProvaTarget(@NonNull String classeConcreta, Map<String, Object> provaTargetRaw) {
        // Matches the exact concrete class name; for example "SaltoTarget" builds a SaltoTarget
        // from the same raw map.
        switch (classeConcreta) {
            case "CorsaTarget":
                return new CorsaTarget(provaTargetRaw);
            case "EsercitazioneTarget":
                return new EsercitazioneTarget(provaTargetRaw);
            case "LancioTarget":
                return new LancioTarget(provaTargetRaw);
            case "SaltoTarget":
                return new SaltoTarget(provaTargetRaw);
        }
        // Any other name yields null, so callers must check the result.
        return null;
    }

///  CONSTRUCTORS:

    protected ProvaTarget(@NonNull Map<String, Object> rawValues) {
        // The superclass constructor runs first, then each field is cast from its key; a missing
        // key leaves the field null, and a value of another type throws ClassCastException.
        super(rawValues);
        this.atleta = (Atleta)rawValues.get(ATLETA);
        this.dataValidita = (Date)rawValues.get(DATA_VALIDITA);
        this.ambiente = (String)rawValues.get(AMBIENTE);
        this.modProva = (String)rawValues.get(MODALITA);
        // The stored value must be a boxed Float; a Double under this key would fail the cast.
        this.perfAss = (Float)rawValues.get(PRESTAZIONE);
    }

///  als:

    @NonNull
    @Override
    public String toString() {
        // A fresh formatter on each call, since SimpleDateFormat keeps mutable state and isn't
        // thread-safe.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The date and the class name are joined with no separator, e.g. date text +
        // "SaltoTarget-alto-1.85" inside parentheses.
        return "("+dateFormat.format(getDataValidita())+getClasseName()+"-"+getModProva()+"-" + getPerfAbs()+")";
    }

///  SIMPLE GETTERS:

    public Atleta getAtleta() { return atleta; }

    public void setAtleta(Atleta atleta) { this.atleta = atleta; }

    public Date getDataValidita() { return dataValidita; }

    public String getModProva() {
        return modProva;
    }

    /**
     * Changing the mode also changes getKeyForPerf, and so which entries this target matches.
     */
    public void setModEse(String modProva) {
        this.modProva = modProva;
    }

    public String getAmbiente() { return ambiente; }

    public Float getPerfAbs() {
        return perfAss;
    }

    public void setPerfAss(Float perfAss) {
        this.perfAss = perfAss;
    }

    public String getKeyForPerf() {
        // Base key, e.g. "Salto" + "alto" gives "Saltoalto"; subclasses append more parts, and
        // Salto.getPerfRel looks targets up by this key.
        return getTipoProva() + getModProva();
    }

///  als:

    public boolean hasPrestazioneSignificativa() {
        // Unboxes the performance; both 0 and the -1 sentinel count as not significant.
        return perfAss > 0;
    }

    /**
     * Same date: only the performance keys must match. Different dates: the absolute performance
     * is prefixed to each key, so the values must match too. Example: 1.85 vs 1.9 gives
     * "1.85Saltoalto…" vs "1.9Saltoalto…", so false.
     */
    public boolean isEquivalent(ProvaTarget other)  {

        final String keyThis, keyOther;
        if (this.getDataValidita().equals(other.getDataValidita())) {
            keyThis = this.getKeyForPerf();
            keyOther = other.getKeyForPerf();
        } else {
            keyThis = this.getPerfAbs() + this.getKeyForPerf();
            keyOther = other.getPerfAbs() + other.getKeyForPerf();
        }
        // The athlete comparison relies on Atleta.equals, and the concrete class names must be
        // equal as well.
        return this.getAtleta().equals(other.getAtleta())
             && this.getClasseName().equals(other.getClasseName())
             && keyThis.equals(keyOther);
    }

///   VARIANTS of GETRAWVALUESMETAMAP & GETFORMATTEDMETAMAP:

    @NonNull
    public Map<String, String> getRawValuesMetaMap() {

        // Year-month-day text sorts in date order.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // A TreeMap keeps the keys in alphabetical order; subclasses add their entries to this
        // same map.
        Map<String, String> map = new TreeMap<>();
        map.put("super_class_name", TFRecorderModelDescriptor.getSuperClass(CLASSE_NAME));
        map.put(CLASSE_ASTRATTA_TAG, CLASSE_NAME);
        map.put(DATA_VALIDITA, dateFormat.format(getDataValidita()));
        map.put(AMBIENTE, getAmbiente());
        map.put(MODALITA, getModProva());
        // Stored as Float text, e.g. 1.85f becomes "1.85".
        map.put(PRESTAZIONE, getPerfAbs().toString());
        // getKeyForPerf is virtual, so the stored key already includes the subclass parts.
        map.put(PROVA_KEY, getKeyForPerf());

        // The athlete's raw entries are passed to addMapToMaster together with this map.
        addMapToMaster(map, getAtleta().getRawValuesMetaMap());  // ATLETA

        return map;
    }

    @NonNull
    public Map<String, String> getFormattedMetaMap() {

        // Day, abbreviated month and year, with the month name in the default locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy");

        Map<String, String> map = new HashMap<>();
        // Throughout this map, empty text is stored as null so that it reads as absent.
        map.put(CLASSE_NAME,
                getClasseName().equals("") ? null : getClasseName()); // solo x esempio
        map.put(DATA_VALIDITA, dateFormat.format(getDataValidita()));
        map.put(AMBIENTE,
                getAmbiente().equals("") ? null : getAmbiente());
        map.put(TYP_PROVA,
                getTipoProva().equals("") ? null : getTipoProva());
        map.put(MODALITA,
                getModProva().equals("") ? null : getModProva());
        map.put(PRESTAZIONE,
                getPerfAbs() != -1.0F ? String.format(Locale.US, "%.2f", getPerfAbs()) : null);

        // putAll lets athlete entries overwrite any entry with the same key already put above.
        map.putAll(getAtleta().getFormattedMetaMap());  // ATLETA

        return map;
    }

///  als:

    public abstract String prtDomObjString();

///  ABSTRACT:

    protected abstract String getTipoProva();
    /**
     * Concrete class name; isEquivalent compares it, and the formatted map shows it.
     */
    public abstract String getClasseName();

}
