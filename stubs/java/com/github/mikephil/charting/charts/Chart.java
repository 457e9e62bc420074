// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): a view that keeps its data and draws it plainly; styling calls are accepted and ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;
import java.util.Locale;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    protected OnChartValueSelectedListener listener;
    protected boolean touchEnabled = true;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Ignored, so no entry is ever shown highlighted; the library marks the given values.
     */
    public void highlightValues(Highlight[] highs) {
    }

    /**
     * Ignored, so taps still select in BarLineChartBase, where the library stops selecting on tap
     * when this is off.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    /**
     * Ignored, so value labels are always drawn; the library hides them once more entries than
     * this count are visible.
     */
    public void setMaxVisibleValueCount(int count) {
    }

    /**
     * Redraws at once with no animation, unlike the library.
     */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected String formatValue(IDataSet<? extends Entry> set, Entry entry, float value, int dataSetIndex) {
        if (set.getValueFormatter() != null) {
            return set.getValueFormatter().getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
        }
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format(Locale.US, "%.1f", value);
    }

    protected void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        if (!legend.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(11));
        float box = dp(8);
        float x = dp(8);
        float y = getHeight() - dp(6);
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i) == null || labels.get(i).isEmpty()) {
                continue;
            }
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y - box, x + box, y, paint);
            x += box + dp(4);
            paint.setColor(0xFF000000);
            canvas.drawText(labels.get(i), x, y, paint);
            x += paint.measureText(labels.get(i)) + dp(12);
        }
    }
}
