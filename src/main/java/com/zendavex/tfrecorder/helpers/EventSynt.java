/*
 * Builds a statistical summary of the training trials of one event and lets Android pass it
 * between components through a Parcel. The public constructor walks every series and trial of an
 * Evento and checks each trial against an optional selection map. For the trials that pass, it
 * fills sorted maps of counts, sums and running averages at three levels of key: by trial type, by
 * type plus mode, and by type, mode and workload description. Running trials that match a model
 * also feed averages of frequency, step length and speed, kept next to that model's reference
 * values. Static helpers merge lists of these summaries into totals and count-weighted averages
 * across events. writeToParcel, the Parcel constructor and readFromParcel depend on one fixed
 * field order, and all three must keep it in step.
 */
package com.zendavex.tfrecorder.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavex.tfrecorder.model.Corsa;
import com.zendavex.tfrecorder.model.Evento;
import com.zendavex.tfrecorder.model.ModelloCorsaVeloce;
import com.zendavex.tfrecorder.model.Prova;
import com.zendavex.tfrecorder.model.Serie;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the event-level totals plus many keyed maps. An instance is filled by one of the two
 * constructors, or later overwritten by readFromParcel. After that it is read through the getters
 * and the static merge helpers, which never change the instances they receive.
 */
public class EventSynt implements Parcelable {

    /**
     * Reserved key that the constructor puts into four average maps: perfRel by type, perfRel by
     * mode, perfRel by workload and perfAss by workload. It holds the event's run index and is
     * written only when that index is not -1 and the current trial added a value to that map. The
     * key never enters a sum or count map. The merge helpers iterate sum-map keys, so it never
     * reaches their results.
     */
    public static final String KEY_RUNIDX = "runIDX";

    /**
     * Copied from the Evento. It is written with writeValue, so a null id stays null after a
     * Parcel round trip.
     */
    private Long eventId;
    /**
     * Event date. In a Parcel a null date is written as -1, and any -1 read back becomes null.
     */
    private Date dataEvento;
    /**
     * Number of selected trials. It stays null, not 0, when no trial of the event passes
     * isProvaSelected, so callers must handle null.
     */
    private Integer numPrvByEve;
    /**
     * Sum of getRecupero over the selected trials. It is null under the same condition as
     * numPrvByEve, because it starts from the first trial's value rather than from 0.
     */
    private Float totRestByEve;
    /**
     * Value from Evento.calcolaRunIndex. The constructor treats -1 as "no index", which suppresses
     * every KEY_RUNIDX entry.
     */
    private Float runIndex;

    /**
     * Count of selected trials whose relative performance is not -1. It is null until the first
     * such trial, so it can be smaller than numPrvByEve.
     */
    private Integer numPrvPerfRelByEve;
    /**
     * Raw sum of those relative performances, stored as fractions, not percentages.
     */
    private Float sumPrvPerfRelByEve;
    /**
     * Percentage average, sum divided by count times 100. For example, perfRel values 0.8 and 0.9
     * give 1.7 / 2 * 100 = 85.
     */
    private Float avgPrvPerfRelByEve;

    // Counters by Tipo, Modalita` and Wrk
    private Map<String, Integer> numByTypProva = new TreeMap<>();
    /**
     * Trial counts keyed by key1: the type, then GetLabelElements.KEY_PART_SEPARATOR, then the
     * mode.
     */
    private Map<String, Integer> numByModProva = new TreeMap<>();
    /**
     * Trial counts keyed by key2: key1, then the separator again, then the workload description.
     */
    private Map<String, Integer> numByWrkProva = new TreeMap<>();

    /**
     * Per type, these three maps are updated together: the sum of fractional perfRel values, how
     * many values were added, and the resulting average times 100. The average map also carries
     * the KEY_RUNIDX entry.
     */
    private Map<String, Float> sumPerfRelByTypProva = new TreeMap<>();
    private Map<String, Integer> numPerfRelByTypProva = new TreeMap<>();
    private Map<String, Float> avgPerfRelByTypProva = new TreeMap<>();

    /**
     * Per type, total of getQtyOfWrk; a trial with a null quantity adds 0.
     */
    private Map<String, Float> sumWrkByTypProva = new TreeMap<>();

    /**
     * The same sum, count and percentage-average triple as the type maps, keyed by key1.
     * sumWrkByModProva below totals workload per key1 with the same rule that null counts as 0.
     */
    private Map<String, Float> sumPerfRelByModProva = new TreeMap<>();
    private Map<String, Integer> numPerfRelByModProva = new TreeMap<>();
    private Map<String, Float> avgPerfRelByModProva = new TreeMap<>();
    private Map<String, Float> sumWrkByModProva = new TreeMap<>();

    /**
     * Absolute performance per key2: sum, count and a plain average without the ×100 scaling used
     * for perfRel. Only trials whose getPerfAbs is not -1 contribute.
     */
    private Map<String, Float> sumPerfAssByWrkProva = new TreeMap<>();
    private Map<String, Integer> numPerfAssByWrkProva = new TreeMap<>();
    private Map<String, Float> avgPerfAssByWrkProva = new TreeMap<>();
    /**
     * Relative performance per key2, scaled to a percentage like the type and mode averages.
     */
    private Map<String, Float> sumPerfRelByWrkProva = new TreeMap<>();
    private Map<String, Integer> numPerfRelByWrkProva = new TreeMap<>();
    private Map<String, Float> avgPerfRelByWrkProva = new TreeMap<>();
    /**
     * Workload total per key2; a null quantity adds 0.
     */
    private Map<String, Float> sumWrkByWrkProva = new TreeMap<>();

    // Category Corsa
    private Map<String, Float> modRunFreqByWrkProva = new TreeMap<>();
    /**
     * Reference step length from the same model, stored together with the frequency. Whether this
     * map already has key2 decides if the three model values still need loading.
     */
    private Map<String, Float> modRunAvLsByWrkProva = new TreeMap<>();
    /**
     * Reference metres per second from the same model, loaded with the other two.
     */
    private Map<String, Float> modRunMtscByWrkProva = new TreeMap<>();

    /**
     * Number of running trials per key2 that reached the model step. It is the shared divisor for
     * the three running averages below.
     */
    private Map<String, Integer> numPrvForModel = new TreeMap<>();
    /**
     * Per key2, the sum and running average of step frequency, computed as numApp divided by
     * perfAss.
     */
    private Map<String, Float> sumFreqByWrkProva = new TreeMap<>();
    private Map<String, Float> avgFreqByWrkProva = new TreeMap<>();
    /**
     * Per key2, the sum of step length (course length divided by numApp). avgLghsByWrkProva holds
     * its running average.
     */
    private Map<String, Float> sumAvLsByWrkProva = new TreeMap<>();
    private Map<String, Float> avgLghsByWrkProva = new TreeMap<>();
    /**
     * Per key2, the sum and running average of speed, computed as course length divided by
     * perfAbs.
     */
    private Map<String, Float> sumMtscByWrkProva = new TreeMap<>();
    private Map<String, Float> avgMtscByWrkProva = new TreeMap<>();


