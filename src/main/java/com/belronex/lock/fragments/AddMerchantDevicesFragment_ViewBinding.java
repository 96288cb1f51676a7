/*
 * Wires views and clicks for AddMerchantDevicesFragment. The constructor finds the grid, the
 * select-all checkbox, the bottom bar and the hint text, and throws if any is missing or of the
 * wrong type. Clicks on the checkbox and on the submit button go through a debouncing listener to
 * onViewClick, which receives the clicked view. unbind clears the fields and listeners and throws
 * if it is called a second time.
 */
package com.belronex.lock.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AddMerchantDevicesFragment_ViewBinding implements Unbinder {
  public AddMerchantDevicesFragment target;

  public View cbAllView;

  public View submitView;

  @UiThread
  public AddMerchantDevicesFragment_ViewBinding(final AddMerchantDevicesFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cb_all, "field 'mCbAll' and method 'onViewClick'");
    target.mCbAll = Utils.castView(view, R.id.cb_all, "field 'mCbAll'", AppCompatCheckBox.class);
    // The clicked views are kept so that unbind can remove their listeners.
    cbAllView = view;
    // The debouncing listener ignores a repeat click that comes in the brief window after an
    // accepted one, so each tap runs the select-all loop once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mFlBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'mFlBottom'", FrameLayout.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMerchantDevicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call fail at once.
    this.target = null;

    target.mRecyclerView = null;
    target.mCbAll = null;
    target.mFlBottom = null;
    target.mTvHint = null;

    cbAllView.setOnClickListener(null);
    cbAllView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
