// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): ready-made colour lists.
package com.github.mikephil.charting.utils;

/**
 * These palettes differ from the library's same-named lists; holo blue alone matches.
 */
public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {0xFF26A69A, 0xFFFFA726, 0xFF5C6BC0, 0xFFEF5350};
    public static final int[] VORDIPLOM_COLORS = {0xFFB3E5A1, 0xFFFFF59D, 0xFFFFCC80, 0xFF90CAF9, 0xFFF48FB1};
    public static final int[] JOYFUL_COLORS = {0xFFE91E63, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF03A9F4};
    public static final int[] COLORFUL_COLORS = {0xFFC62828, 0xFFF9A825, 0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A};
    public static final int[] LIBERTY_COLORS = {0xFFCFD8DC, 0xFF90A4AE, 0xFF607D8B, 0xFF455A64, 0xFF263238};
    public static final int[] PASTEL_COLORS = {0xFFFFD1DC, 0xFFCDEAC0, 0xFFB5D8EB, 0xFFFFF1B5, 0xFFE0C3FC};

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
