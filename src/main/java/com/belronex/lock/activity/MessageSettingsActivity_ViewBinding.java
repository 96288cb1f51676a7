/*
 * Looks up the activity's views by id, stores them in its public fields, and clears them again on
 * unbind. The constructor needs a view tree holding every listed id. Each lookup throws if its id
 * is missing or the view has the wrong type, and the quoted field name appears in the error. After
 * unbind, the activity's view fields are null, so any later use of them fails.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.SwitchView;

public class MessageSettingsActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is null once unbind has run, which is how a second unbind is detected.
   */
  public MessageSettingsActivity target;

  @UiThread
  public MessageSettingsActivity_ViewBinding(MessageSettingsActivity target, View source) {
    this.target = target;

    target.mSwitchViewFingerprint = Utils.findRequiredViewAsType(source, R.id.switch_fingerprint, "field 'mSwitchViewFingerprint'", SwitchView.class);
    target.mSwitchViewPwd = Utils.findRequiredViewAsType(source, R.id.switch_pwd, "field 'mSwitchViewPwd'", SwitchView.class);
    target.mSwitchViewForgotLock = Utils.findRequiredViewAsType(source, R.id.switch_forgot_lock, "field 'mSwitchViewForgotLock'", SwitchView.class);
    target.mSwitchViewDoorbell = Utils.findRequiredViewAsType(source, R.id.switch_doorbell, "field 'mSwitchViewDoorbell'", SwitchView.class);
    target.mFlLockCheck = Utils.findRequiredViewAsType(source, R.id.fl_lock_check, "field 'mFlLockCheck'", FrameLayout.class);
    // Dividers are plain Views, so they are looked up without a type check.
    target.mDivider1 = Utils.findRequiredView(source, R.id.divider_1, "field 'mDivider1'");
    target.mDivider0 = Utils.findRequiredView(source, R.id.divider_0, "field 'mDivider0'");
    target.mDivider2 = Utils.findRequiredView(source, R.id.divider_2, "field 'mDivider2'");
    target.mFlPwd = Utils.findRequiredViewAsType(source, R.id.fl_pwd, "field 'mFlPwd'", FrameLayout.class);
    target.mFlFingerprint = Utils.findRequiredViewAsType(source, R.id.fl_fingerprint, "field 'mFlFingerprint'", FrameLayout.class);
    target.mFlDoorbell = Utils.findRequiredViewAsType(source, R.id.fl_doorbell, "field 'mFlDoorbell'", FrameLayout.class);
    target.mFlFangQiao = Utils.findRequiredViewAsType(source, R.id.fl_fang_qiao, "field 'mFlFangQiao'", FrameLayout.class);
    target.mSwitchViewFangQiao = Utils.findRequiredViewAsType(source, R.id.switch_fang_qiao, "field 'mSwitchViewFangQiao'", SwitchView.class);
    target.mDivider3 = Utils.findRequiredView(source, R.id.divider_3, "field 'mDivider3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSettingsActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind hits this check instead of running
    // the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchViewFingerprint = null;
    target.mSwitchViewPwd = null;
    target.mSwitchViewForgotLock = null;
    target.mSwitchViewDoorbell = null;
    target.mFlLockCheck = null;
    target.mDivider1 = null;
    target.mDivider0 = null;
    target.mDivider2 = null;
    target.mFlPwd = null;
    target.mFlFingerprint = null;
    target.mFlDoorbell = null;
    target.mFlFangQiao = null;
    target.mSwitchViewFangQiao = null;
    target.mDivider3 = null;
  }
}
