/*
 * ButterKnife view binding for SwitchActivity. It fills the menu, mask and three stub fields from
 * the given root view and sets them back to null on unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class SwitchActivity_ViewBinding implements Unbinder {
  public SwitchActivity target;

  @UiThread
  public SwitchActivity_ViewBinding(SwitchActivity target, View source) {
    this.target = target;

    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mFlMask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'mFlMask'", FrameLayout.class);
    target.mViewStubData = Utils.findRequiredViewAsType(source, R.id.view_stub_data, "field 'mViewStubData'", ViewStub.class);
    target.mViewStubUnregister = Utils.findRequiredViewAsType(source, R.id.view_stub_unregister, "field 'mViewStubUnregister'", ViewStub.class);
    target.mViewStubAddSwitch = Utils.findRequiredViewAsType(source, R.id.view_stub_add_switch, "field 'mViewStubAddSwitch'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMenu = null;
    target.mFlMask = null;
    target.mViewStubData = null;
    target.mViewStubUnregister = null;
    target.mViewStubAddSwitch = null;
  }
}
