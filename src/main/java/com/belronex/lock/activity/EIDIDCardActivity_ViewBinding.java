/*
 * Connects EIDIDCardActivity's text and image fields to the inflated layout and sends clicks on
 * the create-key and upload views to its onClick. The create-key view is both a bound field and a
 * click target, so it is looked up once, cast for the field, and given the listener. unbind clears
 * the four fields and both listeners, and throws if run twice.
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

public class EIDIDCardActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  public EIDIDCardActivity target;

  /**
   * Same view object as mTvCreateIDKey, kept so unbind can remove its listener.
   */
  public View viewTvCreateIdKey;

  /**
   * The upload view has no field of its own, so this reference is the only handle unbind has on
   * it.
   */
  public View viewTvUploadId;

  @UiThread
  public EIDIDCardActivity_ViewBinding(final EIDIDCardActivity target, View source) {
    this.target = target;

    View view;
    target.mTvIDKeyState = Utils.findRequiredViewAsType(source, R.id.tv_id_key_state, "field 'mTvIDKeyState'", TextView.class);
    // findRequiredView and then castView is used instead of findRequiredViewAsType because the
    // same view also needs the click listener.
    view = Utils.findRequiredView(source, R.id.tv_create_id_key, "field 'mTvCreateIDKey' and method 'onClick'");
    target.mTvCreateIDKey = Utils.castView(view, R.id.tv_create_id_key, "field 'mTvCreateIDKey'", TextView.class);
    viewTvCreateIdKey = view;
    // Debounced, so a quick double tap does not launch the reader twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both image views must exist and be ImageViews, or binding throws.
    target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
    target.mIvGuohui = Utils.findRequiredViewAsType(source, R.id.iv_guohui, "field 'mIvGuohui'", ImageView.class);
    // Bound only for its click; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.tv_upload_id, "method 'onClick'");
    viewTvUploadId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EIDIDCardActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIDKeyState = null;
    target.mTvCreateIDKey = null;
    target.mIvPhoto = null;
    target.mIvGuohui = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    viewTvCreateIdKey.setOnClickListener(null);
    viewTvCreateIdKey = null;
    viewTvUploadId.setOnClickListener(null);
    viewTvUploadId = null;
  }
}
