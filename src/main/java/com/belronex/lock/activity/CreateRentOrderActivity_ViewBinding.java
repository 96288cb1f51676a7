/*
 * Connects the rental order layout to its activity. Six required text views are looked up into the
 * activity's fields, and four clickable views each get a debouncing listener that forwards to
 * onViewClick. unbind reverses both steps and can run only once per binding.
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

public class CreateRentOrderActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, so a second unbind finds it null and throws.
     */
    public CreateRentOrderActivity target;

    /**
     * Kept so that unbind can detach the listeners it set.
     */
    public View viewCheckIn;
    public View viewCheckOut;
    public View tvCreate;
    public View tvHowToUse;

    /**
     * findRequiredViewAsType and findRequiredView throw if an id is missing or has the wrong type,
     * and the quoted text names the field or method in that error.
     */
    @UiThread
    public CreateRentOrderActivity_ViewBinding(CreateRentOrderActivity target, View source) {
        this.target = target;

        target.mTvCheckInYear = Utils.findRequiredViewAsType(source, R.id.tv_check_in_year, "field 'mTvCheckInYear'", TextView.class);
        target.mTvCheckOutYear = Utils.findRequiredViewAsType(source, R.id.tv_check_out_year, "field 'mTvCheckOutYear'", TextView.class);
        target.mTvCheckInDate = Utils.findRequiredViewAsType(source, R.id.tv_check_in_month, "field 'mTvCheckInDate'", TextView.class);
        target.mTvCheckInTime = Utils.findRequiredViewAsType(source, R.id.tv_check_in_time, "field 'mTvCheckInTime'", TextView.class);
        target.mTvCheckOutDate = Utils.findRequiredViewAsType(source, R.id.tv_check_out_month, "field 'mTvCheckOutDate'", TextView.class);
        target.mTvCheckOutTime = Utils.findRequiredViewAsType(source, R.id.tv_check_out_time, "field 'mTvCheckOutTime'", TextView.class);

        viewCheckIn = Utils.findRequiredView(source, R.id.view_check_in, "method 'onViewClick'");
        // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself,
        // which filters double taps on these views.
        viewCheckIn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });

        viewCheckOut = Utils.findRequiredView(source, R.id.view_check_out, "method 'onViewClick'");
        viewCheckOut.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });

        tvCreate = Utils.findRequiredView(source, R.id.tv_create, "method 'onViewClick'");
        tvCreate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });

        tvHowToUse = Utils.findRequiredView(source, R.id.tv_how_to_use, "method 'onViewClick'");
        tvHowToUse.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateRentOrderActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvCheckInYear = null;
        target.mTvCheckOutYear = null;
        target.mTvCheckInDate = null;
        target.mTvCheckInTime = null;
        target.mTvCheckOutDate = null;
        target.mTvCheckOutTime = null;

        viewCheckIn.setOnClickListener(null);
        viewCheckIn = null;
        viewCheckOut.setOnClickListener(null);
        viewCheckOut = null;
        tvCreate.setOnClickListener(null);
        tvCreate = null;
        tvHowToUse.setOnClickListener(null);
        tvHowToUse = null;
    }
}
