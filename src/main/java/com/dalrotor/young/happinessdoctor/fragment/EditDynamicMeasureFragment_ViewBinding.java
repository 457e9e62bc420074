/*
 * Binds the eight annotated views of EditDynamicMeasureFragment by id and clears them again.
 * ButterKnife.bind in the fragment's onCreateView builds this object with the inflated layout, and
 * the fragment's onDestroyView calls unbind on it.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class EditDynamicMeasureFragment_ViewBinding<T extends EditDynamicMeasureFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public EditDynamicMeasureFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to be present in the inflated layout with a view of the given
    // class; the quoted field name labels the error raised otherwise, so layout and fields must
    // stay in step.
    target.mTvDayTime = Utils.findRequiredViewAsType(source, R.id.tv_day_time, "field 'mTvDayTime'", TextView.class);
    target.mLlDayTime = Utils.findRequiredViewAsType(source, R.id.ll_day_time, "field 'mLlDayTime'", LinearLayout.class);
    target.mTvNightTime = Utils.findRequiredViewAsType(source, R.id.tv_night_time, "field 'mTvNightTime'", TextView.class);
    target.mLlNightTime = Utils.findRequiredViewAsType(source, R.id.ll_night_time, "field 'mLlNightTime'", LinearLayout.class);
    target.mBtSave = Utils.findRequiredViewAsType(source, R.id.bt_save, "field 'mBtSave'", Button.class);
    target.mTvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'mTvStartDate'", TextView.class);
    target.mTvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'mTvEndDate'", TextView.class);
    target.mLlDateRange = Utils.findRequiredViewAsType(source, R.id.ll_date_range, "field 'mLlDateRange'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvDayTime = null;
    target.mLlDayTime = null;
    target.mTvNightTime = null;
    target.mLlNightTime = null;
    target.mBtSave = null;
    target.mTvStartDate = null;
    target.mTvEndDate = null;
    target.mLlDateRange = null;

    // Dropping the reference lets the fragment be collected and makes any later unbind call fail.
    this.target = null;
  }
}
