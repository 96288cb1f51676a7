/*
 * Hands DeleteKeySuccessActivity three required views from its layout and takes them back on
 * unbind; target marks whether the binding is still live.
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
 * Binds DeleteKeySuccessActivity's finish button, icon and title.
 */
public class DeleteKeySuccessActivity_ViewBinding implements Unbinder {
  public DeleteKeySuccessActivity target;

  /**
   * Throws IllegalStateException if tv_finish, iv_icon or tv_title is absent from source or is not
   * the expected class.
   */
  @UiThread
  public DeleteKeySuccessActivity_ViewBinding(DeleteKeySuccessActivity target, View source) {
    this.target = target;

    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteKeySuccessActivity target = this.target;
    // Rejects a second unbind, since target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvFinish = null;
    target.mIvIcon = null;
    target.mTvTitle = null;
  }
}
