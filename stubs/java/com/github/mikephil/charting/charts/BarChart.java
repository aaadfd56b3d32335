// Stand-in for MPAndroidChart's BarChart: the library is not served here; only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain bar chart: one slot per x label, one bar per data set in each slot, bar length
 * proportional to the entry's value (the longest bar fills the chart). Tapping a slot reports
 * its entry to the OnChartValueSelectedListener. Bars stand up from the x labels here;
 * HorizontalBarChart lays them out from the left instead.
 */
public class BarChart extends View {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private String description = "Description";
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private OnChartValueSelectedListener selectionListener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /** Tap targets from the last draw: the slot area of each drawn entry. */
    private final List<RectF> hitAreas = new ArrayList<>();
    private final List<BarEntry> hitEntries = new ArrayList<>();
    private final List<Integer> hitDataSets = new ArrayList<>();

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(11 * density);
        setClickable(true);
    }

    /** True when bars run from left to right (HorizontalBarChart). */
    protected boolean isHorizontal() {
        return false;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
        invalidate();
    }

    /** Values are written on the bars only while the chart holds at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
        invalidate();
    }

    /** Kept for callers; this stand-in draws the whole chart and does not zoom. */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        hitAreas.clear();
        hitEntries.clear();
        hitDataSets.clear();

        float pad = 8 * density;
        float textHeight = textPaint.getFontSpacing();
        RectF area = new RectF(getPaddingLeft() + pad, getPaddingTop() + pad,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad);

        if (data == null || data.getDataSets().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", area.centerX(), area.centerY(), textPaint);
            return;
        }

        List<String> xVals = data.getXVals();
        List<BarDataSet> sets = data.getDataSets();
        int slots = xVals.size();
        float maxVal = 0f;
        int entryCount = 0;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                slots = Math.max(slots, e.getXIndex() + 1);
                maxVal = Math.max(maxVal, e.getVal());
                entryCount++;
            }
        }
        if (slots == 0) {
            return;
        }
        if (maxVal <= 0f) {
            maxVal = 1f;
        }

        // Room below the bars for the legend and the description.
        if (legend.isEnabled()) {
            drawLegend(canvas, sets, area, textHeight);
            area.bottom -= textHeight + pad;
        }
        if (description != null && !description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, area.right, area.bottom, textPaint);
            area.bottom -= textHeight + pad;
        }

        // Room for the x labels and for the value text past the longest bar.
        float labelSpace = 0f;
        for (String label : xVals) {
            labelSpace = Math.max(labelSpace, isHorizontal() ? textPaint.measureText(label) : textHeight);
        }
        labelSpace += pad / 2;
        String longestValue = formatValue(maxVal);
        float valueSpace = drawValueAboveBar
                ? (isHorizontal() ? textPaint.measureText(longestValue) + pad / 2 : textHeight) : 0f;

        RectF bars = new RectF(area);
        boolean labelsFirst = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (isHorizontal()) {
            if (labelsFirst) bars.left += labelSpace; else bars.right -= labelSpace;
            if (labelsFirst) bars.right -= valueSpace; else bars.left += valueSpace;
        } else {
            if (labelsFirst) bars.bottom -= labelSpace; else bars.top += labelSpace;
            if (labelsFirst) bars.top += valueSpace; else bars.bottom -= valueSpace;
        }
        if (bars.width() <= 0 || bars.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            barPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(bars, barPaint);
        }
        drawGridAndAxes(canvas, bars, slots, labelsFirst);

        float slotSize = (isHorizontal() ? bars.height() : bars.width()) / slots;
        float barSize = slotSize * 0.8f / sets.size();
        // Values are drawn up to and including the limit; the library draws them only while the
        // entry count is below the limit times the current zoom scale.
        boolean showValues = entryCount <= maxVisibleValueCount;

        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float slotStart = e.getXIndex() * slotSize;
                float barStart = slotStart + slotSize * 0.1f + s * barSize;
                // Negative values are drawn as zero-length bars, and the longest bar always fills
                // the area because maxVal is the largest value (at least 1); the library instead
                // draws negative bars on the far side of a zero line and scales bars to its
                // computed axis range.
                float length = Math.max(0f, e.getVal()) / maxVal;
                RectF slot;
                RectF bar;
                RectF shadow;
                if (isHorizontal()) {
                    float top = bars.top + barStart;
                    float len = length * bars.width();
                    slot = new RectF(bars.left, bars.top + slotStart, bars.right, bars.top + slotStart + slotSize);
                    shadow = new RectF(bars.left, top, bars.right, top + barSize);
                    bar = labelsFirst ? new RectF(bars.left, top, bars.left + len, top + barSize)
                            : new RectF(bars.right - len, top, bars.right, top + barSize);
                } else {
                    float left = bars.left + barStart;
                    float len = length * bars.height();
                    slot = new RectF(bars.left + slotStart, bars.top, bars.left + slotStart + slotSize, bars.bottom);
                    shadow = new RectF(left, bars.top, left + barSize, bars.bottom);
                    bar = labelsFirst ? new RectF(left, bars.bottom - len, left + barSize, bars.bottom)
                            : new RectF(left, bars.top, left + barSize, bars.top + len);
                }
                if (drawBarShadow) {
                    barPaint.setColor(0xFFD7D7D7);
                    canvas.drawRect(shadow, barPaint);
                }
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(bar, barPaint);
                if (showValues) {
                    drawValue(canvas, e, bar, labelsFirst);
                }
                hitAreas.add(slot);
                hitEntries.add(e);
                hitDataSets.add(s);
            }
        }

        // X labels, one per slot, centred on it.
        textPaint.setColor(Color.DKGRAY);
        for (int i = 0; i < xVals.size(); i++) {
            float centre = i * slotSize + slotSize / 2;
            String label = xVals.get(i);
            if (isHorizontal()) {
                float y = bars.top + centre - (textPaint.ascent() + textPaint.descent()) / 2;
                textPaint.setTextAlign(labelsFirst ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(label, labelsFirst ? bars.left - pad / 2 : bars.right + pad / 2, y, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                float y = labelsFirst ? bars.bottom + textHeight : bars.top - pad / 2;
                canvas.drawText(label, bars.left + centre, y, textPaint);
            }
        }
    }

    private void drawGridAndAxes(Canvas canvas, RectF bars, int slots, boolean labelsFirst) {
        // Value grid (from the left axis): four lines across the value range.
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            linePaint.setColor(0xFFBDBDBD);
            linePaint.setStrokeWidth(Math.max(1f, axisLeft.getGridLineWidth() * density));
            // There are always four evenly spaced value lines and no y-axis labels at all; the
            // library places grid lines at its computed axis label values and writes those labels
            // beside the axis.
            for (int i = 1; i <= 4; i++) {
                float f = i / 4f;
                if (isHorizontal()) {
                    float x = bars.left + f * bars.width();
                    canvas.drawLine(x, bars.top, x, bars.bottom, linePaint);
                } else {
                    float y = bars.bottom - f * bars.height();
                    canvas.drawLine(bars.left, y, bars.right, y, linePaint);
                }
            }
        }
        // Slot grid (from the x axis): a line between neighbouring slots.
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            linePaint.setColor(0xFFBDBDBD);
            linePaint.setStrokeWidth(Math.max(1f, xAxis.getGridLineWidth() * density));
            for (int i = 1; i < slots; i++) {
                if (isHorizontal()) {
                    float y = bars.top + i * bars.height() / slots;
                    canvas.drawLine(bars.left, y, bars.right, y, linePaint);
                } else {
                    float x = bars.left + i * bars.width() / slots;
                    canvas.drawLine(x, bars.top, x, bars.bottom, linePaint);
                }
            }
        }
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            if (isHorizontal()) {
                float x = labelsFirst ? bars.left : bars.right;
                canvas.drawLine(x, bars.top, x, bars.bottom, linePaint);
            } else {
                float y = labelsFirst ? bars.bottom : bars.top;
                canvas.drawLine(bars.left, y, bars.right, y, linePaint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            if (isHorizontal()) canvas.drawLine(bars.left, bars.top, bars.right, bars.top, linePaint);
            else canvas.drawLine(bars.left, bars.top, bars.left, bars.bottom, linePaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            if (isHorizontal()) canvas.drawLine(bars.left, bars.bottom, bars.right, bars.bottom, linePaint);
            else canvas.drawLine(bars.right, bars.top, bars.right, bars.bottom, linePaint);
        }
    }

    private void drawValue(Canvas canvas, BarEntry e, RectF bar, boolean labelsFirst) {
        String text = formatValue(e.getVal());
        float gap = 4 * density;
        if (isHorizontal()) {
            float y = bar.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
            boolean outside = drawValueAboveBar || textPaint.measureText(text) + 2 * gap > bar.width();
            textPaint.setColor(outside ? Color.DKGRAY : Color.WHITE);
            if (labelsFirst) {
                textPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text, outside ? bar.right + gap : bar.right - gap, y, textPaint);
            } else {
                textPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(text, outside ? bar.left - gap : bar.left + gap, y, textPaint);
            }
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            float h = textPaint.getFontSpacing();
            boolean outside = drawValueAboveBar || h + 2 * gap > bar.height();
            textPaint.setColor(outside ? Color.DKGRAY : Color.WHITE);
            float y = labelsFirst ? (outside ? bar.top - gap : bar.top + h)
                    : (outside ? bar.bottom + h : bar.bottom - gap);
            canvas.drawText(text, bar.centerX(), y, textPaint);
        }
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Every legend entry goes on one line whatever setWordWrapEnabled says; the library wraps
     * entries onto further lines when word wrap is on.
     */
    private void drawLegend(Canvas canvas, List<BarDataSet> sets, RectF area, float textHeight) {
        float box = textHeight * 0.7f;
        float gap = 6 * density;
        float total = 0f;
        for (BarDataSet set : sets) {
            total += box + gap + textPaint.measureText(label(set)) + 2 * gap;
        }
        float x;
        switch (legend.getPosition()) {
            case BELOW_CHART_CENTER:
                x = area.centerX() - total / 2;
                break;
            case BELOW_CHART_RIGHT:
                x = area.right - total;
                break;
            default:
                x = area.left;
        }
        float baseline = area.bottom - textPaint.descent();
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (BarDataSet set : sets) {
            barPaint.setColor(set.getColor(0));
            canvas.drawRect(x, baseline - box, x + box, baseline, barPaint);
            x += box + gap;
            canvas.drawText(label(set), x, baseline, textPaint);
            x += textPaint.measureText(label(set)) + 2 * gap;
        }
    }

    private static String label(BarDataSet set) {
        return set.getLabel() == null ? "" : set.getLabel();
    }

    private static String formatValue(float v) {
        if (v == Math.rint(v)) {
            return String.valueOf((long) v);
        }
        return String.format(java.util.Locale.US, "%.1f", v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap anywhere in a slot reports the first entry drawn there, so with several data
            // sets the earliest set wins, and no highlight is drawn; the library picks the bar
            // under the finger, marks it, and clears the selection when the same bar is tapped
            // again.
            performClick();
            if (selectionListener != null) {
                for (int i = 0; i < hitAreas.size(); i++) {
                    if (hitAreas.get(i).contains(event.getX(), event.getY())) {
                        BarEntry e = hitEntries.get(i);
                        int set = hitDataSets.get(i);
                        selectionListener.onValueSelected(e, set, new Highlight(e.getXIndex(), set));
                        return true;
                    }
                }
                selectionListener.onNothingSelected();
            }
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
