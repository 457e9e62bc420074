/*
 * Binds MonthReportActivity's six report views by id: two PieCharts, one LineChart, two BarCharts
 * and one TextView. unbind() nulls each of them and clears the target.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

public class MonthReportActivity_ViewBinding<T extends MonthReportActivity> implements Unbinder {
  /**
   * Holds the activity until unbind. Null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public MonthReportActivity_ViewBinding(T target) {
    // Looks views up under the window's decor view, so the activity's layout must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MonthReportActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the given chart or text type.
    // The quoted string names the field in that error.
    target.mPcBloodPressure = Utils.findRequiredViewAsType(source, R.id.pc_blood_pressure, "field 'mPcBloodPressure'", PieChart.class);
    target.mPcHeartRate = Utils.findRequiredViewAsType(source, R.id.pc_heart_rate, "field 'mPcHeartRate'", PieChart.class);
    target.mLcBloodPressure = Utils.findRequiredViewAsType(source, R.id.lc_blood_pressure, "field 'mLcBloodPressure'", LineChart.class);
    target.mBcBloodPressure = Utils.findRequiredViewAsType(source, R.id.bc_blood_pressure, "field 'mBcBloodPressure'", BarChart.class);
    target.mTvTextReport = Utils.findRequiredViewAsType(source, R.id.tv_text_report, "field 'mTvTextReport'", TextView.class);
    // Nothing is bound if any earlier lookup throws, because the constructor stops at the first
    // failure.
    target.mBcHeartRate = Utils.findRequiredViewAsType(source, R.id.bc_heart_rate, "field 'mBcHeartRate'", BarChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here. A view added to the constructor needs a
    // matching line here.
    target.mPcBloodPressure = null;
    target.mPcHeartRate = null;
    target.mLcBloodPressure = null;
    target.mBcBloodPressure = null;
    target.mTvTextReport = null;
    target.mBcHeartRate = null;

    this.target = null;
  }
}
