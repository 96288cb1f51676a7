/*
 * Copies the list and refresh layout from MerchantListFragment's inflated view into its public
 * fields by id, and nulls them on unbind. A missing or wrongly typed id makes the lookup fail at
 * bind time. Calling unbind twice throws because target is cleared on the first call.
 */
package com.belronex.lock.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MerchantListFragment_ViewBinding implements Unbinder {
  public MerchantListFragment target;

  @UiThread
  public MerchantListFragment_ViewBinding(MerchantListFragment target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MerchantListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mRefreshLayout = null;
  }
}
