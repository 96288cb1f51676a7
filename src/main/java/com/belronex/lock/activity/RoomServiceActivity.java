/*
 * Room service screen for one rented room. On start it asks the presenter for the room's check-in
 * auth settings and uses them to decide whether, and in which mode, the companion-authorization
 * entry is offered. It also opens the renter notice and offers check-out in two ways: local, with
 * the device's MAC address once Bluetooth is on (asking the system to enable it first if needed),
 * or a network check-out by renter request. Presenter results return to handleEvent keyed by
 * message.what: negative codes become error dialogs or toasts, 0 and 1 open the check-out success
 * screen, and 3 carries the room data.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.common.DialogUtils;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;
import com.clj.fastble.BleManager;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.NetworkUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RoomMessageResponse;
import com.belronex.lock.presenter.LockPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class RoomServiceActivity extends BaseMvpActivity<LockPresenter> implements IView {
    @BindView(R.id.fl_auth_companion)
    public FrameLayout mFlAuthCompanion;

    /**
     * The error dialog most recently shown. showMessageDialog checks it so only one is visible at
     * a time, and the button callbacks dismiss it.
     */
    public AlertDialog contentDialog;

    public long merchantId;
    public long deviceId;

    public long userId;
    public String macAddress;
    public boolean idCardStatus;

    /**
     * Passed to AuthCompanionActivity. It is 0 until the room message (what 3) sets it, and a
     * value of 0 after that message hides the companion entry.
     */
    public int verifyMode = 0;


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_room_service;
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Missing extras default to 0 or false, and macAddress is null if absent.
        merchantId = getIntent().getLongExtra("merchant_id", 0L);
        deviceId = getIntent().getLongExtra("device_id", 0L);
        userId = getIntent().getLongExtra("user_id", 0L);
        macAddress = getIntent().getStringExtra("mac");
        idCardStatus = getIntent().getBooleanExtra("id_card_status", false);
        // Room settings are requested as message 3 with the device ID, and the reply is handled in
        // handleEvent case 3.
        presenter.roomMessage(Message.obtain(this, 3, (long) deviceId));
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // Every result, success or error, first closes any loading dialog opened before a
        // presenter call.
        dismissLoadingDialog();
        switch (message.what) {
            // Negative codes are failures. Most show a single untitled line; -9 and -4 show a
            // titled dialog, where the first message argument becomes the title.
            case -24:
                showMessageDialog(false, false, "蓝牙错误，请重试！");
                break;
            case -23:
                showMessageDialog(false, false, "写入数据失败，请重试！");
                break;
            case -19:
                showMessageDialog(false, false, "设备连接失败，请重试！");
                break;
            case -9:
                showMessageDialog(false, true, "蓝牙断开连接", "蓝牙已断开，开锁流程中断！");
                break;
            case -8:
                showMessageDialog(false, false, "设备处于升级状态下连接失败，请完成设备升级！");
                break;
            case -7:
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));

                // The first six characters, the prefix up to the full-width colon, are dark grey
                // and the rest is orange.
                SpannableString spannableString = new SpannableString("请联系客服：12300000000");
                spannableString.setSpan(blackSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(orangeSpan, 6, "请联系客服：12300000000".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // With secondLine true and titled false, the plain text fills the first line and
                // the coloured text the second.
                showMessageDialog(true, false, "设备连接失败", spannableString);
                break;
            case -4:
                showMessageDialog(false, true, "蓝牙关闭", "蓝牙已关闭，开锁流程中断！");
                break;
            case -3:
                showMessageDialog(false, false, "超时未连接到设备，请重试！");
                break;
            case -1:
                Object errorMessage = message.obj;
                // A null payload falls back to a no-network text; otherwise obj must be a String.
                ToastUtils2.showWithIcon(R.drawable.ic_close, errorMessage == null ? "暂无网络" : (String) errorMessage);
                break;
            case 0:
            case 1:// 退房成功
                // Request code 1 means that when the success page returns OK, onActivityResult
                // closes this screen with result 4.
                startActivityForResult(new Intent(this, CheckOutSuccessActivity.class), 1);
                break;
            case 2:
                ToastUtils2.show((String) message.obj);
                break;
            case 3:// 房间消息请求成功
                RoomMessageResponse.DataBean dataBean = (RoomMessageResponse.DataBean) message.obj;
                int face_auth = dataBean.getLease_business().getCheck_in_auth_settings().getFace_auth();
                int id_card_auth = dataBean.getLease_business().getCheck_in_auth_settings().getId_card_auth();
                // ID card auth overrides face auth. With face 1 and ID 1, idCardStatus false gives
                // 1 and true gives 2. With both flags off the value stays 0 and the entry below is
                // hidden.
                if (face_auth == 1) verifyMode = 1;
                if (id_card_auth == 1) {
                    verifyMode = 2;
                    if (!idCardStatus) verifyMode = 1;
                }
                if (verifyMode == 0) mFlAuthCompanion.setVisibility(View.GONE);

                break;
            case 4:
                // Message 4 hides the companion entry whatever verifyMode is.
                mFlAuthCompanion.setVisibility(View.GONE);
                break;
        }
    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act, so a declined Bluetooth request leaves the user here without
        // checking out.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:// 开启蓝牙
                    // Checks again that Bluetooth is on before starting the local check-out with
                    // the user ID and MAC.
                    if (BleManager.getInstance().isBlueEnable()) {
                        showLoadingDialog();
                        presenter.keepAndCheckOut(Message.obtain(this, 0, new Object[]{userId, macAddress}));
                    }
                    break;
                case 1:// 退房成功页返回
                    // Passes result code 4 back to the screen that started this one, then closes.
                    setResult(4);
                    finish();
                    break;
            }
        }

    }

    @OnClick({R.id.fl_auth_companion, R.id.fl_renter_notice, R.id.fl_check_out})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_auth_companion:
                Intent authIntent = new Intent(this, AuthCompanionActivity.class);
                authIntent.putExtra("device_id", deviceId);
                // verifyMode as last set by the room message, or 0 if that message has not
                // arrived.
                authIntent.putExtra("verify_mode", verifyMode);
                authIntent.putExtra("mac", macAddress);
                startActivity(authIntent);
                break;
            case R.id.fl_renter_notice:
                Intent intent = new Intent(this, RoomNoticeActivity.class);
                intent.putExtra("merchant_id", merchantId);
                startActivity(intent);
                break;
            case R.id.fl_check_out:
                showCheckOutDialog();
                break;
        }
    }

    public final void showCheckOutDialog() {
        // Inflated without a parent because the dialog supplies the window.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_check_out, null);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .create();

        // A transparent window background means only the layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();

        // Size and dim are set on the shown window: width is 290dp converted to pixels and the
        // background is dimmed to 45%.
        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.width = SizeUtils.dp2px(290);
        attributes.dimAmount = 0.45F;
        alertDialog.getWindow().setAttributes(attributes);
        contentView.findViewById(R.id.iv_close).setOnClickListener(view -> alertDialog.dismiss());
        contentView.findViewById(R.id.tv_check_out).setOnClickListener(view -> checkOutConfirm(alertDialog, view));
        contentView.findViewById(R.id.tv_check_out_remote).setOnClickListener(view -> remoteCheckOut(alertDialog, view));
    }

    private void remoteCheckOut(AlertDialog alertDialog, View view) {
        // Network check-out needs no Bluetooth. It sends message 1 with the user ID, and the
        // outcome returns through handleEvent.
        alertDialog.dismiss();
        showLoadingDialog();
        presenter.checkOutByRenter(Message.obtain(this, 1, userId));
    }

    private void checkOutConfirm(AlertDialog alertDialog, View view) {
        // When offline it shows a toast and leaves the dialog open, so the user can retry or
        // choose the remote option.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show("网络不可用");
            return;
        }
        alertDialog.dismiss();
        // With Bluetooth on, it checks out locally at once as message 0 with the user ID and MAC.
        // Otherwise it asks the system to enable Bluetooth under request code 0, and
        // onActivityResult makes the same call.
        if (BleManager.getInstance().isBlueEnable()) {
            showLoadingDialog();
            presenter.keepAndCheckOut(Message.obtain(this, 0, new Object[]{userId, macAddress}));
        } else
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
    }

    /**
     * The argument layout follows the flags. When titled, messages[0] is the title and the body
     * moves to [1] and [2]; otherwise the body is [0] and [1]. Callers must pass enough messages
     * for the flags. Example for -9: (false, true, title, body) gives a title and one body line.
     */
    public final void showMessageDialog(boolean secondLine, boolean titled, CharSequence... messages) {
        // While a dialog is showing, later errors are dropped rather than stacked.
        if (contentDialog != null && contentDialog.isShowing())
            return;
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView firstTV = contentView.findViewById(R.id.tv_content_0);
        TextView secondTV = contentView.findViewById(R.id.tv_content_1);
        if (titled)
            firstTV.setText(messages[1]);
        else
            firstTV.setText(messages[0]);
        if (secondLine) {
            if (titled)
                secondTV.setText(messages[2]);
            else
                secondTV.setText(messages[1]);
        } else secondTV.setVisibility(View.GONE);
        // Both variants store the dialog in contentDialog so the confirm callbacks below can
        // dismiss it.
        if (titled)
            contentDialog = DialogUtils.showTitledMessageDialogWithListener(this, contentView, messages[0].toString(), "好的", getResources().getColor(R.color.colorAccent), this::onAlertConfirmed);
        else
            contentDialog = DialogUtils.showSingleButtonDialog(this, contentView, "好的", getResources().getColor(R.color.colorAccent), this::onAlertDismissed);
    }

    private void onAlertDismissed(View view) {
        contentDialog.dismiss();
    }

    private void onAlertConfirmed(View view) {
        contentDialog.dismiss();
    }

}