    /**
     * Factory the Parcelable framework needs to rebuild instances and arrays. Single instances go
     * through the protected Parcel constructor.
     */
    public static final Creator<EventSynt> CREATOR = new Creator<EventSynt>() {
        @Override
        public EventSynt createFromParcel(Parcel in) {
            // The Parcel must have been produced by writeToParcel, since the constructor reads
            // fields by position with no tags.
            return new EventSynt(in);
        }

        @Override
        public EventSynt[] newArray(int size) {
            // Returns an array of null slots; the framework fills them.
            return new EventSynt[size];
        }
    };

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them: first
     * the eight scalars, then each map as an int size followed by that many key/value pairs.
     * Moving, adding or removing a field here without the same change in the writer shifts every
     * later read. The maps rebuilt here are HashMaps, unlike the TreeMap initializers, so their
     * iteration order no longer follows key order.
     */
    protected EventSynt(Parcel in) {
        // readValue returns null where writeValue was given null, so the boxed scalars keep their
        // null state.
        this.eventId = (Long)in.readValue(Long.class.getClassLoader());
        long tmpDataEvento = in.readLong();
        // -1 is the marker writeToParcel uses for a missing date.
        this.dataEvento = tmpDataEvento == -1 ? null : new Date(tmpDataEvento);
        this.numPrvByEve = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totRestByEve = (Float) in.readValue(Float.class.getClassLoader());
        this.runIndex = (Float) in.readValue(Float.class.getClassLoader());
        this.numPrvPerfRelByEve = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sumPrvPerfRelByEve = (Float) in.readValue(Float.class.getClassLoader());
        this.avgPrvPerfRelByEve = (Float) in.readValue(Float.class.getClassLoader());

        // The size prefix says how many pairs follow. A size of 0 gives an empty map, not null, so
        // getters never return null after unparcelling.
        int numByTypProvaSize = in.readInt();
        this.numByTypProva = new HashMap<>(numByTypProvaSize);
        for (int i = 0; i < numByTypProvaSize; i++) {
            String tempKey = in.readString();
            // Values were written with writeValue, so each one is read back boxed and cast to the
            // map's value type.
            Integer tempValue = (Integer) in.readValue(Integer.class.getClassLoader());
            this.numByTypProva.put(tempKey, tempValue);
        }

        int numByModProvaSize = in.readInt();
        this.numByModProva = new HashMap<>(numByModProvaSize);
        for (int i = 0; i < numByModProvaSize; i++) {
            String tempKey = in.readString();
            Integer tempValue = (Integer) in.readValue(Integer.class.getClassLoader());
            this.numByModProva.put(tempKey, tempValue);
        }

        int numByWrkProvaSize = in.readInt();
        this.numByWrkProva = new HashMap<>(numByWrkProvaSize);
        for (int i = 0; i < numByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Integer tempValue = (Integer) in.readValue(Integer.class.getClassLoader());
            this.numByWrkProva.put(tempKey, tempValue);
        }

        // The perfRel maps by type come after the three count maps, matching the writer's order.
        int sumPerfRelByTypProvaSize = in.readInt();
        this.sumPerfRelByTypProva = new HashMap<>(sumPerfRelByTypProvaSize);
        for (int i = 0; i < sumPerfRelByTypProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.sumPerfRelByTypProva.put(tempKey, tempValue);
        }

        int numPerfRelByTypProvaSize = in.readInt();
        this.numPerfRelByTypProva = new HashMap<>(numPerfRelByTypProvaSize);
        for (int i = 0; i < numPerfRelByTypProvaSize; i++) {
            String tempKey = in.readString();
            Integer tempValue = (Integer) in.readValue(Integer.class.getClassLoader());
            this.numPerfRelByTypProva.put(tempKey, tempValue);
        }

        int avgPerfRelByTypProvaSize = in.readInt();
        this.avgPerfRelByTypProva = new HashMap<>(avgPerfRelByTypProvaSize);
        for (int i = 0; i < avgPerfRelByTypProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.avgPerfRelByTypProva.put(tempKey, tempValue);
        }

        int sumWrkByTypProvaSize = in.readInt();
        this.sumWrkByTypProva = new HashMap<>(sumWrkByTypProvaSize);
        for (int i = 0; i < sumWrkByTypProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.sumWrkByTypProva.put(tempKey, tempValue);
        }

        // Mode-level perfRel and workload maps follow the type-level ones.
        int sumPerfRelByModProvaSize = in.readInt();
        this.sumPerfRelByModProva = new HashMap<>(sumPerfRelByModProvaSize);
        for (int i = 0; i < sumPerfRelByModProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.sumPerfRelByModProva.put(tempKey, tempValue);
        }

        int numPerfRelByModProvaSize = in.readInt();
        this.numPerfRelByModProva = new HashMap<>(numPerfRelByModProvaSize);
        for (int i = 0; i < numPerfRelByModProvaSize; i++) {
            String tempKey = in.readString();
            Integer tempValue = (Integer) in.readValue(Integer.class.getClassLoader());
            this.numPerfRelByModProva.put(tempKey, tempValue);
        }

        int avgPerfRelByModProvaSize = in.readInt();
        this.avgPerfRelByModProva = new HashMap<>(avgPerfRelByModProvaSize);
        for (int i = 0; i < avgPerfRelByModProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.avgPerfRelByModProva.put(tempKey, tempValue);
        }

        int sumWrkByModProvaSize = in.readInt();
        this.sumWrkByModProva = new HashMap<>(sumWrkByModProvaSize);
        for (int i = 0; i < sumWrkByModProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.sumWrkByModProva.put(tempKey, tempValue);
        }

        // Workload-level absolute and relative performance maps follow, then the workload totals.
        int sumPerfAssByWrkProvaSize = in.readInt();
        this.sumPerfAssByWrkProva = new HashMap<>(sumPerfAssByWrkProvaSize);
        for (int i = 0; i < sumPerfAssByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.sumPerfAssByWrkProva.put(tempKey, tempValue);
        }

        int numPerfAssByWrkProvaSize = in.readInt();
        this.numPerfAssByWrkProva = new HashMap<>(numPerfAssByWrkProvaSize);
        for (int i = 0; i < numPerfAssByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Integer tempValue = (Integer) in.readValue(Integer.class.getClassLoader());
            this.numPerfAssByWrkProva.put(tempKey, tempValue);
        }

        int avgPerfAssByWrkProvaSize = in.readInt();
        this.avgPerfAssByWrkProva = new HashMap<>(avgPerfAssByWrkProvaSize);
        for (int i = 0; i < avgPerfAssByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.avgPerfAssByWrkProva.put(tempKey, tempValue);
        }

        int sumPerfRelByWrkProvaSize = in.readInt();
        this.sumPerfRelByWrkProva = new HashMap<>(sumPerfRelByWrkProvaSize);
        for (int i = 0; i < sumPerfRelByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.sumPerfRelByWrkProva.put(tempKey, tempValue);
        }

        int numPerfRelByWrkProvaSize = in.readInt();
        this.numPerfRelByWrkProva = new HashMap<>(numPerfRelByWrkProvaSize);
        for (int i = 0; i < numPerfRelByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Integer tempValue = (Integer) in.readValue(Integer.class.getClassLoader());
            this.numPerfRelByWrkProva.put(tempKey, tempValue);
        }

        int avgPerfRelByWrkProvaSize = in.readInt();
        this.avgPerfRelByWrkProva = new HashMap<>(avgPerfRelByWrkProvaSize);
        for (int i = 0; i < avgPerfRelByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.avgPerfRelByWrkProva.put(tempKey, tempValue);
        }

        int sumWrkByWrkProvaSize = in.readInt();
        this.sumWrkByWrkProva = new HashMap<>(sumWrkByWrkProvaSize);
        for (int i = 0; i < sumWrkByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.sumWrkByWrkProva.put(tempKey, tempValue);
        }

        // The model reference maps and the running-model sums and averages close the stream, in
        // the same order as in writeToParcel.
        int modRunFreqByWrkProvaSize = in.readInt();
        this.modRunFreqByWrkProva = new HashMap<>(modRunFreqByWrkProvaSize);
        for (int i = 0; i < modRunFreqByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.modRunFreqByWrkProva.put(tempKey, tempValue);
        }

        int modRunAvLsByWrkProvaSize = in.readInt();
        this.modRunAvLsByWrkProva = new HashMap<>(modRunAvLsByWrkProvaSize);
        for (int i = 0; i < modRunAvLsByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.modRunAvLsByWrkProva.put(tempKey, tempValue);
        }

        int modRunMtscByWrkProvaSize = in.readInt();
        this.modRunMtscByWrkProva = new HashMap<>(modRunMtscByWrkProvaSize);
        for (int i = 0; i < modRunMtscByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.modRunMtscByWrkProva.put(tempKey, tempValue);
        }

        // numPrvForModel sits between the reference maps and the running sums; the reader and
        // writer must agree on that position.
        int numPrvForModelSize = in.readInt();
        this.numPrvForModel = new HashMap<>(numPrvForModelSize);
        for (int i = 0; i < numPrvForModelSize; i++) {
            String tempKey = in.readString();
            Integer tempValue = (Integer) in.readValue(Integer.class.getClassLoader());
            this.numPrvForModel.put(tempKey, tempValue);
        }

        int sumFreqByWrkProvaSize = in.readInt();
        this.sumFreqByWrkProva = new HashMap<>(sumFreqByWrkProvaSize);
        for (int i = 0; i < sumFreqByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.sumFreqByWrkProva.put(tempKey, tempValue);
        }

        int avgFreqByWrkProvaSize = in.readInt();
        this.avgFreqByWrkProva = new HashMap<>(avgFreqByWrkProvaSize);
        for (int i = 0; i < avgFreqByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.avgFreqByWrkProva.put(tempKey, tempValue);
        }

        int sumAvLsByWrkProvaSize = in.readInt();
        this.sumAvLsByWrkProva = new HashMap<>(sumAvLsByWrkProvaSize);
        for (int i = 0; i < sumAvLsByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.sumAvLsByWrkProva.put(tempKey, tempValue);
        }

        int avgLghsByWrkProvaSize = in.readInt();
        this.avgLghsByWrkProva = new HashMap<>(avgLghsByWrkProvaSize);
        for (int i = 0; i < avgLghsByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.avgLghsByWrkProva.put(tempKey, tempValue);
        }

        int sumMtscByWrkProvaSize = in.readInt();
        this.sumMtscByWrkProva = new HashMap<>(sumMtscByWrkProvaSize);
        for (int i = 0; i < sumMtscByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.sumMtscByWrkProva.put(tempKey, tempValue);
        }

        int avgMtscByWrkProvaSize = in.readInt();
        this.avgMtscByWrkProva = new HashMap<>(avgMtscByWrkProvaSize);
        for (int i = 0; i < avgMtscByWrkProvaSize; i++) {
            String tempKey = in.readString();
            Float tempValue = (Float) in.readValue(Float.class.getClassLoader());
            this.avgMtscByWrkProva.put(tempKey, tempValue);
        }
    }

