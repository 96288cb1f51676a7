/*
 * Assigns CloudKeyActivity's list, sync and menu view fields from views found by id in the given
 * root, and sends clicks on the add view to the activity's onClick. unbind undoes both, and it may
 * run only once per binding.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CloudKeyActivity_ViewBinding implements Unbinder {
  public CloudKeyActivity target;

  /**
   * The add view is kept so that unbind can remove its click listener.
   */
  public View addView;

  @UiThread
  public CloudKeyActivity_ViewBinding(final CloudKeyActivity target, View source) {
    this.target = target;

    View view;
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", SwipeRecyclerView.class);
    target.mTvSyncCloudKey = Utils.findRequiredViewAsType(source, R.id.tv_sync_cloud_key, "field 'mTvSyncCloudKey'", TextView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onClick'");
    addView = view;
    // The debouncing listener filters rapid repeat taps, so a fast double tap does not start the
    // add screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudKeyActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mTvSyncCloudKey = null;
    target.mTvMenu = null;

    // Removing the listener drops the listener's reference to the activity along with the view
    // reference.
    addView.setOnClickListener(null);
    addView = null;
  }
}
