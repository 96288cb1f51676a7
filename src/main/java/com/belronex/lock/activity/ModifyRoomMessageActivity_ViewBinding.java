/*
 * Butter Knife binding for the room editing screen that only injects views. The constructor looks
 * up nine required views by id and assigns them to the activity's fields, throwing if an id is
 * missing or has the wrong type. unbind nulls them all. No click handlers are bound here:
 * ModifyRoomMessageActivity attaches its own listeners in initData.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class ModifyRoomMessageActivity_ViewBinding implements Unbinder {
  public ModifyRoomMessageActivity target;

  @UiThread
  public ModifyRoomMessageActivity_ViewBinding(ModifyRoomMessageActivity target, View source) {
    this.target = target;

    target.mTvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'mTvMerchantName'", TextView.class);
    target.mEtRenterCount = Utils.findRequiredViewAsType(source, R.id.et_renter_count, "field 'mEtRenterCount'", EditText.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mTvAddPic = Utils.findRequiredViewAsType(source, R.id.tv_add_pic, "field 'mTvAddPic'", TextView.class);
    // Flow is a ConstraintLayout helper that positions views by id. The activity adds picture
    // tiles to mConstraintLayout and references them from this Flow, so both fields must be bound.
    target.mFlowPics = Utils.findRequiredViewAsType(source, R.id.flow, "field 'mFlowPics'", Flow.class);
    target.mEtLockName = Utils.findRequiredViewAsType(source, R.id.et_lock_name, "field 'mEtLockName'", EditText.class);
    target.mTvAddHint = Utils.findRequiredViewAsType(source, R.id.tv_add_hint, "field 'mTvAddHint'", TextView.class);
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyRoomMessageActivity target = this.target;
    // The guard makes a second unbind fail loudly instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this any use of these fields sees null, so activity code must not touch the views once
    // bindings are cleared.
    target.mTvMerchantName = null;
    target.mEtRenterCount = null;
    target.mTvSubmit = null;
    target.mTvAddPic = null;
    target.mFlowPics = null;
    target.mEtLockName = null;
    target.mTvAddHint = null;
    target.mConstraintLayout = null;
    target.mToolbar = null;
  }
}
