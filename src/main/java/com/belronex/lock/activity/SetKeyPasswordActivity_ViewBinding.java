/*
 * Binds the three views of SetKeyPasswordActivity's layout into its public fields and clears them
 * again on unbind.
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

public class SetKeyPasswordActivity_ViewBinding implements Unbinder {
  public SetKeyPasswordActivity target;

  /**
   * Each lookup must find its id in source with the given view type, or the ButterKnife helper
   * throws, so the layout must contain all three views.
   */
  @UiThread
  public SetKeyPasswordActivity_ViewBinding(SetKeyPasswordActivity target, View source) {
    this.target = target;

    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "", EditText.class);
    target.mEtRepeat = Utils.findRequiredViewAsType(source, R.id.et_repeat, "field 'mEtRepeat'", EditText.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields are nulled, so a second unbind call hits the
    // IllegalStateException.
    SetKeyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPwd = null;
    target.mEtRepeat = null;
    target.mTvSubmit = null;
  }
}
