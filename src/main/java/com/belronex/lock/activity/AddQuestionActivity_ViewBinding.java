/*
 * Butterknife binding for AddQuestionActivity. The constructor looks up each required view by id
 * in the source view and assigns it to the activity's public fields. A view that is missing or of
 * another type makes the lookup throw, and the quoted field name appears in that error. unbind()
 * nulls the same fields and may run only once per binding.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AddQuestionActivity_ViewBinding implements Unbinder {
  public AddQuestionActivity target;

  @UiThread
  public AddQuestionActivity_ViewBinding(AddQuestionActivity target, View source) {
    this.target = target;

    target.mTvAddQuestion = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'mTvAddQuestion'", TextView.class);
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", EditText.class);
    target.mEtDetail = Utils.findRequiredViewAsType(source, R.id.et_detail, "field 'mEtDetail'", EditText.class);
    target.mIv0 = Utils.findRequiredViewAsType(source, R.id.iv_0, "field 'mIv0'", ImageView.class);
    target.mIv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'mIv1'", ImageView.class);
    target.mIv2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'mIv2'", ImageView.class);
    target.mIv3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'mIv3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddQuestionActivity target = this.target;
    // A second unbind() finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAddQuestion = null;
    target.mEtTitle = null;
    target.mEtDetail = null;
    target.mIv0 = null;
    target.mIv1 = null;
    target.mIv2 = null;
    target.mIv3 = null;
  }
}
