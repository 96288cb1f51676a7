/*
 * Binds VerifyDeviceStateActivity's views: the constructor finds tv_scan_title into
 * target.mTvTitle and routes tv_back clicks through a DebouncingOnClickListener to target.onClick.
 * unbind clears the field and the listener and nulls target first, so a second unbind throws
 * IllegalStateException.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class VerifyDeviceStateActivity_ViewBinding implements Unbinder {
	public VerifyDeviceStateActivity target;
	
	public View backView;
	
	@UiThread
	public VerifyDeviceStateActivity_ViewBinding(final VerifyDeviceStateActivity target, View source) {
		this.target = target;
		
		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_scan_title, "field 'mTvTitle'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}
	
	@Override
	@CallSuper
	public void unbind() {
		VerifyDeviceStateActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.mTvTitle = null;
		
		backView.setOnClickListener(null);
		backView = null;
	}
}
