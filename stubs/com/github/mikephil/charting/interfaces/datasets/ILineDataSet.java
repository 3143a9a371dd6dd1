// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
