/*
 * Connects RentManageActivity's @BindView fields and its onViewClick handler to the views under a
 * given root. The constructor finds each required id, which fails if the id is absent or has the
 * wrong type, and assigns the field. For the five clickable ids it installs a debouncing listener
 * that forwards to onViewClick and keeps those views so unbind can detach them. unbind clears the
 * target's view fields and the listeners, and throws if it is called a second time.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class RentManageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value means the bindings were already released.
   */
  public RentManageActivity target;

  /**
   * These are held only so unbind can remove their click listeners; tv_usage, tv_share and the two
   * check rows have no field on the activity.
   */
  public View arrowView;

  public View usageView;

  public View shareView;

  public View checkInView;

  public View checkOutView;

  @UiThread
  public RentManageActivity_ViewBinding(final RentManageActivity target, View source) {
    this.target = target;

    View view;
    // iv_arrow is both a field and a click source, so it gets the lookup, the cast and a listener.
    view = Utils.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow' and method 'onViewClick'");
    target.mIvArrow = Utils.castView(view, R.id.iv_arrow, "field 'mIvArrow'", ImageView.class);
    arrowView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has finished
    // dispatching, so a fast double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mTvCheckInYear = Utils.findRequiredViewAsType(source, R.id.tv_check_in_year, "field 'mTvCheckInYear'", TextView.class);
    target.mTvCheckInDate = Utils.findRequiredViewAsType(source, R.id.tv_check_in_date, "field 'mTvCheckInDate'", TextView.class);
    target.mTvCheckInTime = Utils.findRequiredViewAsType(source, R.id.tv_check_in_time, "field 'mTvCheckInTime'", TextView.class);
    target.mTvCheckOutYear = Utils.findRequiredViewAsType(source, R.id.tv_check_out_year, "field 'mTvCheckOutYear'", TextView.class);
    target.mTvCheckOutDate = Utils.findRequiredViewAsType(source, R.id.tv_check_out_date, "field 'mTvCheckOutDate'", TextView.class);
    target.mTvCheckOutTime = Utils.findRequiredViewAsType(source, R.id.tv_check_out_time, "field 'mTvCheckOutTime'", TextView.class);
    target.mTvRentSchedule = Utils.findRequiredViewAsType(source, R.id.tv_rent_schedule, "field 'mTvRentSchedule'", TextView.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mTvCreateTitle = Utils.findRequiredViewAsType(source, R.id.tv_create_title, "field 'mTvCreateTitle'", TextView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cv, "field 'mCardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.tv_usage, "method 'onViewClick'");
    usageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_in, "method 'onViewClick'");
    checkInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_out, "method 'onViewClick'");
    checkOutView = view;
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
    RentManageActivity target = this.target;
    // A second unbind fails here instead of dereferencing already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvArrow = null;
    target.mTvCheckInYear = null;
    target.mTvCheckInDate = null;
    target.mTvCheckInTime = null;
    target.mTvCheckOutYear = null;
    target.mTvCheckOutDate = null;
    target.mTvCheckOutTime = null;
    target.mTvRentSchedule = null;
    target.mTvMenu = null;
    target.mRv = null;
    target.mTvCreateTitle = null;
    target.mCardView = null;

    // Listeners are removed so the views stop holding the activity through the anonymous listener
    // classes.
    arrowView.setOnClickListener(null);
    arrowView = null;
    usageView.setOnClickListener(null);
    usageView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    checkInView.setOnClickListener(null);
    checkInView = null;
    checkOutView.setOnClickListener(null);
    checkOutView = null;
  }
}
