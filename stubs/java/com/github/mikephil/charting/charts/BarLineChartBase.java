// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): a chart on x/y axes; a tap over the data selects the entry nearest by x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    protected final RectF content = new RectF();
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Ignored in this stub; the library fills the plot area with a background colour when this is
     * on.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Dragging, scaling and pinch zoom are all ignored, so this view never pans or zooms, unlike
     * the library.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    protected abstract float xPadding();

    protected float dataYMin() {
        return data.getYMin();
    }

    protected abstract void drawData(Canvas canvas);

    private boolean hasEntries() {
        return data != null && data.getEntryCount() > 0;
    }

    private void computeBounds() {
        content.set(axisLeft.isEnabled() ? dp(36) : dp(12), dp(16), getWidth() - dp(12),
                getHeight() - dp(20) - (xAxis.isEnabled() ? dp(16) : 0));
        xMin = data.getXMin() - xPadding();
        xMax = data.getXMax() + xPadding();
        if (xMax - xMin < 1) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : dataYMin();
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : data.getYMax();
        // The y range is exactly the data range or the set limits, with none of the top and bottom
        // spacing the library adds by default.
        if (yMax - yMin <= 0) {
            yMax = yMin + 1;
        }
    }

    protected float pixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float pixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no entries this stub draws nothing, where the library shows its no-data text.
        if (!hasEntries()) {
            return;
        }
        computeBounds();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setTextSize(dp(10));
        for (int i = 0; i <= 4; i++) {
            float value = yMin + (yMax - yMin) * i / 4;
            float y = pixelY(value);
            paint.setColor(0xFFDDDDDD);
            canvas.drawLine(content.left, y, content.right, y, paint);
            if (axisLeft.isEnabled()) {
                paint.setColor(0xFF666666);
                canvas.drawText(String.valueOf(Math.round(value)), dp(4), y + dp(4), paint);
            }
        }
        // X labels always go below the plot, although the library's default x-axis position is the
        // top; the right axis is never drawn here, even while enabled.
        if (xAxis.isEnabled()) {
            float lastRight = -Float.MAX_VALUE;
            for (int x = (int) Math.ceil(data.getXMin()); x <= data.getXMax(); x++) {
                String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getFormattedValue(x, xAxis) : String.valueOf(x);
                float width = paint.measureText(label);
                float left = pixelX(x) - width / 2;
                if (left > lastRight + dp(4)) {
                    paint.setColor(0xFF666666);
                    canvas.drawText(label, left, content.bottom + dp(14), paint);
                    lastRight = left + width;
                }
            }
        }
        drawData(canvas);
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
        drawLegend(canvas, labels, colors);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        // Each tap selects the nearest entry again even when it is already selected, and passes an
        // empty Highlight; the library deselects on a repeated tap and fills in the highlight.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            select(event.getX(), event.getY());
        }
        return true;
    }

    private void select(float touchX, float touchY) {
        if (listener == null) {
            return;
        }
        Entry best = null;
        if (hasEntries()) {
            computeBounds();
            if (touchX >= content.left - dp(24) && touchX <= content.right + dp(24) && touchY >= 0 && touchY <= getHeight()) {
                float bestDx = Float.MAX_VALUE;
                float bestDy = Float.MAX_VALUE;
                for (int s = 0; s < data.getDataSetCount(); s++) {
                    IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        Entry e = set.getEntryForIndex(i);
                        float dx = Math.abs(pixelX(e.getX()) - touchX);
                        float dy = Math.abs(pixelY(e.getY()) - touchY);
                        if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                            best = e;
                            bestDx = dx;
                            bestDy = dy;
                        }
                    }
                }
            }
        }
        if (best == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(best, new Highlight());
        }
    }
}
