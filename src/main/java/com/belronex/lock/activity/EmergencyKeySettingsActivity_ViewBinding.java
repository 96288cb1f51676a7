/*
 * Binds the thirteen view fields of EmergencyKeySettingsActivity from a root view and clears them
 * on unbind. The constructor takes each view by id through findRequiredViewAsType and stores it
 * straight into the matching field of the activity, so the ids and field types in the layout must
 * agree. unbind nulls the reference to the activity and then every field, and a second call throws
 * instead of running twice.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class EmergencyKeySettingsActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and the null value is the marker the guard in unbind checks.
   */
  public EmergencyKeySettingsActivity target;

  @UiThread
  public EmergencyKeySettingsActivity_ViewBinding(EmergencyKeySettingsActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup fail and names the field in its
    // message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    target.mTvSms = Utils.findRequiredViewAsType(source, R.id.tv_sms, "field 'mTvSms'", TextView.class);
    target.mEtHouse = Utils.findRequiredViewAsType(source, R.id.et_house, "field 'mEtHouse'", EditText.class);
    target.mIvContacts = Utils.findRequiredViewAsType(source, R.id.iv_contacts, "field 'mIvContacts'", ImageView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mLlAdd = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'mLlAdd'", LinearLayout.class);
    target.mTvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'mTvChange'", TextView.class);
    target.mLlExitsKey = Utils.findRequiredViewAsType(source, R.id.ll_exits_key, "field 'mLlExitsKey'", LinearLayout.class);
    target.mIvKeyIcon = Utils.findRequiredViewAsType(source, R.id.iv_key_icon, "field 'mIvKeyIcon'", ImageView.class);
    target.mTvKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'mTvKeyName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyKeySettingsActivity target = this.target;
    // Rejects a repeated unbind, since the bindings were already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call reaches the guard rather than touching the
    // activity again.
    this.target = null;

    // Every field set in the constructor is nulled here so that no view stays referenced after
    // unbinding.
    target.mTvTitle = null;
    target.mTvSubmit = null;
    target.mEtPhone = null;
    target.mEtAddress = null;
    target.mTvSms = null;
    target.mEtHouse = null;
    target.mIvContacts = null;
    target.mTvMenu = null;
    target.mLlAdd = null;
    target.mTvChange = null;
    target.mLlExitsKey = null;
    target.mIvKeyIcon = null;
    target.mTvKeyName = null;
  }
}
