/*
 * Binds the list, title, menu icon and draggable floating button of the merchant screen into
 * MerchantActivity fields and releases them on unbind. Each lookup is required, so a missing or
 * retyped id throws at construction. unbind clears the activity reference first, which makes a
 * second call throw, then nulls all four fields.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.DragFloatActionButton;

public class MerchantActivity_ViewBinding implements Unbinder {
  public MerchantActivity target;

  @UiThread
  public MerchantActivity_ViewBinding(MerchantActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
    // The floating button is looked up as DragFloatActionButton, so the layout element must be
    // that class or a subclass of it.
    target.mDragFloatBtn = Utils.findRequiredViewAsType(source, R.id.float_btn, "field 'mDragFloatBtn'", DragFloatActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MerchantActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvTitle = null;
    target.mIvMenu = null;
    target.mDragFloatBtn = null;
  }
}
