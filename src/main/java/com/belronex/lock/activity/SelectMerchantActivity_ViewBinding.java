package com.belronex.lock.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

/**
 * Binds the merchant list and routes clicks on btn_add to onViewClick through ButterKnife's debouncing
 * listener.
 */
public class SelectMerchantActivity_ViewBinding implements Unbinder {
  public SelectMerchantActivity target;

  /** Kept only so unbind can remove its click listener; it has no field on the activity. */
  public View btnAddView;

  @UiThread
  public SelectMerchantActivity_ViewBinding(SelectMerchantActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    btnAddView = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClick'");
    btnAddView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMerchantActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
