/*
 * Connects EIDICCardActivity's @BindView fields to views in the inflated layout and routes tv_add
 * clicks to its onClick. unbind detaches the click listener and clears the fields, and can run
 * only once per binding.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class EIDICCardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the guard against a second unbind.
   */
  public EIDICCardActivity target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  public View viewTvAdd;

  @UiThread
  public EIDICCardActivity_ViewBinding(final EIDICCardActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws if the id is missing from the layout or the view
    // has another type, so a layout change fails at bind time.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", SwipeRecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onClick'");
    viewTvAdd = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled, which stops double starts of the reader screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EIDICCardActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mTvTitle = null;

    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
  }
}
