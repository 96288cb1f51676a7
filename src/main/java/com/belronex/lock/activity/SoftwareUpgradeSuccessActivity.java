/*
 * Reports a finished lock upgrade using the "version" extra, and returns RESULT_OK whether the
 * user taps done or presses back.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

public class SoftwareUpgradeSuccessActivity extends BaseMvpActivity {
    @BindView(R.id.tv_version)
    public TextView mTvVersion;

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // No presenter is created, because the screen only reads its intent and closes.
        return null;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_software_upgrade_success;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String version = getIntent().getStringExtra("version");
        // A missing "version" extra is appended as the text "null" by string concatenation.
        mTvVersion.setText("门锁已升级到最新版本" + version);
        findViewById(R.id.tv_done).setOnClickListener(this::onDoneClicked);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    private void onDoneClicked(View view) {
        setResult(RESULT_OK);
        finish();
    }
}
