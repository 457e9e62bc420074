// Stand-in for the AndroidPicker library (cn.qqtheme.framework.picker): a dialog with the platform number picker over a list of options.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class OptionPicker {
    protected final Activity activity;
    protected String[] options;
    private OnOptionPickListener listener;

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    /**
     * The real library draws its own wheel popup, but this stub uses the platform NumberPicker in
     * an AlertDialog, with indexes from 0 to options.length - 1. The listener gets the string at
     * the chosen index.
     */
    public void show() {
        final android.widget.NumberPicker picker = new android.widget.NumberPicker(activity);
        picker.setMinValue(0);
        picker.setMaxValue(options.length - 1);
        picker.setDisplayedValues(options);
        picker.setWrapSelectorWheel(false);
        new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOptionPicked(options[picker.getValue()]);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
