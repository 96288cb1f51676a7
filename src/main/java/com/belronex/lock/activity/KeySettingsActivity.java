/*
 * Settings page for one device, which arrives as a parcelable extra. It shows the device title and
 * opens KeyActivity for password or fingerprint settings, passing the device id, the MAC and a
 * key_type. handleEvent handles a rename under code 0 or a no-network notice under -1. title is
 * the only state it keeps, and onResume writes it into the title view each time the page is shown.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.presenter.MainPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class KeySettingsActivity extends BaseMvpActivity<MainPresenter> implements IView {

	@BindView(R.id.tv_menu)
	public TextView mTvMenu;
	@BindView(R.id.tv_title)
	public TextView mTvTitle;

	public Device device;
	public String title;

	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_key_settings;
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		// Requires a device extra, since its title and id are read without a check; the title is
		// put on screen in onResume, not here.
		device = getIntent().getParcelableExtra("device");
		title = device.getTitle();
		// A TextView only runs a marquee while selected, so this lets a long title scroll if the
		// layout uses marquee ellipsizing.
		mTvTitle.setSelected(true);
		findViewById(R.id.fl_pwd_settings).setOnClickListener(this::onPasswordSettingsClick);
		findViewById(R.id.fl_fingerprint_settings).setOnClickListener(this::onFingerprintSettingsClick);
	}

	private void onPasswordSettingsClick(View v) {
		Intent intent = new Intent(this, KeyActivity.class);
		intent.putExtra("device_id", device.getDeviceID());
		intent.putExtra("device_mac", device.getMac());
		// Password settings send key_type 1; the fingerprint handler below builds the same intent
		// with 0.
		intent.putExtra("key_type", 1);
		startActivity(intent);
	}

	private void onFingerprintSettingsClick(View v) {
		Intent intent = new Intent(this, KeyActivity.class);
		intent.putExtra("device_id", device.getDeviceID());
		intent.putExtra("device_mac", device.getMac());
		intent.putExtra("key_type", 0);
		startActivity(intent);
	}

	@Override
	public void handleEvent(@NonNull Message message) {
		switch (message.what) {
			// Code 0 carries the new name in message.obj; storing it in title keeps it shown when
			// onResume runs again, and RESULT_OK is set for the caller.
			case 0:
				setResult(Activity.RESULT_OK);
				title = (String) message.obj;
				mTvTitle.setText(title);
				ToastUtils2.showWithIcon(R.drawable.icon_tick, "修改成功");
				break;
			// -1 only shows a no-network toast; the title and the activity result stay unchanged.
			case -1:
				ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
				break;
			default:
				break;
		}
	}

	@Override
	public void showMessage(@NonNull String message) {

	}

	@Nullable
	@Override
	public MainPresenter createPresenter() {
		return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		mTvTitle.setText(title);
	}
}
