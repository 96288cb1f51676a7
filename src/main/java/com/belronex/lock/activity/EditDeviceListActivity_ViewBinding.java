/*
 * Binds the four views the edit screen needs by looking each one up by id in the inflated layout
 * and storing it in the activity's public fields. findRequiredViewAsType fails if a view is
 * missing or has the wrong type. unbind sets the fields back to null.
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

public class EditDeviceListActivity_ViewBinding implements Unbinder {
  public EditDeviceListActivity target;

  @UiThread
  public EditDeviceListActivity_ViewBinding(EditDeviceListActivity target, View source) {
    this.target = target;

    target.mCbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'mCbAll'", AppCompatCheckBox.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mTvRemove = Utils.findRequiredViewAsType(source, R.id.tv_remove, "field 'mTvRemove'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDeviceListActivity target = this.target;
    // A second call to unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbAll = null;
    target.mRv = null;
    target.mTvMenu = null;
    target.mTvRemove = null;
  }
}
