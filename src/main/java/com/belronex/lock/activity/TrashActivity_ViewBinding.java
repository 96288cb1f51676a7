/*
 * Binds TrashActivity's four views by id into its fields in the constructor, and unbind sets them
 * to null after clearing its own target. Each lookup is a required one, so a layout without
 * tv_submit, cb_all, rv or fl_bottom fails when the binding is built rather than later on use.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class TrashActivity_ViewBinding implements Unbinder {
    public TrashActivity target;

    @UiThread
    public TrashActivity_ViewBinding(TrashActivity target, View source) {
        this.target = target;

        target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
        target.mCbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'mCbAll'", AppCompatCheckBox.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mFlBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'mFlBottom'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashActivity target = this.target;
        // Clearing target first makes any later unbind call throw instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvSubmit = null;
        target.mCbAll = null;
        target.mRv = null;
        target.mFlBottom = null;
    }
}
