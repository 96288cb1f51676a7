/*
 * Binds the nine view fields of EditSMSActivity from a root view and clears them again on unbind.
 * The constructor looks up each field by id with findRequiredViewAsType, which fails when a view
 * is absent or has another type. unbind may run only once, because a second call throws.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class EditSMSActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind and is null afterwards, which marks the bindings as cleared.
   */
  public EditSMSActivity target;

  @UiThread
  public EditSMSActivity_ViewBinding(EditSMSActivity target, View source) {
    this.target = target;

    // Each id must exist in the layout and match the field's declared type, otherwise binding
    // fails and names the field in its message.
    target.mTvSmsContent = Utils.findRequiredViewAsType(source, R.id.tv_sms_content, "field 'mTvSmsContent'", TextView.class);
    target.mEtSignaler = Utils.findRequiredViewAsType(source, R.id.et_signaler, "field 'mEtSignaler'", EditText.class);
    target.mEtSignalerPhone = Utils.findRequiredViewAsType(source, R.id.et_signaler_phone, "field 'mEtSignalerPhone'", EditText.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvWarningTime = Utils.findRequiredViewAsType(source, R.id.tv_warning_time, "field 'mTvWarningTime'", TextView.class);
    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    target.mFlBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'mFlBottom'", FrameLayout.class);
    target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLlPhone'", LinearLayout.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSMSActivity target = this.target;
    // Guards against a second unbind, since the target is already gone by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later call hits the guard above.
    this.target = null;

    // Each bound view is nulled so the activity no longer refers to views that outlive it.
    target.mTvSmsContent = null;
    target.mEtSignaler = null;
    target.mEtSignalerPhone = null;
    target.mTvAddress = null;
    target.mTvWarningTime = null;
    target.mTvFinish = null;
    target.mFlBottom = null;
    target.mLlPhone = null;
    target.mTvPhone = null;
  }
}
