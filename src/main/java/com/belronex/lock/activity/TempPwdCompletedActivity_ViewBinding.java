/*
 * Butter Knife binding for TempPwdCompletedActivity: the constructor looks up each of the ten
 * @BindView fields in the given view tree by id and type, and unbind clears the same fields. A
 * view that is missing from the tree or has another type makes the required lookup fail during
 * binding, so these ids must match the activity's layout.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class TempPwdCompletedActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  public TempPwdCompletedActivity target;

  @UiThread
  public TempPwdCompletedActivity_ViewBinding(TempPwdCompletedActivity target, View source) {
    this.target = target;

    target.mFlShare = Utils.findRequiredViewAsType(source, R.id.fl_share, "field 'mFlShare'", FrameLayout.class);
    target.mFlDelete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'mFlDelete'", FrameLayout.class);
    target.mTvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'mTvCopy'", TextView.class);
    target.mTvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'mTvPwd'", TextView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvInvalidateHint = Utils.findRequiredViewAsType(source, R.id.tv_invalidate_hint, "field 'mTvInvalidateHint'", TextView.class);
    target.mLlCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'mLlCount'", LinearLayout.class);
    // The field name differs from its id: tv_unlock_count binds mTvCount.
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_unlock_count, "field 'mTvCount'", TextView.class);
    target.mTvSyncHint = Utils.findRequiredViewAsType(source, R.id.tv_sync_hint, "field 'mTvSyncHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TempPwdCompletedActivity target = this.target;
    // A second unbind call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlShare = null;
    target.mFlDelete = null;
    target.mTvCopy = null;
    target.mTvPwd = null;
    target.mLlBottom = null;
    target.mTvTime = null;
    target.mTvInvalidateHint = null;
    target.mLlCount = null;
    target.mTvCount = null;
    target.mTvSyncHint = null;
  }
}
