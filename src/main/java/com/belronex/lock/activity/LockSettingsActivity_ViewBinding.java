/*
 * Connects the LockSettingsActivity layout to the activity by filling twelve view fields and
 * sending clicks on five of them to the activity's single onClick. The constructor keeps each
 * clickable view in its own field so unbind can remove the listeners later. unbind nulls the
 * activity's fields, then detaches and forgets the listeners, and it may run only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class LockSettingsActivity_ViewBinding implements Unbinder {
  public LockSettingsActivity target;

  /**
   * Held only so unbind can detach the click listener, which captures target. The other four view
   * fields serve the same purpose.
   */
  public View viewUnbind;

  public View viewWarningMessageSettings;

  public View viewOther;

  public View viewUnlockModeSettings;

  public View viewKeepUnlock;

  @UiThread
  public LockSettingsActivity_ViewBinding(final LockSettingsActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, then cast into the field,
    // remembered, and given a listener.
    View view;
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    target.mLlStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'mLlStatus'", LinearLayout.class);
    target.mAppCompatSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mAppCompatSeekBar'", AppCompatSeekBar.class);
    // The description names both the field and onClick, so a missing view reports both bindings
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.tv_unbind, "field 'mTvUnbind' and method 'onClick'");
    target.mTvUnbind = Utils.castView(view, R.id.tv_unbind, "field 'mTvUnbind'", TextView.class);
    viewUnbind = view;
    // Every listener forwards the clicked view, so onClick must tell the five sources apart by the
    // view it receives. The debouncing base class drops a further click that arrives before the
    // previous one's re-enable has run on the main thread, which stops a double tap from firing
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_warning_message_settings, "field 'mTvWarningMessageSettings' and method 'onClick'");
    target.mTvWarningMessageSettings = Utils.castView(view, R.id.tv_warning_message_settings, "field 'mTvWarningMessageSettings'", TextView.class);
    viewWarningMessageSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_other, "field 'mTvOther' and method 'onClick'");
    target.mTvOther = Utils.castView(view, R.id.tv_other, "field 'mTvOther'", TextView.class);
    viewOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unlock_mode_settings, "field 'mTvUnlockModeSettings' and method 'onClick'");
    target.mTvUnlockModeSettings = Utils.castView(view, R.id.tv_unlock_mode_settings, "field 'mTvUnlockModeSettings'", TextView.class);
    viewUnlockModeSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views that take no clicks use the one-step typed lookup and get no saved view field.
    target.mTvVolumeHint = Utils.findRequiredViewAsType(source, R.id.tv_volume_hint, "field 'mTvVolumeHint'", TextView.class);
    target.mLlVolume = Utils.findRequiredViewAsType(source, R.id.ll_volume, "field 'mLlVolume'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_keep_unlock, "field 'mTvKeepUnLock' and method 'onClick'");
    target.mTvKeepUnLock = Utils.castView(view, R.id.tv_keep_unlock, "field 'mTvKeepUnLock'", TextView.class);
    viewKeepUnlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvKeepUnLockHint = Utils.findRequiredViewAsType(source, R.id.tv_keep_unlock_hint, "field 'mTvKeepUnLockHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSettingsActivity target = this.target;
    // this.target is nulled first, so a repeat call fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStatus = null;
    target.mIvStatus = null;
    target.mLlStatus = null;
    target.mAppCompatSeekBar = null;
    target.mTvUnbind = null;
    target.mTvWarningMessageSettings = null;
    target.mTvOther = null;
    target.mTvUnlockModeSettings = null;
    target.mTvVolumeHint = null;
    target.mLlVolume = null;
    target.mTvKeepUnLock = null;
    target.mTvKeepUnLockHint = null;

    // Listeners are removed before the view fields are dropped. Otherwise the views would keep
    // holding, and calling into, the unbound activity.
    viewUnbind.setOnClickListener(null);
    viewUnbind = null;
    viewWarningMessageSettings.setOnClickListener(null);
    viewWarningMessageSettings = null;
    viewOther.setOnClickListener(null);
    viewOther = null;
    viewUnlockModeSettings.setOnClickListener(null);
    viewUnlockModeSettings = null;
    viewKeepUnlock.setOnClickListener(null);
    viewKeepUnlock = null;
  }
}
