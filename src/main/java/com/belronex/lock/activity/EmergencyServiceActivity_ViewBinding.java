/*
 * Binds the list view and the settings button of EmergencyServiceActivity by id, and clears both
 * on unbind, which throws if called a second time.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class EmergencyServiceActivity_ViewBinding implements Unbinder {
  public EmergencyServiceActivity target;

  @UiThread
  public EmergencyServiceActivity_ViewBinding(EmergencyServiceActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    // The tv_settings view fills mTvAdd, the button that opens the screen for adding a key.
    target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'mTvAdd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyServiceActivity target = this.target;
    // A second unbind fails here, since the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mTvAdd = null;
  }
}
