/*
 * Sets QADetailActivity's WebView field from the web_view id when bound and sets it back to null
 * on unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class QADetailActivity_ViewBinding implements Unbinder {
    public QADetailActivity target;

    @UiThread
    public QADetailActivity_ViewBinding(QADetailActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QADetailActivity target = this.target;
        // unbind can run only once: target is cleared on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
    }
}
