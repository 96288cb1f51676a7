/*
 * Connects EIDMessageActivity's name and phone fields to the inflated layout and routes five
 * clickable views to its single onClick, which tells them apart by id. Each clickable view is
 * stored so unbind can remove its listener. unbind clears the fields and all five listeners, and
 * throws if the binding was already cleared.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class EIDMessageActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  public EIDMessageActivity target;

  /**
   * Each of the five view fields exists only so unbind can detach the listener it installed.
   */
  public View viewCardIdCard;

  public View viewCardFingerprint;

  public View viewCardEncryptionIcCard;

  public View viewTvMenu;

  public View viewCardNormalIcCard;

  @UiThread
  public EIDMessageActivity_ViewBinding(final EIDMessageActivity target, View source) {
    this.target = target;

    View view;
    // Both text views must exist in the layout with the right type, or construction throws.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    // The tiles are bound only for clicks; none is stored on the activity.
    view = Utils.findRequiredView(source, R.id.card_id_card, "method 'onClick'");
    viewCardIdCard = view;
    // Every listener is debounced, so a fast double tap on a tile starts its screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_fingerprint, "method 'onClick'");
    viewCardFingerprint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_encryption_ic_card, "method 'onClick'");
    viewCardEncryptionIcCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu, "method 'onClick'");
    viewTvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound last, although onClick lists it among the IC card tiles; the order here has no effect
    // on dispatch.
    view = Utils.findRequiredView(source, R.id.card_normal_ic_card, "method 'onClick'");
    viewCardNormalIcCard = view;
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
    EIDMessageActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvPhone = null;

    // Removing each listener stops detached views from calling onClick on a finished activity.
    viewCardIdCard.setOnClickListener(null);
    viewCardIdCard = null;
    viewCardFingerprint.setOnClickListener(null);
    viewCardFingerprint = null;
    viewCardEncryptionIcCard.setOnClickListener(null);
    viewCardEncryptionIcCard = null;
    viewTvMenu.setOnClickListener(null);
    viewTvMenu = null;
    viewCardNormalIcCard.setOnClickListener(null);
    viewCardNormalIcCard = null;
  }
}