    /**
     * Computes the whole summary for one event. For each trial of each series, it builds key1 and
     * key2, obtains rest time, relative performance and absolute performance, and then skips the
     * trial unless isProvaSelected accepts it. An accepted trial updates the event scalars and the
     * type, mode and workload maps, and finally passes to eveSyntforModelloCorsa for the
     * running-model figures. A null selectedWorkout processes every trial. An event with no
     * series, or with no selected trial, leaves every scalar except id, date and run index null
     * and every map empty.
     */
    public EventSynt(Evento evento, Map<Long, String> selectedWorkout){

        this.eventId = evento.getId();
        this.dataEvento = evento.getData();

        // Read once before the loop; every KEY_RUNIDX entry written below stores this same value.
        this.runIndex = evento.calcolaRunIndex();

        Serie serieEvento;
        List<Serie> serieEventoList;
        Float provaRestTime;
        Float provaPerfRel;
        String key1 = null;
        String key2 = null;

        serieEventoList = evento.getAllSerie();
        Iterator<Serie> iterator = serieEventoList.iterator();
        while(iterator.hasNext()) {
            serieEvento = iterator.next();

            for (Prova prv : serieEvento.getAllProve()) {
                // Keys for computing maps
                key1 = prv.getTipoProva() +
                       GetLabelElements.KEY_PART_SEPARATOR + prv.getModProva();
                // Example: type T, mode M and workload W give key1 = T, separator, M and key2 = T,
                // separator, M, separator, W. The workload maps therefore split the mode maps
                // further, and the mode maps split the type maps.
                key2 = key1 + GetLabelElements.KEY_PART_SEPARATOR + prv.getWrkDesc();

                provaRestTime = prv.getRecupero();
                // Relative performance depends on the event's targets, personal bests and models.
                // When it is -1, the trial is left out of every perfRel count, sum and average,
                // including the event-level ones.
                provaPerfRel = prv.getPerfRel(evento.getMapProveTarget(),
                                              evento.getMapProveOfPB(),
                                              evento.getListModelli());
                // Absolute performance; -1 excludes the trial from the perfAss maps and from the
                // running-model step.
                Float perfAss = prv.getPerfAbs();

                // The check comes after the three values above are obtained, so getPerfRel and
                // getPerfAbs are called for unselected trials too. Only selected trials change any
                // field.
                if (!isProvaSelected(prv, selectedWorkout)) {
                    continue;
                }
                // The first selected trial turns the null counter into 1; later trials increment
                // it.
                if (this.numPrvByEve == null) {
                    this.numPrvByEve = 1;
                } else {
                    this.numPrvByEve++;
                }
                // Starts from the first trial's rest time instead of 0, so the total stays null
                // until a trial is selected.
                if (this.totRestByEve == null) {
                    this.totRestByEve = provaRestTime;
                } else {
                    this.totRestByEve += provaRestTime;
                }
                // The event-level perfRel average is recomputed after each addition. For the first
                // value it is that value scaled by 100, so 0.75 gives 75.
                if (provaPerfRel != -1) {
                    if (this.numPrvPerfRelByEve == null) {
                        this.numPrvPerfRelByEve = 1;
                        this.sumPrvPerfRelByEve = provaPerfRel;
                        this.avgPrvPerfRelByEve = provaPerfRel * 100;
                    } else {
                        this.numPrvPerfRelByEve++;
                        this.sumPrvPerfRelByEve += provaPerfRel;
                        // Float divided by Integer unboxes to a float division. With sum 1.7 and
                        // count 2 the result is 0.85 * 100 = 85, not an integer quotient.
                        this.avgPrvPerfRelByEve = sumPrvPerfRelByEve / numPrvPerfRelByEve * 100;
                    }
                }

                // Tipo Category
                if(this.numByTypProva.get(prv.getTipoProva()) == null) {
                    // A missing count means the type is new for this event, so the count starts at
                    // 1 and the workload total at this trial's quantity.
                    this.numByTypProva.put(prv.getTipoProva(),1);
                    this.sumWrkByTypProva.put(prv.getTipoProva(),
                            prv.getQtyOfWrk() == null ? 0.0F : prv.getQtyOfWrk().floatValue());
                } else {
                    // For a known type, both count and workload total are read, added to and
                    // written back.
                    numByTypProva.put(prv.getTipoProva(),numByTypProva.get(prv.getTipoProva()) + 1);
                    sumWrkByTypProva.put(prv.getTipoProva(),
                            sumWrkByTypProva.get(prv.getTipoProva()) +
                                                (prv.getQtyOfWrk() == null ? 0.0F : prv.getQtyOfWrk().floatValue()));
                }
                // perfRel triple per type. The count is incremented before the average is
                // recomputed, so the division uses the updated count.
                if(provaPerfRel != -1) {
                    if(this.numPerfRelByTypProva.get(prv.getTipoProva()) == null) {
                        this.numPerfRelByTypProva.put(prv.getTipoProva(),1);
                        this.sumPerfRelByTypProva.put(prv.getTipoProva(), provaPerfRel);
                        // First value for the type: the average is that single value times 100.
                        this.avgPerfRelByTypProva.put(prv.getTipoProva(),
                                this.sumPerfRelByTypProva.get(prv.getTipoProva()) * 100);
                    } else {
                        this.numPerfRelByTypProva.put(prv.getTipoProva(),
                                this.numPerfRelByTypProva.get(prv.getTipoProva()) + 1);
                        this.sumPerfRelByTypProva.put(prv.getTipoProva(),
                                this.sumPerfRelByTypProva.get(prv.getTipoProva()) + provaPerfRel);
                        // Example: sums of 0.8 and then 0.8 + 0.6 = 1.4, with count 2, give 1.4 /
                        // 2 * 100 = 70.
                        this.avgPerfRelByTypProva.put(prv.getTipoProva(),
                                this.sumPerfRelByTypProva.get(prv.getTipoProva()) /
                                this.numPerfRelByTypProva.get(prv.getTipoProva()) * 100);
                    }
                    // The run index is written under its reserved key after the type average, once
                    // for each trial with a valid perfRel. The value is the same each time, so
                    // repeated writes leave one entry.
                    if(runIndex != -1){
                        this.avgPerfRelByTypProva.put(KEY_RUNIDX, runIndex);
                    }
                }

                // Mod Category
                if(this.numByModProva.get(key1) == null) {
                    // Same counting and null-as-0 workload rule as the type block, keyed by key1.
                    this.numByModProva.put(key1,1);
                    this.sumWrkByModProva.put(key1, prv.getQtyOfWrk() == null ? 0.0F : prv.getQtyOfWrk().floatValue());
                } else {
                    numByModProva.put(key1,numByModProva.get(key1) + 1);
                    sumWrkByModProva.put(key1, sumWrkByModProva.get(key1) +
                                        (prv.getQtyOfWrk() == null ? 0.0F : prv.getQtyOfWrk().floatValue()));
                }
                // Here count and sum have separate null checks. In this constructor both get key1
                // on the same trial, so the two checks agree.
                if(provaPerfRel != -1) {
                    if(this.numPerfRelByModProva.get(key1) == null) {
                        this.numPerfRelByModProva.put(key1, 1);
                    } else {
                        this.numPerfRelByModProva.put(key1,
                                this.numPerfRelByModProva.get(key1) + 1);
                    }
                    if (this.sumPerfRelByModProva.get(key1) == null) {
                        this.sumPerfRelByModProva.put(key1, provaPerfRel);
                        this.avgPerfRelByModProva.put(key1,
                                this.sumPerfRelByModProva.get(key1) * 100);
                    } else {
                        this.sumPerfRelByModProva.put(key1,
                                this.sumPerfRelByModProva.get(key1) + provaPerfRel);
                        // The count was already incremented above. For example, a second trial
                        // that brings the sum to 1.5 gives 1.5 / 2 * 100 = 75.
                        this.avgPerfRelByModProva.put(key1,
                                this.sumPerfRelByModProva.get(key1) /
                                            this.numPerfRelByModProva.get(key1) * 100);
                    }
                    if(runIndex != -1){
                        this.avgPerfRelByModProva.put(KEY_RUNIDX, runIndex);
                    }
                }

                // Wrk Category
                if(this.numByWrkProva.get(key2) == null) {
                    // Workload-level block keyed by key2, with the same counting and null-as-0
                    // quantity rule.
                    this.numByWrkProva.put(key2,1);
                    this.sumWrkByWrkProva.put(key2, prv.getQtyOfWrk() == null ? 0.0F : prv.getQtyOfWrk().floatValue());
                } else {
                    numByWrkProva.put(key2,numByWrkProva.get(key2) + 1);
                    sumWrkByWrkProva.put(key2, sumWrkByWrkProva.get(key2) +
                                        (prv.getQtyOfWrk() == null ? 0.0F : prv.getQtyOfWrk().floatValue()));
                }
                // perfRel per key2, with the same percentage scaling and the same order of count
                // update before average.
                if(provaPerfRel != -1) {
                    if(this.numPerfRelByWrkProva.get(key2) == null) {
                        this.numPerfRelByWrkProva.put(key2, 1);
                        this.sumPerfRelByWrkProva.put(key2, provaPerfRel);
                        this.avgPerfRelByWrkProva.put(key2,
                                this.sumPerfRelByWrkProva.get(key2) * 100);
                    } else {
                        this.numPerfRelByWrkProva.put(key2,
                                this.numPerfRelByWrkProva.get(key2) + 1);
                        this.sumPerfRelByWrkProva.put(key2,
                                this.sumPerfRelByWrkProva.get(key2) + provaPerfRel);
                        this.avgPerfRelByWrkProva.put(key2,
                                this.sumPerfRelByWrkProva.get(key2) /
                                            this.numPerfRelByWrkProva.get(key2) * 100);
                    }
                    if(runIndex != -1){
                        this.avgPerfRelByWrkProva.put(KEY_RUNIDX, runIndex);
                    }
                }


                // Only if the current proof contains a valid perfAss
                if (perfAss != -1) {
                    if (this.numPerfAssByWrkProva.get(key2) == null) {
                        this.numPerfAssByWrkProva.put(key2, 1);
                        this.sumPerfAssByWrkProva.put(key2, perfAss);
                        // The first average equals the single raw value. perfAss is kept unscaled,
                        // so no ×100 is applied here.
                        this.avgPerfAssByWrkProva.put(key2, this.sumPerfAssByWrkProva.get(key2));
                    } else {
                        this.numPerfAssByWrkProva.put(key2,
                                this.numPerfAssByWrkProva.get(key2) + 1);
                        this.sumPerfAssByWrkProva.put(key2,
                                this.sumPerfAssByWrkProva.get(key2) + perfAss);
                        // Example: perfAss 12.0 and then 11.0 give sum 23.0, count 2 and average
                        // 11.5.
                        this.avgPerfAssByWrkProva.put(key2,
                                this.sumPerfAssByWrkProva.get(key2) /
                                            this.numPerfAssByWrkProva.get(key2));
                    }
                    // The run index is stored under the same reserved key in this unscaled map as
                    // well, next to the absolute averages.
                    if(runIndex != -1){
                        this.avgPerfAssByWrkProva.put(KEY_RUNIDX, runIndex);
                    }
                }

                // Generating synthesis for length, speed and frequency (modello)
                eveSyntforModelloCorsa(evento, prv, key2);

            }
        }

    }

