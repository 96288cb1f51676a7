/*
 * Fills MessageListActivity's title, list, refresh layout and footer from its layout and nulls
 * them again on unbind. The binding must be built after the content view exists, because every
 * lookup searches source by id.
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
import com.belronex.lock.widgets.CommonFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds MessageListActivity's four view fields and clears them on unbind.
 */
public class MessageListActivity_ViewBinding implements Unbinder {
  public MessageListActivity target;

  @UiThread
  public MessageListActivity_ViewBinding(MessageListActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The list comes from id rv and the refresh layout from id refresh; each must be the declared
    // class, or the cast throws.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // The footer is the app's CommonFooter, so the layout must use that class for id footer.
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", CommonFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so calling unbind again throws instead of reaching the fields.
    this.target = null;

    target.mTvTitle = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mFooter = null;
  }
}
