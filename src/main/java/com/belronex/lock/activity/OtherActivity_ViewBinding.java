/*
 * Connects an OtherActivity to its inflated layout. The constructor looks up nineteen views by
 * resource id in the given root and stores each one in the matching public field of the activity,
 * and unbind later clears the same fields. Every lookup is a required one, so a layout that lacks
 * an id, or holds a view of another type, makes construction throw an exception whose message
 * carries the quoted field description. The constructor must run before the activity reads these
 * fields, and unbind may run only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.SwitchView;

public class OtherActivity_ViewBinding implements Unbinder {
  /**
   * Held so that unbind knows which activity to clear; it becomes null after unbind, and that is
   * how a repeated unbind is detected.
   */
  public OtherActivity target;

  @UiThread
  public OtherActivity_ViewBinding(OtherActivity target, View source) {
    this.target = target;

    // Each call searches the source view tree for the id and casts the result to the given class;
    // the quoted string is used only in the error message when the view is missing or has the
    // wrong type.
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    target.mLlStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'mLlStatus'", LinearLayout.class);
    target.mTvFangQiaoHint = Utils.findRequiredViewAsType(source, R.id.tv_fang_qiao_hint, "field 'mTvFangQiaoHint'", TextView.class);
    target.mTvBellHint = Utils.findRequiredViewAsType(source, R.id.tv_bell_hint, "field 'mTvBellHint'", TextView.class);
    target.mSwitchViewFangQiao = Utils.findRequiredViewAsType(source, R.id.switch_fang_qiao, "field 'mSwitchViewFangQiao'", SwitchView.class);
    target.mSwitchViewBell = Utils.findRequiredViewAsType(source, R.id.switch_bell, "field 'mSwitchViewBell'", SwitchView.class);
    target.mFlBell = Utils.findRequiredViewAsType(source, R.id.fl_bell, "field 'mFlBell'", FrameLayout.class);
    target.mFlFangQiao = Utils.findRequiredViewAsType(source, R.id.fl_fang_qiao, "field 'mFlFangQiao'", FrameLayout.class);
    target.mTvDoubleCheckHint = Utils.findRequiredViewAsType(source, R.id.tv_double_check_hint, "field 'mTvDoubleCheckHint'", TextView.class);
    target.mFlDoubleCheck = Utils.findRequiredViewAsType(source, R.id.fl_double_check, "field 'mFlDoubleCheck'", FrameLayout.class);
    target.mSwitchViewDoubleCheck = Utils.findRequiredViewAsType(source, R.id.switch_double_check, "field 'mSwitchViewDoubleCheck'", SwitchView.class);
    target.mSwitchViewNB = Utils.findRequiredViewAsType(source, R.id.switch_nb, "field 'mSwitchViewNB'", SwitchView.class);
    target.mTvParameter = Utils.findRequiredViewAsType(source, R.id.tv_parameter, "field 'mTvParameter'", TextView.class);
    target.mTvParameterHint = Utils.findRequiredViewAsType(source, R.id.tv_parameter_hint, "field 'mTvParameterHint'", TextView.class);
    target.mFlNB = Utils.findRequiredViewAsType(source, R.id.fl_nb, "field 'mFlNB'", FrameLayout.class);
    target.mTvNBHint = Utils.findRequiredViewAsType(source, R.id.tv_nb_hint, "field 'mTvNBHint'", TextView.class);
    target.mLlVolume = Utils.findRequiredViewAsType(source, R.id.ll_volume, "field 'mLlVolume'", LinearLayout.class);
    // The seek bar is looked up as AppCompatSeekBar, so the seek_bar element in the layout must be
    // that class or a subclass of it.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", AppCompatSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before any clearing, so the binding drops its
    // activity reference and a second unbind hits the null check and throws IllegalStateException.
    OtherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field removes the activity's references to its views, so the view tree
    // is not kept reachable through the activity after unbinding.
    target.mTvStatus = null;
    target.mIvStatus = null;
    target.mLlStatus = null;
    target.mTvFangQiaoHint = null;
    target.mTvBellHint = null;
    target.mSwitchViewFangQiao = null;
    target.mSwitchViewBell = null;
    target.mFlBell = null;
    target.mFlFangQiao = null;
    target.mTvDoubleCheckHint = null;
    target.mFlDoubleCheck = null;
    target.mSwitchViewDoubleCheck = null;
    target.mSwitchViewNB = null;
    target.mTvParameter = null;
    target.mTvParameterHint = null;
    target.mFlNB = null;
    target.mTvNBHint = null;
    target.mLlVolume = null;
    target.mSeekBar = null;
  }
}
