/*
 * Copies the manager device page's list, submit text, phone text and select-all box from the
 * layout into the activity, and clears them on unbind. The constructor must run once the layout is
 * set, and unbind may run only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

/**
 * Binds the four views of the manager's device page. Each view is required, so a missing id or a wrong view
 * type throws here.
 */
public class DeviceForMerchantManagerActivity_ViewBinding implements Unbinder {
  public DeviceForMerchantManagerActivity target;

  @UiThread
  public DeviceForMerchantManagerActivity_ViewBinding(DeviceForMerchantManagerActivity target, View source) {
    this.target = target;

    // The list comes from id recycler_view here, while other screens in this package use the id rv
    // for their lists.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    // The view carrying cb_all must be an AppCompatCheckBox, or the lookup throws.
    target.mAppCompatCheckBoxAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'mAppCompatCheckBoxAll'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceForMerchantManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind throws at the guard above.
    this.target = null;

    target.mRecyclerView = null;
    target.mTvSubmit = null;
    target.mTvPhone = null;
    target.mAppCompatCheckBoxAll = null;
  }
}
