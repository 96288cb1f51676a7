/*
 * Binds SetIDCardActivity's ViewPager2 from the source view and clears it on unbind; a second
 * unbind throws because target is already null.
 */
package com.belronex.lock.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class SetIDCardActivity_ViewBinding implements Unbinder {
  public SetIDCardActivity target;

  @UiThread
  public SetIDCardActivity_ViewBinding(SetIDCardActivity target, View source) {
    this.target = target;

    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetIDCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a repeated unbind be detected.
    this.target = null;

    target.mVp = null;
  }
}
