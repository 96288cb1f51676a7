package com.belronex.lock.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import h.a.a.e.c_2;

// 租客须知
public class RenterNoticeActivity extends BaseMvpActivity {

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
        return R.layout.activity_renter_notice;
    }
}
