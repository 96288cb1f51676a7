/*
 * Binds the fingerprint-adding activity's view fields to views found by id in the given root, and
 * clears them again in unbind. The constructor fills every field through
 * Utils.findRequiredViewAsType, which throws if a view with that id is missing or has the wrong
 * type. unbind nulls the stored target before clearing the fields, so each binding can be unbound
 * only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AddFingerprintActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which is how a repeated unbind is detected.
   */
  public AddFingerprintActivity target;

  @UiThread
  public AddFingerprintActivity_ViewBinding(AddFingerprintActivity target, View source) {
    this.target = target;

    // The quoted field description is the text ButterKnife puts in its exception if this id is
    // absent from the layout.
    target.mViewStubCompleted = Utils.findRequiredViewAsType(source, R.id.stub_completed, "field 'mViewStubCompleted'", ViewStub.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvHint0 = Utils.findRequiredViewAsType(source, R.id.tv_hint_0, "field 'mTvHint0'", TextView.class);
    target.mTvHint1 = Utils.findRequiredViewAsType(source, R.id.tv_hint_1, "field 'mTvHint1'", TextView.class);
    target.mTvHint2 = Utils.findRequiredViewAsType(source, R.id.tv_hint_2, "field 'mTvHint2'", TextView.class);
    target.mTvHint3 = Utils.findRequiredViewAsType(source, R.id.tv_hint_3, "field 'mTvHint3'", TextView.class);
    target.mTvHintInvalidate = Utils.findRequiredViewAsType(source, R.id.tv_invalidate, "field 'mTvHintInvalidate'", TextView.class);
    target.mIvGuideIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvGuideIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvProcessHint = Utils.findRequiredViewAsType(source, R.id.tv_process_hint, "field 'mTvProcessHint'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFingerprintActivity target = this.target;
    // Checking before clearing makes a second unbind throw IllegalStateException instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the old view tree once the bindings
    // are cleared.
    target.mViewStubCompleted = null;
    target.mProgressBar = null;
    target.mTvHint0 = null;
    target.mTvHint1 = null;
    target.mTvHint2 = null;
    target.mTvHint3 = null;
    target.mTvHintInvalidate = null;
    target.mIvGuideIcon = null;
    target.mTvTitle = null;
    target.mTvProcessHint = null;
    target.mIvBack = null;
  }
}
