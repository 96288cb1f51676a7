/*
 * Wires an UpdateVersionActivity to its inflated layout. The constructor stores three views in the
 * activity's fields and gives the close and update views one debounced listener each, and both
 * listeners forward to target.onViewClick. unbind undoes this on the same instance by clearing the
 * fields and the listeners. It can run only once per binding, because target is set to null to
 * mark it done.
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

/**
 * Binds UpdateVersionActivity's texts and close button, and its close and update buttons to onViewClick.
 */
public class UpdateVersionActivity_ViewBinding implements Unbinder {
  public UpdateVersionActivity target;

  public View[] clickViews;

  @UiThread
  public UpdateVersionActivity_ViewBinding(final UpdateVersionActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the view cannot be found or
    // cast.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    // iv_close is looked up a second time here, so it is both the mIvClose field and a click
    // source. The array is kept so unbind can detach exactly these listeners.
    clickViews = new View[] {
        Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClick'"),
        Utils.findRequiredView(source, R.id.tv_update, "method 'onViewClick'")};
    for (View view : clickViews) {
      // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onViewClick
      // once.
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
    UpdateVersionActivity target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mTvVersion = null;
    target.mIvClose = null;
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
