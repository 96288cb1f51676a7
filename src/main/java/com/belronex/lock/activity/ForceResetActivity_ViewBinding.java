/*
 * Gives ForceResetActivity its toolbar, back icon and web view from the inflated layout, then
 * releases them on unbind. Unbind must be called at most once, because target turns null on the
 * first call.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

/**
 * Binds ForceResetActivity's toolbar, back icon and web view from the layout and clears them again on unbind.
 */
public class ForceResetActivity_ViewBinding implements Unbinder {
    public ForceResetActivity target;

    @UiThread
    public ForceResetActivity_ViewBinding(ForceResetActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", FrameLayout.class);
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        // On unbind only this reference is dropped; nothing here stops or destroys the web view.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForceResetActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mIvBack = null;
        target.mWebView = null;
    }
}
