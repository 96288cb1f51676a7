/*
 * Shows a confirmation screen with no presenter; tapping OK goes through onBackPressed, so the OK
 * button and the back key close the screen the same way.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

public class SyncSuccessActivity extends BaseMvpActivity {
    private void onOkClicked(View v){
        onBackPressed();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_sync_success;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.tv_ok).setOnClickListener(v -> onOkClicked(v));
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Set before finish so the caller gets RESULT_OK whether the screen closes by OK or by
        // back.
        setResult(RESULT_OK);
        finish();
    }
}
