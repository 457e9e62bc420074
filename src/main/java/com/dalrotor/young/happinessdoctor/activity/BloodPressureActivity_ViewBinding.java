/*
 * Fills BloodPressureActivity's ViewPager and TabLayout fields from the views with ids viewPager
 * and sliding_tabs, and nulls both in unbind.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class BloodPressureActivity_ViewBinding<T extends BloodPressureActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BloodPressureActivity_ViewBinding(T target) {
    // Uses the decor view as root, so this must run after the activity's layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BloodPressureActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its view is absent or of another type. The quoted field name is used
    // in that message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.tabLayout = null;

    this.target = null;
  }
}
