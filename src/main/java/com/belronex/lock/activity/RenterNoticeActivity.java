/*
 * Shows the static renter notice screen from activity_renter_notice. It creates no presenter and
 * initData loads nothing, so all content comes from the layout.
 */
package com.belronex.lock.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

// 租客须知
public class RenterNoticeActivity extends BaseMvpActivity {

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_renter_notice;
    }
}
