/*
 * Binds the four views of the remind-key screen into an UnlockRemindActivity's fields by id and
 * type, and clears them again on unbind. The stub field holds the ViewStub itself, not the layout
 * it later inflates.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class UnlockRemindActivity_ViewBinding implements Unbinder {
    public UnlockRemindActivity target;

    @UiThread
    public UnlockRemindActivity_ViewBinding(UnlockRemindActivity target, View source) {
        this.target = target;

        // A missing id, or a view of another type, raises an error naming the quoted field.
        target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'mTvAdd'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mStubEmpty = Utils.findRequiredViewAsType(source, R.id.stub_empty, "field 'mStubEmpty'", ViewStub.class);
        target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UnlockRemindActivity target = this.target;
        // Unbinding twice throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAdd = null;
        target.mRecyclerView = null;
        target.mStubEmpty = null;
        target.mTvMenu = null;
    }
}
