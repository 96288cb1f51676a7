/*
 * Sets the title, menu text and swipe-list fields of RealNameAuthCloudKeyActivity from the layout
 * and routes clicks on the add button to its onClick. Unbind clears these fields and removes the
 * listener, so the activity keeps no references into the destroyed layout.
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
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class RealNameAuthCloudKeyActivity_ViewBinding implements Unbinder {
    public RealNameAuthCloudKeyActivity target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    public View addView;

    @UiThread
    public RealNameAuthCloudKeyActivity_ViewBinding(RealNameAuthCloudKeyActivity target, View source) {
        this.target = target;

        View view;
        target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", SwipeRecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_add, "method 'onClick'");
        addView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on add starts the
        // flow once.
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
        RealNameAuthCloudKeyActivity target = this.target;
        // unbind can run only once: target is cleared on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvMenu = null;
        target.mRv = null;
        target.mTvTitle = null;

        addView.setOnClickListener(null);
        addView = null;
    }
}
