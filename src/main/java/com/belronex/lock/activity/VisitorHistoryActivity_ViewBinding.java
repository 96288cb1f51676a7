/*
 * Binds and releases VisitorHistoryActivity's RecyclerView field: the constructor looks up the rv
 * view in source and assigns it to mRv, and unbind nulls both its own target reference and mRv.
 */
package com.belronex.lock.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class VisitorHistoryActivity_ViewBinding implements Unbinder {
    public VisitorHistoryActivity target;

    @UiThread
    public VisitorHistoryActivity_ViewBinding(VisitorHistoryActivity target, View source) {
        this.target = target;

        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VisitorHistoryActivity target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;
    }
}
