/*
 * Binds the RecyclerView and the two buttons of EditMedicineFragment by id when ButterKnife.bind
 * runs in its onCreateView, and nulls them in unbind, which onDestroyView calls; a second unbind
 * throws IllegalStateException because target is already null.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class EditMedicineFragment_ViewBinding<T extends EditMedicineFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EditMedicineFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id in the inflated layout with a view of the given class; the
    // quoted field name labels the error otherwise.
    target.mRvMedicine = Utils.findRequiredViewAsType(source, R.id.rv_medicine, "field 'mRvMedicine'", RecyclerView.class);
    target.mBtSave = Utils.findRequiredViewAsType(source, R.id.bt_save, "field 'mBtSave'", Button.class);
    target.mBtAddMedicine = Utils.findRequiredViewAsType(source, R.id.bt_add_medicine, "field 'mBtAddMedicine'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvMedicine = null;
    target.mBtSave = null;
    target.mBtAddMedicine = null;

    this.target = null;
  }
}
