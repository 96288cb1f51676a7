/*
 * Connects a UserCenterActivity to the views of its inflated layout. The constructor looks up each
 * required view under source by id, stores the typed ones in the activity's fields, and gives five
 * views a debounced click listener that forwards to the activity's onViewClick. The binding keeps
 * its own reference to each clickable view so that unbind, which may run only once, can detach
 * those listeners and clear both the activity's fields and its own.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class UserCenterActivity_ViewBinding implements Unbinder {
  public UserCenterActivity activity;

  public View avatarView;

  public View nicknameLayout;

  public View phoneLayout;

  public View pwdLayout;

  public View qrcodeLayout;

  @UiThread
  public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
    this.activity = target;

    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    // One lookup serves both the mIvAvatar field and the click listener. The description names
    // both uses, so a missing iv_avatar reports each of them in the thrown error.
    View view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onViewClick'");
    target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mTvPwdState = Utils.findRequiredViewAsType(source, R.id.tv_pwd_state, "field 'mTvPwdState'", TextView.class);
    // The four layout rows have no activity field, so the binding's own fields are the only
    // references unbind can use to remove their listeners.
    view = Utils.findRequiredView(source, R.id.fl_nickname, "method 'onViewClick'");
    nicknameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_phone, "method 'onViewClick'");
    phoneLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_pwd, "method 'onViewClick'");
    pwdLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_qrcode, "method 'onViewClick'");
    qrcodeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterActivity target = this.activity;
    // Clearing activity before anything else makes a second unbind throw here instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTvNickname = null;
    target.mTvPhone = null;
    target.mIvAvatar = null;
    target.mTvPwdState = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    nicknameLayout.setOnClickListener(null);
    nicknameLayout = null;
    phoneLayout.setOnClickListener(null);
    phoneLayout = null;
    pwdLayout.setOnClickListener(null);
    pwdLayout = null;
    qrcodeLayout.setOnClickListener(null);
    qrcodeLayout = null;
  }
}
