/*
 * Looks up sixteen views in UnlockActivity's inflated layout by resource id, stores each one in a
 * field of the activity, and clears those fields again in unbind. The constructor sets `target`
 * first and then fills the fields. `unbind` reads and clears that same `target`, so it works once
 * per binding and throws on any later call.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.belronex.lock.R;
import com.belronex.lock.widgets.BatteryView;
import com.belronex.lock.widgets.SignalView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class UnlockActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  public UnlockActivity target;

  @UiThread
  public UnlockActivity_ViewBinding(UnlockActivity target, View source) {
    this.target = target;

    // Each lookup searches the source view tree for the id and casts the result to the given
    // class. It throws if the view is absent or has another type, and the quoted field name
    // appears only in that error message. If one lookup throws, the fields assigned above it stay
    // set.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mIvUnlock = Utils.findRequiredViewAsType(source, R.id.iv_unlock, "field 'mIvUnlock'", ImageView.class);
    target.mTvUnlock = Utils.findRequiredViewAsType(source, R.id.tv_unlock, "field 'mTvUnlock'", TextView.class);
    target.mSignalView = Utils.findRequiredViewAsType(source, R.id.signal_view, "field 'mSignalView'", SignalView.class);
    target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
    target.mFlMask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'mFlMask'", FrameLayout.class);
    target.mLlSignal = Utils.findRequiredViewAsType(source, R.id.ll_signal, "field 'mLlSignal'", LinearLayout.class);
    target.mLlLockState = Utils.findRequiredViewAsType(source, R.id.ll_lock_state, "field 'mLlLockState'", LinearLayout.class);
    target.mTvLockState = Utils.findRequiredViewAsType(source, R.id.tv_lock_state, "field 'mTvLockState'", TextView.class);
    target.mBatteryView = Utils.findRequiredViewAsType(source, R.id.battery_view, "field 'mBatteryView'", BatteryView.class);
    target.mTvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'mTvUpdateTime'", TextView.class);
    target.mFlexFrequent = Utils.findRequiredViewAsType(source, R.id.flex_frequent, "field 'mFlexFrequent'", FlexboxLayout.class);
    target.mRvOther = Utils.findRequiredViewAsType(source, R.id.rv_other, "field 'mRvOther'", RecyclerView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mLlFrequent = Utils.findRequiredViewAsType(source, R.id.ll_frequent, "field 'mLlFrequent'", LinearLayout.class);
  }

  /**
   * Meant to be called once, when the activity's views are no longer used, for example as the
   * activity is destroyed.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the activity to a local before clearing the field, so the nulling below still reaches
    // it and any second call sees null and throws.
    UnlockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every reference lets the views be collected even if the activity object lives on.
    // After this, code reading these fields gets null.
    target.mTvTitle = null;
    target.mRefreshLayout = null;
    target.mIvUnlock = null;
    target.mTvUnlock = null;
    target.mSignalView = null;
    target.mIvMenu = null;
    target.mFlMask = null;
    target.mLlSignal = null;
    target.mLlLockState = null;
    target.mTvLockState = null;
    target.mBatteryView = null;
    target.mTvUpdateTime = null;
    target.mFlexFrequent = null;
    target.mRvOther = null;
    target.mBanner = null;
    target.mLlFrequent = null;
  }
}
