/*
 * Binds four views of VerifyPhoneActivity by id and later clears them. The constructor looks up
 * the request-captcha and submit TextViews, the captcha EditText and the phone TextView inside the
 * given root view, and writes each one into the activity's public field. unbind() sets those
 * fields back to null, so the activity must not use them after that.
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

public class VerifyPhoneActivity_ViewBinding implements Unbinder {
  public VerifyPhoneActivity target;

  @UiThread
  public VerifyPhoneActivity_ViewBinding(VerifyPhoneActivity target, View source) {
    // The target is stored first so that unbind() can find the same activity later.
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has the wrong type. The
    // quoted field name is used to describe that failure.
    target.mTvRequestCaptcha = Utils.findRequiredViewAsType(source, R.id.tv_request_captcha, "field 'mTvRequestCaptcha'", TextView.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mEtCaptcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'mEtCaptcha'", EditText.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyPhoneActivity target = this.target;
    // The target is set to null before the fields are cleared, so a second unbind() call throws
    // instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRequestCaptcha = null;
    target.mTvSubmit = null;
    target.mEtCaptcha = null;
    target.mTvPhone = null;
  }
}
