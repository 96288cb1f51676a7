/*
 * Shows a completion screen with an animated icon and a finish button. Both the button and the
 * back key end the screen with RESULT_OK, so the caller sees success however the user leaves.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import com.bumptech.glide.Glide;

public class PasswordRemoteSettingsSuccessActivity extends BaseMvpActivity {


    @BindView(R.id.tv_finish)
    public TextView mTvFinish;
    @BindView(R.id.iv_icon)
    public ImageView mIvIcon;

    private void onFinishClick(View v){
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Glide decodes the drawable as an animated GIF; mIvIcon must already be bound when
        // initData runs.
        Glide.with(this).asGif().load(R.drawable.temp_pwd_help_0).into(mIvIcon);
        mTvFinish.setOnClickListener(v -> onFinishClick(v));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Nullable
    @Override
    public me.jessyan.art.mvp.IPresenter createPresenter() {
        // A null presenter means this screen runs without one.
        return null;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        // This layout must contain tv_finish and iv_icon, because the binding class requires both.
        return R.layout.activity_delete_key_success;
    }
}
