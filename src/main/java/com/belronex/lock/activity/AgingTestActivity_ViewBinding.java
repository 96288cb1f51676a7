/*
 * Connects AgingTestActivity to its layout: it looks up each view in the source view and stores it
 * in the activity's fields. It also routes taps on ll_model and tv_start to activity.onClick.
 * unbind clears the fields and listeners again. The required lookups throw if an id is missing
 * from the layout.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AgingTestActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  public AgingTestActivity activity;

  /**
   * Kept so that unbind can detach the listener that was attached here.
   */
  public View modelView;

  public View startView;

  @UiThread
  public AgingTestActivity_ViewBinding(final AgingTestActivity activity, View source) {
    this.activity = activity;

    View view;
    activity.mTvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'mTvModel'", TextView.class);
    activity.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    activity.mTvLedCount = Utils.findRequiredViewAsType(source, R.id.tv_led_count, "field 'mTvLedCount'", TextView.class);
    activity.mTvHuagaiCount = Utils.findRequiredViewAsType(source, R.id.tv_huagai_count, "field 'mTvHuagaiCount'", TextView.class);
    activity.mTvMotorCount = Utils.findRequiredViewAsType(source, R.id.tv_motor_count, "field 'mTvMotorCount'", TextView.class);
    activity.mTvFingerprintCount = Utils.findRequiredViewAsType(source, R.id.tv_fingerprint_count, "field 'mTvFingerprintCount'", TextView.class);
    activity.mTvAdcValue = Utils.findRequiredViewAsType(source, R.id.tv_adc_value, "field 'mTvAdcValue'", TextView.class);
    activity.mTvVoltageValue = Utils.findRequiredViewAsType(source, R.id.tv_voltage_value, "field 'mTvVoltageValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_model, "method 'onClick'");
    modelView = view;
    // A debouncing listener, so a rapid repeat tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    // Both views share one handler; onClick tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onClick'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgingTestActivity target = activity;
    // A second call to unbind fails instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mTvModel = null;
    target.mTvMenu = null;
    target.mTvLedCount = null;
    target.mTvHuagaiCount = null;
    target.mTvMotorCount = null;
    target.mTvFingerprintCount = null;
    target.mTvAdcValue = null;
    target.mTvVoltageValue = null;

    // Detaching the listeners means the views no longer hold the anonymous listeners that point at
    // the activity.
    modelView.setOnClickListener(null);
    modelView = null;
    startView.setOnClickListener(null);
    startView = null;
  }
}
