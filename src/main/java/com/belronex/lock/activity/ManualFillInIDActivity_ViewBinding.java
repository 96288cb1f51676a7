/*
 * Binds the five views of the manual ID entry screen into ManualFillInIDActivity fields and clears
 * them again. The constructor resolves each id in the inflated root and throws if one is missing
 * or of another type. unbind nulls the activity reference first, so a second call throws, then
 * nulls every bound field.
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

public class ManualFillInIDActivity_ViewBinding implements Unbinder {
  public ManualFillInIDActivity target;

  @UiThread
  public ManualFillInIDActivity_ViewBinding(ManualFillInIDActivity target, View source) {
    this.target = target;

    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'mEtNumber'", EditText.class);
    target.mTvIssuingDate = Utils.findRequiredViewAsType(source, R.id.issuing_date, "field 'mTvIssuingDate'", TextView.class);
    target.mTvExpiryDate = Utils.findRequiredViewAsType(source, R.id.expiry_date, "field 'mTvExpiryDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualFillInIDActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSubmit = null;
    target.mEtName = null;
    target.mEtNumber = null;
    target.mTvIssuingDate = null;
    target.mTvExpiryDate = null;
  }
}
