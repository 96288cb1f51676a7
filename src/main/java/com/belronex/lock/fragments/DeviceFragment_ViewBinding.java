/*
 * Copies six required child views out of the source layout into the DeviceFragment's fields when
 * constructed, and unbind() sets those same fields back to null so the fragment no longer holds
 * the views. Each lookup throws if its id is missing or the view is of another type.
 */
package com.belronex.lock.fragments;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.belronex.lock.R;

public class DeviceFragment_ViewBinding implements Unbinder {
    public DeviceFragment target;

    @UiThread
    public DeviceFragment_ViewBinding(DeviceFragment target, View source) {
        // target is kept so that unbind() can clear the fields later, and it also serves as the
        // still-bound flag checked there.
        this.target = target;

        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        target.mIvAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'mIvAdd'", ImageView.class);
        target.mViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub, "field 'mViewStub'", ViewStub.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mVP2 = Utils.findRequiredViewAsType(source, R.id.vp2, "field 'mVP2'", ViewPager2.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before clearing the fields means a second unbind() fails the check above
        // instead of running again.
        this.target = null;

        target.mTvUserName = null;
        target.mIvAdd = null;
        target.mViewStub = null;
        target.mRv = null;
        target.mVP2 = null;
        target.mTabLayout = null;
    }
}
