/*
 * Binds the merchant-adding activity's pager and title fields to views looked up by id in the
 * given root, and unbind sets both back to null. Each lookup throws if its view is missing or of
 * the wrong type, and the target is cleared first, so a second unbind throws
 * IllegalStateException.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AddMerchantActivity_ViewBinding implements Unbinder {
  public AddMerchantActivity target;

  @UiThread
  public AddMerchantActivity_ViewBinding(AddMerchantActivity target, View source) {
    this.target = target;

    target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager2, "field 'mViewPager2'", ViewPager2.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMerchantActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager2 = null;
    target.mTvTitle = null;
  }
}
