/*
 * Wires nine views from an EditMerchantActivity layout into that activity's public fields, and
 * later releases them. The constructor looks up each view by id under the given root and casts it
 * to the field's type. `unbind` nulls the same fields and drops the stored activity, so it can
 * succeed only once per binding.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class EditMerchantActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until `unbind` runs; `unbind` uses null here to mean the bindings are
   * already cleared.
   */
  public EditMerchantActivity target;

  @UiThread
  public EditMerchantActivity_ViewBinding(EditMerchantActivity target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws when an id is missing or the view has a different type. The
    // quoted field name appears in that error, so a layout mismatch fails here, while the activity
    // is being set up.
    target.mTvAddPic = Utils.findRequiredViewAsType(source, R.id.tv_add_pic, "field 'mTvAddPic'", TextView.class);
    target.mFlowPics = Utils.findRequiredViewAsType(source, R.id.flow_pics, "field 'mFlowPics'", Flow.class);
    target.mConstrainLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstrainLayout'", ConstraintLayout.class);
    // The `tv_select_address` id is bound as an `EditText`, so the view in the layout must be an
    // `EditText` or a subclass, or the cast fails.
    target.mEtSelectAddress = Utils.findRequiredViewAsType(source, R.id.tv_select_address, "field 'mEtSelectAddress'", EditText.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtBackupAddress = Utils.findRequiredViewAsType(source, R.id.et_backup_address, "field 'mEtBackupAddress'", EditText.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditMerchantActivity target = this.target;
    // A second call finds `target` already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAddPic = null;
    target.mFlowPics = null;
    target.mConstrainLayout = null;
    target.mEtSelectAddress = null;
    target.mEtName = null;
    target.mEtPhone = null;
    target.mEtBackupAddress = null;
    target.mTvSubmit = null;
    target.mTvMenu = null;
  }
}
