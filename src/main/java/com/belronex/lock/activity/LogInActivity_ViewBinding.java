/*
 * Looks up each view that LogInActivity marks with @BindView in the inflated layout and assigns it
 * to that field, then clears all of them in unbind(). Every lookup is required, so the layout must
 * contain each id with a compatible view type, and the fields are usable only between construction
 * and unbind().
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

public class LogInActivity_ViewBinding implements Unbinder {
  public LogInActivity target;

  @UiThread
  public LogInActivity_ViewBinding(LogInActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType casts to the given class, so a view of the wrong type under one of
    // these ids fails at bind time instead of at first use.
    target.mTvLogIn = Utils.findRequiredViewAsType(source, R.id.tv_log_in, "field 'mTvLogIn'", TextView.class);
    // mRoot is a plain View, so no cast is needed and findRequiredView is used instead of
    // findRequiredViewAsType.
    target.mRoot = Utils.findRequiredView(source, R.id.view_root, "field 'mRoot'");
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mTvRequestVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_request_verify_code, "field 'mTvRequestVerifyCode'", TextView.class);
    target.mTvAgreements = Utils.findRequiredViewAsType(source, R.id.tv_agreements, "field 'mTvAgreements'", TextView.class);
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear_phone, "field 'mIvClear'", ImageView.class);
    target.mTvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'mTvPrivacy'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb, "field 'mCheckBox'", AppCompatCheckBox.class);
    target.mIvWeixinLogin = Utils.findRequiredViewAsType(source, R.id.iv_weixin_login, "field 'mIvWeixinLogin'", ImageView.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mTvLogInType = Utils.findRequiredViewAsType(source, R.id.tv_log_in_type, "field 'mTvLogInType'", TextView.class);
    target.mFlCaptcha = Utils.findRequiredViewAsType(source, R.id.fl_captcha, "field 'mFlCaptcha'", FrameLayout.class);
    target.mFlPwd = Utils.findRequiredViewAsType(source, R.id.fl_pwd, "field 'mFlPwd'", FrameLayout.class);
    target.mTvForgotPwd = Utils.findRequiredViewAsType(source, R.id.tv_forgot_pwd, "field 'mTvForgotPwd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogInActivity target = this.target;
    // Reading target into a local and nulling the field first makes a second unbind() throw rather
    // than clear the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the binding's references to the views, so any use of them after
    // unbind() finds null.
    target.mTvLogIn = null;
    target.mRoot = null;
    target.mEtPhone = null;
    target.mEtVerifyCode = null;
    target.mTvRequestVerifyCode = null;
    target.mTvAgreements = null;
    target.mIvClear = null;
    target.mTvPrivacy = null;
    target.mCheckBox = null;
    target.mIvWeixinLogin = null;
    target.mEtPassword = null;
    target.mTvLogInType = null;
    target.mFlCaptcha = null;
    target.mFlPwd = null;
    target.mTvForgotPwd = null;
  }
}
