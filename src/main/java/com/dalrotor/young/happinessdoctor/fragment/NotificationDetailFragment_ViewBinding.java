/*
 * Binds the fragment's three annotated view fields by id on construction and clears them on
 * unbind. ButterKnife.bind in onCreateView returns this object, and the fragment calls unbind from
 * onDestroyView. Each lookup is required, so a layout missing one of these ids or giving one the
 * wrong view type fails at bind time.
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

public class NotificationDetailFragment_ViewBinding<T extends NotificationDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvNotification = Utils.findRequiredViewAsType(source, R.id.rv_oldman, "field 'mRvNotification'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLlBindList = Utils.findRequiredViewAsType(source, R.id.ll_bind_list, "field 'mLlBindList'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvNotification = null;
    target.mSwipeRefreshLayout = null;
    target.mLlBindList = null;

    this.target = null;
  }
}
