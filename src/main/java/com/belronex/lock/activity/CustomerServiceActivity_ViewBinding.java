/*
 * Fills the customer service activity's six view fields from its layout when constructed, and
 * empties them again in unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

/**
 * Only looks up the six views. Their click handlers are set in the activity's initData, not here.
 */
public class CustomerServiceActivity_ViewBinding implements Unbinder {
    public CustomerServiceActivity target;

    /**
     * Each lookup throws if its id is missing or the view is not of the named class.
     */
    @UiThread
    public CustomerServiceActivity_ViewBinding(CustomerServiceActivity target, View source) {
        this.target = target;

        target.mTvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'mTvCall'", TextView.class);
        target.mLlLogIn = Utils.findRequiredViewAsType(source, R.id.ll_log_in, "field 'mLlLogIn'", LinearLayout.class);
        target.mLlLock = Utils.findRequiredViewAsType(source, R.id.ll_lock, "field 'mLlLock'", LinearLayout.class);
        target.mLlApp = Utils.findRequiredViewAsType(source, R.id.ll_app, "field 'mLlApp'", LinearLayout.class);
        target.mTvForceReset = Utils.findRequiredViewAsType(source, R.id.tv_force_reset, "field 'mTvForceReset'", TextView.class);
        target.mTvMyQuestion = Utils.findRequiredViewAsType(source, R.id.tv_my_question, "field 'mTvMyQuestion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomerServiceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mTvCall = null;
        target.mLlLogIn = null;
        target.mLlLock = null;
        target.mLlApp = null;
        target.mTvForceReset = null;
        target.mTvMyQuestion = null;
    }
}