    public Long getEventId() {
        return eventId;
    }

    public Date getDataEvento() {
        return dataEvento;
    }

    public Float getRunIndex() {
        return runIndex;
    }

    /**
     * Null, not 0, when no trial was selected.
     */
    public Integer getNumPrvByEve() {
        return numPrvByEve;
    }

    /**
     * Null under the same condition as getNumPrvByEve.
     */
    public Float getTotRestByEve() {
        return totRestByEve;
    }


    /**
     * Genera la totalizzazione per Tipo Prove per una lista di `EventSynt`
     */
    public static Map<String, Integer> totNumByTypPrv(List<EventSynt> eveLst) {

        // Merges the per-event type counts by adding the values of equal keys; an empty list
        // returns an empty map. Example: {A=2} and {A=1, B=3} give {A=3, B=3}.
        Map<String, Integer> mapNumByTypPrv = new TreeMap<>();
        Map<String, Integer> mapTmpNumByTypPrv;

        // Only additions are involved, so the order of eveLst does not change the totals.
        for (EventSynt eve : eveLst) {
            mapTmpNumByTypPrv = eve.getNumByTypProva();
            for(String key : mapTmpNumByTypPrv.keySet()) {
                if(mapNumByTypPrv.get(key) == null) {
                    mapNumByTypPrv.put(key, mapTmpNumByTypPrv.get(key));
                } else {
                    Integer newValue = mapTmpNumByTypPrv.get(key);
                    mapNumByTypPrv.put(key, mapNumByTypPrv.get(key) + newValue);
                }
            }
        }
        return mapNumByTypPrv;
    }

    /**
     * Genera la totalizzazione per Modalita` Prove per una lista di `EventSynt`
     */
    public static Map<String, Integer> totNumByModPrv(List<EventSynt> eveLst) {

        // Same additive merge over the key1 counts of each event.
        Map<String, Integer> mapNumByModPrv = new TreeMap<>();
        Map<String, Integer> mapTmpNumByModPrv;

        for (EventSynt eve : eveLst) {
            mapTmpNumByModPrv = eve.getNumByModProva();
            for(String key : mapTmpNumByModPrv.keySet()) {
                if(mapNumByModPrv.get(key) == null) {
                    mapNumByModPrv.put(key, mapTmpNumByModPrv.get(key));
                } else {
                    Integer newValue = mapTmpNumByModPrv.get(key);
                    mapNumByModPrv.put(key, mapNumByModPrv.get(key) + newValue);
                }
            }
        }
        return mapNumByModPrv;
    }

    /**
     * Genera la totalizzazione per Wrk Prove per una lista di `EventSynt`
     */
    public static Map<String, Integer> totNumByWrkPrv(List<EventSynt> eveLst) {

        // Same additive merge over the key2 counts of each event.
        Map<String, Integer> mapNumByWrkPrv = new TreeMap<>();
        Map<String, Integer> mapTmpNumByWrkPrv;

        for (EventSynt eve : eveLst) {
            mapTmpNumByWrkPrv = eve.getNumByWrkProva();
            for(String key : mapTmpNumByWrkPrv.keySet()) {
                if(mapNumByWrkPrv.get(key) == null) {
                    mapNumByWrkPrv.put(key, mapTmpNumByWrkPrv.get(key));
                } else {
                    Integer newValue = mapTmpNumByWrkPrv.get(key);
                    mapNumByWrkPrv.put(key, mapNumByWrkPrv.get(key) + newValue);
                }
            }
        }
        return mapNumByWrkPrv;
    }

    /**
     * Calcola la media percentuale di `perfRel` per Tipo Prove per una lista di `EventSynt`
     */
    public static Map<String, Float> avgPrfRelByTypPrv(List<EventSynt> eveLst) {

        // Keeps separate running sums and counts across events and recomputes the percentage from
        // them, which gives a count-weighted average rather than an average of per-event averages.
        // Example: event A with sum 1.6 over 2 trials and event B with 0.9 over 1 give 2.5 / 3 *
        // 100 ≈ 83.3, while averaging 80 and 90 would give 85.
        Map<String, Float> mapSumPerfRelByTypPrv = new TreeMap<>();
        Map<String, Integer> mapNumPerfRelByTypPrv = new TreeMap<>();
        Map<String, Float> mapAvgPerfRelByTypPrv = new TreeMap<>();

        Map<String, Float> mapTmpSumPerfRelByTypPrv;
        Map<String, Integer> mapTmpNumPerfRelByTypPrv;

        Float newValue;
        Integer newNumValue;

        for (EventSynt eve : eveLst) {
            mapTmpSumPerfRelByTypPrv = eve.getSumPerfRelByTypProva();
            mapTmpNumPerfRelByTypPrv = eve.getNumPerfRelByTypProva();

            // Keys come from the sum map, so KEY_RUNIDX, which exists only in the average maps, is
            // never part of the result.
            for(String key : mapTmpSumPerfRelByTypPrv.keySet()) {
                if (mapSumPerfRelByTypPrv.get(key) == null) {
                    mapSumPerfRelByTypPrv.put(key, mapTmpSumPerfRelByTypPrv.get(key));
                    // The count for a key comes from the event's matching count map. For events
                    // built by the constructor, both maps receive the key on the same trial.
                    mapNumPerfRelByTypPrv.put(key, mapTmpNumPerfRelByTypPrv.get(key));
                } else {
                    newValue = mapTmpSumPerfRelByTypPrv.get(key);
                    newNumValue = mapTmpNumPerfRelByTypPrv.get(key);
                    mapSumPerfRelByTypPrv.put(key, mapSumPerfRelByTypPrv.get(key) + newValue);
                    mapNumPerfRelByTypPrv.put(key, mapNumPerfRelByTypPrv.get(key) + newNumValue);
                }

                // The average for a key is rewritten after each event that has it, so after the
                // loop it covers every event in the list.
                mapAvgPerfRelByTypPrv.put(key, ( mapSumPerfRelByTypPrv.get(key) /
                                                 mapNumPerfRelByTypPrv.get(key)  ) * 100);
            }
        }
        return mapAvgPerfRelByTypPrv;
    }

