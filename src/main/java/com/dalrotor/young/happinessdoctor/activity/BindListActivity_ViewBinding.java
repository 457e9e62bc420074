/*
 * Fills BindListActivity's RecyclerView field from the view with id rv_bind_oldman, and clears it
 * again in unbind.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class BindListActivity_ViewBinding<T extends BindListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindListActivity_ViewBinding(T target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView. The quoted name appears in that
    // error.
    target.mRvBindOldman = Utils.findRequiredViewAsType(source, R.id.rv_bind_oldman, "field 'mRvBindOldman'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvBindOldman = null;

    this.target = null;
  }
}
