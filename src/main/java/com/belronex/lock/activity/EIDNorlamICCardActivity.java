/*
 * A screen for normal IC cards that inflates the same activity_eid_key layout as EIDICCardActivity
 * and builds an EIDPresenter. Its initData, handleEvent and showMessage bodies are empty, so it
 * requests nothing and reacts to no message.
 */
package com.belronex.lock.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.presenter.EIDPresenter;

import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.mvp.IView;

import me.jessyan.art.mvp.Message;

/**
 * 普通IC卡
 */
public class EIDNorlamICCardActivity extends BaseMvpActivity<EIDPresenter> implements IView {

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void handleEvent(@NonNull Message msgEvent) {
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        // Shares its layout with EIDICCardActivity, so both screens have the same views.
        return R.layout.activity_eid_key;
    }

    @Nullable
    @Override
    public EIDPresenter createPresenter() {
        // The presenter is built from the app component reached through this context, as in the
        // other EID screens.
        return new EIDPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }
}
