/*
 * Binds the ID-upload screen's nine views into the PostIDActivity fields and clears them on
 * unbind. The two mask views are looked up with findRequiredView and keep the plain View type,
 * while the others are cast to ImageView or TextView. A missing or mistyped view makes
 * construction throw with the quoted field name, and a second unbind throws IllegalStateException
 * because target is already null.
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

public class PostIDActivity_ViewBinding implements Unbinder {
  public PostIDActivity target;

  @UiThread
  public PostIDActivity_ViewBinding(PostIDActivity target, View source) {
    this.target = target;

    target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
    target.mIvGuohui = Utils.findRequiredViewAsType(source, R.id.iv_guohui, "field 'mIvGuohui'", ImageView.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mMaskGuohui = Utils.findRequiredView(source, R.id.mask_guohui, "field 'mMaskGuohui'");
    target.mMaskPhoto = Utils.findRequiredView(source, R.id.mask_photo, "field 'mMaskPhoto'");
    target.mTvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'mTvPhoto'", TextView.class);
    target.mTvGuohui = Utils.findRequiredViewAsType(source, R.id.tv_guohui, "field 'mTvGuohui'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is read and cleared before the fields, so once unbind has run the binding no
    // longer holds the activity.
    PostIDActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPhoto = null;
    target.mIvGuohui = null;
    target.mTvSubmit = null;
    target.mTvMenu = null;
    target.mMaskGuohui = null;
    target.mMaskPhoto = null;
    target.mTvPhoto = null;
    target.mTvGuohui = null;
    target.mTvTitle = null;
  }
}
