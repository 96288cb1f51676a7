/*
 * Shows the end screen of the switch binding flow. The status view is visible only when the status
 * extra is -1 or missing, and RESULT_OK always goes back to the caller when the user leaves.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

public class BindSwitchSuccessActivity extends BaseMvpActivity {
  @BindView(R.id.tv_title)
  public TextView mTvTitle;
  @BindView(R.id.tv_status)
  public TextView mTvStatus;

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_bind_switch_success;
  }

  @Nullable
  @Override
  public IPresenter createPresenter() {
    return null;
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    int status = getIntent().getIntExtra("status", -1);
    mTvTitle.setVisibility(View.GONE);

    // INVISIBLE rather than GONE keeps the view's space in the layout for any other status value,
    // e.g. 0 or 1.
    mTvStatus.setVisibility((status == -1) ? View.VISIBLE : View.INVISIBLE);

    findViewById(R.id.tv_back).setOnClickListener(this::onBackClick);
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    setResult(Activity.RESULT_OK);
    finish();
  }
}
