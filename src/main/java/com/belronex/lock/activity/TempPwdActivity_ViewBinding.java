/*
 * Connects a TempPwdActivity to the views under a layout root: the constructor looks up fourteen
 * views by id and stores each, typed, in a field of the activity, and unbind later nulls those
 * same fields. The binding holds the target between the two calls, so unbind must follow
 * construction and runs only once; a second call throws.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class TempPwdActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  public TempPwdActivity target;

  @UiThread
  public TempPwdActivity_ViewBinding(TempPwdActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing under source or the view has another type, the
    // call throws, naming the quoted field in its message, and the fields after it stay unset.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", FrameLayout.class);
    target.mLlQuickType = Utils.findRequiredViewAsType(source, R.id.ll_quick_type, "field 'mLlQuickType'", LinearLayout.class);
    target.mTvQuickType = Utils.findRequiredViewAsType(source, R.id.tv_quick_type, "field 'mTvQuickType'", TextView.class);
    target.mTvCountType = Utils.findRequiredViewAsType(source, R.id.tv_count_type, "field 'mTvCountType'", TextView.class);
    target.mTvTimeType = Utils.findRequiredViewAsType(source, R.id.tv_time_type, "field 'mTvTimeType'", TextView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
    target.mTvPwdHint = Utils.findRequiredViewAsType(source, R.id.tv_pwd_hint, "field 'mTvPwdHint'", TextView.class);
    target.mTvInvalidateTime = Utils.findRequiredViewAsType(source, R.id.tv_invalidate_time, "field 'mTvInvalidateTime'", TextView.class);
    target.mLlCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'mLlCount'", LinearLayout.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TempPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the check above instead of nulling
    // again.
    this.target = null;

    // Nulling each bound field drops the activity's references to the views; this list has to
    // match the fields set in the constructor.
    target.mToolbar = null;
    target.mLlQuickType = null;
    target.mTvQuickType = null;
    target.mTvCountType = null;
    target.mTvTimeType = null;
    target.mTvMenu = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mTvPwdHint = null;
    target.mTvInvalidateTime = null;
    target.mLlCount = null;
    target.mTvCount = null;
    target.mTvOk = null;
    target.mIvBack = null;
  }
}
