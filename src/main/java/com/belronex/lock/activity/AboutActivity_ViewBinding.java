/*
 * Binds AboutActivity's three text views. The constructor looks up each id under the given root
 * view, checks its type and stores it in the matching public field. unbind sets those fields back
 * to null.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // If an id is missing, the lookup fails at once, and the field name passed here appears in the
    // error.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'mTvPrivacy'", TextView.class);
    target.mTvAgreements = Utils.findRequiredViewAsType(source, R.id.tv_agreements, "field 'mTvAgreements'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A binding can be cleared only once; after that target is null and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;
    target.mTvPrivacy = null;
    target.mTvAgreements = null;
  }
}
