/*
 * Binds HardwareTestActivity's 21 view fields to its layout and later releases them. The
 * constructor looks up each id under source through ButterKnife's Utils, which throws when a
 * required view is absent, and it casts the three text views to TextView. unbind may run only once
 * after construction: it clears target first, so a second call fails with IllegalStateException
 * before it touches any field.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class HardwareTestActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to mark the bindings as already
   * cleared.
   */
  public HardwareTestActivity target;

  @UiThread
  public HardwareTestActivity_ViewBinding(HardwareTestActivity target, View source) {
    this.target = target;

    target.viewHigh = Utils.findRequiredView(source, R.id.view_high, "field 'viewHigh'");
    target.viewLow = Utils.findRequiredView(source, R.id.view_low, "field 'viewLow'");
    target.view1 = Utils.findRequiredView(source, R.id.view_1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view_2, "field 'view2'");
    target.view3 = Utils.findRequiredView(source, R.id.view_3, "field 'view3'");
    target.view4 = Utils.findRequiredView(source, R.id.view_4, "field 'view4'");
    target.view5 = Utils.findRequiredView(source, R.id.view_5, "field 'view5'");
    target.view6 = Utils.findRequiredView(source, R.id.view_6, "field 'view6'");
    target.view7 = Utils.findRequiredView(source, R.id.view_7, "field 'view7'");
    target.view8 = Utils.findRequiredView(source, R.id.view_8, "field 'view8'");
    target.view9 = Utils.findRequiredView(source, R.id.view_9, "field 'view9'");
    target.viewXinghao = Utils.findRequiredView(source, R.id.view_xinghao, "field 'viewXinghao'");
    target.view0 = Utils.findRequiredView(source, R.id.view_0, "field 'view0'");
    target.viewJinghao = Utils.findRequiredView(source, R.id.view_jinghao, "field 'viewJinghao'");
    target.viewChongdian = Utils.findRequiredView(source, R.id.view_chongdian, "field 'viewChongdian'");
    target.viewFangdian = Utils.findRequiredView(source, R.id.view_fangdian, "field 'viewFangdian'");
    target.viewBackup1 = Utils.findRequiredView(source, R.id.view_backup1, "field 'viewBackup1'");
    target.viewBackup2 = Utils.findRequiredView(source, R.id.view_backup2, "field 'viewBackup2'");
    // These three use the typed lookup, so a view of another class fails at bind time instead of
    // at first use.
    target.mTvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'mTvSend'", TextView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvResponse = Utils.findRequiredViewAsType(source, R.id.tv_response, "field 'mTvResponse'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HardwareTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point all 21 fields are null, so activity code that runs later must not read
    // them.
    target.viewHigh = null;
    target.viewLow = null;
    target.view1 = null;
    target.view2 = null;
    target.view3 = null;
    target.view4 = null;
    target.view5 = null;
    target.view6 = null;
    target.view7 = null;
    target.view8 = null;
    target.view9 = null;
    target.viewXinghao = null;
    target.view0 = null;
    target.viewJinghao = null;
    target.viewChongdian = null;
    target.viewFangdian = null;
    target.viewBackup1 = null;
    target.viewBackup2 = null;
    target.mTvSend = null;
    target.mTvState = null;
    target.mTvResponse = null;
  }
}
