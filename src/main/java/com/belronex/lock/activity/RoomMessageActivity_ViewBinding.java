/*
 * Connects RoomMessageActivity's two ViewStub fields to views found by id under the source view,
 * failing if either id is missing or has another type, and clears them again in unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class RoomMessageActivity_ViewBinding implements Unbinder {
  public RoomMessageActivity target;

  @UiThread
  public RoomMessageActivity_ViewBinding(RoomMessageActivity target, View source) {
    this.target = target;

    target.mLayoutNormal = Utils.findRequiredViewAsType(source, R.id.view_stub_normal, "field 'mLayoutNormal'", ViewStub.class);
    target.mLayoutRenter = Utils.findRequiredViewAsType(source, R.id.view_stub_renter, "field 'mLayoutRenter'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomMessageActivity target = this.target;
    // Because target is cleared on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutNormal = null;
    target.mLayoutRenter = null;
  }
}
