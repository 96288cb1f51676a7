/*
 * Connects ICKeyActivity's pager, tab layout and menu icon fields to the views found by id under
 * the given root, and clears those fields again in unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.belronex.lock.R;

public class ICKeyActivity_ViewBinding implements Unbinder {
  public ICKeyActivity target;

  @UiThread
  public ICKeyActivity_ViewBinding(ICKeyActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, so the layout must
    // contain all three views.
    target.mVp2 = Utils.findRequiredViewAsType(source, R.id.vp2, "field 'mVp2'", ViewPager2.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ICKeyActivity target = this.target;
    // target is nulled by the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp2 = null;
    target.mTabLayout = null;
    target.mIvMenu = null;
  }
}
