// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/** Fill and line styling are accepted but not drawn: the stand-in draws a plain outline. */
public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {
    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) { }

    public void setFillColor(int color) { }

    public void setFillAlpha(int alpha) { }

    public void setDrawFilled(boolean filled) { }

    @Override
    protected String formatValue(RadarEntry entry) {
        return getValueFormatter().getRadarLabel(entry);
    }
}
