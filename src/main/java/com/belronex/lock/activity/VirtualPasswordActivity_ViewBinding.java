/*
 * Binds the content TextView and the back ImageView of VirtualPasswordActivity by resource id into
 * its public fields. unbind() nulls both fields and throws if the binding was already cleared.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class VirtualPasswordActivity_ViewBinding implements Unbinder {
  public VirtualPasswordActivity target;

  @UiThread
  public VirtualPasswordActivity_ViewBinding(VirtualPasswordActivity target, View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    // The back icon is found here as a required view. VirtualPasswordActivity then changes only
    // its image; it attaches no click listener.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VirtualPasswordActivity target = this.target;
    // Because target is set to null before the fields are cleared, a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mIvBack = null;
  }
}
