/*
 * Binds MerchantSettingsActivity's grid, finish text, menu icon and delete-all box by id, and
 * unbind clears them again. unbind may run only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class MerchantSettingsActivity_ViewBinding implements Unbinder {
  public MerchantSettingsActivity target;

  @UiThread
  public MerchantSettingsActivity_ViewBinding(MerchantSettingsActivity target, View source) {
    this.target = target;

    // An id missing from the layout, or a view of another type, makes the lookup throw, naming the
    // field given here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
    target.mCbDeleteAll = Utils.findRequiredViewAsType(source, R.id.cb_delete_all, "field 'mCbDeleteAll'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MerchantSettingsActivity target = this.target;
    // target doubles as the marker that bindings are cleared, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvFinish = null;
    target.mIvMenu = null;
    target.mCbDeleteAll = null;
  }
}
