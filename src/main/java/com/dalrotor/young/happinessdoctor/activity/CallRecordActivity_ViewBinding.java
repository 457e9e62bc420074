/*
 * Fills CallRecordActivity's progress bar and RecyclerView fields from the views with ids
 * pb_loading and rv_call_record, and nulls them in unbind.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class CallRecordActivity_ViewBinding<T extends CallRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CallRecordActivity_ViewBinding(T target) {
    // Looks the views up under the decor view, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the error.
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.rvCallRecord = Utils.findRequiredViewAsType(source, R.id.rv_call_record, "field 'rvCallRecord'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Non-null target means bound; once cleared, any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pbLoading = null;
    target.rvCallRecord = null;

    this.target = null;
  }
}
