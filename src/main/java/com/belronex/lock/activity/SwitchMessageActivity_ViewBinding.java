/*
 * ButterKnife view binding for SwitchMessageActivity. It fills the four text fields from the root
 * view and sets them back to null on unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class SwitchMessageActivity_ViewBinding implements Unbinder {
  public SwitchMessageActivity target;

  @UiThread
  public SwitchMessageActivity_ViewBinding(SwitchMessageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has another view type.
    target.mTvImei = Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'mTvImei'", TextView.class);
    target.mTvHardwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_hardware_version, "field 'mTvHardwareVersion'", TextView.class);
    target.mTvSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_software_version, "field 'mTvSoftwareVersion'", TextView.class);
    target.mTvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'mTvModel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvImei = null;
    target.mTvHardwareVersion = null;
    target.mTvSoftwareVersion = null;
    target.mTvModel = null;
  }
}
