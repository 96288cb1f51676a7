/*
 * Sets PwdShareActivity's list and no-network stub fields from the inflated layout and clears them
 * again on unbind. findRequiredViewAsType fails at bind time if either id is missing or has the
 * wrong view type.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class PwdShareActivity_ViewBinding implements Unbinder {
    public PwdShareActivity target;

    @UiThread
    public PwdShareActivity_ViewBinding(PwdShareActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mViewStub = Utils.findRequiredViewAsType(source, R.id.no_network, "field 'mViewStub'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PwdShareActivity target = this.target;
        // unbind can run only once: the first call clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mViewStub = null;
    }
}
