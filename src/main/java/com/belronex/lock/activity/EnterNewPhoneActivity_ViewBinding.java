/*
 * Connects EnterNewPhoneActivity to its layout: it stores the phone EditText in mEtPhone and
 * routes clicks on the next button to onViewClick. unbind clears the field, detaches the click
 * listener and can run only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class EnterNewPhoneActivity_ViewBinding implements Unbinder {
    public EnterNewPhoneActivity target;

    public View clickView;

    @UiThread
    public EnterNewPhoneActivity_ViewBinding(final EnterNewPhoneActivity target, View source) {
        this.target = target;

        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
        clickView = Utils.findRequiredView(source, R.id.tv_next, "method 'onViewClick'");
        // ButterKnife's debouncing listener drops rapid repeat clicks before calling onViewClick.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EnterNewPhoneActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtPhone = null;

        // The listener is removed so the view no longer holds the activity through the anonymous
        // click listener.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
