// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): draws each entry as a bar with its value above.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * In the real MPAndroidChart this draws a shadow behind each bar, but the stub ignores the
     * flag.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    /**
     * In the real library, false puts values inside the bars, but here drawData always writes them
     * above the bar top.
     */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    @Override
    protected float xPadding() {
        return data.getBarWidth() / 2;
    }

    @Override
    protected float dataYMin() {
        return Math.min(0, data.getYMin());
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        float base = pixelY(Math.max(yMin, Math.min(0, yMax)));
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            paint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = pixelY(e.getY());
                paint.setColor(set.getColor(i));
                canvas.drawRect(pixelX(e.getX() - half), Math.min(top, base), pixelX(e.getX() + half), Math.max(top, base), paint);
                String label = formatValue(set, e, e.getY(), s);
                paint.setColor(set.getValueTextColor());
                canvas.drawText(label, pixelX(e.getX()) - paint.measureText(label) / 2, top - dp(3), paint);
            }
        }
    }
}
