// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    @Override
    protected String formatValue(BarEntry entry) {
        return getValueFormatter().getBarLabel(entry);
    }
}
