/*
 * Wires the tv_sync view to the activity's onViewClick through a debouncing click listener and
 * removes that listener again on unbind.
 */
package com.belronex.lock.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class ForceSyncActivity_ViewBinding implements Unbinder {

    public ForceSyncActivity activity;

    public View syncButton;

    @UiThread
    public ForceSyncActivity_ViewBinding(ForceSyncActivity activity, View view) {
        this.activity = activity;

        syncButton = Utils.findRequiredView(view, R.id.tv_sync, "method 'onViewClick'");
        // The debouncing listener drops clicks that arrive right after one it already passed on,
        // so rapid taps reach onViewClick once.
        syncButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind throws because the first one nulls the activity reference.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");

        activity = null;

        syncButton.setOnClickListener(null);
        syncButton = null;
    }
}
