/*
 * Wires the ButterKnife fields of an `OldmanInforFragment` to the views of an inflated layout and
 * clears them again. The constructor looks up each id under `source`, checks its type and assigns
 * it to the matching field on `target`. `unbind` nulls those same twelve fields and drops
 * `target`, so the pair must be called in that order, once each.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class OldmanInforFragment_ViewBinding<T extends OldmanInforFragment> implements Unbinder {
  /**
   * Non-null from construction until `unbind`; null marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public OldmanInforFragment_ViewBinding(T target, View source) {
    this.target = target;

    // `findRequiredViewAsType` fails with an exception when the id is missing from `source` or has
    // another type. The quoted field name is used only in that error message.
    target.mTvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mTvSex'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvSteelHabit = Utils.findRequiredViewAsType(source, R.id.tv_steel_habit, "field 'mTvSteelHabit'", TextView.class);
    target.mTvSteelTimeLong = Utils.findRequiredViewAsType(source, R.id.tv_steel_time_long, "field 'mTvSteelTimeLong'", TextView.class);
    target.mTvSteelTime = Utils.findRequiredViewAsType(source, R.id.tv_steel_time, "field 'mTvSteelTime'", TextView.class);
    target.mTvDisease = Utils.findRequiredViewAsType(source, R.id.tv_disease, "field 'mTvDisease'", TextView.class);
    target.mTvSnore = Utils.findRequiredViewAsType(source, R.id.tv_snore, "field 'mTvSnore'", TextView.class);
    target.mTvSmoking = Utils.findRequiredViewAsType(source, R.id.tv_smoking, "field 'mTvSmoking'", TextView.class);
    target.mTvSmokingNumber = Utils.findRequiredViewAsType(source, R.id.tv_smoking_number, "field 'mTvSmokingNumber'", TextView.class);
    target.mLlProfile = Utils.findRequiredViewAsType(source, R.id.ll_profile, "field 'mLlProfile'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` call lands here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvSex = null;
    target.mTvAddress = null;
    target.mTvPhone = null;
    target.mTvBirthday = null;
    target.mTvSteelHabit = null;
    target.mTvSteelTimeLong = null;
    target.mTvSteelTime = null;
    target.mTvDisease = null;
    target.mTvSnore = null;
    target.mTvSmoking = null;
    target.mTvSmokingNumber = null;
    target.mLlProfile = null;

    // Dropping the reference lets the fragment be collected and arms the double-unbind check
    // above.
    this.target = null;
  }
}
