/*
 * Binds the password activity's ViewStub field to the view with that id in the given root, and
 * unbind nulls it. The lookup throws if the view is missing, and a second unbind throws
 * IllegalStateException.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AddPasswordActivity_ViewBinding implements Unbinder {
  public AddPasswordActivity target;

  @UiThread
  public AddPasswordActivity_ViewBinding(AddPasswordActivity target, View source) {
    this.target = target;

    target.mStubCompleted = Utils.findRequiredViewAsType(source, R.id.stub_completed, "field 'mStubCompleted'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind fail.
    this.target = null;

    target.mStubCompleted = null;
  }
}
