/*
 * Connects RoomNoticeActivity's text, image and placeholder fields to views found by id under the
 * source view, failing if any id is missing or has another type, and nulls all three in unbind.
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

public class RoomNoticeActivity_ViewBinding implements Unbinder {
  public RoomNoticeActivity target;

  @UiThread
  public RoomNoticeActivity_ViewBinding(RoomNoticeActivity target, View source) {
    this.target = target;

    target.mTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTv'", TextView.class);
    target.mIv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIv'", ImageView.class);
    target.mTvNothing = Utils.findRequiredViewAsType(source, R.id.tv_nothing, "field 'mTvNothing'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomNoticeActivity target = this.target;
    // Because target is cleared on the first unbind, a second call throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv = null;
    target.mIv = null;
    target.mTvNothing = null;
  }
}
