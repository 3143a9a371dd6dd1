// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend keeps the entries the chart built from its data sets, or the app's custom list while
 * one is set. The stand-in draws it as one row at the top; the layout setters are accepted only.
 */
public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, NONE }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { CENTER, LEFT }

    private LegendEntry[] mEntries = new LegendEntry[0];
    private List<LegendEntry> mCustom;

    /** Called by the chart when its data changes. */
    public void setComputedEntries(List<LegendEntry> entries) {
        mEntries = entries.toArray(new LegendEntry[0]);
    }

    public LegendEntry[] getEntries() {
        return mCustom != null ? mCustom.toArray(new LegendEntry[0]) : mEntries;
    }

    public void setCustom(List<LegendEntry> entries) {
        mCustom = new ArrayList<>(entries);
    }

    public void resetCustom() {
        mCustom = null;
    }

    public void setDrawInside(boolean inside) { }

    public void setForm(LegendForm form) { }

    public void setOrientation(LegendOrientation orientation) { }

    public void setWordWrapEnabled(boolean enabled) { }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) { }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { }
}
