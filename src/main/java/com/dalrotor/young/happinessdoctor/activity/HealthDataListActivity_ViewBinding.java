/*
 * Connects a HealthDataListActivity's view fields to the views of its layout, and disconnects them
 * again. The constructor looks up each id in the given root view and assigns it to the matching
 * field on the target. unbind sets all the same fields back to null and drops the target. The
 * fields are the data list, the report layout, two over-limit text views and twenty statistic text
 * views. These cover five measures, each with an average, standard deviation, maximum and minimum
 * value. Construct once per view hierarchy and call unbind at most once.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

/**
 * The type parameter lets the binding also serve subclasses of the activity.
 */
public class HealthDataListActivity_ViewBinding<T extends HealthDataListActivity> implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public HealthDataListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvHealthData = Utils.findRequiredViewAsType(source, R.id.rv_health_data, "field 'mRvHealthData'", RecyclerView.class);
    // Five lookups per statistic: the three ids ending _avg plus tv_avg_pressure and
    // tv_diff_pressure, then groups of five ending _sd, _max and _min.
    target.mTvMaxPressureAvg = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_avg, "field 'mTvMaxPressureAvg'", TextView.class);
    target.mTvMinPressureAvg = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_avg, "field 'mTvMinPressureAvg'", TextView.class);
    target.mTvHeartRateAvg = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_avg, "field 'mTvHeartRateAvg'", TextView.class);
    target.mTvAvgPressure = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure, "field 'mTvAvgPressure'", TextView.class);
    target.mTvDiffPressure = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure, "field 'mTvDiffPressure'", TextView.class);
    target.mTvMaxPressureSd = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_sd, "field 'mTvMaxPressureSd'", TextView.class);
    target.mTvMinPressureSd = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_sd, "field 'mTvMinPressureSd'", TextView.class);
    target.mTvHeartRateSd = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_sd, "field 'mTvHeartRateSd'", TextView.class);
    target.mTvAvgPressureSd = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_sd, "field 'mTvAvgPressureSd'", TextView.class);
    target.mTvDiffPressureSd = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_sd, "field 'mTvDiffPressureSd'", TextView.class);
    target.mTvMaxPressureMax = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_max, "field 'mTvMaxPressureMax'", TextView.class);
    target.mTvMinPressureMax = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_max, "field 'mTvMinPressureMax'", TextView.class);
    target.mTvHeartRateMax = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_max, "field 'mTvHeartRateMax'", TextView.class);
    target.mTvAvgPressureMax = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_max, "field 'mTvAvgPressureMax'", TextView.class);
    target.mTvDiffPressureMax = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_max, "field 'mTvDiffPressureMax'", TextView.class);
    target.mTvMaxPressureMin = Utils.findRequiredViewAsType(source, R.id.tv_max_pressure_min, "field 'mTvMaxPressureMin'", TextView.class);
    target.mTvMinPressureMin = Utils.findRequiredViewAsType(source, R.id.tv_min_pressure_min, "field 'mTvMinPressureMin'", TextView.class);
    target.mTvHeartRateMin = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate_min, "field 'mTvHeartRateMin'", TextView.class);
    target.mTvAvgPressureMin = Utils.findRequiredViewAsType(source, R.id.tv_avg_pressure_min, "field 'mTvAvgPressureMin'", TextView.class);
    target.mTvDiffPressureMin = Utils.findRequiredViewAsType(source, R.id.tv_diff_pressure_min, "field 'mTvDiffPressureMin'", TextView.class);
    // The report container is bound as a LinearLayout, so its layout element must be one.
    target.mLlReport = Utils.findRequiredViewAsType(source, R.id.ll_report, "field 'mLlReport'", LinearLayout.class);
    target.mTvOverMaxPressure = Utils.findRequiredViewAsType(source, R.id.tv_over_max_pressure, "field 'mTvOverMaxPressure'", TextView.class);
    target.mTvOverMinPressure = Utils.findRequiredViewAsType(source, R.id.tv_over_min_pressure, "field 'mTvOverMinPressure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field stops the activity holding references to views of a hierarchy it no
    // longer uses.
    target.mRvHealthData = null;
    target.mTvMaxPressureAvg = null;
    target.mTvMinPressureAvg = null;
    target.mTvHeartRateAvg = null;
    target.mTvAvgPressure = null;
    target.mTvDiffPressure = null;
    target.mTvMaxPressureSd = null;
    target.mTvMinPressureSd = null;
    target.mTvHeartRateSd = null;
    target.mTvAvgPressureSd = null;
    target.mTvDiffPressureSd = null;
    target.mTvMaxPressureMax = null;
    target.mTvMinPressureMax = null;
    target.mTvHeartRateMax = null;
    target.mTvAvgPressureMax = null;
    target.mTvDiffPressureMax = null;
    target.mTvMaxPressureMin = null;
    target.mTvMinPressureMin = null;
    target.mTvHeartRateMin = null;
    target.mTvAvgPressureMin = null;
    target.mTvDiffPressureMin = null;
    target.mLlReport = null;
    target.mTvOverMaxPressure = null;
    target.mTvOverMinPressure = null;

    // Cleared last, so the check above fails on any later call.
    this.target = null;
  }
}
