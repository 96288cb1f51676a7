/*
 * Binds and unbinds AddCloudKeyFragment's RecyclerView field. The constructor looks up R.id.rv in
 * the inflated view and throws if it is missing or of another type. unbind clears the field and
 * works only once; a second call throws because target is already null.
 */
package com.belronex.lock.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AddCloudKeyFragment_ViewBinding implements Unbinder {
  public AddCloudKeyFragment target;

  @UiThread
  public AddCloudKeyFragment_ViewBinding(AddCloudKeyFragment target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCloudKeyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
  }
}
