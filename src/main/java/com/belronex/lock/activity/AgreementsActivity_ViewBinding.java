/*
 * Finds the web_view view in the source view and stores it in AgreementsActivity.mWebView; unbind
 * sets that field back to null.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class AgreementsActivity_ViewBinding implements Unbinder {
  public AgreementsActivity activity;

  @UiThread
  public AgreementsActivity_ViewBinding(AgreementsActivity activity, View source) {
    this.activity = activity;

    activity.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementsActivity target = activity;
    // A second unbind throws, because activity was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mWebView = null;
  }
}
