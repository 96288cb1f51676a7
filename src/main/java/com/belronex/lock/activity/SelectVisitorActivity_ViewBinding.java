/*
 * Binds SelectVisitorActivity's RecyclerView and share TextView from a source view when
 * constructed, and nulls both fields again when unbind is called.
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

public class SelectVisitorActivity_ViewBinding implements Unbinder {
  public SelectVisitorActivity target;

  @UiThread
  public SelectVisitorActivity_ViewBinding(SelectVisitorActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain both views.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVisitorActivity target = this.target;
    // Because target is cleared first, a second unbind finds null here and throws, so the bindings
    // are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mTvShare = null;
  }
}
