// Stand-in for MPAndroidChart's chart base (com.github.mikephil.charting.charts.Chart, not served
// here): keeps the data, axes, legend and marker it is given and draws them plainly; a tap
// highlights the nearest entry and shows the marker there.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected Highlight mHighlight;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private float mExtraBottomOffset;
    private MarkerView mMarker;
    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Legend getLegend() { return mLegend; }
    public void setDescription(Description description) { mDescription = description; }
    /** Extra room under the chart, in dp. */
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = offset; }
    /** This chart does not zoom. */
    public void setScaleEnabled(boolean enabled) { }
    public void setMarker(MarkerView marker) { mMarker = marker; }
    public T getData() { return mData; }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        // Redraws at once; in MPAndroidChart setData does not redraw the chart, and the app calls
        // invalidate itself.
        invalidate();
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /** Room added at each end of the x range, in x units. */
    protected float getXPadding() { return 0; }

    protected abstract void drawData(Canvas canvas);

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }
    protected float toPixelX(float x) { return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width(); }
    protected float toPixelY(float y) { return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height(); }
    protected float getYMin() { return mYMin; }
    protected float getYMax() { return mYMax; }
    protected RectF getContentRect() { return mContent; }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing at all is drawn here without data, whereas MPAndroidChart draws its no-data text
        // ("No chart data available." by default) when the data is null.
        if (mData == null || mData.getEntryCount() == 0) return;
        computeRanges();
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xTextHeight = mPaint.getFontSpacing();
        float legendHeight = mLegend.isEnabled() ? xTextHeight + dp(6) : 0;
        mContent.set(dp(8) + yLabelWidth(mAxisLeft), dp(8), getWidth() - dp(8) - yLabelWidth(mAxisRight),
                getHeight() - dp(8) - dp(mExtraBottomOffset) - legendHeight);
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) mContent.bottom -= xTextHeight + dp(4);
            else mContent.top += xTextHeight + dp(4);
        }
        if (mContent.width() <= 0 || mContent.height() <= 0) return;
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas, xTextHeight);
        drawData(canvas);
        drawLegend(canvas, legendHeight);
        // The stub's Description starts with empty text, so nothing is drawn until a text is set;
        // MPAndroidChart's Description shows "Description Label" until it is changed or disabled.
        if (!TextUtils.isEmpty(mDescription.getText())) {
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), mContent.right, mContent.bottom - dp(4), mPaint);
        }
        if (mHighlight != null && mMarker != null) {
            mMarker.draw(canvas, toPixelX(mHighlight.getX()), toPixelY(mHighlight.getY()));
        }
    }

    private void computeRanges() {
        Float min = mXAxis.getAxisMinimum(), max = mXAxis.getAxisMaximum();
        mXMin = min != null ? min : mData.getXMin() - getXPadding();
        mXMax = max != null ? max : mData.getXMax() + getXPadding();
        if (!(mXMax > mXMin)) {
            mXMin -= 0.5f;
            mXMax = mXMin + 1f;
        }
        min = mAxisLeft.getAxisMinimum();
        max = mAxisLeft.getAxisMaximum();
        mYMin = min != null ? min : Math.min(0f, mData.getYMin());
        mYMax = max != null ? max : mData.getYMax();
        if (!(mYMax > mYMin)) mYMax = mYMin + 1f;
        // 10 % room above the highest value when the top is not fixed.
        if (max == null) mYMax += (mYMax - mYMin) * 0.1f;
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled()) return 0;
        mPaint.setTextSize(dp(axis.getTextSize()));
        return Math.max(mPaint.measureText(axis.getFormattedLabel(mYMax)),
                mPaint.measureText(axis.getFormattedLabel(mYMin))) + dp(4);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? mContent.left - dp(4) : mContent.right + dp(4);
        for (float value : axis.computeLabels(mYMin, mYMax)) {
            float y = toPixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                mPaint.setStrokeWidth(dp(0.5f));
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            mPaint.setColor(axis.getTextColor());
            canvas.drawText(axis.getFormattedLabel(value), textX, y + mPaint.getTextSize() / 3, mPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = left ? mContent.left : mContent.right;
            drawAxisLine(canvas, axis, x, mContent.top, x, mContent.bottom);
        }
    }

    private void drawXAxis(Canvas canvas, float textHeight) {
        if (!mXAxis.isEnabled()) return;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? mContent.bottom : mContent.top;
        float textY = bottom ? mContent.bottom + dp(2) + textHeight : mContent.top - dp(4);
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (float value : mXAxis.computeLabels(mXMin, mXMax)) {
            float x = toPixelX(value);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                mPaint.setStrokeWidth(dp(0.5f));
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(mXAxis.getFormattedLabel(value), x, textY, mPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) drawAxisLine(canvas, mXAxis, mContent.left, lineY, mContent.right, lineY);
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        mPaint.setColor(axis.getAxisLineColor());
        mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    /** One row at the bottom: a coloured form and the label of each named data set. */
    private void drawLegend(Canvas canvas, float legendHeight) {
        if (legendHeight == 0) return;
        List<? extends DataSet<?>> sets = mData.getDataSets();
        float form = mPaint.getTextSize() * 0.7f, gap = dp(6), width = 0;
        for (DataSet<?> set : sets) {
            if (!TextUtils.isEmpty(set.getLabel())) width += form + gap + mPaint.measureText(set.getLabel()) + 2 * gap;
        }
        float x = dp(8);
        if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) x = (getWidth() - width) / 2;
        else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) x = getWidth() - dp(8) - width;
        float y = getHeight() - dp(8) - dp(mExtraBottomOffset) - legendHeight / 2;
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (DataSet<?> set : sets) {
            if (TextUtils.isEmpty(set.getLabel())) continue;
            mPaint.setColor(set.getColor(0));
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) canvas.drawCircle(x + form / 2, y, form / 2, mPaint);
            else canvas.drawRect(x, y - form / 2, x + form, y + form / 2, mPaint);
            x += form + gap;
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(set.getLabel(), x, y + mPaint.getTextSize() / 3, mPaint);
            x += mPaint.measureText(set.getLabel()) + 2 * gap;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mContent.width() <= 0) return super.onTouchEvent(event);
        // Only the lift of a touch highlights here, and it always sets a highlight; in
        // MPAndroidChart tapping the highlighted entry again clears it, and dragging also moves
        // the highlight.
        if (event.getAction() == MotionEvent.ACTION_UP) highlightNearest(event.getX());
        return true;
    }

    /** Highlights the entry whose x is nearest to the tapped pixel and refreshes the marker. */
    private void highlightNearest(float pixelX) {
        float x = mXMin + (pixelX - mContent.left) / mContent.width() * (mXMax - mXMin);
        Entry nearest = null;
        int nearestSet = -1;
        List<? extends DataSet<?>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getValues()) {
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest == null) return;
        mHighlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        if (mMarker != null) mMarker.refreshContent(nearest, mHighlight);
        invalidate();
    }
}
