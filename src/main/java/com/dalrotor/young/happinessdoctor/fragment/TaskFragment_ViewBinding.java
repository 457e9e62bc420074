/*
 * Binds three CardViews and three TextViews from a TaskFragment layout into the fragment's fields
 * when constructed, and sets them back to null in unbind. The constructor must run on the UI
 * thread with a source view holding every listed id. Unbind works once, since it drops the target
 * reference.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;

public class TaskFragment_ViewBinding<T extends TaskFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled; null after unbind, which is how a cleared binding is
   * recognised.
   */
  protected T target;

  @UiThread
  public TaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from source or the view is not of
    // the given class, so layout mismatches surface at construction.
    target.mCvWarning = Utils.findRequiredViewAsType(source, R.id.cv_warning, "field 'mCvWarning'", CardView.class);
    target.mCvDynamic = Utils.findRequiredViewAsType(source, R.id.cv_dynamic, "field 'mCvDynamic'", CardView.class);
    target.mCvMonthReport = Utils.findRequiredViewAsType(source, R.id.cv_month_report, "field 'mCvMonthReport'", CardView.class);
    target.mTvWarningNumber = Utils.findRequiredViewAsType(source, R.id.tv_warning_number, "field 'mTvWarningNumber'", TextView.class);
    target.mTvDynamicNumber = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_number, "field 'mTvDynamicNumber'", TextView.class);
    target.mTvMonthReportNumber = Utils.findRequiredViewAsType(source, R.id.tv_month_report_number, "field 'mTvMonthReportNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind sees null here and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCvWarning = null;
    target.mCvDynamic = null;
    target.mCvMonthReport = null;
    target.mTvWarningNumber = null;
    target.mTvDynamicNumber = null;
    target.mTvMonthReportNumber = null;

    this.target = null;
  }
}
