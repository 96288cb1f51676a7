/*
 * Binds the required tv_done TextView from the source view into the activity's mTvDone field;
 * unbind drops that reference and the held activity.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class BindSuccessActivity_ViewBinding implements Unbinder {
    public BindSuccessActivity target;

    @UiThread
    public BindSuccessActivity_ViewBinding(BindSuccessActivity target, View source) {
        this.target = target;

        target.mTvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'mTvDone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindSuccessActivity target = this.target;
        // A second unbind call throws here, because the first call nulled target on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDone = null;
    }
}
