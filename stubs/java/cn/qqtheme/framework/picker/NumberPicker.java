// Stand-in for the AndroidPicker library (cn.qqtheme.framework.picker): option picker over a stepped number range.
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class NumberPicker extends OptionPicker {
    public NumberPicker(Activity activity) {
        super(activity, new String[0]);
    }

    public void setRange(int start, int end, int step) {
        options = new String[(end - start) / step + 1];
        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(start + i * step);
        }
    }
}
