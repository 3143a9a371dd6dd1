package com.zendavex.tfrecorder.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavex.tfrecorder.helpers.EventSynt;
import com.zendavex.tfrecorder.model.Atleta;
import com.zendavex.tfrecorder.model.Evento;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * View-holder reference for one athlete summary row. The totals are computed once from the
 * athlete's events through EventSynt and carried through the Parcel, so a restored row does not
 * need the events.
 */
public class SintesiAtletaVHReference extends DomainObjectVHReference {

    /**
     * Number of events by event class name, e.g. "Gara" and "Allenamento".
     */
    private Map<String, Integer> mapNumPerTipoEvento = new TreeMap<>();

    // Totali per tipo prova
    private Map<String, Integer> totNumByTypPrv;
    private Map<String, Float> avgPerfRelByTypPrv;
    private Map<String, Float> totSumWorkByTypPrv;

    // Totali per tipo, modalita' e descrizione del lavoro
    private Map<String, Integer> totNumByWrkPrv;
    private Map<String, Float> avgPerfRelByWrkPrv;
    private Map<String, Float> avgPerfAbsByWrkPrv;
    private Map<String, Float> totSumWorkByWrkPrv;

    public Map<String, Integer> getMapNumPerTipoEvento() {return mapNumPerTipoEvento;}

    public Map<String, Integer> getTotNumByTypPrv() {return totNumByTypPrv;}

    public Map<String, Float> getAvgPerfRelByTypPrv() {return avgPerfRelByTypPrv;}

    public Map<String, Float> getTotSumWorkByTypPrv() {return totSumWorkByTypPrv;}

    public Map<String, Integer> getTotNumByWrkPrv() {return totNumByWrkPrv;}

    public Map<String, Float> getAvgPerfRelByWrkPrv() {return avgPerfRelByWrkPrv;}

    public Map<String, Float> getAvgPerfAbsByWrkPrv() {return avgPerfAbsByWrkPrv;}

    public Map<String, Float> getTotSumWorkByWrkPrv() {return totSumWorkByWrkPrv;}

    /**
     * Only the trials whose id is a key of mapPrvSel enter the totals; a null map takes every
     * trial, as EventSynt does.
     */
    public SintesiAtletaVHReference(Atleta atleta, List<Evento> eventiAtleta, Map<Long, String> mapPrvSel) {
        super(atleta);

        List<EventSynt> listEventSynt = new ArrayList<>();
        for (Evento evento : eventiAtleta) {
            String tipoEvento = evento.getClasseName();
            if (mapNumPerTipoEvento.get(tipoEvento) == null) {
                mapNumPerTipoEvento.put(tipoEvento, 1);
            } else {
                mapNumPerTipoEvento.put(tipoEvento, mapNumPerTipoEvento.get(tipoEvento) + 1);
            }
            listEventSynt.add(new EventSynt(evento, mapPrvSel));
        }

        this.totNumByTypPrv = EventSynt.totNumByTypPrv(listEventSynt);
        this.avgPerfRelByTypPrv = EventSynt.avgPrfRelByTypPrv(listEventSynt);
        this.totSumWorkByTypPrv = EventSynt.totSumWrkByTypPrv(listEventSynt);

        this.totNumByWrkPrv = EventSynt.totNumByWrkPrv(listEventSynt);
        this.avgPerfRelByWrkPrv = EventSynt.avgPrfRelByWrkPrv(listEventSynt);
        this.avgPerfAbsByWrkPrv = EventSynt.avgPrfAssByWrkPrv(listEventSynt);
        this.totSumWorkByWrkPrv = EventSynt.totSumWrkByWrkPrv(listEventSynt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor map for map. Each map goes as its size
     * followed by its key and value pairs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeMap(dest, this.mapNumPerTipoEvento);
        writeMap(dest, this.totNumByTypPrv);
        writeMap(dest, this.avgPerfRelByTypPrv);
        writeMap(dest, this.totSumWorkByTypPrv);
        writeMap(dest, this.totNumByWrkPrv);
        writeMap(dest, this.avgPerfRelByWrkPrv);
        writeMap(dest, this.avgPerfAbsByWrkPrv);
        writeMap(dest, this.totSumWorkByWrkPrv);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        readMaps(in);
    }

    /**
     * Same read sequence as readFromParcel. Keep the two in step with writeToParcel.
     */
    protected SintesiAtletaVHReference(Parcel in) {
        super(in);
        readMaps(in);
    }

    private void readMaps(Parcel in) {
        this.mapNumPerTipoEvento = readMap(in, Integer.class);
        this.totNumByTypPrv = readMap(in, Integer.class);
        this.avgPerfRelByTypPrv = readMap(in, Float.class);
        this.totSumWorkByTypPrv = readMap(in, Float.class);
        this.totNumByWrkPrv = readMap(in, Integer.class);
        this.avgPerfRelByWrkPrv = readMap(in, Float.class);
        this.avgPerfAbsByWrkPrv = readMap(in, Float.class);
        this.totSumWorkByWrkPrv = readMap(in, Float.class);
    }

    /**
     * writeValue lets a value be null.
     */
    private static void writeMap(Parcel dest, Map<String, ?> map) {
        dest.writeInt(map.size());
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    /**
     * The count read first bounds the loop. A count of 0 gives an empty map. A sorted map keeps
     * the rows of the detail tables in the same order as before parcelling.
     */
    private static <V> Map<String, V> readMap(Parcel in, Class<V> valueClass) {
        int size = in.readInt();
        Map<String, V> map = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            V value = valueClass.cast(in.readValue(valueClass.getClassLoader()));
            map.put(key, value);
        }
        return map;
    }

    public static final Parcelable.Creator<SintesiAtletaVHReference> CREATOR = new Parcelable.Creator<SintesiAtletaVHReference>() {
        @Override
        public SintesiAtletaVHReference createFromParcel(Parcel source) {
            return new SintesiAtletaVHReference(source);
        }

        @Override
        public SintesiAtletaVHReference[] newArray(int size) {
            return new SintesiAtletaVHReference[size];
        }
    };
}
