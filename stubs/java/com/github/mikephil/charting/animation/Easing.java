// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): easing option names taken by the animate calls.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
