// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/** One slice per entry, sized by its y, clockwise from the top; no rotation. */
public class PieChart extends Chart<PieData> {
    private boolean mDrawHole = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    private PieDataSet dataSet() {
        PieData data = getData();
        return data == null || data.getDataSets().isEmpty() ? null : data.getDataSets().get(0);
    }

    private float total(List<PieEntry> entries) {
        float total = 0f;
        for (PieEntry e : entries) {
            total += Math.abs(e.getY());
        }
        return total;
    }

    private float radius(RectF r) {
        return Math.min(r.width(), r.height()) / 2f;
    }

    @Override
    protected void drawData(Canvas canvas, RectF r) {
        PieDataSet set = dataSet();
        if (set == null) {
            return;
        }
        List<PieEntry> entries = set.getEntries();
        float total = total(entries);
        if (total <= 0f) {
            return;
        }
        float radius = radius(r);
        RectF oval = new RectF(r.centerX() - radius, r.centerY() - radius,
                r.centerX() + radius, r.centerY() + radius);
        mPaint.setStyle(Paint.Style.FILL);
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getY()) / total * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, mPaint);
            start += sweep;
        }
        // Only the plain hole is drawn; the library by default also draws a half-transparent ring
        // just outside the hole, which this stub leaves out.
        if (mDrawHole) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(r.centerX(), r.centerY(), radius / 2f, mPaint);
        }
        start = 270f;
        float labelRadius = radius * (mDrawHole ? 0.75f : 0.65f);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getY()) / total * 360f;
            double middle = Math.toRadians(start + sweep / 2f);
            float x = r.centerX() + labelRadius * (float) Math.cos(middle);
            float y = r.centerY() + labelRadius * (float) Math.sin(middle);
            String label = entries.get(i).getLabel();
            if (label != null) {
                canvas.drawText(label, x, y - dp(set.getValueTextSize()), textPaint(set.getValueTextSize(),
                        set.getValueTextColor(), set.getValueTypeface()));
            }
            drawValue(canvas, set, i, x, y);
            start += sweep;
        }
    }

    /** The slice under the touch, or null outside the pie (or in its hole). */
    @Override
    protected Entry entryAt(float x, float y) {
        PieDataSet set = dataSet();
        if (set == null || !set.isHighlightEnabled()) {
            return null;
        }
        List<PieEntry> entries = set.getEntries();
        float total = total(entries);
        RectF r = contentRect();
        float dx = x - r.centerX();
        float dy = y - r.centerY();
        float distance = (float) Math.hypot(dx, dy);
        if (total <= 0f || distance > radius(r) || (mDrawHole && distance < radius(r) / 2f)) {
            return null;
        }
        float angle = ((float) Math.toDegrees(Math.atan2(dy, dx)) - 270f + 720f) % 360f;
        float end = 0f;
        for (PieEntry e : entries) {
            end += Math.abs(e.getY()) / total * 360f;
            if (angle < end) {
                return e;
            }
        }
        return entries.get(entries.size() - 1);
    }
}
