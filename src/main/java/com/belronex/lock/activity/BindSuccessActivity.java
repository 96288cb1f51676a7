/*
 * Shows the bind-success page and plays the success prompt unless the "volume" extra is -1. Each
 * exit shown here sets RESULT_OK for BindActivity: the done button, back, and handleEvent code -1.
 * It has no presenter.
 */
package com.belronex.lock.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;

import me.jessyan.art.mvp.Message;

/**
 * 绑定门锁成功
 */
public class BindSuccessActivity extends BaseMvpActivity implements IView {

    @BindView(R.id.tv_done)
    public TextView mTvDone;

    public MediaPlayer mediaPlayer;

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_bind_success;
    }

    @Override
    public void initData(@Nullable Bundle state) {
        // The default is 0 when the extra is missing, so the sound plays unless BindActivity
        // passed -1, which means speech is off there.
        if (getIntent().getIntExtra("volume", 0) != -1) {
            playSuccessSound();
        }

        mTvDone.setOnClickListener(this::onDoneClicked);
    }

    /**
     * Any earlier player is stopped before a new one is created; onDestroy releases the current
     * one.
     */
    public final void playSuccessSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }

        mediaPlayer = MediaPlayer.create(this, R.raw.bind_procedure_05);
        mediaPlayer.start();
    }

    private void onDoneClicked(View v) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            // Code 0 sets the result but leaves the page open until done or back is pressed.
            case 0: {
                setResult(RESULT_OK);
                break;
            }
            case -1: {
                // msg.obj must be a String here.
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) msg.obj);
                setResult(RESULT_OK);
                finish();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

}
