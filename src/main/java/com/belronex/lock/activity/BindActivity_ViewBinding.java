/*
 * Binds BindActivity's two views: the constructor looks up R.id.vp as a ViewPager2 and
 * R.id.tv_back as a TextView in source and stores them on the target, and unbind clears them along
 * with the target.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class BindActivity_ViewBinding implements Unbinder {

    public BindActivity target;

    @UiThread
    public BindActivity_ViewBinding(BindActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or
        // has another type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager2.class);
        target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindActivity target = this.target;
        if (target == null) {
            // target is nulled on the first unbind, so a second call throws.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mViewPager = null;
            target.mTvBack = null;

        }
    }
}
