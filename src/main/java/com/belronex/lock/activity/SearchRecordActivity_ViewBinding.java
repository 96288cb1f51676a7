/*
 * Binds SearchRecordActivity's flexbox, search field and network-error stub from the layout into
 * the activity's fields. Clicks on the cancel view go to onViewClick through a debounced listener.
 * unbind clears those fields and the listener, and may run only once.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.belronex.lock.R;

public class SearchRecordActivity_ViewBinding implements Unbinder {
  public SearchRecordActivity target;

  public View cancelView;

  @UiThread
  public SearchRecordActivity_ViewBinding(SearchRecordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of another type, naming the field in the
    // message.
    target.mFlexboxLayout = Utils.findRequiredViewAsType(source, R.id.flex_box, "field 'mFlexboxLayout'", FlexboxLayout.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mViewStubNetworkError = Utils.findRequiredViewAsType(source, R.id.view_stub_network_error, "field 'mViewStubNetworkError'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClick'");
    cancelView = view;
    // Quick repeated taps on cancel are debounced into one onViewClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRecordActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlexboxLayout = null;
    target.mEtSearch = null;
    target.mViewStubNetworkError = null;

    // Dropping the listener releases its reference to the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
