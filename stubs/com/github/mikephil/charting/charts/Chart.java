// Stand-in for the chart library com.github.mikephil.charting, written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart view: keeps the data, legend, description and listeners, reports taps to the listeners
 * and draws a legend row on top, the description at the bottom right and the data in between.
 * Sizes handed in by the app are in dp.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    private T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private boolean mHighlightPerTap = true;
    private final float[] mExtraOffsets = new float[4];
    private final GestureDetector mGestureDetector;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new Gestures());
    }

    /**
     * Unlike the library, which for a pie data set adds one legend entry per slice label and one
     * per color of a multi-colored set, this stub adds at most one entry per data set, and only
     * for a set with a label, colored by its first color.
     */
    public void setData(T data) {
        mData = data;
        List<LegendEntry> entries = new ArrayList<>();
        if (data != null) {
            for (IDataSet set : data.getDataSets()) {
                if (set.getLabel() != null) {
                    entries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.SQUARE,
                            ((DataSet<?>) set).getColor(0)));
                }
            }
        }
        mLegend.setComputedEntries(entries);
        onDataChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Lets subclasses update what depends on the data. */
    protected void onDataChanged() { }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    /** Markers are not drawn by the stand-in. */
    public void setDrawMarkers(boolean enabled) { }

    /** No animation: the chart is simply drawn again. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
        invalidate();
    }

    /** The entry at a touch point in pixels, or null; its x and y are those of the entry. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        Entry entry = entryAt(x, y);
        return entry == null ? null : new Highlight(entry.getX(), entry.getY());
    }

    /** The entry drawn nearest to a touch point, or null when none is near. */
    protected abstract Entry entryAt(float x, float y);

    /** Draws the data inside the content area. */
    protected abstract void drawData(Canvas canvas, RectF content);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The area left for the data once margins, offsets and the legend row are taken. */
    protected RectF contentRect() {
        float top = getPaddingTop() + dp(8f + mExtraOffsets[1]);
        if (mLegend.isEnabled() && mLegend.getEntries().length > 0) {
            top += dp(mLegend.getTextSize() + 8f);
        }
        return new RectF(getPaddingLeft() + dp(8f + mExtraOffsets[0]), top,
                getWidth() - getPaddingRight() - dp(8f + mExtraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(8f + mExtraOffsets[3]));
    }

    protected Paint textPaint(float sizeDp, int color, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dp(sizeDp));
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /** Writes the label the set's formatter gives the entry at index, centered at x, y. */
    protected void drawValue(Canvas canvas, DataSet<?> set, int index, float x, float y) {
        if (!set.isDrawValues()) {
            return;
        }
        String label = set.getValueLabel(index);
        if (label != null && !label.isEmpty()) {
            canvas.drawText(label, x, y, textPaint(set.getValueTextSize(),
                    set.getValueTextColor(), set.getValueTypeface()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = contentRect();
        // With no data this stub draws nothing in the content area, while the library writes its
        // no-data text there.
        if (mData != null && content.width() > 0 && content.height() > 0) {
            drawData(canvas, content);
        }
        if (mLegend.isEnabled()) {
            Paint text = textPaint(mLegend.getTextSize(), mLegend.getTextColor(), mLegend.getTypeface());
            text.setTextAlign(Paint.Align.LEFT);
            float size = dp(mLegend.getTextSize());
            float x = getPaddingLeft() + dp(8f);
            float y = getPaddingTop() + dp(4f);
            for (LegendEntry entry : mLegend.getEntries()) {
                if (entry.form != Legend.LegendForm.NONE) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(entry.formColor);
                    canvas.drawRect(x, y, x + size, y + size, mPaint);
                    x += size + dp(4f);
                }
                if (entry.label != null && !entry.label.isEmpty()) {
                    canvas.drawText(entry.label, x, y + size, text);
                    x += text.measureText(entry.label) + dp(12f);
                }
            }
        }
        String description = mDescription.getText();
        if (mDescription.isEnabled() && description != null && !description.isEmpty()) {
            Paint text = textPaint(mDescription.getTextSize(), mDescription.getTextColor(),
                    mDescription.getTypeface());
            text.setTextAlign(mDescription.getTextAlign());
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(8f),
                    getHeight() - getPaddingBottom() - dp(8f), text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mGestureListener != null) {
            mLastGesture = ChartGesture.NONE;
            mGestureListener.onChartGestureStart(event, mLastGesture);
        }
        mGestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mGestureListener != null) {
            mGestureListener.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    /** Turns the detected gestures into the listener calls. */
    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mLastGesture = ChartGesture.SINGLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartSingleTapped(e);
            }
            // The library also marks the tapped value on the chart and deselects it on a second
            // tap of the same value; here the listener is only called, and onValueSelected is
            // called again on each tap of the same entry.
            if (mHighlightPerTap && mSelectionListener != null) {
                Entry entry = entryAt(e.getX(), e.getY());
                if (entry != null) {
                    mSelectionListener.onValueSelected(entry, new Highlight(entry.getX(), entry.getY()));
                } else {
                    mSelectionListener.onNothingSelected();
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mLastGesture = ChartGesture.DOUBLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartDoubleTapped(e);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLastGesture = ChartGesture.LONG_PRESS;
            if (mGestureListener != null) {
                mGestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mLastGesture = ChartGesture.FLING;
            if (mGestureListener != null) {
                mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mLastGesture = ChartGesture.DRAG;
            if (mGestureListener != null) {
                mGestureListener.onChartTranslate(e2, -distanceX, -distanceY);
            }
            return true;
        }
    }
}
