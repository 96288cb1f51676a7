/*
 * Binds ActivateICActivity's pager, menu text and back icon. The constructor finds each id under
 * the root view, checks its type and stores it in the activity's public field. unbind drops the
 * target and nulls those fields.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class ActivateICActivity_ViewBinding implements Unbinder {
  public ActivateICActivity target;

  @UiThread
  public ActivateICActivity_ViewBinding(ActivateICActivity target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails here, and the given field name appears in the error.
    target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager2'", ViewPager2.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivateICActivity target = this.target;
    // After the first unbind, target is null, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager2 = null;
    target.mTvMenu = null;
    target.mIvBack = null;
  }
}
