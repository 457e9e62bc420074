/*
 * Binds the target's mRvCdm to the RecyclerView with id rv_cdm under the given root as soon as it
 * is constructed, and releases it in unbind(), which clears that field and then drops the target.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class CDMFragment_ViewBinding<T extends CDMFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CDMFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvCdm = Utils.findRequiredViewAsType(source, R.id.rv_cdm, "field 'mRvCdm'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvCdm = null;

    this.target = null;
  }
}