    /**
     * Calcola la media percentuale di `perfRel` per Modalita` Prove per una lista di `EventSynt`
     */
    public static Map<String, Float> avgPrfRelByModPrv(List<EventSynt> eveLst) {

        // Same count-weighted merge over key1, using each event's mode sums and counts.
        Map<String, Float> mapSumPerfRelByModPrv = new TreeMap<>();
        Map<String, Integer> mapNumPerfRelByModPrv = new TreeMap<>();
        Map<String, Float> mapAvgPerfRelByModPrv = new TreeMap<>();

        Map<String, Float> mapTmpSumPerfRelByModPrv;
        Map<String, Integer> mapTmpNumPerfRelByModPrv;

        Float newValue;
        Integer newNumValue;

        for (EventSynt eve : eveLst) {
            mapTmpSumPerfRelByModPrv = eve.getSumPerfRelByModProva();
            mapTmpNumPerfRelByModPrv = eve.getNumPerfRelByModProva();

            // Keys are taken from the sum map, which leaves KEY_RUNIDX out here as well.
            for(String key : mapTmpSumPerfRelByModPrv.keySet()) {
                if (mapSumPerfRelByModPrv.get(key) == null) {
                    mapSumPerfRelByModPrv.put(key, mapTmpSumPerfRelByModPrv.get(key));
                    mapNumPerfRelByModPrv.put(key, mapTmpNumPerfRelByModPrv.get(key));
                } else {
                    newValue = mapTmpSumPerfRelByModPrv.get(key);
                    newNumValue = mapTmpNumPerfRelByModPrv.get(key);
                    mapSumPerfRelByModPrv.put(key, mapSumPerfRelByModPrv.get(key) + newValue);
                    mapNumPerfRelByModPrv.put(key, mapNumPerfRelByModPrv.get(key) + newNumValue);
                }

                mapAvgPerfRelByModPrv.put(key, ( mapSumPerfRelByModPrv.get(key) /
                                                 mapNumPerfRelByModPrv.get(key)  ) * 100);
            }
        }
        return mapAvgPerfRelByModPrv;
    }


    /**
     * Calcola la media percentuale di `perfRel` per Wrk Prove per una lista di `EventSynt`
     */
    public static Map<String, Float> avgPrfRelByWrkPrv(List<EventSynt> eveLst) {

        // Same count-weighted merge over key2, using each event's workload perfRel sums and
        // counts.
        Map<String, Float> mapSumPerfRelByWrkPrv = new TreeMap<>();
        Map<String, Integer> mapNumPerfRelByWrkPrv = new TreeMap<>();
        Map<String, Float> mapAvgPerfRelByWrkPrv = new TreeMap<>();

        Map<String, Float> mapTmpSumPerfRelByWrkPrv;
        Map<String, Integer> mapTmpNumPerfRelByWrkPrv;

        Float newValue;
        Integer newNumValue;

        for (EventSynt eve : eveLst) {
            mapTmpSumPerfRelByWrkPrv = eve.getSumPerfRelByWrkProva();
            mapTmpNumPerfRelByWrkPrv = eve.getNumPerfRelByWrkProva();

            for(String key : mapTmpSumPerfRelByWrkPrv.keySet()) {
                if (mapSumPerfRelByWrkPrv.get(key) == null) {
                    mapSumPerfRelByWrkPrv.put(key, mapTmpSumPerfRelByWrkPrv.get(key));
                    mapNumPerfRelByWrkPrv.put(key, mapTmpNumPerfRelByWrkPrv.get(key));
                } else {
                    newValue = mapTmpSumPerfRelByWrkPrv.get(key);
                    newNumValue = mapTmpNumPerfRelByWrkPrv.get(key);
                    mapSumPerfRelByWrkPrv.put(key, mapSumPerfRelByWrkPrv.get(key) + newValue);
                    mapNumPerfRelByWrkPrv.put(key, mapNumPerfRelByWrkPrv.get(key) + newNumValue);
                }

                mapAvgPerfRelByWrkPrv.put(key, ( mapSumPerfRelByWrkPrv.get(key) /
                                                 mapNumPerfRelByWrkPrv.get(key) ) * 100);
            }
        }
        return mapAvgPerfRelByWrkPrv;
    }

    /**
     * Genera la media di `perfAss` per Wrk Prove per una lista di eventi per i quali
     * quando calcolato, `perfAss` è `!= -1`
     */
    public static Map<String, Float> avgPrfAssByWrkPrv(List<EventSynt> eveLst) {

        // Same count-weighted merge for absolute performance per key2, without the ×100 scaling.
        // Example: 23.0 over 2 trials and 12.5 over 1 give 35.5 / 3 ≈ 11.83.
        Map<String, Float> mapSumPerfAssByWrkPrv = new TreeMap<>();
        Map<String, Integer> mapNumPerfAssByWrkPrv = new TreeMap<>();
        Map<String, Float> mapAvgPerfAssByWrkPrv = new TreeMap<>();

        Map<String, Float> mapTmpSumPerfAssByWrkPrv;
        Map<String, Integer> mapTmpNumPerfAssByWrkPrv;

        Float newValue;
        Integer newNumValue;

        for (EventSynt eve : eveLst) {
            mapTmpSumPerfAssByWrkPrv = eve.getSumPerfAssByWrkProva();
            mapTmpNumPerfAssByWrkPrv = eve.getNumPerfAssByWrkProva();

            for(String key : mapTmpSumPerfAssByWrkPrv.keySet()) {
                if (mapSumPerfAssByWrkPrv.get(key) == null) {
                    mapSumPerfAssByWrkPrv.put(key, mapTmpSumPerfAssByWrkPrv.get(key));
                    mapNumPerfAssByWrkPrv.put(key, mapTmpNumPerfAssByWrkPrv.get(key));
                } else {
                    newValue = mapTmpSumPerfAssByWrkPrv.get(key);
                    newNumValue = mapTmpNumPerfAssByWrkPrv.get(key);
                    mapSumPerfAssByWrkPrv.put(key, mapSumPerfAssByWrkPrv.get(key) + newValue);
                    mapNumPerfAssByWrkPrv.put(key, mapNumPerfAssByWrkPrv.get(key) + newNumValue);
                }

                // Float divided by Integer is a float division, so averages keep their fractional
                // part.
                mapAvgPerfAssByWrkPrv.put(key, mapSumPerfAssByWrkPrv.get(key) /
                                               mapNumPerfAssByWrkPrv.get(key));
            }
        }
        return mapAvgPerfAssByWrkPrv;
    }

    /**
     * Totalizza i Wrk per ogni Tipo dato un elenco di EventSynt
     */
    public static Map<String, Float> totSumWrkByTypPrv(List<EventSynt> eveLst) {

        // Adds the workload totals per type across events; a key missing from one event simply
        // receives nothing from it.
        Map<String, Float> mapSumWrkByTypPrv = new TreeMap<>();

        Map<String, Float> mapTmpSumWrkByTypPrv;

        Float newValue;

        for (EventSynt eve : eveLst) {
            mapTmpSumWrkByTypPrv = eve.getSumWrkByTypProva();

            for(String key : mapTmpSumWrkByTypPrv.keySet()) {
                if (mapSumWrkByTypPrv.get(key) == null) {
                    mapSumWrkByTypPrv.put(key, mapTmpSumWrkByTypPrv.get(key));
                } else {
                    newValue = mapTmpSumWrkByTypPrv.get(key);
                    mapSumWrkByTypPrv.put(key, mapSumWrkByTypPrv.get(key) + newValue);
                }
            }
        }
        return mapSumWrkByTypPrv;
    }


