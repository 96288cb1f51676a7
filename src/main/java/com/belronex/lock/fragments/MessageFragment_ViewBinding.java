/*
 * Attaches a MessageFragment to its inflated layout. The constructor looks up thirteen views under
 * source by id and stores them, typed, in the fragment's fields, then gives six other views a
 * debounced click listener that hands the clicked view to the fragment's onViewClick. Those six
 * are held only by the binding, which is why unbind clears the fragment's fields and then uses its
 * own fields to remove the listeners. unbind throws if called a second time.
 */
package com.belronex.lock.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class MessageFragment_ViewBinding implements Unbinder {
  public MessageFragment fragment;

  public View lockView;

  public View warningView;

  public View systemView;

  public View closeView;

  public View notificationTurnOnView;

  public View questionView;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.fragment = target;

    // All the field lookups run before any listener is set, so a missing or mistyped view among
    // them throws before any click wiring is done. The quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", FrameLayout.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvLastLockMessage = Utils.findRequiredViewAsType(source, R.id.tv_last_lock_message, "field 'mTvLastLockMessage'", TextView.class);
    target.mTvLastWarningMessage = Utils.findRequiredViewAsType(source, R.id.tv_last_warning_message, "field 'mTvLastWarningMessage'", TextView.class);
    target.mTvLastSystemMessage = Utils.findRequiredViewAsType(source, R.id.tv_last_system_message, "field 'mTvLastSystemMessage'", TextView.class);
    target.mTvLockCount = Utils.findRequiredViewAsType(source, R.id.tv_lock_count, "field 'mTvLockCount'", TextView.class);
    target.mTvWarningCount = Utils.findRequiredViewAsType(source, R.id.tv_warning_count, "field 'mTvWarningCount'", TextView.class);
    target.mTvSystemCount = Utils.findRequiredViewAsType(source, R.id.tv_system_count, "field 'mTvSystemCount'", TextView.class);
    target.mLlNotificationTurnOn = Utils.findRequiredViewAsType(source, R.id.ll_notification_turn_on, "field 'mLlNotificationTurnOn'", LinearLayout.class);
    target.mTvLastQuestionMessage = Utils.findRequiredViewAsType(source, R.id.tv_last_question_message, "field 'mTvLastQuestionMessage'", TextView.class);
    target.mTvQuestionCount = Utils.findRequiredViewAsType(source, R.id.tv_question_count, "field 'mTvQuestionCount'", TextView.class);
    // None of the six click targets gets a fragment field, so lockView and its sibling fields are
    // the only references kept to them.
    View view = Utils.findRequiredView(source, R.id.ll_lock, "method 'onViewClick'");
    lockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_warning, "method 'onViewClick'");
    warningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_system, "method 'onViewClick'");
    systemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // iv_close and tv_notification_turn_on share onViewClick with the four message rows, so that
    // method receives every click wired here and must branch on the View passed in.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notification_turn_on, "method 'onViewClick'");
    notificationTurnOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_question, "method 'onViewClick'");
    questionView = view;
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
    MessageFragment target = this.fragment;
    // Reading and nulling fragment first turns a repeated unbind into an IllegalStateException
    // instead of a NullPointerException on the cleared view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Setting the fragment's thirteen fields to null leaves its views unreachable through them
    // after unbind, so fragment code that reads them later gets null.
    target.mToolbar = null;
    target.mIvBack = null;
    target.mTvMenu = null;
    target.mTvTitle = null;
    target.mTvLastLockMessage = null;
    target.mTvLastWarningMessage = null;
    target.mTvLastSystemMessage = null;
    target.mTvLockCount = null;
    target.mTvWarningCount = null;
    target.mTvSystemCount = null;
    target.mLlNotificationTurnOn = null;
    target.mTvLastQuestionMessage = null;
    target.mTvQuestionCount = null;

    // setOnClickListener(null) drops each listener's hold on the fragment, whose onViewClick it
    // would otherwise still call, before the binding forgets the view.
    lockView.setOnClickListener(null);
    lockView = null;
    warningView.setOnClickListener(null);
    warningView = null;
    systemView.setOnClickListener(null);
    systemView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    notificationTurnOnView.setOnClickListener(null);
    notificationTurnOnView = null;
    questionView.setOnClickListener(null);
    questionView = null;
  }
}
