/*
 * Fills all eight view fields of the IC-making fragment from the inflated layout by id, and clears
 * them all again on unbind. mTvOutNumber is bound and cleared here as well, although the fragment
 * itself never reads it.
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

public class CreateICFragment_ViewBinding implements Unbinder {
  public CreateICFragment target;

  @UiThread
  public CreateICFragment_ViewBinding(CreateICFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not of the given type; the quoted text
    // names the field in that error.
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mBtnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'mBtnExit'", Button.class);
    target.mBtnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    target.mBtnRead = Utils.findRequiredViewAsType(source, R.id.btn_read, "field 'mBtnRead'", Button.class);
    target.mBtnChangeNumber = Utils.findRequiredViewAsType(source, R.id.btn_change_number, "field 'mBtnChangeNumber'", Button.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", TextView.class);
    target.mTvOutNumber = Utils.findRequiredViewAsType(source, R.id.tv_out_number, "field 'mTvOutNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateICFragment target = this.target;
    // Bindings can only be cleared once; calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, then each view field is nulled so the fragment no longer holds
    // the views.
    this.target = null;

    target.mTvState = null;
    target.mTvCount = null;
    target.mBtnExit = null;
    target.mBtnDelete = null;
    target.mBtnRead = null;
    target.mBtnChangeNumber = null;
    target.mTvNumber = null;
    target.mTvOutNumber = null;
  }
}
