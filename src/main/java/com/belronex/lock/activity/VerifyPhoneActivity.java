/*
 * Confirms the phone passed in the "phone" extra by captcha before the password is set. The
 * request button calls LogInPresenter.sendCaptcha with what 0, and its reply arrives in
 * handleEvent. Submit forwards the same intent, now carrying "captcha", to SetPwdActivity, and a
 * RESULT_OK from there is passed back to this screen's caller before finishing.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.presenter.LogInPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

/**
 * 验证手机界面
 */
public class VerifyPhoneActivity extends BaseMvpActivity<LogInPresenter> implements IView {
	
	@BindView(R.id.tv_phone)
	public TextView mTvPhone;
	@BindView(R.id.et_captcha)
	public EditText mEtCaptcha;
	@BindView(R.id.tv_request_captcha)
	public TextView mTvRequestCaptcha;
	@BindView(R.id.tv_submit)
	public TextView mTvSubmit;
	
	@Nullable
	@Override
	public LogInPresenter createPresenter() {
		return new LogInPresenter(ArtUtils.obtainAppComponentFromContext(this));
	}
	
	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_verify_phone;
	}
	
	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		final String phone = getIntent().getStringExtra("phone");
		mTvPhone.setText(phone);
		// The phone from the extra is captured once, and each tap sends a new request.
		mTvRequestCaptcha.setOnClickListener(v -> requestCaptcha(phone, v));
		mTvSubmit.setOnClickListener(this::submitCaptcha);
	}
	
	@Override
	public void showMessage(@NonNull String message) {
	
	}
	
	@Override
	public void handleEvent(@NonNull Message message) {
		switch (message.what) {
			case 0:
				ToastUtils2.show("验证码已发送");
				break;
			case -1:
				String errMsg = (String) message.obj;
				if (!TextUtils.isEmpty(errMsg)) {
					ToastUtils2.show(errMsg);
				}
				break;
		}
		super.handleEvent(message);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		Logger.d("request code ---> " + requestCode + ", resultCode ---> " + resultCode);
		// A cancelled SetPwdActivity leaves the user here to try again.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void requestCaptcha(String phone, View v) {
		presenter.sendCaptcha(Message.obtain(this, 0, phone));
	}
	
	/**
	 * 提交验证码
	 */
	private void submitCaptcha(View v) {
		// Trimmed first, so whitespace-only input counts as empty.
		String captcha = mEtCaptcha.getText().toString().trim();
		if (TextUtils.isEmpty(captcha)) {
			ToastUtils2.show("请输入验证码");
			return;
		}
		// Reuses the incoming intent so "phone" travels with "captcha"; setComponent retargets it
		// to SetPwdActivity.
		Intent intent = getIntent();
		intent.putExtra("captcha", captcha);
		intent.setComponent(new ComponentName(VerifyPhoneActivity.this, SetPwdActivity.class));
		startActivityForResult(intent, 0);
	}
}
