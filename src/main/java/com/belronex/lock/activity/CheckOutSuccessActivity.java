/*
 * Shows a fixed check-out confirmation with no presenter. Both the back key and the back button
 * finish with RESULT_OK, so the caller sees success however the user leaves.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

public class CheckOutSuccessActivity extends BaseMvpActivity {

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {

	}

	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_check_out_success;
	}

	@Nullable
	@Override
	public IPresenter createPresenter() {
		return null;
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@OnClick(R.id.tv_back)
	public void onViewClick(View view) {
		onBackPressed();
	}
}
