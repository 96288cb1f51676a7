package com.belronex.lock.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

/**
 * Binds RenterMessageActivity's view: the list of the order's people. The id is looked up as
 * required, so a layout missing it fails during binding instead of leaving a null field.
 */
public class RenterMessageActivity_ViewBinding implements Unbinder {
  public RenterMessageActivity target;

  @UiThread
  public RenterMessageActivity_ViewBinding(RenterMessageActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenterMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
  }
}
