/*
 * Binds four views of VerifyResultActivity by resource id: the state text, the fail hint, the icon
 * and the OK button. Each one is written into the activity's public field. unbind() nulls the same
 * four fields and may run only once for each binding.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class VerifyResultActivity_ViewBinding implements Unbinder {
  public VerifyResultActivity target;

  @UiThread
  public VerifyResultActivity_ViewBinding(VerifyResultActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type fails at this point, not later when initData uses the
    // field.
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvFailHint = Utils.findRequiredViewAsType(source, R.id.tv_fail_hint, "field 'mTvFailHint'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyResultActivity target = this.target;
    // Clearing this.target first makes any repeated unbind() throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvState = null;
    target.mTvFailHint = null;
    target.mIvIcon = null;
    target.mTvOk = null;
  }
}
