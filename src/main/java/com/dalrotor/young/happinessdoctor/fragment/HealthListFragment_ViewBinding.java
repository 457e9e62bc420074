/*
 * Binds the target's mRvHealthData to the RecyclerView with id rv_health_data under the root
 * passed to the constructor; unbind() nulls that field and then the held target, so the pair runs
 * once per binding.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class HealthListFragment_ViewBinding<T extends HealthListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HealthListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Construction fails if the layout has no such id or the view there is not a RecyclerView.
    target.mRvHealthData = Utils.findRequiredViewAsType(source, R.id.rv_health_data, "field 'mRvHealthData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvHealthData = null;

    this.target = null;
  }
}
