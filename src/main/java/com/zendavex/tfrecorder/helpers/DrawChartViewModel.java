/*
 * Holds chart-screen state in a ViewModel so it survives configuration changes. Display toggles
 * and a fragment counter are published as LiveData for observers. Y-axis bounds, event lists and a
 * selection map are plain fields read on demand. Each display-toggle setter first resets the left
 * and right y-axis bounds, so observers reacting to the new value can rebuild the bounds by
 * feeding every plotted value into the widening setters. resetLiveData swaps in fresh LiveData
 * objects, so anything that observed the old ones must fetch them again through the getters.
 */
package com.zendavex.tfrecorder.helpers;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zendavex.tfrecorder.model.Evento;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawChartViewModel extends ViewModel {
    /**
     * Event lists stored per run index, kept apart from the single list in listaEventi;
     * resetLiveData does not clear this map.
     */
    private Map<Integer, List<Evento>> mapListaEventi = new HashMap<Integer, List<Evento>>();
    /**
     * Single event list used by the no-argument getListaEventi and the one-argument
     * setListaEventi, independent of the per-run map.
     */
    private List<Evento> listaEventi;

    private MutableLiveData<Boolean> goToChart = new MutableLiveData<>();
    private MutableLiveData<Boolean> runIdxFlg = new MutableLiveData<>();
    private MutableLiveData<Boolean> relativeOn = new MutableLiveData<>();
    private MutableLiveData<Boolean> expandMore = new MutableLiveData<>();
    private MutableLiveData<Boolean> expandLess = new MutableLiveData<>();

    /**
     * Plain counter behind fragCount; incrFragmentCount increments it and publishes it together.
     */
    private Integer fragmentCount = 0;
    private MutableLiveData<Integer> fragCount = new MutableLiveData<>();

    /**
     * Min bounds start at Float.MAX_VALUE so the first value fed to a min setter replaces them;
     * all four bounds only widen until resetyAxisMinMax restores the starting values.
     */
    private Float yAxisLeftMinValue = Float.MAX_VALUE;
    private Float yAxisLeftMaxValue = Float.MIN_VALUE;
    private Float yAxisRightMinValue = Float.MAX_VALUE;
    private Float yAxisRightMaxValue = Float.MIN_VALUE;

    public MutableLiveData<Boolean> getGoToChart() {
        return goToChart;
    }

    public void goToChart(Boolean goToChart) {
        this.goToChart.setValue(goToChart);
    }

    public MutableLiveData<Boolean> getRunIdxFlg() {
        return runIdxFlg;
    }

    /**
     * Bounds are reset before setValue because setValue on the main thread notifies active
     * observers at once, and they may start refilling the bounds right away.
     */
    public void setRunIdxFlg(Boolean runIdxFlg) {
        this.resetyAxisMinMax();
        this.runIdxFlg.setValue(runIdxFlg);
    }

    public MutableLiveData<Boolean> getRelativeOn() {
        return relativeOn;
    }

    public void setRelativeOn(Boolean relativeOn) {
        this.resetyAxisMinMax();
        this.relativeOn.setValue(relativeOn);
    }

    public MutableLiveData<Boolean> getExpandMore() {
        return expandMore;
    }

    public void setExpandMore(Boolean expandMore) {
        this.resetyAxisMinMax();
        this.expandMore.setValue(expandMore);
    }

    public MutableLiveData<Boolean> getExpandLess() {
        return expandLess;
    }

    public void setExpandLess(Boolean expandLess) {
        this.resetyAxisMinMax();
        this.expandLess.setValue(expandLess);
    }

    public MutableLiveData<Integer> getFragCount() {
        return fragCount;
    }

    /**
     * Increments and then publishes, e.g. three calls after a reset post 1, 2 and 3 in turn;
     * setValue requires the main thread.
     */
    public void incrFragmentCount (){
        this.fragmentCount++;
        this.fragCount.setValue(this.fragmentCount);
    }

    public void resetyAxisMinMax() {
        this.yAxisLeftMinValue = Float.MAX_VALUE;
        this.yAxisLeftMaxValue = Float.MIN_VALUE;
        this.yAxisRightMinValue = Float.MAX_VALUE;
        this.yAxisRightMaxValue = Float.MIN_VALUE;
    }

    /**
     * Only zeroes the counter; fragCount keeps its last published value until the next
     * incrFragmentCount posts 1.
     */
    public void resetFragmentCount() {
        this.fragmentCount = 0;
    }

    /**
     * The new LiveData instances carry no value and have no observers, so earlier observers stop
     * getting updates; axis bounds and the fragment counter are reset too, while event lists and
     * the selection map are kept.
     */
    public void resetLiveData() {
        this.runIdxFlg = new MutableLiveData<>();
        this.fragCount = new MutableLiveData<>();
        this.goToChart = new MutableLiveData<>();
        this.relativeOn = new MutableLiveData<Boolean>();
        this.expandMore = new MutableLiveData<>();
        this.expandLess = new MutableLiveData<>();

        this.resetyAxisMinMax();
        this.resetFragmentCount();
    }

    /**
     * Keeps the smaller of the stored and given value, so calling it with each plotted point
     * yields the running minimum; a null argument throws NullPointerException on unboxing.
     */
    public void setyAxisLeftMinValue(Float yAxisLeftMinValue) {
        if (yAxisLeftMinValue < this.yAxisLeftMinValue)
            this.yAxisLeftMinValue = yAxisLeftMinValue;
    }

    public void setyAxisLeftMaxValue(Float yAxisLeftMaxValue) {
        // Keeps the larger value, e.g. after 3f and 7f the stored maximum is 7f whichever came
        // first.
        if (yAxisLeftMaxValue > this.yAxisLeftMaxValue)
            this.yAxisLeftMaxValue = yAxisLeftMaxValue;
    }

    public void setyAxisRightMinValue(Float yAxisRightMinValue) {
        if (yAxisRightMinValue < this.yAxisRightMinValue)
            this.yAxisRightMinValue = yAxisRightMinValue;

    }

    public void setyAxisRightMaxValue(Float yAxisRightMaxValue) {
        if (yAxisRightMaxValue > this.yAxisRightMaxValue)
            this.yAxisRightMaxValue = yAxisRightMaxValue;

    }

    public Float getyAxisLeftMinValue() {
        return this.yAxisLeftMinValue;
    }

    public Float getyAxisLeftMaxValue() {
        return this.yAxisLeftMaxValue;
    }

    public Float getyAxisRightMinValue() {
        return this.yAxisRightMinValue;
    }

    public Float getyAxisRightMaxValue() {
        return this.yAxisRightMaxValue;
    }

    private Map<Long, String> mapProveSel;

    public Map<Long, String> getMapProveSel() {
        return mapProveSel;
    }

    public void setMapProveSel(Map<Long, String> mapProveSel) {
        this.mapProveSel = mapProveSel;
    }

    public List<Evento> getListaEventi() {
        return listaEventi;
    }

    public void setListaEventi(List<Evento> listaEventi) {
        this.listaEventi = listaEventi;
    }

    /**
     * Returns null when no list was stored for this run index.
     */
    public List<Evento> getListaEventi(Integer runIdx) {
        return this.mapListaEventi.get(runIdx);
    }

    /**
     * A second call with the same run index replaces the earlier list.
     */
    public void setListaEventi(List<Evento> listaEventi, Integer runIdx) {
        this.mapListaEventi.put(runIdx, listaEventi);
    }
}
