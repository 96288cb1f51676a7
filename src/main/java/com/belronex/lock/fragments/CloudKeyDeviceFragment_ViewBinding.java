/*
 * Fills the fragment's four view fields from the inflated layout by id, and clears them again on
 * unbind.
 */
package com.belronex.lock.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CloudKeyDeviceFragment_ViewBinding implements Unbinder {
  public CloudKeyDeviceFragment target;

  @UiThread
  public CloudKeyDeviceFragment_ViewBinding(CloudKeyDeviceFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view has another type; the quoted text
    // names the field in that error.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudKeyDeviceFragment target = this.target;
    // Bindings may be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so any later call fails fast.
    this.target = null;

    target.mRv = null;
    target.mSmartRefreshLayout = null;
    target.mEtSearch = null;
    target.mTvHint = null;
  }
}
