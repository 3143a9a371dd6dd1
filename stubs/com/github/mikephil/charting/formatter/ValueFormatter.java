// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarEntry;

import java.text.DecimalFormat;

/** Turns values into label text; each method can be overridden, all default to the plain value. */
public abstract class ValueFormatter {
    private final DecimalFormat mDefault = new DecimalFormat("#,##0.##");

    private String format(float value) {
        return mDefault.format(value);
    }

    public String getAxisLabel(float value) {
        return format(value);
    }

    public String getPointLabel(Entry entry) {
        return format(entry.getY());
    }

    public String getBarLabel(BarEntry barEntry) {
        return format(barEntry.getY());
    }

    public String getPieLabel(float value, PieEntry pieEntry) {
        return format(value);
    }

    public String getRadarLabel(RadarEntry radarEntry) {
        return format(radarEntry.getY());
    }
}
