/*
 * Collects a key password twice, checks it, and asks the presenter to save it either locally over
 * Bluetooth or remotely, then opens the next screen for the result. On start it asks the presenter
 * to scan for and connect to the lock's MAC when Bluetooth is on, and the what-3 reply sets the
 * manager flag that decides whether the setup-mode dialog is skipped. Presenter replies reach
 * handleEvent under the same what codes the requests used: 1 carries the generated command and
 * password id that openAddPassword forwards, and 0 confirms a remote save. Child screens are
 * started for a result, and RESULT_OK from the success or add-password screen finishes this one
 * with RESULT_OK too.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.clj.fastble.BleManager;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.PasswordBleCmdResponse;
import com.belronex.lock.presenter.PwdPresenter;

import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.mvp.IView;

import me.jessyan.art.mvp.Message;

public class SetKeyPasswordActivity extends BaseMvpActivity<PwdPresenter> implements IView {

    @BindView(R.id.et_pwd)
    public EditText mEtPwd;
    @BindView(R.id.et_repeat)
    public EditText mEtRepeat;
    @BindView(R.id.tv_submit)
    public TextView mTvSubmit;

    public long deviceId;
    public String deviceMac;
    public long passwordId;
    /**
     * Set together with passwordId from the what-1 reply in handleEvent and forwarded to
     * AddPasswordActivity; null and 0 until that reply arrives.
     */
    public String cmd;
    public AlertDialog keyDialog;
    /**
     * Stays false unless the what-3 reply from scanAndConnect sets it; when true, submit saves
     * locally without offering the setup-mode dialog.
     */
    public boolean manager;
    public String keyName;
    public boolean nbFeature;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_set_key_password;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        deviceId = getIntent().getLongExtra("device_id", 0L);
        deviceMac = getIntent().getStringExtra("device_mac");
        keyName = getIntent().getStringExtra("key_name");
        // The connect request goes out only if Bluetooth is already on; otherwise no what-3 reply
        // comes and manager keeps its default false.
        if (BleManager.getInstance().isBlueEnable()) {
            presenter.scanAndConnect(Message.obtain(this, 3,
                    deviceMac));
        }
        nbFeature = getIntent().getBooleanExtra("nb_feature", false);

        mTvSubmit.setOnClickListener(this::onSubmitClicked);
    }

    private void onSubmitClicked(View v) {
        String pwd = mEtPwd.getText().toString().trim();
        String repeat = mEtRepeat.getText().toString().trim();
        // Passwords shorter than 4 characters after trimming are rejected, so "123" stops here
        // while "1234" goes on to the repeat check.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 4) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtils2.show("");
            return;
        }

        if (!pwd.equals(repeat)) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtils2.show("两次密码输入不一致");
            return;
        }

        // The order of checks sets priority: a manager always saves locally even when nbFeature is
        // set, only non-managers with nbFeature get the local-or-remote dialog, and all others
        // save locally.
        if (manager) {
            sendLocalSave(pwd);
            return;
        }
        if (nbFeature) {
            keyDialog = DialogUtils.showSetupModeDialog(this, view -> onLocalConfirm(pwd, view),
                    view -> onRemoteConfirm(pwd, view));
            keyDialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
            return;
        }

        sendLocalSave(pwd);
    }

    /**
     * Request code 1, so the presenter's reply is handled in handleEvent case 1, which stores cmd
     * and passwordId before checking Bluetooth.
     */
    public final void sendLocalSave(String pwd) {
        presenter.passwordBleCmd(Message.obtain(this,
                1, new Object[]{deviceId, pwd, keyName}));
    }

    private void onRemoteConfirm(String pwd, View view) {
        sendRemoteSave(pwd);
    }

    /**
     * Uses what 0, so a success reply lands in handleEvent case 0 and opens the remote-success
     * screen.
     */
    public final void sendRemoteSave(String pwd) {
        presenter.remoteSettings(Message.obtain(this,
                0, new Object[]{deviceId, pwd, keyName}));
    }

    /**
     * Only the ACTION_UP of Back dismisses the dialog and consumes the event; other keys return
     * false and keep their default handling.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            keyDialog.dismiss();
            return true;
        }
        return false;
    }

    private void onLocalConfirm(String pwd, View v) {
        sendLocalSave(pwd);
    }

    /**
     * Any open setup-mode dialog is closed first. With Bluetooth off it asks the system to enable
     * it under request code 1, and onActivityResult goes on to openAddPassword only if the user
     * agreed and Bluetooth is then on.
     */
    public final void checkBluetoothAndProceed() {
        if (keyDialog != null && keyDialog.isShowing()) {
            keyDialog.dismiss();
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    1);
        } else {
            openAddPassword();
        }
    }

    /**
     * Request code 2, so a RESULT_OK from the add-password screen finishes this one with
     * RESULT_OK.
     */
    public final void openAddPassword() {
        Intent intent = new Intent(this, AddPasswordActivity.class);
        intent.putExtra("mac", deviceMac);
        intent.putExtra("cmd", cmd);
        intent.putExtra("id", passwordId);
        intent.putExtra("key_name", keyName);
        startActivityForResult(intent, 2);
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                // remote setting up was successful
                openRemoteSuccess();
                break;
            case 1:
                // local password record was generated
                PasswordBleCmdResponse.DataBean dataBean = (PasswordBleCmdResponse.DataBean) msg.obj;
                cmd = dataBean.getCmd();
                passwordId = dataBean.getId();
                // check if ble is enabled
                checkBluetoothAndProceed();
                break;
            case 2:
                if (keyDialog != null && keyDialog.isShowing()) {
                    keyDialog.dismiss();
                }
                ToastUtils2.showWithIcon(R.drawable.ic_close, "密码已存在，请勿重复设置");
                break;
            case 3:
                // Unboxing cast: msg.obj must be a non-null Boolean.
                manager = (boolean) msg.obj;
                break;
            case -1:
                // error
                String errorMsg = (String) msg.obj;
                // A null errorMsg is allowed, because TextUtils.isEmpty checks for null before the
                // toast is built.
                ToastUtils2.showWithIcon(R.drawable.ic_close, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                break;
            default:
                break;
        }
    }

    public final void openRemoteSuccess() {
        if (keyDialog != null && keyDialog.isShowing()) {
            keyDialog.dismiss();
        }
        startActivityForResult(new Intent(this, PasswordRemoteSettingsSuccessActivity.class), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user backing out, leaves this screen open and its
        // state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 2:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    if (BleManager.getInstance().isBlueEnable()) {
                        openAddPassword();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    @Override
    public PwdPresenter createPresenter() {
        return new PwdPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String json) {

    }
}
