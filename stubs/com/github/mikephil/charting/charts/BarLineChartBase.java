// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

/**
 * A chart on x and y axes: bar data sets are drawn as bars 0.8 wide, any other data set as dots
 * joined by a line. Each data set follows its left or right y axis.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet>> extends Chart<T> {
    /**
     * Bars have a fixed width of 0.8 x units, while MPAndroidChart takes the bar width from
     * BarData, 0.85 by default and changeable there.
     */
    private static final float BAR_WIDTH = 0.8f;

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    protected boolean mDrawValueAboveBar = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** There is no zoom: a double tap always goes to the gesture listener. */
    public void setDoubleTapToZoomEnabled(boolean enabled) { }

    /**
     * A new Transformer is built on every call, unlike MPAndroidChart, which keeps one per axis.
     * Only getValuesByTouchPoint is given here: it maps a pixel linearly over contentRect, the
     * data's x range and the axis minimum and maximum.
     */
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return new Transformer() {
            @Override
            public MPPointD getValuesByTouchPoint(float x, float y) {
                RectF r = contentRect();
                float[] xRange = xRange();
                YAxis yAxis = axis(axis);
                return new MPPointD(
                        xRange[0] + (x - r.left) / r.width() * (xRange[1] - xRange[0]),
                        yAxis.getAxisMinimum() + (r.bottom - y) / r.height()
                                * (yAxis.getAxisMaximum() - yAxis.getAxisMinimum()));
            }
        };
    }

    @Override
    protected void onDataChanged() {
        T data = getData();
        for (YAxis.AxisDependency dependency : YAxis.AxisDependency.values()) {
            axis(dependency).calculate(data == null ? 0f : data.getYMin(dependency),
                    data == null ? 0f : data.getYMax(dependency));
        }
    }

    private YAxis axis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /** The x values shown: those of the entries, widened by the x axis spaces. */
    private float[] xRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (getData() != null) {
            for (IDataSet set : getData().getDataSets()) {
                for (Entry e : ((DataSet<?>) set).getEntries()) {
                    min = Math.min(min, e.getX());
                    max = Math.max(max, e.getX());
                }
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        min -= getXAxis().getSpaceMin();
        max += getXAxis().getSpaceMax();
        return new float[]{min, max > min ? max : min + 1f};
    }

    private float pixelX(float x, RectF r, float[] xRange) {
        return r.left + (x - xRange[0]) / (xRange[1] - xRange[0]) * r.width();
    }

    private float pixelY(float y, RectF r, YAxis axis) {
        float span = axis.getAxisMaximum() - axis.getAxisMinimum();
        return r.bottom - (y - axis.getAxisMinimum()) / (span > 0f ? span : 1f) * r.height();
    }

    @Override
    protected RectF contentRect() {
        RectF r = super.contentRect();
        // room for the x labels below and the value labels above
        r.top += dp(16f);
        r.bottom -= dp(getXAxis().getTextSize() + 6f);
        return r;
    }

    /**
     * Only the three axis lines, x labels at whole numbers, bars, and dots joined by lines are
     * drawn. There are no grid lines or y-axis labels, both of which MPAndroidChart draws by
     * default.
     */
    @Override
    protected void drawData(Canvas canvas, RectF r) {
        float[] xRange = xRange();
        XAxis xAxis = getXAxis();
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mAxisLeft.getAxisLineColor());
        canvas.drawLine(r.left, r.top, r.left, r.bottom, mPaint);
        mPaint.setColor(mAxisRight.getAxisLineColor());
        canvas.drawLine(r.right, r.top, r.right, r.bottom, mPaint);
        mPaint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(r.left, r.bottom, r.right, r.bottom, mPaint);
        if (xAxis.isDrawLabelsEnabled()) {
            Paint text = textPaint(xAxis.getTextSize(), xAxis.getTextColor(), xAxis.getTypeface());
            for (int x = (int) Math.ceil(xRange[0]); x <= xRange[1]; x++) {
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(x), pixelX(x, r, xRange),
                        r.bottom + dp(xAxis.getTextSize() + 2f), text);
            }
        }
        for (IDataSet s : getData().getDataSets()) {
            DataSet<?> set = (DataSet<?>) s;
            YAxis axis = axis(set.getAxisDependency());
            List<? extends Entry> entries = set.getEntries();
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float px = pixelX(e.getX(), r, xRange);
                float py = pixelY(e.getY(), r, axis);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                if (set instanceof BarDataSet) {
                    float base = pixelY(Math.max(0f, axis.getAxisMinimum()), r, axis);
                    float half = pixelX(e.getX() + BAR_WIDTH / 2f, r, xRange) - px;
                    canvas.drawRect(px - half, Math.min(py, base), px + half, Math.max(py, base), mPaint);
                    drawValue(canvas, set, i, px, mDrawValueAboveBar ? py - dp(3f)
                            : py + dp(set.getValueTextSize() + 2f));
                } else {
                    canvas.drawCircle(px, py, dp(4f), mPaint);
                    drawValue(canvas, set, i, px, py - dp(7f));
                    if (i == 0) {
                        line.moveTo(px, py);
                    } else {
                        line.lineTo(px, py);
                    }
                }
            }
            if (!(set instanceof BarDataSet) && entries.size() > 1) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1.5f));
                mPaint.setColor(set.getColor(0));
                canvas.drawPath(line, mPaint);
            }
        }
    }

    /** The nearest bar or point within 48dp of the touch; a touch on a bar counts as on it. */
    @Override
    protected Entry entryAt(float x, float y) {
        if (getData() == null) {
            return null;
        }
        RectF r = contentRect();
        float[] xRange = xRange();
        float limit = dp(48f);
        Entry nearest = null;
        float best = limit * limit;
        for (IDataSet s : getData().getDataSets()) {
            DataSet<?> set = (DataSet<?>) s;
            if (!set.isHighlightEnabled()) {
                continue;
            }
            YAxis axis = axis(set.getAxisDependency());
            for (Entry e : set.getEntries()) {
                float dx = x - pixelX(e.getX(), r, xRange);
                float dy = y - pixelY(e.getY(), r, axis);
                if (set instanceof BarDataSet) {
                    float half = pixelX(e.getX() + BAR_WIDTH / 2f, r, xRange) - pixelX(e.getX(), r, xRange);
                    float base = pixelY(Math.max(0f, axis.getAxisMinimum()), r, axis);
                    dx = Math.max(0f, Math.abs(dx) - half);
                    float top = pixelY(e.getY(), r, axis);
                    dy = y >= Math.min(top, base) && y <= Math.max(top, base) ? 0f
                            : Math.min(Math.abs(y - top), Math.abs(y - base));
                }
                float dist = dx * dx + dy * dy;
                if (dist <= best) {
                    best = dist;
                    nearest = e;
                }
            }
        }
        return nearest;
    }
}
