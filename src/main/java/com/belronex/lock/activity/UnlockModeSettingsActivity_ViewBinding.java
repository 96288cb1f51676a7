/*
 * Finds twenty-five views in UnlockModeSettingsActivity's layout by id and assigns them to its
 * fields, then nulls them all in unbind. The views form a status row of text, image and container,
 * a submit text, and seven mode entries. Each mode entry combines a SwitchView, a hint TextView
 * and a FrameLayout. The constructor must run after the layout is set, on the UI thread. `target`
 * is the only link to unbind, which may run only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.SwitchView;

public class UnlockModeSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and checked there to reject a second call.
   */
  public UnlockModeSettingsActivity target;

  @UiThread
  public UnlockModeSettingsActivity_ViewBinding(UnlockModeSettingsActivity target, View source) {
    this.target = target;

    // Each call resolves the id under source, casts to the listed class, and throws naming the
    // quoted field if the view is missing or of another type. Lookups run in order, so a failure
    // leaves the earlier fields assigned.
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    target.mLlStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'mLlStatus'", LinearLayout.class);
    // The seven switches are bound here and further down, not in one block. Each mode's switch,
    // hint and frame ids share a suffix, as with switch_ble, tv_ble_hint and fl_ble.
    target.mSwitchViewBle = Utils.findRequiredViewAsType(source, R.id.switch_ble, "field 'mSwitchViewBle'", SwitchView.class);
    target.mSwitchViewPwd = Utils.findRequiredViewAsType(source, R.id.switch_pwd, "field 'mSwitchViewPwd'", SwitchView.class);
    target.mSwitchViewRemote = Utils.findRequiredViewAsType(source, R.id.switch_remote, "field 'mSwitchViewRemote'", SwitchView.class);
    target.mSwitchViewFingerprint = Utils.findRequiredViewAsType(source, R.id.switch_fingerprint, "field 'mSwitchViewFingerprint'", SwitchView.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mTvBleHint = Utils.findRequiredViewAsType(source, R.id.tv_ble_hint, "field 'mTvBleHint'", TextView.class);
    target.mTvRemoteHint = Utils.findRequiredViewAsType(source, R.id.tv_remote_hint, "field 'mTvRemoteHint'", TextView.class);
    target.mTvPwdHint = Utils.findRequiredViewAsType(source, R.id.tv_pwd_hint, "field 'mTvPwdHint'", TextView.class);
    target.mTvFingerprintHint = Utils.findRequiredViewAsType(source, R.id.tv_fingerprint_hint, "field 'mTvFingerprintHint'", TextView.class);
    target.mTvIcEncryptHint = Utils.findRequiredViewAsType(source, R.id.tv_ic_encrypt_hint, "field 'mTvIcEncryptHint'", TextView.class);
    target.mTvIcNormalHint = Utils.findRequiredViewAsType(source, R.id.tv_ic_normal_hint, "field 'mTvIcNormalHint'", TextView.class);
    target.mSwitchViewEncryptIC = Utils.findRequiredViewAsType(source, R.id.switch_ic_encrypt, "field 'mSwitchViewEncryptIC'", SwitchView.class);
    target.mSwitchViewNormalIC = Utils.findRequiredViewAsType(source, R.id.switch_ic_normal, "field 'mSwitchViewNormalIC'", SwitchView.class);
    target.mFlBle = Utils.findRequiredViewAsType(source, R.id.fl_ble, "field 'mFlBle'", FrameLayout.class);
    target.mFlPwd = Utils.findRequiredViewAsType(source, R.id.fl_pwd, "field 'mFlPwd'", FrameLayout.class);
    target.mFlRemote = Utils.findRequiredViewAsType(source, R.id.fl_remote, "field 'mFlRemote'", FrameLayout.class);
    target.mFlICEncrypt = Utils.findRequiredViewAsType(source, R.id.fl_ic_encrypt, "field 'mFlICEncrypt'", FrameLayout.class);
    target.mFlICNormal = Utils.findRequiredViewAsType(source, R.id.fl_ic_normal, "field 'mFlICNormal'", FrameLayout.class);
    target.mFlFingerprint = Utils.findRequiredViewAsType(source, R.id.fl_fingerprint, "field 'mFlFingerprint'", FrameLayout.class);
    // The id entry's hint, frame and switch are looked up last. A missing view here would fail
    // only after all other fields were set.
    target.mTvIdHint = Utils.findRequiredViewAsType(source, R.id.tv_id_hint, "field 'mTvIdHint'", TextView.class);
    target.mFlId = Utils.findRequiredViewAsType(source, R.id.fl_id, "field 'mFlId'", FrameLayout.class);
    target.mSwitchViewID = Utils.findRequiredViewAsType(source, R.id.switch_id, "field 'mSwitchViewID'", SwitchView.class);
  }

  /**
   * Must be called once per binding, after which the activity no longer holds any of these views.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the activity into a local and clears the field before the fields are nulled, so a
    // repeated call throws instead of silently doing nothing.
    UnlockModeSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the activity keeps no reference to views of a
    // layout it no longer shows.
    target.mTvStatus = null;
    target.mIvStatus = null;
    target.mLlStatus = null;
    target.mSwitchViewBle = null;
    target.mSwitchViewPwd = null;
    target.mSwitchViewRemote = null;
    target.mSwitchViewFingerprint = null;
    target.mTvSubmit = null;
    target.mTvBleHint = null;
    target.mTvRemoteHint = null;
    target.mTvPwdHint = null;
    target.mTvFingerprintHint = null;
    target.mTvIcEncryptHint = null;
    target.mTvIcNormalHint = null;
    target.mSwitchViewEncryptIC = null;
    target.mSwitchViewNormalIC = null;
    target.mFlBle = null;
    target.mFlPwd = null;
    target.mFlRemote = null;
    target.mFlICEncrypt = null;
    target.mFlICNormal = null;
    target.mFlFingerprint = null;
    target.mTvIdHint = null;
    target.mFlId = null;
    target.mSwitchViewID = null;
  }
}
