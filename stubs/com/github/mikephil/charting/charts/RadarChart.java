// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Entry i of every data set sits on spoke i, spokes evenly spread clockwise from the top, at a
 * distance from the center given by its y between the y axis bounds. No rotation.
 */
public class RadarChart extends Chart<RadarData> {
    private final YAxis mYAxis = new YAxis();
    private boolean mDrawWeb = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setDrawWeb(boolean enabled) {
        mDrawWeb = enabled;
        invalidate();
    }

    /** The chart never rotates. */
    public void setRotationEnabled(boolean enabled) { }

    @Override
    protected void onDataChanged() {
        RadarData data = getData();
        mYAxis.calculate(data == null ? 0f : data.getYMin(YAxis.AxisDependency.LEFT),
                data == null ? 0f : data.getYMax(YAxis.AxisDependency.LEFT));
    }

    private int spokes() {
        int count = 0;
        for (IRadarDataSet set : getData().getDataSets()) {
            count = Math.max(count, ((RadarDataSet) set).getEntries().size());
        }
        return count;
    }

    private PointF position(int index, float y, int spokes, RectF r) {
        float span = mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum();
        float share = Math.max(0f, Math.min(1f, (y - mYAxis.getAxisMinimum()) / (span > 0f ? span : 1f)));
        float radius = Math.min(r.width(), r.height()) / 2f * 0.85f * share;
        double angle = Math.toRadians(270.0 + 360.0 * index / spokes);
        return new PointF(r.centerX() + radius * (float) Math.cos(angle),
                r.centerY() + radius * (float) Math.sin(angle));
    }

    @Override
    protected void drawData(Canvas canvas, RectF r) {
        int spokes = spokes();
        if (spokes == 0) {
            return;
        }
        mPaint.setStrokeWidth(dp(1f));
        // The web here is only the spokes; the library's web also draws inner rings that link the
        // spokes.
        if (mDrawWeb) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.LTGRAY);
            for (int i = 0; i < spokes; i++) {
                PointF end = position(i, mYAxis.getAxisMaximum(), spokes, r);
                canvas.drawLine(r.centerX(), r.centerY(), end.x, end.y, mPaint);
            }
        }
        for (IRadarDataSet s : getData().getDataSets()) {
            RadarDataSet set = (RadarDataSet) s;
            List<? extends Entry> entries = set.getEntries();
            Path outline = new Path();
            for (int i = 0; i < entries.size(); i++) {
                PointF p = position(i, entries.get(i).getY(), spokes, r);
                if (i == 0) {
                    outline.moveTo(p.x, p.y);
                } else {
                    outline.lineTo(p.x, p.y);
                }
                // The library draws no dot at each radar point by default; this stub draws a 3dp
                // dot at every entry.
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawCircle(p.x, p.y, dp(3f), mPaint);
                drawValue(canvas, set, i, p.x, p.y - dp(6f));
            }
            outline.close();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(outline, mPaint);
        }
    }

    /** The nearest point within 48dp of the touch. */
    @Override
    protected Entry entryAt(float x, float y) {
        if (getData() == null || spokes() == 0) {
            return null;
        }
        RectF r = contentRect();
        int spokes = spokes();
        // The library chooses a radar value by the angle of the touch around the center, within
        // the chart's radius; this stub instead takes the point nearest the touch, and only within
        // 48dp of it.
        float best = dp(48f) * dp(48f);
        Entry nearest = null;
        for (IRadarDataSet s : getData().getDataSets()) {
            RadarDataSet set = (RadarDataSet) s;
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntries().size(); i++) {
                Entry e = set.getEntries().get(i);
                PointF p = position(i, e.getY(), spokes, r);
                float dist = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
                if (dist <= best) {
                    best = dist;
                    nearest = e;
                }
            }
        }
        return nearest;
    }
}