    /**
     * Totalizza i Wrk per ogni Modalita` dato un elenco di EventSynt
     */
    public static Map<String, Float> totSumWrkByModPrv(List<EventSynt> eveLst) {

        // Same additive merge of workload totals per key1.
        Map<String, Float> mapSumWrkByModPrv = new TreeMap<>();

        Map<String, Float> mapTmpSumWrkByModPrv;

        Float newValue;

        for (EventSynt eve : eveLst) {
            mapTmpSumWrkByModPrv = eve.getSumWrkByModProva();

            for(String key : mapTmpSumWrkByModPrv.keySet()) {
                if (mapSumWrkByModPrv.get(key) == null) {
                    mapSumWrkByModPrv.put(key, mapTmpSumWrkByModPrv.get(key));
                } else {
                    newValue = mapTmpSumWrkByModPrv.get(key);
                    mapSumWrkByModPrv.put(key, mapSumWrkByModPrv.get(key) + newValue);
                }
            }
        }
        return mapSumWrkByModPrv;
    }


    /**
     * Totalizza i Wrk per ogni Wrk dato un elenco di EventSynt
     */
    public static Map<String, Float> totSumWrkByWrkPrv(List<EventSynt> eveLst) {

        // Same additive merge of workload totals per key2.
        Map<String, Float> mapSumWrkByWrkPrv = new TreeMap<>();

        Map<String, Float> mapTmpSumWrkByWrkPrv;

        Float newValue;

        for (EventSynt eve : eveLst) {
            mapTmpSumWrkByWrkPrv = eve.getSumWrkByWrkProva();

            for(String key : mapTmpSumWrkByWrkPrv.keySet()) {
                if (mapSumWrkByWrkPrv.get(key) == null) {
                    mapSumWrkByWrkPrv.put(key, mapTmpSumWrkByWrkPrv.get(key));
                } else {
                    newValue = mapTmpSumWrkByWrkPrv.get(key);
                    mapSumWrkByWrkPrv.put(key, mapSumWrkByWrkPrv.get(key) + newValue);
                }
            }
        }
        return mapSumWrkByWrkPrv;
    }

    /**
     * Compute synthesis for modello corsa
     *
     * @param evento the event holding the models
     * @param prv the proof to process
     * @param key2 the Wrk key of the proof
     */
    private void eveSyntforModelloCorsa(Evento evento, Prova prv, String key2) {
        Corsa corsa;

        ModelloCorsaVeloce modCorsa;

        // Fetches absolute performance and numApp. numApp is -1 for any trial whose type is not
        // "Corsa", which keeps the Corsa casts below from being reached for other types.
        Float perfAss = prv.getPerfAbs();
        Float numApp = getProvaNumApp(prv);

        // Both values must be valid: perfAss is the divisor for frequency and speed, and numApp
        // for step length.
        if (perfAss != -1 && numApp != -1) {

            corsa = (Corsa) prv;
            // Example: numApp 30 and perfAss 5.0 give a frequency of 6.0.
            Float provaFreq = numApp / perfAss;
            // Same divisor: a course length of 60 over 5.0 gives mtsc 12.0.
            Float mtsc = corsa.getLunghezzaCorsa() / corsa.getPerfAbs();

            // Looks up the model comparable to this run in the event's model list. A null result
            // means nothing at all is recorded for this trial, not even the count.
            modCorsa = ((Corsa) prv).getModelloCorsaComparabile(corsa, evento.getListModelli());

            if(modCorsa != null) {
                // Setting static data for model
                if (modRunAvLsByWrkProva.get(key2) == null) {
                    // The mode string picks which model setting the three reference values come
                    // from. Only the four listed modes load values; any other mode leaves the
                    // reference maps without key2, so the check above stays true for later trials
                    // with that key.
                    switch(corsa.getModProva()){
                        case "normale":
                            modRunFreqByWrkProva.put(key2, modCorsa.getFrequenza("mod_ritm_corsa_da_fermo"));
                            modRunAvLsByWrkProva.put(key2, modCorsa.getLunghezzaPasso("mod_ritm_corsa_da_fermo"));
                            modRunMtscByWrkProva.put(key2, modCorsa.getMetriSecondo("mod_ritm_corsa_da_fermo"));
                            break;
                        case "lanciata":
                            modRunFreqByWrkProva.put(key2, modCorsa.getFrequenza("mod_ritm_corsa_lanciata"));
                            modRunAvLsByWrkProva.put(key2, modCorsa.getLunghezzaPasso("mod_ritm_corsa_lanciata"));
                            modRunMtscByWrkProva.put(key2, modCorsa.getMetriSecondo("mod_ritm_corsa_lanciata"));
                            break;
                        case "frequenza":
                            modRunFreqByWrkProva.put(key2, modCorsa.getFrequenza("mod_ritm_corsa_frq"));
                            modRunAvLsByWrkProva.put(key2, modCorsa.getLunghezzaPasso("mod_ritm_corsa_frq"));
                            modRunMtscByWrkProva.put(key2, modCorsa.getMetriSecondo("mod_ritm_corsa_frq"));
                            break;
                        case "ampiezza":
                            modRunFreqByWrkProva.put(key2, modCorsa.getFrequenza("mod_ritm_corsa_amp"));
                            modRunAvLsByWrkProva.put(key2, modCorsa.getLunghezzaPasso("mod_ritm_corsa_amp"));
                            modRunMtscByWrkProva.put(key2, modCorsa.getMetriSecondo("mod_ritm_corsa_amp"));
                            break;
                    }
                }

                Float mdRunAvLs = modRunAvLsByWrkProva.get(key2);
                Float mdRunFrq = modRunFreqByWrkProva.get(key2);
                Float mdRunMtsc = modRunMtscByWrkProva.get(key2);


                // Counts only trials that got this far, meaning a valid perfAss, a valid numApp
                // and a comparable model. It can therefore be smaller than numByWrkProva for the
                // same key2.
                if (this.numPrvForModel.get(key2) == null) {
                    this.numPrvForModel.put(key2, 1);
                } else {
                    this.numPrvForModel.put(key2, this.numPrvForModel.get(key2) + 1);
                }

                // The first trial sets sum and average to the same value. Later trials add to the
                // sum and divide by the count, which was already incremented above.
                if (this.sumAvLsByWrkProva.get(key2) == null) {
                    // Example: length 60 with numApp 30 gives 2.0. A second trial with 2.2 makes
                    // the sum 4.2 and the average 4.2 / 2 = 2.1.
                    this.sumAvLsByWrkProva.put(key2, corsa.getLunghezzaCorsa() / numApp);
                    this.avgLghsByWrkProva.put(key2, corsa.getLunghezzaCorsa() / numApp);
                } else {
                    this.sumAvLsByWrkProva.put(key2,
                            this.sumAvLsByWrkProva.get(key2) + corsa.getLunghezzaCorsa() / numApp);
                    this.avgLghsByWrkProva.put(key2,
                            this.sumAvLsByWrkProva.get(key2) / this.numPrvForModel.get(key2));
                }

                // Same running-average rule for frequency, sharing the numPrvForModel divisor.
                if (this.sumFreqByWrkProva.get(key2) == null) {
                    this.sumFreqByWrkProva.put(key2, provaFreq);
                    this.avgFreqByWrkProva.put(key2, provaFreq);
                } else {
                    this.sumFreqByWrkProva.put(key2,
                                    this.sumFreqByWrkProva.get(key2) + provaFreq);
                    this.avgFreqByWrkProva.put(key2,
                                    this.sumFreqByWrkProva.get(key2) / this.numPrvForModel.get(key2));
                }

                // Same running-average rule for speed, sharing the numPrvForModel divisor.
                if (this.sumMtscByWrkProva.get(key2) == null) {
                    this.sumMtscByWrkProva.put(key2, mtsc);
                    this.avgMtscByWrkProva.put(key2, mtsc);
                } else {
                    this.sumMtscByWrkProva.put(key2,
                                    this.sumMtscByWrkProva.get(key2) + mtsc);
                    this.avgMtscByWrkProva.put(key2,
                                    this.sumMtscByWrkProva.get(key2) / this.numPrvForModel.get(key2));
                }

                Float dAvLs = avgLghsByWrkProva.get(key2);
                Float dAvFrq = avgFreqByWrkProva.get(key2);
                Float dAvMts = avgMtscByWrkProva.get(key2);

            }
        }
    }

    /**
     * For a proof returns `true` if proof is part of the `selectedWorkout`.
     * An invocation with a `selectedWorkout == null` returns `true` to allow to
     * process all proves.
     *
     * @param proof - The proof to test
     * @param selectedWorkout - The map of selected proves
     *
     * @return `true` If proof is part of the `selectedWorkout`, `false` otherwise
     */
    private boolean isProvaSelected(Prova proof, Map<Long, String> selectedWorkout) {

        // Return `true` (`proof` is selected for synthesis because `selectedWorkout` is `null`)
        if (selectedWorkout == null) {
            return true;
        }

        // The selection map is keyed by the trial id. A key mapped to a null value counts as not
        // selected, the same as a missing key.
        boolean ret  = selectedWorkout.get(proof.getId()) == null ? false : true ;
        return ret;
    }

