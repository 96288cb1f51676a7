/*
 * Finds CollectorActivity's add and modify text views by id in the given root and assigns them to
 * the activity. unbind clears both fields and throws if the binding was already cleared.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class CollectorActivity_ViewBinding implements Unbinder {
  public CollectorActivity target;

  @UiThread
  public CollectorActivity_ViewBinding(CollectorActivity target, View source) {
    this.target = target;

    target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    target.mTvModify = Utils.findRequiredViewAsType(source, R.id.tv_modify, "field 'mTvModify'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectorActivity target = this.target;
    // Clearing target first makes any repeat call fail here instead of touching a released
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAdd = null;
    target.mTvModify = null;
  }
}
