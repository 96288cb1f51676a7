/*
 * Finds CollectorReadActivity's pager and title views by id in the given root and assigns them to
 * the activity. unbind clears both fields and throws if the binding was already cleared.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.NoScrollViewPager;

public class CollectorReadActivity_ViewBinding implements Unbinder {
  public CollectorReadActivity target;

  @UiThread
  public CollectorReadActivity_ViewBinding(CollectorReadActivity target, View source) {
    this.target = target;

    // The pager is looked up as NoScrollViewPager, so the layout must use that class for this id.
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", NoScrollViewPager.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectorReadActivity target = this.target;
    // A second unbind fails here, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp = null;
    target.mTvTitle = null;
  }
}
