// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the highlight handed to the selection listener (the app reads none of it).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
