/*
 * Looks up seven KeyActivity views by id under the given root, two of them ViewStubs, and stores
 * each in the matching activity field; unbind nulls the same seven fields. Each lookup throws if
 * its id is missing or the view has another type, so the layout must provide all of them.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class KeyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it to refuse a second call.
   */
  public KeyActivity target;

  @UiThread
  public KeyActivity_ViewBinding(KeyActivity target, View source) {
    this.target = target;

    // The stubs are bound as ViewStub objects; whatever they inflate later is not bound here.
    target.mStubEntryGuide = Utils.findRequiredViewAsType(source, R.id.stub_entry_guide, "field 'mStubEntryGuide'", ViewStub.class);
    target.mStubNetworkError = Utils.findRequiredViewAsType(source, R.id.stub_network_error, "field 'mStubNetworkError'", ViewStub.class);
    // Here the field names differ from the ids (rv to mRecyclerView, refresh to mRefreshLayout),
    // so a rename must change both sides.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvEntry = Utils.findRequiredViewAsType(source, R.id.tv_entry, "field 'mTvEntry'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mFlEntry = Utils.findRequiredViewAsType(source, R.id.fl_entry, "field 'mFlEntry'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyActivity target = this.target;
    // Repeated unbinding is rejected with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStubEntryGuide = null;
    target.mStubNetworkError = null;
    target.mRecyclerView = null;
    target.mTvEntry = null;
    target.mRefreshLayout = null;
    target.mTvTitle = null;
    target.mFlEntry = null;
  }
}
