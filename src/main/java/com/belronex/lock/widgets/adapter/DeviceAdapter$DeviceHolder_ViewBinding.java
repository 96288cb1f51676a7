/*
 * Binds the nine view fields of a DeviceAdapter.DeviceHolder to child views of its item layout,
 * and clears them again later. The constructor looks up each id in the source view and casts the
 * result to the field's type, and fails when a view is absent or of another class. unbind sets the
 * same fields to null and can succeed only once per binding.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.BatteryView;

public class DeviceAdapter$DeviceHolder_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the holder. Setting it to null on unbind marks this binding as
   * cleared.
   */
  private DeviceAdapter.DeviceHolder target;

  @UiThread
  public DeviceAdapter$DeviceHolder_ViewBinding(DeviceAdapter.DeviceHolder target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mBatteryView = Utils.findRequiredViewAsType(source, R.id.battery_view, "field 'mBatteryView'", BatteryView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mIvUpdate = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'mIvUpdate'", ImageView.class);
    target.mIvLockIcon = Utils.findRequiredViewAsType(source, R.id.iv_lock_icon, "field 'mIvLockIcon'", ImageView.class);
    target.mTvRentStatus = Utils.findRequiredViewAsType(source, R.id.tv_rent_status, "field 'mTvRentStatus'", TextView.class);
    target.mFlMask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'mFlMask'", FrameLayout.class);
    target.mGroupRent = Utils.findRequiredViewAsType(source, R.id.group_rent, "field 'mGroupRent'", Group.class);
    target.mIvRentStatus = Utils.findRequiredViewAsType(source, R.id.iv_rent_status, "field 'mIvRentStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAdapter.DeviceHolder target = this.target;
    // A second unbind finds target null and throws, so it cannot quietly clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mBatteryView = null;
    target.mTvStatus = null;
    target.mIvUpdate = null;
    target.mIvLockIcon = null;
    target.mTvRentStatus = null;
    target.mFlMask = null;
    target.mGroupRent = null;
    target.mIvRentStatus = null;
  }
}
