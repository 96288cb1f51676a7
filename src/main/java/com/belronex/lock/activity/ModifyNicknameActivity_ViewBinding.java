/*
 * Butter Knife binding for the nickname screen. The constructor finds the edit field and the
 * finish button in the given view tree and routes button clicks to the activity's onClick. unbind
 * clears both so the activity and its views can be released.
 */
package com.belronex.lock.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.XEditText;

public class ModifyNicknameActivity_ViewBinding implements Unbinder {
  public ModifyNicknameActivity target;

  public View finishView;

  @UiThread
  public ModifyNicknameActivity_ViewBinding(final ModifyNicknameActivity target, View source) {
    this.target = target;

    View view;
    target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'mEtNickname'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onClick'");
    finishView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap does not submit
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyNicknameActivity target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtNickname = null;

    // Detaching the listener drops the anonymous class's hold on the activity through the captured
    // target.
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
