/*
 * Binds MyQuestionsActivity's single WebView field from source and clears it in unbind. A missing
 * or mistyped web_view makes the constructor throw, and a second unbind throws
 * IllegalStateException.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class MyQuestionsActivity_ViewBinding implements Unbinder {
  public MyQuestionsActivity target;

  @UiThread
  public MyQuestionsActivity_ViewBinding(MyQuestionsActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQuestionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the field is what makes a repeated unbind fail at the
    // guard above.
    this.target = null;

    target.mWebView = null;
  }
}
