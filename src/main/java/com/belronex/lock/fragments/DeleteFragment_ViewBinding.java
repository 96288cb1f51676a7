/*
 * Fills the delete fragment's five view fields from the inflated layout by id, and clears them on
 * unbind.
 */
package com.belronex.lock.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class DeleteFragment_ViewBinding implements Unbinder {
  public DeleteFragment target;

  @UiThread
  public DeleteFragment_ViewBinding(DeleteFragment target, View source) {
    this.target = target;

    target.mBtnCreate = Utils.findRequiredViewAsType(source, R.id.btn_create, "field 'mBtnCreate'", Button.class);
    target.mBtnRead = Utils.findRequiredViewAsType(source, R.id.btn_read, "field 'mBtnRead'", Button.class);
    target.mBtnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'mBtnExit'", Button.class);
    // Throws if tv_id is missing or is not a TextView; the quoted text names the field in that
    // error.
    target.mTvID = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mTvID'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteFragment target = this.target;
    // A second unbind throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnCreate = null;
    target.mBtnRead = null;
    target.mBtnExit = null;
    target.mTvID = null;
    target.mTvNumber = null;
  }
}
