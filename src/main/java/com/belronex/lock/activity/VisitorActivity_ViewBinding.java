/*
 * Binds the nine views of VisitorActivity by resource id and writes each one into the activity's
 * public field. These cover the two checkboxes, the every-time container, the start and end
 * labels, the OK button, the count label and row, and the menu text. It must run before
 * VisitorActivity.initData, which attaches listeners to these fields at once. unbind() nulls all
 * nine fields and can be called only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class VisitorActivity_ViewBinding implements Unbinder {
  public VisitorActivity target;

  @UiThread
  public VisitorActivity_ViewBinding(VisitorActivity target, View source) {
    this.target = target;

    // Each lookup is required: a layout missing one of these ids, or using another view type,
    // fails during binding.
    target.mCbEverytime = Utils.findRequiredViewAsType(source, R.id.cb_everytime, "field 'mCbEverytime'", AppCompatCheckBox.class);
    target.mFlEverytime = Utils.findRequiredViewAsType(source, R.id.fl_everytime, "field 'mFlEverytime'", FrameLayout.class);
    target.mCbFaceUnlock = Utils.findRequiredViewAsType(source, R.id.cb_face_unlock, "field 'mCbFaceUnlock'", AppCompatCheckBox.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mLlCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'mLlCount'", LinearLayout.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorActivity target = this.target;
    // this.target is cleared before the fields, so a second unbind() throws IllegalStateException
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any listener in VisitorActivity that still reads these fields would get
    // null.
    target.mCbEverytime = null;
    target.mFlEverytime = null;
    target.mCbFaceUnlock = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mTvOk = null;
    target.mTvCount = null;
    target.mLlCount = null;
    target.mTvMenu = null;
  }
}
