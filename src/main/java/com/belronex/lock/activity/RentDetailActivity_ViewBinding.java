/*
 * Binds the views of a RentDetailActivity layout to the activity's fields and sends clicks on four
 * of them to the activity's onViewClick. The constructor looks up each view by id inside the
 * source view and stores it in the matching target field. For the clickable views, it also keeps
 * its own reference so that unbind can detach the listener later. unbind clears every target field
 * and listener, and it may run only once per binding.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class RentDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind call detects that the bindings are
   * already cleared.
   */
  public RentDetailActivity target;

  /**
   * Kept apart from target.mIvCallPhone so the click listener can still be removed after unbind
   * has nulled the target's fields.
   */
  public View ivCallPhone;

  public View tvShare;

  public View tvModifyTime;

  public View tvCancel;

  @UiThread
  public RentDetailActivity_ViewBinding(final RentDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists under source or if it is not a TextView, so a layout
    // missing any of these ids fails here rather than later.
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvCheckInYear = Utils.findRequiredViewAsType(source, R.id.tv_check_in_year, "field 'mTvCheckInYear'", TextView.class);
    target.mTvCheckInDate = Utils.findRequiredViewAsType(source, R.id.tv_check_in_date, "field 'mTvCheckInDate'", TextView.class);
    target.mTvCheckInTime = Utils.findRequiredViewAsType(source, R.id.tv_check_in_time, "field 'mTvCheckInTime'", TextView.class);
    target.mTvCheckOutYear = Utils.findRequiredViewAsType(source, R.id.tv_check_out_year, "field 'mTvCheckOutYear'", TextView.class);
    target.mTvCheckOutDate = Utils.findRequiredViewAsType(source, R.id.tv_check_out_date, "field 'mTvCheckOutDate'", TextView.class);
    target.mTvCheckOutTime = Utils.findRequiredViewAsType(source, R.id.tv_check_out_time, "field 'mTvCheckOutTime'", TextView.class);
    target.mTvRentStatus = Utils.findRequiredViewAsType(source, R.id.tv_rent_status, "field 'mTvRentStatus'", TextView.class);
    // The view is fetched untyped first because the plain View both receives the listener and is
    // kept in ivCallPhone; the cast only feeds the target field.
    view = Utils.findRequiredView(source, R.id.iv_call_phone, "field 'mIvCallPhone' and method 'onViewClick'");
    target.mIvCallPhone = Utils.castView(view, R.id.iv_call_phone, "field 'mIvCallPhone'", ImageView.class);
    ivCallPhone = view;
    // The four listeners all call the same onViewClick, which gets the clicked view and so must
    // tell the buttons apart itself; the debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mTvShare' and method 'onViewClick'");
    target.mTvShare = Utils.castView(view, R.id.tv_share, "field 'mTvShare'", TextView.class);
    tvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify_time, "field 'mTvModifyTime' and method 'onViewClick'");
    target.mTvModifyTime = Utils.castView(view, R.id.tv_modify_time, "field 'mTvModifyTime'", TextView.class);
    tvModifyTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    tvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be cleared at once while the target's views are still reachable
    // for nulling below.
    RentDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPhone = null;
    target.mTvCheckInYear = null;
    target.mTvCheckInDate = null;
    target.mTvCheckInTime = null;
    target.mTvCheckOutYear = null;
    target.mTvCheckOutDate = null;
    target.mTvCheckOutTime = null;
    target.mTvRentStatus = null;
    target.mIvCallPhone = null;
    target.mTvShare = null;
    target.mTvModifyTime = null;
    target.mTvCancel = null;

    // Removing the listener drops the view's hold on the anonymous listener, which captures the
    // activity.
    ivCallPhone.setOnClickListener(null);
    ivCallPhone = null;
    tvShare.setOnClickListener(null);
    tvShare = null;
    tvModifyTime.setOnClickListener(null);
    tvModifyTime = null;
    tvCancel.setOnClickListener(null);
    tvCancel = null;
  }
}
