/*
 * Wires TestActivity's views. tv_select_date is looked up once, cast into mTvSelectDate and given
 * a click listener that forwards to onClick, and cal_view fills mCalView. The clicked view is kept
 * in selectDateView so unbind can detach the listener and drop every reference.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.belronex.lock.R;

public class TestActivity_ViewBinding implements Unbinder {
    public TestActivity target;

    /**
     * Held only so unbind can remove the click listener set on it.
     */
    public View selectDateView;

    @UiThread
    public TestActivity_ViewBinding(final TestActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'mTvSelectDate' and method 'onClick'");
        target.mTvSelectDate = Utils.castView(view, R.id.tv_select_date, "field 'mTvSelectDate'", TextView.class);
        selectDateView = view;
        // The debouncing listener filters repeated clicks that arrive close together, so rapid
        // taps do not stack picker calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCalView = Utils.findRequiredViewAsType(source, R.id.cal_view, "field 'mCalView'", CalendarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvSelectDate = null;
        target.mCalView = null;

        // The listener must be removed before selectDateView is set to null, since that field is
        // the only way left to reach the view.
        selectDateView.setOnClickListener(null);
        selectDateView = null;
    }
}
