// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.components;

/** One legend item: a colored form and a label. */
public class LegendEntry {
    public String label;
    public Legend.LegendForm form;
    public int formColor;

    public LegendEntry(String label, Legend.LegendForm form, int formColor) {
        this.label = label;
        this.form = form;
        this.formColor = formColor;
    }
}
