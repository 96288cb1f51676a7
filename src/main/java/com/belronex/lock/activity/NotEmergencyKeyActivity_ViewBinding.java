/*
 * Assigns NotEmergencyKeyActivity its key list and title views from the layout, and clears both
 * once on unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

/**
 * Binds NotEmergencyKeyActivity's key list and title.
 */
public class NotEmergencyKeyActivity_ViewBinding implements Unbinder {
  public NotEmergencyKeyActivity target;

  /**
   * Throws IllegalStateException naming mRv or mTvTitle when rv or tv_title is absent or is of
   * another class.
   */
  @UiThread
  public NotEmergencyKeyActivity_ViewBinding(NotEmergencyKeyActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotEmergencyKeyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // From here on target is null, so a second unbind throws.
    this.target = null;

    target.mRv = null;
    target.mTvTitle = null;
  }
}
