/*
 * Shows the result screen after a remote deletion. The icon and title depend on the type extra,
 * and the finish button and the back key both return RESULT_OK. It uses no presenter.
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

import me.jessyan.art.mvp.IPresenter;

public class DeleteKeySuccessActivity extends BaseMvpActivity {

    @BindView(R.id.tv_finish)
    public TextView mTvFinish;
    @BindView(R.id.iv_icon)
    public ImageView mIvIcon;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    public int type;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        // Only type 0 gets the fingerprint icon; every other type shows the password icon.
        mIvIcon.setImageResource(type == 0 ?
                R.drawable.ic_remote_delete_fingerprint : R.drawable.ic_remote_delete_password);
        mTvFinish.setOnClickListener(this::onFinishClick);
    }

    private void onFinishClick(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Titles are set only for types 1, 5, 2 and 7; any other type keeps the layout's title.
        if (type == 1) {
            mTvTitle.setText("密码删除远程删除");
        } else if (type == 5) {
            mTvTitle.setText("身份证删除远程删除");
        } else if (type == 2 || type == 7) {
            mTvTitle.setText("IC卡删除远程删除");
        }

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_delete_key_success;
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

}
