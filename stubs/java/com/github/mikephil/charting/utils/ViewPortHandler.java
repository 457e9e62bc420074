// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): handed to value formatters; holds nothing here.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
