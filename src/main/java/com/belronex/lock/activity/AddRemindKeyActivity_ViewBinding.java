/*
 * Butterknife binding for AddRemindKeyActivity. The constructor looks up the back and menu
 * TextViews and the RecyclerView by id and assigns them to the activity, throwing if any required
 * view is missing or of the wrong type. unbind() nulls those fields and throws if called a second
 * time.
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

public class AddRemindKeyActivity_ViewBinding implements Unbinder {
  public AddRemindKeyActivity target;

  @UiThread
  public AddRemindKeyActivity_ViewBinding(AddRemindKeyActivity target, View source) {
    this.target = target;

    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddRemindKeyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBack = null;
    target.mTvMenu = null;
    target.mRecyclerView = null;
  }
}
