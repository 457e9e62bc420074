/*
 * Fills and clears the six annotated view fields of OldmanDetailActivity. The constructor finds
 * each view by id in the source view and casts it to the field's type, and unbind sets them back
 * to null. ButterKnife.bind in onCreate creates this binding, so the layout must already be set.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.young.happinessdoctor.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class OldmanDetailActivity_ViewBinding<T extends OldmanDetailActivity> implements Unbinder {
  /**
   * Null after unbind; this is how a second unbind call is detected.
   */
  protected T target;

  @UiThread
  public OldmanDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // appears in that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mFabCall = Utils.findRequiredViewAsType(source, R.id.fab_call, "field 'mFabCall'", FloatingActionButton.class);
    target.mFabMessage = Utils.findRequiredViewAsType(source, R.id.fab_message, "field 'mFabMessage'", FloatingActionButton.class);
    target.mFabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'mFabEdit'", FloatingActionButton.class);
    target.mFam = Utils.findRequiredViewAsType(source, R.id.fam, "field 'mFam'", FloatingActionMenu.class);
    target.mFabUnbind = Utils.findRequiredViewAsType(source, R.id.fab_unbind, "field 'mFabUnbind'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mFabCall = null;
    target.mFabMessage = null;
    target.mFabEdit = null;
    target.mFam = null;
    target.mFabUnbind = null;

    this.target = null;
  }
}
