/*
 * Wires a MeFragment to its layout. The constructor fetches required views from source by id,
 * fills four of the fragment's view fields, and gives eight views a debounced click listener that
 * calls the fragment's onViewClick with the clicked view. Only tv_auto_test is both a field and a
 * click target, while iv_avatar and auth_state are stored without a listener. Each click target is
 * also kept in a field of the binding, which unbind uses after the fragment's fields are cleared
 * to detach the listeners; unbind may run once.
 */
package com.belronex.lock.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class MeFragment_ViewBinding implements Unbinder {
  public MeFragment fragment;

  public View autoTestView;

  public View editView;

  public View settingsView;

  public View aboutView;

  public View generalContactsView;

  public View hardwareTestView;

  public View createIcView;

  public View cloudKeyView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.fragment = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, so the layout must contain every view bound here.
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mIvAuthState = Utils.findRequiredViewAsType(source, R.id.auth_state, "field 'mIvAuthState'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.tv_auto_test, "field 'mTvAutoTest' and method 'onViewClick'");
    target.mTvAutoTest = Utils.castView(view, R.id.tv_auto_test, "field 'mTvAutoTest'", TextView.class);
    autoTestView = view;
    // DebouncingOnClickListener suppresses a further click until the one just handled has been
    // released on the main thread, which guards onViewClick against rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    // From here on the views are click targets only. The same onViewClick receives all eight, so
    // it must tell them apart from the View it is passed.
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onViewClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_settings, "method 'onViewClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'onViewClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_general_contacts, "method 'onViewClick'");
    generalContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hardware_test, "method 'onViewClick'");
    hardwareTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create_ic, "method 'onViewClick'");
    createIcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cloud_key, "method 'onViewClick'");
    cloudKeyView = view;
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
    MeFragment target = this.fragment;
    // A null fragment means unbind already ran. Nulling it before clearing anything else keeps a
    // second call from reaching the already cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.mTvNickname = null;
    target.mIvAuthState = null;
    target.mTvAutoTest = null;
    target.mIvAvatar = null;

    autoTestView.setOnClickListener(null);
    autoTestView = null;
    editView.setOnClickListener(null);
    editView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    generalContactsView.setOnClickListener(null);
    generalContactsView = null;
    hardwareTestView.setOnClickListener(null);
    hardwareTestView = null;
    createIcView.setOnClickListener(null);
    createIcView = null;
    cloudKeyView.setOnClickListener(null);
    cloudKeyView = null;
  }
}
