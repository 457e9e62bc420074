// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): draws the slices of its one data set with their labels and values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * No touch handling is added, so taps never reach the selection listener; the library's pie
 * selects the tapped slice.
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /**
     * The transparent circle settings are ignored; by default the library draws a translucent ring
     * around the hole.
     */
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    /**
     * Rotation is ignored, so slices always start at 0 degrees, the three o'clock position on the
     * canvas; the library's default rotation of 270 starts them at the top.
     */
    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        float radius = Math.min(getWidth(), getHeight() - dp(20)) / 2f - dp(8);
        if (total <= 0 || radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = (getHeight() - dp(20)) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float start = 0;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            labels.add(set.getEntryForIndex(i).getLabel());
            colors.add(set.getColor(i));
            start += sweep;
        }
        if (drawHole && holeRadius > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        start = 0;
        float textRadius = drawHole && holeRadius > 0 ? radius * (1 + holeRadius / 100f) / 2 : radius * 0.6f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / total * 360f;
            if (sweep > 0) {
                double angle = Math.toRadians(start + sweep / 2);
                float x = cx + (float) Math.cos(angle) * textRadius;
                float y = cy + (float) Math.sin(angle) * textRadius;
                String value = formatValue(set, e, usePercentValues ? e.getValue() / total * 100f : e.getValue(), 0);
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setColor(set.getValueTextColor());
                canvas.drawText(value, x - paint.measureText(value) / 2, y, paint);
                if (e.getLabel() != null) {
                    paint.setTextSize(dp(entryLabelTextSize));
                    paint.setColor(entryLabelColor);
                    canvas.drawText(e.getLabel(), x - paint.measureText(e.getLabel()) / 2, y + paint.getTextSize(), paint);
                }
            }
            start += sweep;
        }
        drawLegend(canvas, labels, colors);
    }
}
