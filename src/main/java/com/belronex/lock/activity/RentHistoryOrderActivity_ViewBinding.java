package com.belronex.lock.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds RentHistoryOrderActivity's views: the order list and its refresh layout. Every id is looked
 * up as required, so a layout missing one fails during binding instead of leaving a null field.
 */
public class RentHistoryOrderActivity_ViewBinding implements Unbinder {
  public RentHistoryOrderActivity target;

  @UiThread
  public RentHistoryOrderActivity_ViewBinding(RentHistoryOrderActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RentHistoryOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mRefreshLayout = null;
  }
}
