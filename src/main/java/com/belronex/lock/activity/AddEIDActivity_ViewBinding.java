/*
 * Finds the phone and code inputs and the code button in the layout and assigns them to the
 * activity. The code button and the confirm button both send clicks to the activity's onClick
 * through DebouncingOnClickListener, which drops a click that comes right after another. Both
 * views are kept so unbind can remove their listeners.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AddEIDActivity_ViewBinding implements Unbinder {
  public AddEIDActivity target;

  /**
   * Kept only so unbind can detach its listener.
   */
  public View captchaView;

  public View okView;

  @UiThread
  public AddEIDActivity_ViewBinding(AddEIDActivity target, View source) {
    this.target = target;

    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCaptcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'mEtCaptcha'", EditText.class);
    View view;
    // The code button is both a field and a click target, so it is found once and then cast, and
    // the error text names both uses.
    view = Utils.findRequiredView(source, R.id.tv_captcha, "field 'mTvCaptcha' and method 'onClick'");
    target.mTvCaptcha = Utils.castView(view, R.id.tv_captcha, "field 'mTvCaptcha'", TextView.class);
    captchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The confirm button has no field in the activity; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddEIDActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhone = null;
    target.mEtCaptcha = null;
    target.mTvCaptcha = null;

    // Removing the listeners stops clicks reaching an activity whose fields are already null.
    captchaView.setOnClickListener(null);
    captchaView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
