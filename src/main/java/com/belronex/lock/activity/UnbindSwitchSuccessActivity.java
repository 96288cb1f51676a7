/*
 * Confirms a finished unbind. Leaving by its back view or by system back always returns RESULT_OK,
 * which UnbindSwitchActivity uses to close itself too.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

public class UnbindSwitchSuccessActivity extends BaseMvpActivity {
    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_unbind_switch_success;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        findViewById(R.id.tv_back).setOnClickListener(this::onBackClick);
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before finish so the caller's onActivityResult receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
