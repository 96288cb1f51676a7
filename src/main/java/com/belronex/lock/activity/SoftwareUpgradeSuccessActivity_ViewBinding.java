package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

/**
 * Fills the version text from the layout. The lookup fails with the quoted field name if the view is missing or has
 * a different type.
 */
public class SoftwareUpgradeSuccessActivity_ViewBinding implements Unbinder {
    public SoftwareUpgradeSuccessActivity target;

    @UiThread
    public SoftwareUpgradeSuccessActivity_ViewBinding(SoftwareUpgradeSuccessActivity target, View source) {
        this.target = target;

        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SoftwareUpgradeSuccessActivity target = this.target;
        // Calling unbind() twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvVersion = null;
    }
}
