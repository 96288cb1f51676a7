/*
 * Runs the screen that binds a power-saving switch to a device. It reads the MAC and device id
 * from the launching intent, sends them to SwitchPresenter, and reacts to the numbered events the
 * presenter returns through handleEvent. Negative codes and code 1 end in an error or retry
 * dialog, code 2 updates the progress text, and code 0 opens BindSwitchSuccessActivity for a
 * result. The keep-screen-on flag is set when the flow starts and cleared by most error branches
 * and in onDestroy. A RESULT_OK from the success screen or from the error dialog's button is
 * passed up to the caller.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;

import com.belronex.lock.R;
import com.belronex.lock.presenter.SwitchPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class BindSwitchActivity extends BaseMvpActivity<SwitchPresenter> implements IView {
  @BindView(R.id.iv_back)
  public ImageView mIvBack;
  @BindView(R.id.tv_title)
  public TextView mTvTitle;
  @BindView(R.id.tv_menu)
  public TextView mTvMenu;

  @BindView(R.id.tv_loading)
  public TextView mTvLoading;

  public String mac;
  public long deviceId;
  /**
   * Reassigned by each showRetryDialog or showErrorDialog call that gets past the guard and never
   * set back to null, so the guard depends on isShowing rather than on null.
   */
  public AlertDialog errorDialog;

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_bind_switch;
  }

  @Nullable
  @Override
  public SwitchPresenter createPresenter() {
    return new SwitchPresenter(ArtUtils.obtainAppComponentFromContext(this));
  }

  @Override
  public void showMessage(@NonNull String message) {

  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    // Keep the screen on while the binding flow runs
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    mIvBack.setVisibility(View.GONE);
    mTvTitle.setVisibility(View.GONE);
    mTvMenu.setVisibility(View.VISIBLE);
    mTvMenu.setText("取消");
    // The menu text stands in for the hidden back arrow and acts as cancel, reaching onBackPressed
    // through onBackClick.
    mTvMenu.setOnClickListener(this::onBackClick);

    mac = getIntent().getStringExtra("mac");
    // A missing extra falls back to 0, and that value is still sent to the presenter unchanged.
    deviceId = getIntent().getLongExtra("device_id", 0L);

    // The request is what 0 plus a two-element array, MAC then device id; onRetryClick rebuilds
    // the same message.
    presenter.startBind(Message.obtain(this,0, new Object[]{mac, deviceId}));
  }

  @Override
  public void handleEvent(@NonNull Message message) {
    switch (message.what) {
      // Only this timeout offers a retry; the other failures use the single-button error dialog,
      // whose button returns RESULT_OK and closes the screen.
      case -20: {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showRetryDialog("超时，绑定失败");
        break;
      }
      case -19: {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showErrorDialog("超时未连接到设备，请重试");
        break;
      }
      case -9: {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showErrorDialog("蓝牙断开连接，流程已中断");
        break;
      }
      case -8: {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showErrorDialog("设备处于升级状态下连接失败请完成设备升级");
        break;
      }
      case -7: {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showErrorDialog("设备连接失败");
        break;
      }
      case -5: {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showErrorDialog("网络原因流程中断，请重试");
        break;
      }
      case -4: {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showErrorDialog("蓝牙已关闭，流程中断\n请开启蓝牙后重试");
        break;
      }
      // The presenter may put its own error text in obj as a String; a null obj falls back to the
      // network-interruption message.
      case -1: {
        Object arg = message.obj;
        String status = (arg != null) ? ((String) arg) : "网络原因流程中断，请重试";
        showErrorDialog(status);
        break;
      }
      case 0: {
        // This is an unboxing cast, so message.obj must be a non-null Integer here or this throws.
        int status = (int) message.obj;
        Intent intent = new Intent(this, BindSwitchSuccessActivity.class);
        intent.putExtra("status", status);
        // onActivityResult ignores the request code and acts only on the result code.
        startActivityForResult(intent, 0);
        break;
      }
      case 1: {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showErrorDialog("您已绑定省电开关");
        break;
      }
      // This is a progress update, not an end state, so the screen stays on and no dialog is
      // shown.
      case 2: {
        mTvLoading.setText("正在绑定省电开关，请稍候…");
        break;
      }
    }
  }

  /**
   * Resends the bind request built from the stored mac and deviceId after resetting the loading
   * text.
   */
  private void onRetryClick(View view) {
    mTvLoading.setText("正在建立与门锁的连接...");
    presenter.startBind(Message.obtain(this,0, new Object[]{mac, deviceId}));
  }

  private void onAbortClick(View view) {
    finish();
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  /**
   * Only one errorDialog is shown at a time. While a retry or error dialog is up, later calls here or
   * to showErrorDialog are dropped.
   */
  public final void showRetryDialog(String tip) {
    if (errorDialog != null && errorDialog.isShowing()) return;
    TextView tvTip = new TextView(this);
    tvTip.setText(tip);
    tvTip.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_medium));
    tvTip.setTextSize(16f);
    tvTip.setTextColor(Color.BLACK);
    tvTip.setGravity(Gravity.CENTER);
    tvTip.setPadding(SizeUtils.dp2px(24), 0, SizeUtils.dp2px(24), 0);

    // The two handlers are onRetryClick, which restarts the bind, and onAbortClick, which finishes
    // without setting a result.
    errorDialog = DialogUtils.showConfirmDialogTwoButtons(this, tvTip, "放弃", "重试", getResources().getColor(R.color.colorAccent), this::onRetryClick, this::onAbortClick);
  }

  /**
   * Dismissing an error dialog reports RESULT_OK, the same result code used after a successful
   * bind.
   */
  private void onConfirmClick(View view) {
    setResult(Activity.RESULT_OK);
    finish();
  }

  public final void showErrorDialog(String tip) {
    if (errorDialog != null && errorDialog.isShowing()) return;
    TextView tvTip = new TextView(this);
    tvTip.setText(tip);

    tvTip.setTextColor(Color.BLACK);
    tvTip.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_medium));
    tvTip.setTextSize(16f);
    tvTip.setGravity(Gravity.CENTER);
    tvTip.setPadding(SizeUtils.dp2px(24), 0, SizeUtils.dp2px(24), 0);

    errorDialog = DialogUtils.showSingleButtonDialog(this, tvTip, "好的", getResources().getColor(R.color.colorAccent), this::onConfirmClick);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // BindSwitchSuccessActivity sets RESULT_OK in onBackPressed, so leaving it also closes this
    // screen and passes RESULT_OK up; any other result code leaves this screen open.
    if (resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK);
      finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the flag that initData set. This also covers the case 0 and case -1 exits, where
    // handleEvent leaves the flag on.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
