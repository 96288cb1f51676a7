/*
 * Binds the phone label, both password fields and the OK button of SetPwdActivity's layout into
 * its public fields, and clears them on unbind.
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

public class SetPwdActivity_ViewBinding implements Unbinder {
  public SetPwdActivity target;

  /**
   * A missing id or wrong view type makes the lookup throw, so binding fails at the first absent
   * view.
   */
  @UiThread
  public SetPwdActivity_ViewBinding(SetPwdActivity target, View source) {
    this.target = target;

    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "", EditText.class);
    target.mEtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'mEtConfirmPwd'", EditText.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    SetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPhone = null;
    target.mEtPwd = null;
    target.mEtConfirmPwd = null;
    target.mTvOk = null;
  }
}
