/*
 * Connects CheckOutSuccessActivity's back view to onViewClick through a debouncing listener, so
 * rapid repeated taps trigger it once. unbind clears the listener and both references, and a
 * second call throws because target is already null.
 */
package com.belronex.lock.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class CheckOutSuccessActivity_ViewBinding implements Unbinder {
	public CheckOutSuccessActivity target;

	public View backView;

	@UiThread
	public CheckOutSuccessActivity_ViewBinding(final CheckOutSuccessActivity target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClick'");
		backView = view;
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
		// A null target means unbind has already run.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		backView.setOnClickListener(null);
		backView = null;
	}
}
