/*
 * Copies the fragment's views from its inflated layout into ICKeyFragment's public fields by id,
 * and clears them again on unbind. Utils fails when an id is missing or, for the typed lookups,
 * holds another view class, so the layout must contain all six ids.
 */
package com.belronex.lock.fragments;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ICKeyFragment_ViewBinding implements Unbinder {
  public ICKeyFragment target;

  @UiThread
  public ICKeyFragment_ViewBinding(ICKeyFragment target, View source) {
    this.target = target;

    target.mStubEntryGuide = Utils.findRequiredViewAsType(source, R.id.stub_entry_guide, "field 'mStubEntryGuide'", ViewStub.class);
    target.mStubNetworkError = Utils.findRequiredViewAsType(source, R.id.stub_network_error, "field 'mStubNetworkError'", ViewStub.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    // fl_entry is looked up before any stub inflates, so this is the layout's own entry, not the
    // guide's.
    target.mFlEntry = Utils.findRequiredView(source, R.id.fl_entry, "field 'mFlEntry'");
    target.mTvEntry = Utils.findRequiredViewAsType(source, R.id.tv_entry, "field 'mTvEntry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ICKeyFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws. The fields are then nulled so
    // the fragment keeps no view references after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStubEntryGuide = null;
    target.mStubNetworkError = null;
    target.mRefreshLayout = null;
    target.mRv = null;
    target.mFlEntry = null;
    target.mTvEntry = null;
  }
}
