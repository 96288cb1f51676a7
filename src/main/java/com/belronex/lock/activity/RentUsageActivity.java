package com.belronex.lock.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import h.a.a.e.c_2;

// 租客使用说明
public class RentUsageActivity extends BaseMvpActivity {
    /**
     * Returns null instead of an object; this screen only shows a static layout.
     */
    @Nullable
    @Override
    public c_2 a() {
        return null;
    }

    @Override
    public void f(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int j(@Nullable Bundle savedInstanceState) {
        // The whole page content comes from this layout; there is no data loading.
        return R.layout.activity_rent_usage;
    }
}
