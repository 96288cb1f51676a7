/*
 * Shows the outcome of an IC card activation. A state icon and title are chosen from the "success"
 * extra, and a list of per-card results comes from the "result" extra. Leaving by the OK button or
 * by back both finish with RESULT_OK.
 */
package com.belronex.lock.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.model.ActiveICResult;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.ActiveResultAdapter;

import me.jessyan.art.mvp.IPresenter;

import java.util.ArrayList;

public class ActiveResultActivity extends BaseMvpActivity {

    @BindView(R.id.iv_state)
    public ImageView mIvState;
    @BindView(R.id.tv_state)
    public TextView mTvState;
    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_ok)
    public TextView mTvOk;


    private void onOkClick(View view) {
        setResult(RESULT_OK);
        ActiveResultActivity.this.finish();
    }


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_active_result;
    }


    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // A missing extra counts as failure. ActivateICActivity leaves it unset when both lists
        // are empty, so that case shows the failure icon and title.
        boolean success = getIntent().getBooleanExtra("success", false);
        ArrayList<ActiveICResult> activeICResults = getIntent().getParcelableArrayListExtra("result");
        mIvState.setImageResource(success ? R.drawable.ic_bind_success : R.drawable.ic_failed);
        mTvState.setText(success ? "激活成功" : "激活失败");
        mTvOk.setOnClickListener(this::onOkClick);
        // The adapter gets the list in the order it was put into the intent, which places
        // successes before failures.
        ActiveResultAdapter activeResultAdapter = new ActiveResultAdapter(activeICResults);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_transparent_5);
        // Rows are separated by the divider drawable through a vertical item decoration.
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, LinearLayoutManager.VERTICAL, drawable));
        mRecyclerView.setAdapter(activeResultAdapter);
    }

    /**
     * Back reports RESULT_OK just like the OK button, so the caller finishes either way.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        ActiveResultActivity.this.finish();
    }
}
