/*
 * Binds six views from the name-editing layout into EditNameActivity's public fields by id,
 * casting each one to its field type, and nulls them again on `unbind`. No click listeners are
 * attached here; the activity sets them up itself in `initData`.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.XEditText;

public class EditNameActivity_ViewBinding implements Unbinder {
  public EditNameActivity target;

  @UiThread
  public EditNameActivity_ViewBinding(EditNameActivity target, View source) {
    this.target = target;

    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    // The name field must be the custom `XEditText` in the layout; a plain `EditText` would fail
    // this typed lookup.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", XEditText.class);
    target.mTvNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'mTvNameTitle'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvHow2Name = Utils.findRequiredViewAsType(source, R.id.tv_how_to_name, "field 'mTvHow2Name'", TextView.class);
    target.mTvNameTips = Utils.findRequiredViewAsType(source, R.id.tv_name_tips, "field 'mTvNameTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNameActivity target = this.target;
    // Throws when called a second time, because the first call already set `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvFinish = null;
    target.mEtName = null;
    target.mTvNameTitle = null;
    target.mTvTitle = null;
    target.mTvHow2Name = null;
    target.mTvNameTips = null;
  }
}
