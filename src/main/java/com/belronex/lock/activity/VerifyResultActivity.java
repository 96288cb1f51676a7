/*
 * Result screen that reads a boolean "state" extra and leaves the layout's default look when it is
 * true. When it is false, it swaps in the "not unbound" text and the fail icon, and shows the fail
 * hint. There is no presenter. Both the OK button and the back key finish with RESULT_OK.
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

public class VerifyResultActivity extends BaseMvpActivity {
    @BindView(R.id.tv_state)
    public TextView mTvState;
    @BindView(R.id.tv_fail_hint)
    public TextView mTvFailHint;
    @BindView(R.id.iv_icon)
    public ImageView mIvIcon;
    @BindView(R.id.tv_ok)
    public TextView mTvOk;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_verify_result;
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A missing extra reads as false, so an intent without "state" shows the failure look.
        boolean state = getIntent().getBooleanExtra("state", false);
        if (!state) {
            mTvState.setText("门锁未解绑");
            mIvIcon.setImageResource(R.drawable.ic_unbind_fail);
            mTvFailHint.setVisibility(View.VISIBLE);
        }
        // The OK button and onBackPressed both report RESULT_OK. The calling screen therefore
        // cannot tell from the result code how this screen was left.
        mTvOk.setOnClickListener(this::finishWithResult);
    }

    private void finishWithResult(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
