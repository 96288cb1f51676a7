/*
 * Copies QAActivity's list from id rv and its title from id tv_title into its fields, and nulls
 * them on unbind, which may run only once.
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

/**
 * Binds QAActivity's list and title and clears them on unbind.
 */
public class QAActivity_ViewBinding implements Unbinder {
  public QAActivity target;

  /**
   * Each lookup fails with the quoted field name if its id is absent or belongs to a view of
   * another class.
   */
  @UiThread
  public QAActivity_ViewBinding(QAActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QAActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields, so the guard above rejects a second unbind.
    this.target = null;

    target.mRecyclerView = null;
    target.mTvTitle = null;
  }
}
