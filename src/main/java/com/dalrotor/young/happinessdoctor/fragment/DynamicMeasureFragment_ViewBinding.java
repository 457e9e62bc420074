/*
 * Connects DynamicMeasureFragment's two charts and title view to their layout ids, and clears them
 * again. The constructor looks up each view in the inflated source. unbind sets those fields and
 * the stored target to null, so a second unbind throws IllegalStateException.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;
import com.github.mikephil.charting.charts.LineChart;

public class DynamicMeasureFragment_ViewBinding<T extends DynamicMeasureFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DynamicMeasureFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has a different type.
    target.mLcBloodPressure = Utils.findRequiredViewAsType(source, R.id.lc_blood_pressure, "field 'mLcBloodPressure'", LineChart.class);
    target.tvBloodpressure = Utils.findRequiredView(source, R.id.tv_bloodpressure, "field 'tvBloodpressure'");
    target.mLcEcg = Utils.findRequiredViewAsType(source, R.id.lc_heart_rate, "field 'mLcEcg'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLcBloodPressure = null;
    target.tvBloodpressure = null;
    target.mLcEcg = null;

    this.target = null;
  }
}
