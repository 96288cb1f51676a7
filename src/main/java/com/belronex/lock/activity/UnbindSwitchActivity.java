/*
 * Runs the unbind of a switch identified by the mac and switch_id intent extras. initData asks the
 * presenter to start, and the presenter reports progress and outcomes through handleEvent codes.
 * Code 0 opens the success screen and code 3 updates the progress text. Code 2 shows a
 * give-up/retry dialog that restarts the same request. The other handled codes show a one-button
 * dialog whose confirm ends the screen with RESULT_OK. The screen is kept on during the flow, and
 * the flag is cleared by some outcomes and on destroy.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.content.Intent;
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

public class UnbindSwitchActivity extends BaseMvpActivity<SwitchPresenter> implements IView {

    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.tv_loading)
    public TextView mTvLoading;

    /**
     * Read once in initData and reused by retries, so every attempt targets the same device.
     */
    public String macAddress;
    /**
     * Falls back to 0 when the switch_id extra is absent.
     */
    public long switchId;
    /**
     * Shared by both dialog helpers, so a message dialog and a retry dialog also block each other.
     */
    public AlertDialog statusDialog;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_unbind_switcher;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Keeps the display on so the screen does not turn off during the flow.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        macAddress = getIntent().getStringExtra("mac");
        switchId = getIntent().getLongExtra("switch_id", 0);
        mTvTitle.setVisibility(View.GONE);
        mIvBack.setVisibility(View.GONE);
        mTvMenu.setVisibility(View.VISIBLE);
        mTvMenu.setText("取消");
        mTvMenu.setOnClickListener(this::onCancelClick);

        // The payload is an array of mac then id; onRetryClick sends the same shape.
        presenter.startUnbind(Message.obtain(this, 0, new Object[]{macAddress, switchId}));
    }

    @Override
    public void showMessage(@NonNull String s) {
    }

    // Status codes reported by the presenter during the unbind flow
    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // Request code 0 is not checked; onActivityResult looks only at the result code.
                startActivityForResult(new Intent(this, UnbindSwitchSuccessActivity.class), 0);
                break;
            // For this code and for -5 and -4, the keep-screen-on flag stays set until the
            // activity finishes and onDestroy clears it.
            case -9: {
                showMessageDialog("蓝牙断开连接，流程已中断");
            }
            break;
            case -8: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                showMessageDialog("设备处于升级状态下连接失败请完成设备升级");
            }
            break;
            case 2: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                showRetryDialog("解绑失败");
            }
            break;
            case 3:
                // Progress update only; no dialog is shown and the flow continues.
                mTvLoading.setText("正在解绑省电开关，请稍候…");
                break;
            case 1: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                showMessageDialog("已解除绑定，无需重复发起");
            }
            break;
            case -5: {
                showMessageDialog("网络原因流程中断，请重试");
            }
            break;
            case -4: {
                showMessageDialog("蓝牙已关闭，流程中断\n请开启蓝牙后重试");
            }
            break;
            case -19: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                showMessageDialog("超时未连接到设备，请重试");
            }
            break;
        }
    }

    @Nullable
    @Override
    public SwitchPresenter createPresenter() {
        return new SwitchPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    public final void showMessageDialog(String message) {
        // Only one dialog is shown at a time. A status that arrives while statusDialog is showing is
        // dropped, not stacked.
        if (statusDialog == null || !statusDialog.isShowing()) {
            TextView messageView = new TextView(this);
            messageView.setText(message);
            messageView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_medium));
            messageView.setTextSize(16);
            messageView.setTextColor(0xff000000);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(SizeUtils.dp2px(24), 0, SizeUtils.dp2px(24), 0);
            // Confirming any of these messages finishes with RESULT_OK, the same result as the
            // success path.
            statusDialog = DialogUtils.showSingleButtonDialog(this, messageView, "好的", getResources().getColor(R.color.colorAccent), this::onConfirmClick);
        }
    }

    private void onConfirmClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success screen returns RESULT_OK from its back handling, and this passes it on by
        // finishing with the same result; any other result leaves this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag on every exit, including exits through branches that left
        // it set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void showRetryDialog(String message) {
        // Uses the same one-dialog guard as showMessageDialog, on the same statusDialog field.
        if (statusDialog == null || !statusDialog.isShowing()) {
            TextView messageView = new TextView(this);
            messageView.setText(message);
            messageView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_medium));
            messageView.setTextSize(16);
            messageView.setTextColor(0xff000000);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(SizeUtils.dp2px(24), 0, SizeUtils.dp2px(24), 0);
            statusDialog = DialogUtils.showConfirmDialogTwoButtons(this, messageView, "放弃", "重试", getResources().getColor(R.color.colorAccent), this::onRetryClick, this::onGiveUpClick);
        }
    }

    private void onGiveUpClick(View v) {
        // Finishes without setting a result, unlike onConfirmClick.
        finish();
    }

    private void onRetryClick(View v) {
        // Resets the progress text and resends the original request. The keep-screen-on flag, if
        // already cleared for code 2, is not set again.
        mTvLoading.setText("正在建立与门锁的连接...");
        presenter.startUnbind(Message.obtain(this, 0, new Object[]{macAddress, switchId}));
    }
}
