/*
 * Binds the activity's two TextView fields to the views with ids tv_content and tv_ok under the
 * given root, and clears them again on unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class ForceExitActivity_ViewBinding implements Unbinder {
    public ForceExitActivity activity;

    @UiThread
    public ForceExitActivity_ViewBinding(ForceExitActivity activity, View view) {
        this.activity = activity;
        // Each lookup throws, naming the field, if the id is missing or the view is not a
        // TextView, so the layout must contain both ids.
        activity.mTvContent = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'mTvContent'", TextView.class);
        activity.mTvOk = Utils.findRequiredViewAsType(view, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForceExitActivity target = this.activity;
        // A second unbind throws because the first one nulls the activity reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.activity = null;
        target.mTvContent = null;
        target.mTvOk = null;
    }
}
