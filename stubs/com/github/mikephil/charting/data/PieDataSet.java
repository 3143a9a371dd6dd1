// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Accepted but not drawn: slices touch each other. */
    public void setSliceSpace(float space) { }

    @Override
    protected String formatValue(PieEntry entry) {
        return getValueFormatter().getPieLabel(entry.getY(), entry);
    }
}
