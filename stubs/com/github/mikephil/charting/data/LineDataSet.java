// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Line styling is accepted but not drawn: the stand-in draws plain dots joined by a line. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) { }

    public void setCircleColor(int color) { }

    public void setCircleRadius(float radius) { }

    public void setCircleHoleRadius(float radius) { }

    public void setDrawHighlightIndicators(boolean enabled) { }

    public void setHighLightColor(int color) { }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) { }
}
