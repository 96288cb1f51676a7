/*
 * Binds EditRoomNoticeActivity's views by id and routes clicks on four of them to its
 * `onViewClick`. The template and upload views are both stored in fields and made clickable. The
 * submit and close views are only made clickable, and the rest are plain field bindings. Each
 * clickable view is also kept here so `unbind` can remove its listener after it nulls the activity
 * fields.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class EditRoomNoticeActivity_ViewBinding implements Unbinder {
  public EditRoomNoticeActivity target;

  /**
   * These keep the clickable views so `unbind` can detach their listeners even after the activity
   * fields are nulled.
   */
  public View tvTemplateView;
  public View tvUploadPicView;
  public View tvSubmitView;
  public View ivCloseView;

  @UiThread
  public EditRoomNoticeActivity_ViewBinding(EditRoomNoticeActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view reports every binding
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.tv_template, "field 'mTvTemplate' and method 'onViewClick'");
    target.mTvTemplate = Utils.castView(view, R.id.tv_template, "field 'mTvTemplate'", TextView.class);
    tvTemplateView = view;
    // ButterKnife's `DebouncingOnClickListener` drops rapid repeat clicks, so a double tap on
    // submit does not send twice. Every clickable view routes to the same `onViewClick`, which
    // tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upload_pic, "field 'mTvUploadPic' and method 'onViewClick'");
    target.mTvUploadPic = Utils.castView(view, R.id.tv_upload_pic, "field 'mTvUploadPic'", TextView.class);
    tvUploadPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mEt = Utils.findRequiredViewAsType(source, R.id.et, "field 'mEt'", EditText.class);
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mFlPic = Utils.findRequiredViewAsType(source, R.id.fl_pic, "field 'mFlPic'", FrameLayout.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    // Submit and close have no activity field; they are looked up only so a click listener can be
    // attached.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClick'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRoomNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // `target` is nulled first, so a second `unbind` throws above instead of touching
    // already-cleared views.
    this.target = null;

    target.mTvTemplate = null;
    target.mTvUploadPic = null;
    target.mEt = null;
    target.mIvPic = null;
    target.mFlPic = null;
    target.mTvMenu = null;

    // Removing the listeners stops later clicks from calling into the unbound activity.
    tvTemplateView.setOnClickListener(null);
    tvTemplateView = null;
    tvUploadPicView.setOnClickListener(null);
    tvUploadPicView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
