/*
 * Connects a CheckInActivity to its inflated layout. The constructor copies sixteen views into the
 * activity's fields, and unbind later sets the same sixteen fields back to null. The constructor
 * must run after the activity's content view exists, because each lookup searches source by id.
 * Unbind may run only once per binding, and the target field records whether it has.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.youth.banner.Banner;

/**
 * Binds CheckInActivity's views: toolbar, stay dates, room and merchant details, banner and the
 * check-in button. Every id is looked up as required, so a layout missing one fails during binding
 * instead of leaving a null field. The activity sets its click listeners itself.
 */
public class CheckInActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; null means this binding has already
   * been released.
   */
  public CheckInActivity target;

  /**
   * A missing id or a view of another class throws IllegalStateException naming the quoted field,
   * and any fields assigned before that failure stay assigned.
   */
  @UiThread
  public CheckInActivity_ViewBinding(CheckInActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvCheckInMonth = Utils.findRequiredViewAsType(source, R.id.tv_check_in_month, "field 'mTvCheckInMonth'", TextView.class);
    target.mTvCheckInDay = Utils.findRequiredViewAsType(source, R.id.tv_check_in_day, "field 'mTvCheckInDay'", TextView.class);
    target.mTvCheckOutMonth = Utils.findRequiredViewAsType(source, R.id.tv_check_out_month, "field 'mTvCheckOutMonth'", TextView.class);
    target.mTvCheckOutDay = Utils.findRequiredViewAsType(source, R.id.tv_check_out_day, "field 'mTvCheckOutDay'", TextView.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mTvCheckIn = Utils.findRequiredViewAsType(source, R.id.tv_check_in, "field 'mTvCheckIn'", TextView.class);
    // The view with id banner must be a com.youth.banner Banner in the layout; any other view
    // class fails the cast.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mTvMerchant = Utils.findRequiredViewAsType(source, R.id.tv_merchant, "field 'mTvMerchant'", TextView.class);
    target.mTvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'mTvRoom'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvBackupAddress = Utils.findRequiredViewAsType(source, R.id.tv_backup_address, "field 'mTvBackupAddress'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvMap = Utils.findRequiredViewAsType(source, R.id.tv_map, "field 'mTvMap'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the check, so the fields can still be cleared after this.target is
    // nulled.
    CheckInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields, so a second unbind throws at the guard above instead of clearing
    // again.
    this.target = null;

    // Once these are null the activity holds no views, and any later use of one of these fields
    // throws NullPointerException.
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mTvCheckInMonth = null;
    target.mTvCheckInDay = null;
    target.mTvCheckOutMonth = null;
    target.mTvCheckOutDay = null;
    target.mTvHint = null;
    target.mTvCheckIn = null;
    target.mBanner = null;
    target.mTvMerchant = null;
    target.mTvRoom = null;
    target.mTvAddress = null;
    target.mTvBackupAddress = null;
    target.mTvCount = null;
    target.mTvPhone = null;
    target.mTvMap = null;
  }
}
