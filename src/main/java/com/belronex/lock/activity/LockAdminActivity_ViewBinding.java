/*
 * Looks up the add text view and the RecyclerView of LockAdminActivity in a root view by id,
 * stores them on the activity, and clears both again on unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class LockAdminActivity_ViewBinding implements Unbinder {
    public LockAdminActivity target;

    @UiThread
    public LockAdminActivity_ViewBinding(LockAdminActivity target, View source) {
        this.target = target;

        target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'mTvAdd'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockAdminActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAdd = null;
        target.mRecyclerView = null;
    }
}
