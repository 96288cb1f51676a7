/*
 * Static help screen: it shows the activity_how_to_name layout and closes itself through finish()
 * when the iv_close view is tapped.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

public class HowToNameLockActivity extends BaseMvpActivity {


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_how_to_name;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // The screen has no presenter, so none is created.
        return null;
    }

    private void onCloseClick(View v) {
        finish();
    }
}
