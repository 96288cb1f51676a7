/*
 * Binds the four views of the rename screen into the activity's public fields by id and sets them
 * to null on unbind. Each lookup throws if its id is missing or the view has another type. A
 * second unbind throws because target is already null.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class ModifyKeyNameActivity_ViewBinding implements Unbinder {
  public ModifyKeyNameActivity target;

  @UiThread
  public ModifyKeyNameActivity_ViewBinding(ModifyKeyNameActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_key_name, "field 'mEtName'", EditText.class);
    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    target.mTvKeyTitle = Utils.findRequiredViewAsType(source, R.id.tv_key_title, "field 'mTvKeyTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyKeyNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated call fail at the check above.
    this.target = null;

    target.mTvTitle = null;
    target.mEtName = null;
    target.mTvFinish = null;
    target.mTvKeyTitle = null;
  }
}
