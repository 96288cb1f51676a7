/*
 * Binds SettingsActivity's switch and hooks three rows to onViewClick, passing along the clicked
 * view so the activity can tell which row fired. Unbind drops the switch and removes the three
 * listeners.
 */
package com.belronex.lock.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.SwitchView;

/**
 * Binds SettingsActivity's switch and its three clickable rows (cancel, trash, exit) to onViewClick.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  public SettingsActivity target;

  /**
   * Kept so that unbind can detach the listeners; it is null after unbind.
   */
  public View[] clickViews;

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'mSwitch'", SwitchView.class);
    clickViews = new View[] {
        Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClick'"),
        Utils.findRequiredView(source, R.id.tv_trash, "method 'onViewClick'"),
        Utils.findRequiredView(source, R.id.tv_exit, "method 'onViewClick'")};
    // Gives each row its own listener, and each passes its own view v, so onViewClick has to
    // branch on v to know which row was tapped.
    for (View view : clickViews) {
      // ButterKnife's debouncing listener ignores a click that arrives before its shared reset is
      // posted back to the main thread, so a quick double tap calls onViewClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // This throw also keeps the loop below from running on the array that the first unbind set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitch = null;
    // Each listener holds the captured target and would keep calling it after unbind if it were
    // left attached.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
