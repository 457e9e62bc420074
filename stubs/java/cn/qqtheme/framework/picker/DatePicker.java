// Stand-in for the AndroidPicker library (cn.qqtheme.framework.picker): a dialog with the platform date picker.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {
    private final Activity activity;
    private int startYear = 1970;
    private int endYear = 2100;
    private final Calendar selected = Calendar.getInstance();
    private OnYearMonthDayPickListener listener;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setSelectedItem(int year, int month, int day) {
        selected.set(year, month - 1, day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    /**
     * The real library shows its own wheel popup, but this stub puts the platform DatePicker in an
     * AlertDialog, limited to 1 January of startYear through 31 December of endYear. It reports a
     * month of 3 as "03".
     */
    public void show() {
        final android.widget.DatePicker picker = new android.widget.DatePicker(activity);
        Calendar min = Calendar.getInstance();
        min.set(startYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        picker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDatePicked(String.valueOf(picker.getYear()),
                                    String.format(Locale.US, "%02d", picker.getMonth() + 1),
                                    String.format(Locale.US, "%02d", picker.getDayOfMonth()));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
