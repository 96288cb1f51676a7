/*
 * Wires InitDeviceActivity's seven view fields to views found under the given root and routes taps
 * on tv_start and ll_hardware to the activity's onClick. The two clickable views are also held
 * here, because unbind must detach their listeners after clearing the activity's fields. unbind
 * can run only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class InitDeviceActivity_ViewBinding implements Unbinder {
  public InitDeviceActivity target;

  /**
   * startView and hardwareView are kept so unbind can remove the listeners set on them.
   */
  public View startView;

  public View hardwareView;

  @UiThread
  public InitDeviceActivity_ViewBinding(final InitDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvHardwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_hardware_version, "field 'mTvHardwareVersion'", TextView.class);
    // tv_start is both a field and a click target, so it is found once, cast for the field and
    // then given the listener.
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'mTvStart' and method 'onClick'");
    target.mTvStart = Utils.castView(view, R.id.tv_start, "field 'mTvStart'", TextView.class);
    startView = view;
    // DebouncingOnClickListener drops a tap that arrives right after another one, so a double tap
    // on start does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    // ll_hardware has a handler but no field, so only hardwareView keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.ll_hardware, "method 'onClick'");
    hardwareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InitDeviceActivity target = this.target;
    // A second unbind fails here, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMenu = null;
    target.mTvStatus = null;
    target.mTvHardwareVersion = null;
    target.mTvStart = null;
    target.mProgress = null;
    target.mTvProgress = null;
    target.mTvCount = null;

    // Listeners are detached last, which needs both view references still set; the guard above
    // stops a repeat call before it gets here.
    startView.setOnClickListener(null);
    startView = null;
    hardwareView.setOnClickListener(null);
    hardwareView = null;
  }
}
