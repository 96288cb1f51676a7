/*
 * Binds the success screen's two views, the finish text and the icon, from the layout root into
 * the activity's fields, and clears them again on unbind. A missing or mistyped view makes
 * construction throw, and a second unbind throws because target is already null.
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

public class PasswordRemoteSettingsSuccessActivity_ViewBinding implements Unbinder {
  public PasswordRemoteSettingsSuccessActivity target;

  @UiThread
  public PasswordRemoteSettingsSuccessActivity_ViewBinding(PasswordRemoteSettingsSuccessActivity target, 
      View source) {
    this.target = target;

    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordRemoteSettingsSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means only the first unbind reaches the field clearing below.
    this.target = null;

    target.mTvFinish = null;
    target.mIvIcon = null;
  }
}
