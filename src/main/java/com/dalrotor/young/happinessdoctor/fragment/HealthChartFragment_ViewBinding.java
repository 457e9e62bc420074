/*
 * Fills each view field of a HealthChartFragment by looking up its id in the inflated view and
 * casting it to the field's type, then sets those fields back to null on unbind. A missing view or
 * one of the wrong type makes the lookup fail at bind time, not later when the field is used.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;
import com.github.mikephil.charting.charts.LineChart;

public class HealthChartFragment_ViewBinding<T extends HealthChartFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HealthChartFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The field description goes into the error raised when this id is not found.
    target.mLcBloodPressure = Utils.findRequiredViewAsType(source, R.id.lc_blood_pressure, "field 'mLcBloodPressure'", LineChart.class);
    target.mLcHeartRate = Utils.findRequiredViewAsType(source, R.id.lc_heart_rate, "field 'mLcHeartRate'", LineChart.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mTvSystolicPressure = Utils.findRequiredViewAsType(source, R.id.tv_systolic_pressure, "field 'mTvSystolicPressure'", TextView.class);
    target.mTvDiastolicPressure = Utils.findRequiredViewAsType(source, R.id.tv_diastolic_pressure, "field 'mTvDiastolicPressure'", TextView.class);
    target.mTvHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate, "field 'mTvHeartRate'", TextView.class);
    target.mCvBloodPressure = Utils.findRequiredViewAsType(source, R.id.cv_blood_pressure, "field 'mCvBloodPressure'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be released only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLcBloodPressure = null;
    target.mLcHeartRate = null;
    target.mTvDate = null;
    target.mIvClose = null;
    target.mTvSystolicPressure = null;
    target.mTvDiastolicPressure = null;
    target.mTvHeartRate = null;
    target.mCvBloodPressure = null;

    // Dropping the target is what makes a later unbind hit the check above.
    this.target = null;
  }
}
