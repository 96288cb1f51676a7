/*
 * ButterKnife binding: the constructor looks up the back icon, title, menu text and loading text
 * by id in source and assigns them to the activity's fields. unbind nulls them and may run only
 * once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

/**
 * Fills BindSwitchActivity's bound views from the inflated layout.
 */
public class BindSwitchActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  public BindSwitchActivity target;

  @UiThread
  public BindSwitchActivity_ViewBinding(BindSwitchActivity target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindSwitchActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the layout's views.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvMenu = null;
    target.mTvLoading = null;
  }
}
