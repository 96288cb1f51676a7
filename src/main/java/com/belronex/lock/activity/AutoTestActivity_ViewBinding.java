/*
 * Connects the views of an AutoTestActivity layout to the activity's view fields and sends clicks
 * on four of those views to its onClick method; unbind reverses all of it. The constructor looks
 * up each view by id in source. Each description string names the field or method involved, so an
 * error about a missing view can say which one. The four clickable views are also kept in this
 * object's own fields, so unbind can remove their listeners afterwards. Call unbind only once per
 * binding, after construction.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AutoTestActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind call is detected.
   */
  public AutoTestActivity target;

  /**
   * These four fields hold the clickable views only so unbind can remove their listeners.
   * tv_aging_test and tv_init_device have no matching field on the activity.
   */
  public View viewTvSkip;

  public View viewLlHardware;

  public View viewTvAgingTest;

  public View viewTvInitDevice;

  @UiThread
  public AutoTestActivity_ViewBinding(final AutoTestActivity target, View source) {
    this.target = target;

    View view;
    target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
    target.mTvHardwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_hardware_version, "field 'mTvHardwareVersion'", TextView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mTvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'mTvCurrent'", TextView.class);
    // Looked up once without a type, so the same view is both cast into mTvSkip and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onClick'");
    target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    viewTvSkip = view;
    // The debouncing listener forwards clicks through doClick and filters repeated rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four listeners call the same target.onClick, so that method must tell the views
        // apart by the id of v.
        target.onClick(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mTvTodayData = Utils.findRequiredViewAsType(source, R.id.tv_today_data, "field 'mTvTodayData'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mTvWrite = Utils.findRequiredViewAsType(source, R.id.tv_write, "field 'mTvWrite'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_hardware, "field 'mLlHardware' and method 'onClick'");
    target.mLlHardware = Utils.castView(view, R.id.ll_hardware, "field 'mLlHardware'", LinearLayout.class);
    viewLlHardware = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    // This view is bound only for its click; it is not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.tv_aging_test, "method 'onClick'");
    viewTvAgingTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_init_device, "method 'onClick'");
    viewTvInitDevice = view;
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
    AutoTestActivity target = this.target;
    // A repeated unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMenu = null;
    target.mTvHardwareVersion = null;
    target.mTvTips = null;
    target.mTvCurrent = null;
    target.mTvSkip = null;
    target.mProgressBar = null;
    target.mTvTodayData = null;
    target.mRv = null;
    target.mTvWrite = null;
    target.mLlHardware = null;
    target.mTvProgress = null;

    // The anonymous listeners capture target, so removing them stops these views from keeping the
    // activity reachable.
    viewTvSkip.setOnClickListener(null);
    viewTvSkip = null;
    viewLlHardware.setOnClickListener(null);
    viewLlHardware = null;
    viewTvAgingTest.setOnClickListener(null);
    viewTvAgingTest = null;
    viewTvInitDevice.setOnClickListener(null);
    viewTvInitDevice = null;
  }
}
