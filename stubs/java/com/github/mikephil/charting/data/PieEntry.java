// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): one pie slice.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {
    private final String label;

    /**
     * The icon is dropped, while the library's entry keeps it.
     */
    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
