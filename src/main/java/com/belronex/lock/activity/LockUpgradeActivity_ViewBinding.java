/*
 * Copies three views from the inflated layout into LockUpgradeActivity's fields: a ViewPager2, a
 * back ImageView and a menu TextView. The constructor looks each one up in source by id and casts
 * it to the field's type, and unbind() clears the fields again.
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

public class LockUpgradeActivity_ViewBinding implements Unbinder {
  public LockUpgradeActivity target;

  @UiThread
  public LockUpgradeActivity_ViewBinding(LockUpgradeActivity target, View source) {
    this.target = target;

    target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager2'", ViewPager2.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockUpgradeActivity target = this.target;
    // Reading target into a local and nulling this.target first makes unbind() work only once; a
    // second call throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager2 = null;
    target.mIvBack = null;
    target.mTvMenu = null;
  }
}
