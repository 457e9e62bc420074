/*
 * Binds the target's call-record list, progress bar and swipe-refresh layout from the root view
 * when constructed, with each lookup required and typed; unbind() nulls all three, then the
 * target, and throws if called again after that.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class OldmanCallrecordFragment_ViewBinding<T extends OldmanCallrecordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OldmanCallrecordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in field order; the first id missing from the layout stops construction before
    // later fields are set.
    target.mRvCallRecord = Utils.findRequiredViewAsType(source, R.id.rv_call_record, "field 'mRvCallRecord'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null check on target is what makes a second unbind() throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvCallRecord = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}
