/*
 * Fills EnterCaptchaActivity's view fields from a root view and clears them again. The constructor
 * looks up the two text views and six code boxes by id, using ButterKnife's required lookup, which
 * fails if a view is missing or has the wrong type. unbind nulls the same fields and can run only
 * once.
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

public class EnterCaptchaActivity_ViewBinding implements Unbinder {
    public EnterCaptchaActivity target;

    @UiThread
    public EnterCaptchaActivity_ViewBinding(EnterCaptchaActivity target, View source) {
        this.target = target;

        target.mTvRequestCaptcha = Utils.findRequiredViewAsType(source, R.id.tv_request_captcha, "field 'mTvRequestCaptcha'", TextView.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
        target.mEt0 = Utils.findRequiredViewAsType(source, R.id.et_0, "field 'mEt0'", EditText.class);
        target.mEt1 = Utils.findRequiredViewAsType(source, R.id.et_1, "field 'mEt1'", EditText.class);
        target.mEt2 = Utils.findRequiredViewAsType(source, R.id.et_2, "field 'mEt2'", EditText.class);
        target.mEt3 = Utils.findRequiredViewAsType(source, R.id.et_3, "field 'mEt3'", EditText.class);
        target.mEt4 = Utils.findRequiredViewAsType(source, R.id.et_4, "field 'mEt4'", EditText.class);
        target.mEt5 = Utils.findRequiredViewAsType(source, R.id.et_5, "field 'mEt5'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EnterCaptchaActivity target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of touching
        // the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvRequestCaptcha = null;
        target.mTvPhone = null;
        target.mEt0 = null;
        target.mEt1 = null;
        target.mEt2 = null;
        target.mEt3 = null;
        target.mEt4 = null;
        target.mEt5 = null;
    }
}
