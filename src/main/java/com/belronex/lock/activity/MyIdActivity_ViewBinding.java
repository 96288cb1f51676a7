/*
 * Binds MyIdActivity's view fields. The constructor looks up each view id in source and assigns it
 * to the matching field, cast to that field's type, and unbind clears them again. ButterKnife's
 * findRequiredViewAsType throws when a view is missing or of the wrong type, and its message names
 * the field. unbind clears the target reference first, so a second call finds null and throws
 * IllegalStateException.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class MyIdActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which sets it to null and so marks the bindings as cleared.
   */
  public MyIdActivity target;

  @UiThread
  public MyIdActivity_ViewBinding(MyIdActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", FrameLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvNation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'mTvNation'", TextView.class);
    target.mTvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'mTvGender'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mTvId'", TextView.class);
    target.mTvEffectiveTime = Utils.findRequiredViewAsType(source, R.id.tv_effective_time, "field 'mTvEffectiveTime'", TextView.class);
    target.mTvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'mTvCopy'", TextView.class);
    target.mTvSaveImage = Utils.findRequiredViewAsType(source, R.id.tv_save_image, "field 'mTvSaveImage'", TextView.class);
    target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
    target.mIvGuohui = Utils.findRequiredViewAsType(source, R.id.iv_guohui, "field 'mIvGuohui'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyIdActivity target = this.target;
    // Guards against a second unbind after the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvName = null;
    target.mTvNation = null;
    target.mTvGender = null;
    target.mTvAddress = null;
    target.mTvId = null;
    target.mTvEffectiveTime = null;
    target.mTvCopy = null;
    target.mTvSaveImage = null;
    target.mIvPhoto = null;
    target.mIvGuohui = null;
  }
}
