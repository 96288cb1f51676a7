/*
 * Binds ActiveResultActivity's state text, state icon, OK button and list. The constructor finds
 * each id under the root view, checks its type and stores it in the matching public field. unbind
 * drops the target and nulls the same four fields, so a released activity no longer holds its
 * views through this binding.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class ActiveResultActivity_ViewBinding implements Unbinder {
  public ActiveResultActivity target;

  @UiThread
  public ActiveResultActivity_ViewBinding(ActiveResultActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or has another type, and the error names the
    // field given here.
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mIvState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'mIvState'", ImageView.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveResultActivity target = this.target;
    // After the first unbind, target is null, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvState = null;
    target.mIvState = null;
    target.mTvOk = null;
    target.mRecyclerView = null;
  }
}
