/*
 * Wires eight views from the LockParameterActivity layout into the activity's fields and later
 * releases them. The constructor looks up each id in source and casts it to the field's type. It
 * fails at once if a view is missing or has the wrong type. unbind drops those references so the
 * activity holds no views afterwards, and it may be called only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.helper.widget.Layer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class LockParameterActivity_ViewBinding implements Unbinder {
  public LockParameterActivity target;

  @UiThread
  public LockParameterActivity_ViewBinding(LockParameterActivity target, View source) {
    this.target = target;

    // The quoted text only labels the field in the exception ButterKnife throws when the id is
    // missing or the cast fails.
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mLayer = Utils.findRequiredViewAsType(source, R.id.layer2, "field 'mLayer'", Layer.class);
    target.mTvKeep = Utils.findRequiredViewAsType(source, R.id.tv_keep, "field 'mTvKeep'", TextView.class);
    target.mTvWork = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'mTvWork'", TextView.class);
    target.mTvKeepTime = Utils.findRequiredViewAsType(source, R.id.tv_keep_time, "field 'mTvKeepTime'", TextView.class);
    target.mTvWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_work_time, "field 'mTvWorkTime'", TextView.class);
    target.mTvKeepHint = Utils.findRequiredViewAsType(source, R.id.textView68, "field 'mTvKeepHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockParameterActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws here rather than nulling
    // everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvStatus = null;
    target.mTvStatus = null;
    target.mLayer = null;
    target.mTvKeep = null;
    target.mTvWork = null;
    target.mTvKeepTime = null;
    target.mTvWorkTime = null;
    target.mTvKeepHint = null;
  }
}
