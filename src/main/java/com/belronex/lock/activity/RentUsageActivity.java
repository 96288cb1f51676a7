/*
 * Shows the static tenant usage screen from activity_rent_usage.
 */
package com.belronex.lock.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

// 租客使用说明
public class RentUsageActivity extends BaseMvpActivity {
    @Nullable
    @Override
    public IPresenter createPresenter() {
        // No presenter is created, and initData below loads nothing, so the screen shows only what
        // the layout holds.
        return null;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_rent_usage;
    }
}
