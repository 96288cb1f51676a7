/*
 * ButterKnife view binding for SyncCloudKeyDeviceActivity. It fills the RecyclerView field from
 * the root view and clears it on unbind.
 */
package com.belronex.lock.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class SyncCloudKeyDeviceActivity_ViewBinding implements Unbinder {
  public SyncCloudKeyDeviceActivity target;

  @UiThread
  public SyncCloudKeyDeviceActivity_ViewBinding(SyncCloudKeyDeviceActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncCloudKeyDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
  }
}
