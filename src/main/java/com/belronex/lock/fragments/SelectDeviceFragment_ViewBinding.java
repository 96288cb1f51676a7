/*
 * Binds SelectDeviceFragment's RecyclerView from R.id.rv, failing if that view is missing or not a
 * RecyclerView. unbind nulls the field and drops the target; a second call throws
 * IllegalStateException.
 */
package com.belronex.lock.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class SelectDeviceFragment_ViewBinding implements Unbinder {
  public SelectDeviceFragment target;

  @UiThread
  public SelectDeviceFragment_ViewBinding(SelectDeviceFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
