/*
 * Binds MessageActivity's list, no-network stub, refresh layout and footer by id, and unbind
 * clears them; a second unbind throws.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.CommonFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MessageActivity_ViewBinding implements Unbinder {
  public MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, using the field text to name
    // the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewStubNoNetwork = Utils.findRequiredViewAsType(source, R.id.no_network, "field 'mViewStubNoNetwork'", ViewStub.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", CommonFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that target serves as the cleared marker.
    this.target = null;

    target.mRecyclerView = null;
    target.mViewStubNoNetwork = null;
    target.mRefreshLayout = null;
    target.mFooter = null;
  }
}
