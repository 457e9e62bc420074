/*
 * Binds the target's mRvMedicineRecord to the RecyclerView with id rv_medicine_record when
 * constructed; unbind() nulls the field before dropping target, so the fragment no longer
 * references the old view.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class MedicineFragment_ViewBinding<T extends MedicineFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MedicineFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvMedicineRecord = Utils.findRequiredViewAsType(source, R.id.rv_medicine_record, "field 'mRvMedicineRecord'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(), which would otherwise find no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvMedicineRecord = null;

    this.target = null;
  }
}
