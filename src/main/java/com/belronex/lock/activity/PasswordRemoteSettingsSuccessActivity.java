package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import h.a.a.c.e.f.c_2;

public class PasswordRemoteSettingsSuccessActivity extends BaseMvpActivity {


    @BindView(R.id.tv_finish)
    public TextView mTvFinish;
    @BindView(R.id.iv_icon)
    public ImageView mIvIcon;

    /**
     * Reports RESULT_OK before closing, the same as the back key, so the caller sees the same
     * result from either exit.
     */
    private void onFinishClick(View v){
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void f(@Nullable Bundle savedInstanceState) {
        c_2.e(this).asGif().load(R.drawable.temp_pwd_help_0).into(mIvIcon);
        mTvFinish.setOnClickListener(v -> onFinishClick(v));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Nullable
    @Override
    public h.a.a.e.c_2 a() {
        return null;
    }

    /**
     * This screen reuses the activity_delete_key_success layout.
     */
    @Override
    public int j(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_delete_key_success;
    }
}