    /*
     * Return the Corsa number of appoggio or -1 if proof is not Corsa or
     * Corsa number of appoggio is -1
     */
    private float getProvaNumApp(Prova prova) {
        // Only the exact type string "Corsa" counts as a running trial, and the casts to Corsa
        // rely on this check.
        switch (prova.getTipoProva()) {
            case "Corsa":
                // A stored -1 falls through the break to the final return of -1.
                if ( ( (Corsa) prova).getNumAppoggi() != -1){
                    // Returned as a float so eveSyntforModelloCorsa can divide by it directly.
                    return ((Corsa) prova).getNumAppoggi();
                }
                break;
            default:
                // Any type other than "Corsa" yields -1, which skips the running-model step.
                return -1;
        }
        // Reached only from the Corsa case when the stored value is -1.
        return -1;
    }


    /**
     * Getters per i dati configurati
     */
    public Map<String, Integer> getNumByTypProva() {
        // The getters hand out the live maps. A caller that modifies one changes this summary and
        // what the merge helpers and writeToParcel see later.
        return numByTypProva;
    }

    public Map<String, Float> getSumPerfRelByTypProva() {
        return sumPerfRelByTypProva;
    }

    public Map<String, Float> getAvgPerfRelByTypProva() {
        // Besides the type keys, this map may hold KEY_RUNIDX, so code iterating it meets the run
        // index mixed in with the percentages.
        return avgPerfRelByTypProva;
    }

    public Map<String, Integer> getNumPerfRelByTypProva() {
        return numPerfRelByTypProva;
    }

    public Map<String, Float> getSumWrkByTypProva() {
        return sumWrkByTypProva;
    }

    public Map<String, Integer> getNumByModProva() {
        return numByModProva;
    }

    public Map<String, Float> getSumPerfRelByModProva() {
        return sumPerfRelByModProva;
    }

    public Map<String, Float> getAvgPerfRelByModProva() {
        // May also hold KEY_RUNIDX next to the key1 percentages.
        return avgPerfRelByModProva;
    }

    public Map<String, Integer> getNumPerfRelByModProva() {
        return numPerfRelByModProva;
    }

    public Map<String, Float> getSumWrkByModProva() {
        return sumWrkByModProva;
    }

    public Map<String, Integer> getNumByWrkProva() {
        return numByWrkProva;
    }

    public Map<String, Float> getSumPerfAssByWrkProva() {
        return sumPerfAssByWrkProva;
    }

    public Map<String, Float> getAvgPerfAssByWrkProva() {
        // Unscaled averages per key2, possibly with a KEY_RUNIDX entry.
        return avgPerfAssByWrkProva;
    }

    public Map<String, Float> getSumPerfRelByWrkProva() {
        return sumPerfRelByWrkProva;
    }

    public Map<String, Float> getAvgPerfRelByWrkProva() {
        // Percentages per key2, possibly with a KEY_RUNIDX entry.
        return avgPerfRelByWrkProva;
    }

    public Map<String, Integer> getNumPerfAssByWrkProva() {
        return numPerfAssByWrkProva;
    }

    public Map<String, Integer> getNumPerfRelByWrkProva() {
        return numPerfRelByWrkProva;
    }

    public Map<String, Float> getSumWrkByWrkProva() {
        return sumWrkByWrkProva;
    }

    public Map<String, Float> getAvgLghsByWrkProva() {
        // Running average of step length per key2; only keys that reached the model step appear.
        return avgLghsByWrkProva;
    }

    public Map<String, Float> getModRunFreqByWrkProva() {
        return modRunFreqByWrkProva;
    }

    public Map<String, Float> getModRunAvLsByWrkProva() {
        // Reference step length per key2, set once from the model and compared with
        // avgLghsByWrkProva.
        return modRunAvLsByWrkProva;
    }

    public Map<String, Float> getModRunMtscByWrkProva() {
        return modRunMtscByWrkProva;
    }

    public Map<String, Float> getAvgFreqByWrkProva() {
        return avgFreqByWrkProva;
    }

