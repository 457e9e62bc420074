/*
 * Binds and clears OldmanFragment's three view fields for ButterKnife. The constructor looks up
 * each view by id in source and assigns it to the target, and unbind() sets the fields back to
 * null. unbind() may run only once; a second call throws.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class OldmanFragment_ViewBinding<T extends OldmanFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OldmanFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has a different type.
    target.rvOldman = Utils.findRequiredViewAsType(source, R.id.rv_oldman, "field 'rvOldman'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLlBindList = Utils.findRequiredViewAsType(source, R.id.ll_bind_list, "field 'mLlBindList'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these fields are null, the fragment's callbacks must not touch them, which is why
    // OldmanFragment checks getView() first.
    target.rvOldman = null;
    target.mSwipeRefreshLayout = null;
    target.mLlBindList = null;

    this.target = null;
  }
}
