/*
 * Connects RoomServiceActivity to its layout. It finds the companion, renter notice and check-out
 * views, stores the companion view in the activity's field, and routes clicks on all three to the
 * activity's onClick through debounced listeners. unbind reverses this once, clearing the field
 * and the listeners.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class RoomServiceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as released.
   */
  public RoomServiceActivity target;

  public View authCompanionView;

  public View renterNoticeView;

  public View checkOutView;

  @UiThread
  public RoomServiceActivity_ViewBinding(RoomServiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this ID. The string names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.fl_auth_companion, "field 'mFlAuthCompanion' and method 'onClick'");
    target.mFlAuthCompanion = Utils.castView(view, R.id.fl_auth_companion, "field 'mFlAuthCompanion'", FrameLayout.class);
    authCompanionView = view;
    // Clicks arriving too soon after one already handled are dropped, so a quick double tap gives
    // one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_renter_notice, "method 'onClick'");
    renterNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_check_out, "method 'onClick'");
    checkOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomServiceActivity target = this.target;
    // A second unbind throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlAuthCompanion = null;

    // Removing the listeners releases their references to the activity.
    authCompanionView.setOnClickListener(null);
    authCompanionView = null;
    renterNoticeView.setOnClickListener(null);
    renterNoticeView = null;
    checkOutView.setOnClickListener(null);
    checkOutView = null;
  }
}
