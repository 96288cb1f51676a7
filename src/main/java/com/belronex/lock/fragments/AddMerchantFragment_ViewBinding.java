/*
 * Binds the name field and the submit click for AddMerchantFragment. The constructor throws if
 * et_name is missing or is not an XEditText, or if tv_submit is missing. Clicks pass through a
 * debouncing listener to the no-argument onViewClick. unbind nulls the field, detaches the
 * listener and throws on a second call.
 */
package com.belronex.lock.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.XEditText;

public class AddMerchantFragment_ViewBinding implements Unbinder {
  public AddMerchantFragment target;

  public View submitView;

  @UiThread
  public AddMerchantFragment_ViewBinding(final AddMerchantFragment target, View source) {
    this.target = target;

    View view;
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMerchantFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtName = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
