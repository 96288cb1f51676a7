/*
 * Looks up iv_menu, rv and tv_companion_count in the source view and stores them in
 * AuthCompanionActivity's fields. unbind sets those fields back to null, and a second unbind
 * throws.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AuthCompanionActivity_ViewBinding implements Unbinder {
  public AuthCompanionActivity activity;

  @UiThread
  public AuthCompanionActivity_ViewBinding(AuthCompanionActivity activity, View source) {
    this.activity = activity;

    activity.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
    activity.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    activity.mTvCompanionCount = Utils.findRequiredViewAsType(source, R.id.tv_companion_count, "field 'mTvCompanionCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthCompanionActivity target = activity;
    // A null activity means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mIvMenu = null;
    target.mRv = null;
    target.mTvCompanionCount = null;
  }
}
