/*
 * ButterKnife binding: looks up the title and status text by id in source and assigns them to the
 * activity. unbind clears them again.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

/**
 * Fills BindSwitchSuccessActivity's bound views from the inflated layout.
 */
public class BindSwitchSuccessActivity_ViewBinding implements Unbinder {
  public BindSwitchSuccessActivity target;

  @UiThread
  public BindSwitchSuccessActivity_ViewBinding(BindSwitchSuccessActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindSwitchSuccessActivity target = this.target;
    // Fails on a second call because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvStatus = null;
  }
}
