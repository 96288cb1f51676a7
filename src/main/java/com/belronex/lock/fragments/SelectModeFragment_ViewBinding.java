/*
 * Binds SelectModeFragment's five text views by id from source, failing if any view is missing or
 * not a TextView. unbind clears all five fields and the target reference. Because target is nulled
 * first, a repeated unbind throws IllegalStateException rather than running twice.
 */
package com.belronex.lock.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class SelectModeFragment_ViewBinding implements Unbinder {
  public SelectModeFragment target;

  @UiThread
  public SelectModeFragment_ViewBinding(SelectModeFragment target, View source) {
    this.target = target;

    target.mTvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create, "field 'mTvCreate'", TextView.class);
    target.mTvRead = Utils.findRequiredViewAsType(source, R.id.tv_read, "field 'mTvRead'", TextView.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    target.mTvReadNormal = Utils.findRequiredViewAsType(source, R.id.tv_read_normal, "field 'mTvReadNormal'", TextView.class);
    target.mTvRecovery = Utils.findRequiredViewAsType(source, R.id.tv_recovery, "field 'mTvRecovery'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectModeFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCreate = null;
    target.mTvRead = null;
    target.mTvDelete = null;
    target.mTvReadNormal = null;
    target.mTvRecovery = null;
  }
}
