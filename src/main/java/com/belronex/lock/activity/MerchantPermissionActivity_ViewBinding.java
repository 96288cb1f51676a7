/*
 * Binds the views of MerchantPermissionActivity's layout into that activity's public fields and
 * later clears them. The constructor looks up each view by resource id under the given root and
 * assigns it directly to the matching field on the target. unbind undoes every assignment and may
 * run only once: target doubles as the marker that tells whether bindings are still live, so a
 * second call fails instead of silently doing nothing.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class MerchantPermissionActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. The constructor sets it and unbind nulls it, so a null
   * here means the bindings were already cleared.
   */
  public MerchantPermissionActivity target;

  @UiThread
  public MerchantPermissionActivity_ViewBinding(MerchantPermissionActivity target, View source) {
    this.target = target;

    target.mCheckBoxFingerprint = Utils.findRequiredViewAsType(source, R.id.cb_fingerprint, "field 'mCheckBoxFingerprint'", AppCompatCheckBox.class);
    target.mCheckBoxPwd = Utils.findRequiredViewAsType(source, R.id.cb_pwd, "field 'mCheckBoxPwd'", AppCompatCheckBox.class);
    target.mCheckBoxIC = Utils.findRequiredViewAsType(source, R.id.cb_ic, "field 'mCheckBoxIC'", AppCompatCheckBox.class);
    target.mTvEditAdd = Utils.findRequiredViewAsType(source, R.id.tv_edit_add, "field 'mTvEditAdd'", TextView.class);
    target.mIvContact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'mIvContact'", ImageView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvManage = Utils.findRequiredViewAsType(source, R.id.tv_manage_device, "field 'mTvManage'", TextView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mCheckBoxRemote = Utils.findRequiredViewAsType(source, R.id.cb_remote, "field 'mCheckBoxRemote'", AppCompatCheckBox.class);
    target.mCheckBoxEditName = Utils.findRequiredViewAsType(source, R.id.cb_edit_device_name, "field 'mCheckBoxEditName'", AppCompatCheckBox.class);
    target.mCheckBoxUnbind = Utils.findRequiredViewAsType(source, R.id.cb_unbind, "field 'mCheckBoxUnbind'", AppCompatCheckBox.class);
    target.mCheckBoxID = Utils.findRequiredViewAsType(source, R.id.cb_id_card, "field 'mCheckBoxID'", AppCompatCheckBox.class);
    target.mCheckBoxRecord = Utils.findRequiredViewAsType(source, R.id.cb_record, "field 'mCheckBoxRecord'", AppCompatCheckBox.class);
    target.mFlRemote = Utils.findRequiredViewAsType(source, R.id.fl_remote, "field 'mFlRemote'", FrameLayout.class);
    target.mFlPwd = Utils.findRequiredViewAsType(source, R.id.fl_pwd, "field 'mFlPwd'", FrameLayout.class);
    target.mFlIc = Utils.findRequiredViewAsType(source, R.id.fl_ic, "field 'mFlIc'", FrameLayout.class);
    target.mFlEditName = Utils.findRequiredViewAsType(source, R.id.fl_edit_name, "field 'mFlEditName'", FrameLayout.class);
    target.mFlRecord = Utils.findRequiredViewAsType(source, R.id.fl_record, "field 'mFlRecord'", FrameLayout.class);
    target.mFlUnbind = Utils.findRequiredViewAsType(source, R.id.fl_unbind, "field 'mFlUnbind'", FrameLayout.class);
    target.mFlId = Utils.findRequiredViewAsType(source, R.id.fl_id, "field 'mFlId'", FrameLayout.class);
    // The stub is bound as-is and not inflated here, so this field holds the ViewStub itself.
    target.mViewMerchantPermission = Utils.findRequiredViewAsType(source, R.id.view_merchant_permission, "field 'mViewMerchantPermission'", ViewStub.class);
    target.mFlAccountManage = Utils.findRequiredViewAsType(source, R.id.fl_account_manage, "field 'mFlAccountManage'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MerchantPermissionActivity target = this.target;
    // A second unbind throws here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to the old view tree. The list mirrors the constructor
    // one for one, so a field bound there needs a matching line here.
    target.mCheckBoxFingerprint = null;
    target.mCheckBoxPwd = null;
    target.mCheckBoxIC = null;
    target.mTvEditAdd = null;
    target.mIvContact = null;
    target.mEtPhone = null;
    target.mTvTitle = null;
    target.mTvManage = null;
    target.mTvMenu = null;
    target.mIvBack = null;
    target.mCheckBoxRemote = null;
    target.mCheckBoxEditName = null;
    target.mCheckBoxUnbind = null;
    target.mCheckBoxID = null;
    target.mCheckBoxRecord = null;
    target.mFlRemote = null;
    target.mFlPwd = null;
    target.mFlIc = null;
    target.mFlEditName = null;
    target.mFlRecord = null;
    target.mFlUnbind = null;
    target.mFlId = null;
    target.mViewMerchantPermission = null;
    target.mFlAccountManage = null;
  }
}
