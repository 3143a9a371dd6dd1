// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** The data sets a chart shows. */
public class ChartData<S extends IDataSet> {
    protected List<S> mDataSets;

    protected ChartData() {
        mDataSets = new ArrayList<>();
    }

    public ChartData(List<S> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public List<S> getDataSets() {
        return mDataSets;
    }

    public void setDrawValues(boolean enabled) {
        for (S set : mDataSets) {
            ((DataSet<?>) set).mDrawValues = enabled;
        }
    }

    public void setHighlightEnabled(boolean enabled) {
        for (S set : mDataSets) {
            ((DataSet<?>) set).mHighlightEnabled = enabled;
        }
    }

    /** Lowest y of the entries on that axis; an axis without data sets uses the other axis. */
    public float getYMin(YAxis.AxisDependency axis) {
        float[] range = yRange(axis);
        return range == null ? 0f : range[0];
    }

    /** Highest y of the entries on that axis; an axis without data sets uses the other axis. */
    public float getYMax(YAxis.AxisDependency axis) {
        float[] range = yRange(axis);
        return range == null ? 0f : range[1];
    }

    private float[] yRange(YAxis.AxisDependency axis) {
        float[] range = yRangeOf(axis);
        if (range == null) {
            range = yRangeOf(axis == YAxis.AxisDependency.LEFT
                    ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT);
        }
        return range;
    }

    private float[] yRangeOf(YAxis.AxisDependency axis) {
        float[] range = null;
        for (S s : getDataSets()) {
            DataSet<?> set = (DataSet<?>) s;
            if (set.getAxisDependency() != axis) {
                continue;
            }
            for (Entry e : set.getEntries()) {
                if (range == null) {
                    range = new float[]{e.getY(), e.getY()};
                } else {
                    range[0] = Math.min(range[0], e.getY());
                    range[1] = Math.max(range[1], e.getY());
                }
            }
        }
        return range;
    }
}
