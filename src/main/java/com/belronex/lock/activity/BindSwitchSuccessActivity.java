package com.belronex.lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import h.a.a.e.c_2;

/**
 * Shows the outcome of a switch binding and always hands RESULT_OK back to its caller.
 */
public class BindSwitchSuccessActivity extends BaseMvpActivity {
  @BindView(R.id.tv_title)
  public TextView mTvTitle;
  @BindView(R.id.tv_status)
  public TextView mTvStatus;

  @Override
  public int j(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_bind_switch_success;
  }

  @Nullable
  @Override
  public c_2 a() {
    return null;
  }

  @Override
  public void f(@Nullable Bundle savedInstanceState) {
    // A missing "status" extra reads as -1, and only then is tv_status shown.
    int status = getIntent().getIntExtra("status", -1);
    mTvTitle.setVisibility(View.GONE);

    // INVISIBLE keeps tv_status's space in the layout, so the rest does not shift.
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
