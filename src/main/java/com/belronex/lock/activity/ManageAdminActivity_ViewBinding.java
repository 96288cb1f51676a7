/*
 * Binds the views of the admin-permissions screen into public fields of a ManageAdminActivity and
 * later releases them. The constructor looks up each widget in the given root view by resource id
 * and casts it to the field's type. unbind then drops the activity reference and sets each of
 * those fields back to null. The two must be used in that order, once each: construct after the
 * layout is inflated, and unbind when the views are no longer needed. A second unbind throws.
 */
package com.belronex.lock.activity;

import android.view.View;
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

public class ManageAdminActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the same activity; it becomes null after unbind, which is how a
   * repeated unbind is detected.
   */
  public ManageAdminActivity target;

  @UiThread
  public ManageAdminActivity_ViewBinding(ManageAdminActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent from source or the view is not of the requested
    // class, the library throws with the quoted field description. A layout change that drops or
    // retypes one of these ids therefore fails here at bind time rather than later as a null
    // field.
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
    target.mCheckBoxRecord = Utils.findRequiredViewAsType(source, R.id.cb_record, "field 'mCheckBoxRecord'", AppCompatCheckBox.class);
    target.mCheckBoxUnbind = Utils.findRequiredViewAsType(source, R.id.cb_unbind, "field 'mCheckBoxUnbind'", AppCompatCheckBox.class);
    target.mCheckBoxID = Utils.findRequiredViewAsType(source, R.id.cb_id_card, "field 'mCheckBoxID'", AppCompatCheckBox.class);
    target.mFlRemote = Utils.findRequiredViewAsType(source, R.id.fl_remote, "field 'mFlRemote'", FrameLayout.class);
    target.mFlPwd = Utils.findRequiredViewAsType(source, R.id.fl_pwd, "field 'mFlPwd'", FrameLayout.class);
    target.mFlIc = Utils.findRequiredViewAsType(source, R.id.fl_ic, "field 'mFlIc'", FrameLayout.class);
    target.mFlEditName = Utils.findRequiredViewAsType(source, R.id.fl_edit_name, "field 'mFlEditName'", FrameLayout.class);
    target.mFlRecord = Utils.findRequiredViewAsType(source, R.id.fl_record, "field 'mFlRecord'", FrameLayout.class);
    target.mFlUnbind = Utils.findRequiredViewAsType(source, R.id.fl_unbind, "field 'mFlUnbind'", FrameLayout.class);
    target.mFlId = Utils.findRequiredViewAsType(source, R.id.fl_id, "field 'mFlId'", FrameLayout.class);
    target.mFlAccountManage = Utils.findRequiredViewAsType(source, R.id.fl_account_manage, "field 'mFlAccountManage'", FrameLayout.class);
    target.mCheckAccountManage = Utils.findRequiredViewAsType(source, R.id.cb_account_manage, "field 'mCheckAccountManage'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageAdminActivity target = this.target;
    // The field is read into a local and cleared before the nulling steps, so a second call sees
    // null and throws instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field lets the activity release its references into the view tree; any field
    // added to the constructor needs a matching line here.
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
    target.mCheckBoxRecord = null;
    target.mCheckBoxUnbind = null;
    target.mCheckBoxID = null;
    target.mFlRemote = null;
    target.mFlPwd = null;
    target.mFlIc = null;
    target.mFlEditName = null;
    target.mFlRecord = null;
    target.mFlUnbind = null;
    target.mFlId = null;
    target.mFlAccountManage = null;
    target.mCheckAccountManage = null;
  }
}