    public Map<String, Float> getAvgMtscByWrkProva() {
        return avgMtscByWrkProva;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format: eight scalars, then the maps in the same order
        // the Parcel constructor and readFromParcel read them. Boxed scalars go through writeValue
        // so that null is encoded too.
        dest.writeValue(this.eventId);
        // A null date is encoded as -1, which both readers turn back into null.
        dest.writeLong(this.dataEvento != null ? this.dataEvento.getTime() : -1L);
        dest.writeValue(this.numPrvByEve);
        dest.writeValue(this.totRestByEve);
        dest.writeValue(this.runIndex);
        dest.writeValue(this.numPrvPerfRelByEve);
        dest.writeValue(this.sumPrvPerfRelByEve);
        dest.writeValue(this.avgPrvPerfRelByEve);

        // Each map is written as its size and then its key/value pairs in iteration order. For the
        // TreeMap fields that is key order; for maps replaced by HashMaps during reading it is
        // not.
        dest.writeInt(this.numByTypProva.size());
        for (Map.Entry<String, Integer> entry : this.numByTypProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.numByModProva.size());
        for (Map.Entry<String, Integer> entry : this.numByModProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.numByWrkProva.size());
        for (Map.Entry<String, Integer> entry : this.numByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.sumPerfRelByTypProva.size());
        for (Map.Entry<String, Float> entry : this.sumPerfRelByTypProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.numPerfRelByTypProva.size());
        for (Map.Entry<String, Integer> entry : this.numPerfRelByTypProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.avgPerfRelByTypProva.size());
        for (Map.Entry<String, Float> entry : this.avgPerfRelByTypProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.sumWrkByTypProva.size());
        for (Map.Entry<String, Float> entry : this.sumWrkByTypProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.sumPerfRelByModProva.size());
        for (Map.Entry<String, Float> entry : this.sumPerfRelByModProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.numPerfRelByModProva.size());
        for (Map.Entry<String, Integer> entry : this.numPerfRelByModProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.avgPerfRelByModProva.size());
        for (Map.Entry<String, Float> entry : this.avgPerfRelByModProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.sumWrkByModProva.size());
        for (Map.Entry<String, Float> entry : this.sumWrkByModProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.sumPerfAssByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.sumPerfAssByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.numPerfAssByWrkProva.size());
        for (Map.Entry<String, Integer> entry : this.numPerfAssByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.avgPerfAssByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.avgPerfAssByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.sumPerfRelByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.sumPerfRelByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.numPerfRelByWrkProva.size());
        for (Map.Entry<String, Integer> entry : this.numPerfRelByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.avgPerfRelByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.avgPerfRelByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.sumWrkByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.sumWrkByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        // The model reference maps follow the workload totals and precede numPrvForModel, matching
        // both readers.
        dest.writeInt(this.modRunFreqByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.modRunFreqByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.modRunAvLsByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.modRunAvLsByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.modRunMtscByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.modRunMtscByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.numPrvForModel.size());
        for (Map.Entry<String, Integer> entry : this.numPrvForModel.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.sumFreqByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.sumFreqByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.avgFreqByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.avgFreqByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.sumAvLsByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.sumAvLsByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.avgLghsByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.avgLghsByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.sumMtscByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.sumMtscByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeInt(this.avgMtscByWrkProva.size());
        for (Map.Entry<String, Float> entry : this.avgMtscByWrkProva.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    /**
     * Overwrites every field of an existing instance from a Parcel, in the same order as the
     * Parcel constructor. Like the constructor, it replaces each map with a new HashMap sized from
     * the count it reads, so references obtained earlier from the getters no longer reflect this
     * instance.
     */
    public void readFromParcel(Parcel source) {
        this.eventId = (Long)source.readValue(Long.class.getClassLoader());
        long tmpDataEvento = source.readLong();
        // -1 restores a null date.
        this.dataEvento = tmpDataEvento == -1 ? null : new Date(tmpDataEvento);
        this.numPrvByEve = (Integer) source.readValue(Integer.class.getClassLoader());
        this.totRestByEve = (Float) source.readValue(Float.class.getClassLoader());
        this.runIndex = (Float) source.readValue(Float.class.getClassLoader());

        this.numPrvPerfRelByEve = (Integer) source.readValue(Integer.class.getClassLoader());
        this.sumPrvPerfRelByEve = (Float) source.readValue(Float.class.getClassLoader());
        this.avgPrvPerfRelByEve = (Float) source.readValue(Float.class.getClassLoader());

        // A size of 0 leaves an empty, non-null map.
        int numByTypProvaSize = source.readInt();
        this.numByTypProva = new HashMap<>(numByTypProvaSize);
        for (int i = 0; i < numByTypProvaSize; i++) {
            String tempKey = source.readString();
            Integer tempValue = (Integer) source.readValue(Integer.class.getClassLoader());
            this.numByTypProva.put(tempKey, tempValue);
        }

        int numByModProvaSize = source.readInt();
        this.numByModProva = new HashMap<>(numByModProvaSize);
        for (int i = 0; i < numByModProvaSize; i++) {
            String tempKey = source.readString();
            Integer tempValue = (Integer) source.readValue(Integer.class.getClassLoader());
            this.numByModProva.put(tempKey, tempValue);
        }

        int numByWrkProvaSize = source.readInt();
        this.numByWrkProva = new HashMap<>(numByWrkProvaSize);
        for (int i = 0; i < numByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Integer tempValue = (Integer) source.readValue(Integer.class.getClassLoader());
            this.numByWrkProva.put(tempKey, tempValue);
        }

        int sumPerfRelByTypProvaSize = source.readInt();
        this.sumPerfRelByTypProva = new HashMap<>(sumPerfRelByTypProvaSize);
        for (int i = 0; i < sumPerfRelByTypProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.sumPerfRelByTypProva.put(tempKey, tempValue);
        }

        int numPerfRelByTypProvaSize = source.readInt();
        this.numPerfRelByTypProva = new HashMap<>(numPerfRelByTypProvaSize);
        for (int i = 0; i < numPerfRelByTypProvaSize; i++) {
            String tempKey = source.readString();
            Integer tempValue = (Integer) source.readValue(Integer.class.getClassLoader());
            this.numPerfRelByTypProva.put(tempKey, tempValue);
        }

        int avgPerfRelByTypProvaSize = source.readInt();
        this.avgPerfRelByTypProva = new HashMap<>(avgPerfRelByTypProvaSize);
        for (int i = 0; i < avgPerfRelByTypProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.avgPerfRelByTypProva.put(tempKey, tempValue);
        }

        int sumWrkByTypProvaSize = source.readInt();
        this.sumWrkByTypProva = new HashMap<>(sumWrkByTypProvaSize);
        for (int i = 0; i < sumWrkByTypProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.sumWrkByTypProva.put(tempKey, tempValue);
        }

        int sumPerfRelByModProvaSize = source.readInt();
        this.sumPerfRelByModProva = new HashMap<>(sumPerfRelByModProvaSize);
        for (int i = 0; i < sumPerfRelByModProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.sumPerfRelByModProva.put(tempKey, tempValue);
        }

        int numPerfRelByModProvaSize = source.readInt();
        this.numPerfRelByModProva = new HashMap<>(numPerfRelByModProvaSize);
        for (int i = 0; i < numPerfRelByModProvaSize; i++) {
            String tempKey = source.readString();
            Integer tempValue = (Integer) source.readValue(Integer.class.getClassLoader());
            this.numPerfRelByModProva.put(tempKey, tempValue);
        }

        int avgPerfRelByModProvaSize = source.readInt();
        this.avgPerfRelByModProva = new HashMap<>(avgPerfRelByModProvaSize);
        for (int i = 0; i < avgPerfRelByModProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.avgPerfRelByModProva.put(tempKey, tempValue);
        }

        int sumWrkByModProvaSize = source.readInt();
        this.sumWrkByModProva = new HashMap<>(sumWrkByModProvaSize);
        for (int i = 0; i < sumWrkByModProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.sumWrkByModProva.put(tempKey, tempValue);
        }

        int sumPerfAssByWrkProvaSize = source.readInt();
        this.sumPerfAssByWrkProva = new HashMap<>(sumPerfAssByWrkProvaSize);
        for (int i = 0; i < sumPerfAssByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.sumPerfAssByWrkProva.put(tempKey, tempValue);
        }

        int numPerfAssByWrkProvaSize = source.readInt();
        this.numPerfAssByWrkProva = new HashMap<>(numPerfAssByWrkProvaSize);
        for (int i = 0; i < numPerfAssByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Integer tempValue = (Integer) source.readValue(Integer.class.getClassLoader());
            this.numPerfAssByWrkProva.put(tempKey, tempValue);
        }

        int avgPerfAssByWrkProvaSize = source.readInt();
        this.avgPerfAssByWrkProva = new HashMap<>(avgPerfAssByWrkProvaSize);
        for (int i = 0; i < avgPerfAssByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.avgPerfAssByWrkProva.put(tempKey, tempValue);
        }

        int sumPerfRelByWrkProvaSize = source.readInt();
        this.sumPerfRelByWrkProva = new HashMap<>(sumPerfRelByWrkProvaSize);
        for (int i = 0; i < sumPerfRelByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.sumPerfRelByWrkProva.put(tempKey, tempValue);
        }

        int numPerfRelByWrkProvaSize = source.readInt();
        this.numPerfRelByWrkProva = new HashMap<>(numPerfRelByWrkProvaSize);
        for (int i = 0; i < numPerfRelByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Integer tempValue = (Integer) source.readValue(Integer.class.getClassLoader());
            this.numPerfRelByWrkProva.put(tempKey, tempValue);
        }

        int avgPerfRelByWrkProvaSize = source.readInt();
        this.avgPerfRelByWrkProva = new HashMap<>(avgPerfRelByWrkProvaSize);
        for (int i = 0; i < avgPerfRelByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.avgPerfRelByWrkProva.put(tempKey, tempValue);
        }

        int sumWrkByWrkProvaSize = source.readInt();
        this.sumWrkByWrkProva = new HashMap<>(sumWrkByWrkProvaSize);
        for (int i = 0; i < sumWrkByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.sumWrkByWrkProva.put(tempKey, tempValue);
        }

        int modRunFreqByWrkProvaSize = source.readInt();
        this.modRunFreqByWrkProva = new HashMap<>(modRunFreqByWrkProvaSize);
        for (int i = 0; i < modRunFreqByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.modRunFreqByWrkProva.put(tempKey, tempValue);
        }

        int modRunAvLsByWrkProvaSize = source.readInt();
        this.modRunAvLsByWrkProva = new HashMap<>(modRunAvLsByWrkProvaSize);
        for (int i = 0; i < modRunAvLsByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.modRunAvLsByWrkProva.put(tempKey, tempValue);
        }

        int modRunMtscByWrkProvaSize = source.readInt();
        this.modRunMtscByWrkProva = new HashMap<>(modRunMtscByWrkProvaSize);
        for (int i = 0; i < modRunMtscByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.modRunMtscByWrkProva.put(tempKey, tempValue);
        }

        int numPrvForModelSize = source.readInt();
        this.numPrvForModel = new HashMap<>(numPrvForModelSize);
        for (int i = 0; i < numPrvForModelSize; i++) {
            String tempKey = source.readString();
            Integer tempValue = (Integer) source.readValue(Integer.class.getClassLoader());
            this.numPrvForModel.put(tempKey, tempValue);
        }

        int sumFreqByWrkProvaSize = source.readInt();
        this.sumFreqByWrkProva = new HashMap<>(sumFreqByWrkProvaSize);
        for (int i = 0; i < sumFreqByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.sumFreqByWrkProva.put(tempKey, tempValue);
        }

        int avgFreqByWrkProvaSize = source.readInt();
        this.avgFreqByWrkProva = new HashMap<>(avgFreqByWrkProvaSize);
        for (int i = 0; i < avgFreqByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.avgFreqByWrkProva.put(tempKey, tempValue);
        }

        int sumAvLsByWrkProvaSize = source.readInt();
        this.sumAvLsByWrkProva = new HashMap<>(sumAvLsByWrkProvaSize);
        for (int i = 0; i < sumAvLsByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.sumAvLsByWrkProva.put(tempKey, tempValue);
        }

        int avgLghsByWrkProvaSize = source.readInt();
        this.avgLghsByWrkProva = new HashMap<>(avgLghsByWrkProvaSize);
        for (int i = 0; i < avgLghsByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.avgLghsByWrkProva.put(tempKey, tempValue);
        }

        int sumMtscByWrkProvaSize = source.readInt();
        this.sumMtscByWrkProva = new HashMap<>(sumMtscByWrkProvaSize);
        for (int i = 0; i < sumMtscByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.sumMtscByWrkProva.put(tempKey, tempValue);
        }

        int avgMtscByWrkProvaSize = source.readInt();
        this.avgMtscByWrkProva = new HashMap<>(avgMtscByWrkProvaSize);
        for (int i = 0; i < avgMtscByWrkProvaSize; i++) {
            String tempKey = source.readString();
            Float tempValue = (Float) source.readValue(Float.class.getClassLoader());
            this.avgMtscByWrkProva.put(tempKey, tempValue);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }
}
