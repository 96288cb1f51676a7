/*
 * Lets the user turn each of the lock's unlock methods (app Bluetooth, remote, keypad password,
 * fingerprint, encrypted and plain IC card, ID card) on or off and push the change to the lock.
 * initData shows only the rows the device model and user permissions allow, seeds the switches
 * from the device's stored status and wires the click handlers. Each toggle updates its boolean
 * field and flips a bit in toggleFlags, so resetSwitches can undo it. Submitting branches on
 * connectState, and presenter replies arrive in handleEvent, which either finishes on success or
 * re-posts them as EventMessages. onEvent then reacts to connection and command events, and
 * flowState makes failures raise a dialog only while a submit or connect flow is running.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.EventMessage;
import app.common.LoadingDialog;
import app.common.ToastUtils2;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.BleManager;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.ModeSettingsResponseBody;
import com.belronex.lock.model.entity.request.UnlockModeBody;
import com.belronex.lock.model.entity.response.DeviceDetailResponse;
import com.belronex.lock.presenter.SettingsPresenter;
import com.belronex.lock.widgets.CustomDialog;
import com.belronex.lock.widgets.SwitchView;

import org.greenrobot.eventbus.Subscribe;

import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.ThreadMode;

public class UnlockModeSettingsActivity extends BaseMvpActivity<SettingsPresenter> implements IView {
    /**
     * initData dereferences every bound view, so it relies on them being bound from the layout of
     * getLayoutId before it runs.
     */
    @BindView(R.id.tv_status)
    public TextView mTvStatus;
    @BindView(R.id.iv_status)
    public ImageView mIvStatus;
    @BindView(R.id.ll_status)
    public LinearLayout mLlStatus;
    @BindView(R.id.switch_ble)
    public SwitchView mSwitchViewBle;
    @BindView(R.id.switch_remote)
    public SwitchView mSwitchViewRemote;
    @BindView(R.id.switch_pwd)
    public SwitchView mSwitchViewPwd;
    @BindView(R.id.switch_fingerprint)
    public SwitchView mSwitchViewFingerprint;
    @BindView(R.id.switch_ic_encrypt)
    public SwitchView mSwitchViewEncryptIC;
    @BindView(R.id.switch_ic_normal)
    public SwitchView mSwitchViewNormalIC;
    @BindView(R.id.switch_id)
    public SwitchView mSwitchViewID;
    @BindView(R.id.tv_submit)
    public TextView mTvSubmit;
    @BindView(R.id.tv_ble_hint)
    public TextView mTvBleHint;
    @BindView(R.id.tv_pwd_hint)
    public TextView mTvPwdHint;
    @BindView(R.id.tv_fingerprint_hint)
    public TextView mTvFingerprintHint;
    @BindView(R.id.tv_remote_hint)
    public TextView mTvRemoteHint;
    @BindView(R.id.tv_ic_encrypt_hint)
    public TextView mTvIcEncryptHint;
    @BindView(R.id.tv_ic_normal_hint)
    public TextView mTvIcNormalHint;
    @BindView(R.id.tv_id_hint)
    public TextView mTvIdHint;

    /**
     * Each FrameLayout is the container of one switch row and is hidden together with the matching
     * hint text in initData.
     */
    @BindView(R.id.fl_ble)
    public FrameLayout mFlBle;
    @BindView(R.id.fl_pwd)
    public FrameLayout mFlPwd;
    @BindView(R.id.fl_fingerprint)
    public FrameLayout mFlFingerprint;
    @BindView(R.id.fl_remote)
    public FrameLayout mFlRemote;
    @BindView(R.id.fl_ic_encrypt)
    public FrameLayout mFlICEncrypt;
    @BindView(R.id.fl_ic_normal)
    public FrameLayout mFlICNormal;
    @BindView(R.id.fl_id)
    public FrameLayout mFlId;

    /**
     * Loaded once in initData; updateStatusView starts it only for the connecting state and
     * cancels it for every other handled state.
     */
    public Animation rotateAnim;
    /**
     * Holds the connection state codes 0 to 4 handled by updateStatusView; onSubmitClick branches
     * on it to pick what a submit does.
     */
    public int connectState;
    /**
     * Parceled device passed in by the caller; its model_status is the baseline that onBackPressed
     * compares against and that a successful save overwrites.
     */
    public DeviceDetailResponse.DeviceDetail device;
    /**
     * These seven flags mirror the switches and are what submitUnlockMode and the success branch
     * of handleEvent write out as 1 or 0.
     */
    public boolean bleEnabled;
    public boolean remoteEnabled;
    public boolean pwdEnabled;
    public boolean fingerprintEnabled;
    public boolean encryptIcEnabled;
    public boolean normalIcEnabled;
    public boolean idEnabled;

    /**
     * 按位记录已改动的开关，0位：蓝牙，1位：远程，2位：密码，3位：指纹，4位：加密IC卡，5位：身份证，6位：普通IC卡
     * 进入页面初始无改动
     */
    public int toggleFlags = 0;
    /**
     * 设置流程状态，1 表示设置流程进行中
     */
    public int flowState = 0;
    /**
     * Kept so showMessageDialog can refuse to stack a second message while this one is still
     * showing.
     */
    public AlertDialog messageDialog;
    /* 加载框 */
    public LoadingDialog plainLoadingDialog;

    @Nullable
    @Override
    public SettingsPresenter createPresenter() {
        // The presenter is built from the app-wide component held by the application context.
        return new SettingsPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        // ButterKnife bindings above must match the view ids in this layout.
        return R.layout.activity_unlock_mode_settings;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The intent must carry this extra, because every following line dereferences device
        // without a null check.
        device =getIntent().getParcelableExtra("device_detail");
        //如果该设备不支持蓝牙开关功能，则不显示蓝牙开锁方式，其他功能也按此方式隐藏
        if (device.getDevice_model().getBluetooth() == 0){
            mTvBleHint.setVisibility(View.GONE);
            mFlBle.setVisibility(View.GONE);
        }
        if (device.getDevice_model().getPassword() == 0 || device.getPermissions().getPassword() == 0) {
            mTvPwdHint.setVisibility(View.GONE);
            mFlPwd.setVisibility(View.GONE);
        }
        if (device.getDevice_model().getNb() == 0) {
            mTvRemoteHint.setVisibility(View.GONE);
            mFlRemote.setVisibility(View.GONE);
        }
        if (device.getDevice_model().getFinger() == 0 || device.getPermissions().getFinger() == 0) {
            mFlFingerprint.setVisibility(View.GONE);
            mTvFingerprintHint.setVisibility(View.GONE);
        }
        // Both IC rows share the model's card capability but are gated by different permissions,
        // so one can be hidden while the other stays visible.
        if (device.getDevice_model().getCard() == 0|| device.getPermissions().getIc_card() == 0) {
            mTvIcEncryptHint.setVisibility(View.GONE);
            mFlICEncrypt.setVisibility(View.GONE);
        }
        if (device.getDevice_model().getCard() == 0|| device.getPermissions().getIc_card_uid() == 0) {
            mTvIcNormalHint.setVisibility(View.GONE);
            mFlICNormal.setVisibility(View.GONE);
        }
        if (device.getDevice_model().getId_card() == 0 || device.getPermissions().getId_card() == 0) {
            mTvIdHint.setVisibility(View.GONE);
            mFlId.setVisibility(View.GONE);
        }

        // A missing extra gives 0, which updateStatusView and onSubmitClick treat as Bluetooth
        // switched off.
        connectState = getIntent().getIntExtra("status", 0);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnim.setInterpolator(linearInterpolator);
        // The animation is only attached here; updateStatusView decides whether it actually runs.
        mIvStatus.setAnimation(rotateAnim);

        updateStatusView(connectState);
        // A stored value of 1 means enabled; any other value is read as disabled.
        bleEnabled = device.getModel_status().getIsBluetoothEnable() == 1;
        remoteEnabled = device.getModel_status().getIsNBEnable() == 1;
        pwdEnabled = device.getModel_status().getIsPasswordEnable() == 1;
        fingerprintEnabled = device.getModel_status().getIsFingerEnable() == 1;
        encryptIcEnabled = device.getModel_status().getIsCardEnable() == 1;
        normalIcEnabled = device.getModel_status().getIsIcCardUidEnable() == 1;
        idEnabled = device.getModel_status().getIsIdCardEnable() == 1;
        // Each hint shows the "after enabling" wording when its method is on and the "after
        // disabling" wording when it is off, and the toggle handlers keep this in step.
        mTvBleHint.setText(bleEnabled?"开启后，可使用手机APP蓝牙方式开锁":"关闭后，将无法通过手机APP蓝牙方式开锁");
        mTvFingerprintHint.setText(fingerprintEnabled? "开启后，可使用门锁指纹方式开锁" : "关闭后，将无法通过门锁指纹方式开锁");
        mTvPwdHint.setText(pwdEnabled? "开启后，可使用门锁面板密码方式开锁"  : "关闭后，将无法通过门锁面板密码方式开锁");
        mTvRemoteHint.setText(remoteEnabled? "开启后，可使用手机远程交互方式开锁":"关闭后，将无法通过手机远程方式开锁");
        mTvIcEncryptHint.setText(encryptIcEnabled? "开启后，可使用加密IC卡刷卡方式开锁" :"关闭后，将无法通过加密IC卡刷卡的方式开锁");
        mTvIcNormalHint.setText(normalIcEnabled? "开启后，可使用普通IC卡刷卡方式开锁" : "关闭后，将无法通过普通IC卡刷卡的方式开锁");
        mTvIdHint.setText(idEnabled?"开启后，可使用刷身份证方式开锁" : "关闭后，不可使用刷身份证方式开锁");
        mSwitchViewRemote.setOpened(remoteEnabled);
        mSwitchViewPwd.setOpened(pwdEnabled);
        mSwitchViewFingerprint.setOpened(fingerprintEnabled);
        mSwitchViewBle.setOpened(bleEnabled);
        mSwitchViewEncryptIC.setOpened(encryptIcEnabled);
        mSwitchViewNormalIC.setOpened(normalIcEnabled);
        mSwitchViewID.setOpened(idEnabled);


        // Only clicks are listened to, so setOpened calls from initData and resetSwitches do not
        // touch toggleFlags.
        mSwitchViewBle.setOnClickListener(this::onBluetoothToggle);
        mSwitchViewFingerprint.setOnClickListener(this::onFingerprintToggle);
        mSwitchViewPwd.setOnClickListener(this::onPwdToggle);
        mSwitchViewRemote.setOnClickListener(this::onRemoteToggle);
        mSwitchViewEncryptIC.setOnClickListener(this::onEncryptIcToggle);
        mSwitchViewNormalIC.setOnClickListener(this::onNormalIcToggle);
        mSwitchViewID.setOnClickListener(this::onIdToggle);
        mTvSubmit.setOnClickListener(this::onSubmitClick);
    }

    /**
     * 蓝牙开关被点击
     *
     * @param view 开关
     */
    private void onBluetoothToggle(View view) {
        //切换改动标记
        int flags = toggleFlags;
        // Subtracting when the bit is set and adding when it is clear toggles bit 0, so tapping
        // twice leaves the flags as they were; e.g. 5 becomes 4, then 5 again.
        if ((flags & 1) == 1) {
            toggleFlags = flags - 1;
        } else {
            toggleFlags = flags + 1;
        }
        // The new state is read from the switch as it is when the click listener runs, not
        // inverted from the old field value.
        bleEnabled = mSwitchViewBle.isOpened();
        mTvBleHint.setText(mSwitchViewBle.isOpened() ? "开启后，可使用手机APP蓝牙方式开锁" : "关闭后，将无法通过手机APP蓝牙方式开锁");
    }

    /**
     * 指纹开关被点击
     *
     * @param view 开关
     */
    private void onFingerprintToggle(View view) {
        //切换改动标记
        int flags = toggleFlags;
        // Fingerprint uses bit 3 (value 8); e.g. flags 9 with fingerprint already marked becomes 1
        // after this tap.
        if ((flags & 8) == 8) {
            toggleFlags = flags - 8;
        } else {
            toggleFlags = flags + 8;
        }
        fingerprintEnabled = mSwitchViewFingerprint.isOpened();
        mTvFingerprintHint.setText(mSwitchViewFingerprint.isOpened() ? "开启后，可使用门锁指纹方式开锁" : "关闭后，将无法通过门锁指纹方式开锁");
    }

    /**
     * 密码开关被点击
     *
     * @param view 开关
     */
    private void onPwdToggle(View view) {
        //切换改动标记
        int flags = toggleFlags;
        // Password uses bit 2 (value 4), toggled the same way as the Bluetooth bit.
        if ((flags & 4) == 4) {
            toggleFlags = flags - 4;
        } else {
            toggleFlags = flags + 4;
        }
        pwdEnabled = mSwitchViewPwd.isOpened();
        mTvPwdHint.setText(mSwitchViewPwd.isOpened() ? "开启后，可使用门锁面板密码方式开锁" : "关闭后，将无法通过门锁面板密码方式开锁");
    }

    /**
     * 远程开关被点击
     *
     * @param view 开关
     */
    private void onRemoteToggle(View view) {
        //切换改动标记
        int flags = toggleFlags;
        // Remote uses bit 1 (value 2); with flags 0 a tap makes them 2.
        if ((flags & 2) == 2) {
            toggleFlags = flags - 2;
        } else {
            toggleFlags = flags + 2;
        }
        remoteEnabled = mSwitchViewRemote.isOpened();
        mTvRemoteHint.setText(mSwitchViewRemote.isOpened() ? "开启后，可使用手机远程交互方式开锁" : "关闭后，将无法通过手机远程方式开锁");
    }

    /**
     * 加密IC卡刷开关被点击
     *
     * @param view 开关
     */
    private void onEncryptIcToggle(View view) {
        //切换改动标记
        int flags = toggleFlags;
        // Encrypted IC card uses bit 4 (value 16).
        if ((flags & 16) == 16) {
            toggleFlags = flags - 16;
        } else {
            toggleFlags = flags + 16;
        }
        encryptIcEnabled = mSwitchViewEncryptIC.isOpened();
        mTvIcEncryptHint.setText(mSwitchViewEncryptIC.isOpened() ? "开启后，可使用加密IC卡刷卡方式开锁" : "关闭后，将无法通过加密IC卡刷卡的方式开锁");
    }

    /**
     * 普通IC卡刷开关被点击
     *
     * @param view 开关
     */
    private void onNormalIcToggle(View view) {
        //切换改动标记
        int flags = toggleFlags;
        // Plain IC card uses bit 6 (value 64), not bit 5, so its bit comes after the ID card's in
        // the layout of the flags.
        if ((flags & 64) == 64) {
            toggleFlags = flags - 64;
        } else {
            toggleFlags = flags + 64;
        }
        normalIcEnabled = mSwitchViewNormalIC.isOpened();
        mTvIcNormalHint.setText(mSwitchViewNormalIC.isOpened() ? "开启后，可使用普通IC卡刷卡方式开锁" : "关闭后，将无法通过普通IC卡刷卡的方式开锁");
    }

    /**
     * 刷身份证开关被点击
     *
     * @param view 开关
     */
    private void onIdToggle(View view) {
        //切换改动标记
        int flags = toggleFlags;
        // ID card uses bit 5 (value 32); e.g. flags 96 with both card bits set become 64 after
        // this tap.
        if ((flags & 32) == 32) {
            toggleFlags = flags - 32;
        } else {
            toggleFlags = flags + 32;
        }
        idEnabled = mSwitchViewID.isOpened();
        mTvIdHint.setText(mSwitchViewID.isOpened() ? "开启后，可使用刷身份证方式开锁" : "关闭后，不可使用刷身份证方式开锁");
    }

    /**
     * 提交点击
     */
    private void onSubmitClick(View view) {
        //根据当前状态确定需要进行的业务流程
        switch (connectState) {
            // Request code 0 is what onActivityResult checks before it starts connecting.
            case 0:
                //请求用户开启蓝牙
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
                break;
            // States 1 and 4 both mean Bluetooth is on but there is no usable link to the lock, so
            // the edits are undone and the user is told to move closer.
            case 1:
            case 4:
                //提示请在门锁附近操作
                resetSwitches();
                ToastUtils2.show("请在门锁附近操作");
                break;
            // While a connection is in progress the edits are undone rather than queued.
            case 2:
                resetSwitches();
                ToastUtils2.show("正在连接门锁，请稍候");
                break;
            // Only the connected state can reach the confirmation dialog, and only with network;
            // passing false means cancelling just closes the dialog without leaving the page.
            case 3:
                //检查网络状态
                if (NetworkUtils.isConnected()) {
                    showConfirmDialog(false);
                } else {
                    resetSwitches();
                    ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                }
                break;
            default:
                //不作处理
        }
    }

    /**
     * 确定要修改开启状态
     */
    private void onConfirmSubmit(View view) {
        // Marking the flow as running first makes later disconnect or failure events show their
        // dialogs.
        flowState = 1;
        showLoading();
        submitUnlockMode();
    }


    /**
     * 取消设置开启状态
     */
    private void onCancelConfirm(boolean finishAfterCancel, View view) {
        // When false nothing is done here, so the switches keep their edited values for a later
        // submit.
        if (finishAfterCancel) {
            finish();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // The codes match the second argument of Message.obtain: 0 keep-connect, 1 unlock-mode command,
        // 2 mode-settings post, 3 time and keep-connect. -1 is a failed network request.
        switch (message.what) {
            // The flow flag is checked before being cleared, so a network failure outside a submit
            // or connect flow only hides the loading dialog.
            case -1:
                //网络请求失败
                toggleFlags = 0;
                dismissLoading();
                if (flowState != 0) {
                    resetSwitches();
                    showMessageDialog("暂无网络", "网络原因，设置流程已中断");
                }
                flowState = 0;
                break;
            case 0:
                // Event 5 carries the keep-connect command string to whatever subscriber talks to
                // the lock.
                EventBusManager.getInstance().post(new EventMessage(5, (String) message.obj));
                break;
            case 1:
                // Event 6 carries the unlock-mode command string on to the same channel.
                EventBusManager.getInstance().post(new EventMessage(6, (String) message.obj));
                break;
            case 2:
                // Success ends the flow and clears toggle tracking before the page closes.
                flowState = 0;
                toggleFlags = 0;
                // Writing the chosen states back into the device keeps the in-memory object in
                // step with the lock.
                device.getModel_status().setIsPasswordEnable(pwdEnabled ? 1 : 0);
                device.getModel_status().setIsFingerEnable(fingerprintEnabled ? 1 : 0);
                device.getModel_status().setIsBluetoothEnable(bleEnabled ? 1 : 0);
                device.getModel_status().setIsNBEnable(remoteEnabled ? 1 : 0);
                device.getModel_status().setIsCardEnable(encryptIcEnabled ? 1 : 0);
                device.getModel_status().setIsIcCardUidEnable(normalIcEnabled ? 1 : 0);
                device.getModel_status().setIsIdCardEnable(idEnabled ? 1 : 0);
                Intent intent = new Intent();
                // The caller receives each method as an int extra, 1 for on and 0 for off.
                intent.putExtra("ble_status", bleEnabled ? 1 : 0);
                intent.putExtra("remote_status", remoteEnabled ? 1 : 0);
                intent.putExtra("fingerprint_status", fingerprintEnabled ? 1 : 0);
                intent.putExtra("pwd_status", pwdEnabled ? 1 : 0);
                intent.putExtra("ic_encrypt_status", encryptIcEnabled ? 1 : 0);
                intent.putExtra("ic_normal_status", normalIcEnabled ? 1 : 0);
                intent.putExtra("id_status", idEnabled ? 1 : 0);
                setResult(Activity.RESULT_OK, intent);
                dismissLoading();
                ToastUtils2.showWithIcon(R.drawable.icon_tick, "设置成功");
                finish();
                break;
            case 3:
                // Unlike the other forwards this one sends the String[] from objs, not a single
                // string from obj.
                EventBusManager.getInstance().post(new EventMessage(33, (String[]) message.objs));
                break;
            default:
                break;
        }
    }

    /**
     * 发送指令
     */
    public final void sendCommand(String cmd) {
        // The command string comes from onEvent case 12 and is sent to the server with the stored
        // login token.
        ModeSettingsResponseBody modeSettingsResponseBody = new ModeSettingsResponseBody();
        modeSettingsResponseBody.setCmd(cmd);
        modeSettingsResponseBody.setToken(SPUtils.getInstance().getString("token"));
        // The what-code 2 routes the reply to the success branch of handleEvent.
        presenter.postModeSettings(Message.obtain(this, 2, new Object[]{device.getId(), modeSettingsResponseBody}));
    }

    /**
     * 提交开锁方式设置
     */
    public final void submitUnlockMode() {
        // Every switch is sent, changed or not, with the stored token and the device id.
        UnlockModeBody unlockModeBody = new UnlockModeBody();
        unlockModeBody.setToken(SPUtils.getInstance().getString("token"));
        unlockModeBody.setIsBluetoothEnable(bleEnabled ? 1 : 0);
        unlockModeBody.setIsFingerEnable(fingerprintEnabled ? 1 : 0);
        unlockModeBody.setIsNBEnable(remoteEnabled ? 1 : 0);
        unlockModeBody.setIsPasswordEnable(pwdEnabled ? 1 : 0);
        unlockModeBody.setIsCardEnable(encryptIcEnabled ? 1 : 0);
        unlockModeBody.setIsIcCardUidEnable(normalIcEnabled ? 1 : 0);
        unlockModeBody.setIsIdCardEnable(idEnabled ? 1 : 0);
        // The what-code 1 routes the reply to handleEvent, which passes it on as event 6.
        presenter.requestUnlockModeCmd(Message.obtain(this, 1, new Object[]{device.getId(), unlockModeBody}));
    }

    /**
     * 连接设备
     */
    public final void connectDevice() {
        // The what-code 0 routes the reply to handleEvent, which passes it on as event 5.
        presenter.requestKeepConnectCmd(Message.obtain(this, 0, device.getMac()));
    }

    /**
     * 重置开关状态
     */
    public final void resetSwitches() {
        // Only switches whose bit is set are flipped back. Flags cleared elsewhere (every onEvent,
        // the -1 and 2 branches of handleEvent) make earlier toggles permanent here.
        if ((toggleFlags & 1) == 1) {
            bleEnabled = !mSwitchViewBle.isOpened();
            mSwitchViewBle.setOpened(bleEnabled);
        }
        if ((toggleFlags & 2) == 2) {
            remoteEnabled = !mSwitchViewRemote.isOpened();
            mSwitchViewRemote.setOpened(remoteEnabled);
        }
        if ((toggleFlags & 4) == 4) {
            pwdEnabled = !mSwitchViewPwd.isOpened();
            mSwitchViewPwd.setOpened(pwdEnabled);
        }
        if ((toggleFlags & 8) == 8) {
            fingerprintEnabled = !mSwitchViewFingerprint.isOpened();
            mSwitchViewFingerprint.setOpened(fingerprintEnabled);
        }
        if ((toggleFlags & 16) == 16) {
            encryptIcEnabled = !mSwitchViewEncryptIC.isOpened();
            mSwitchViewEncryptIC.setOpened(encryptIcEnabled);
        }
        if ((toggleFlags & 64) == 64) {
            normalIcEnabled = !mSwitchViewNormalIC.isOpened();
            mSwitchViewNormalIC.setOpened(normalIcEnabled);
        }
        if ((toggleFlags & 32) == 32) {
            idEnabled = !mSwitchViewID.isOpened();
            mSwitchViewID.setOpened(idEnabled);
        }
        // Clearing afterwards keeps a second call from flipping the switches back again.
        toggleFlags = 0;
    }

    /**
     * 更新状态显示
     *
     * @param state 状态
     */
    public final void updateStatusView(int state) {
        // Any status change hides the loading dialog, so a pending spinner never outlives a state
        // update.
        dismissLoading();
        // Storing the state here is what makes onSubmitClick follow the latest status pushed by
        // onEvent.
        connectState = state;
        switch (state) {
            case 0:
                rotateAnim.cancel();
                mIvStatus.setImageResource(R.drawable.bluetooth_disabled);
                mTvStatus.setText("蓝牙未打开");
                // States 0, 1 and 4 share one background colour and states 2 and 3 share another,
                // separating problem states from connecting and connected.
                mLlStatus.setBackgroundColor(0xFFFEEDED);
                break;
            case 1:
                rotateAnim.cancel();
                mIvStatus.setImageResource(R.drawable.ic_warning);
                mTvStatus.setText("蓝牙已打开，未搜索到设备");
                mLlStatus.setBackgroundColor(0xFFFEEDED);
                break;
            case 2:
                mIvStatus.startAnimation(rotateAnim);
                mIvStatus.setImageResource(R.drawable.ic_connecting);
                mTvStatus.setText("正在连接设备…");
                mLlStatus.setBackgroundColor(0xFFE6EDFF);
                break;
            case 3:
                rotateAnim.cancel();
                mIvStatus.setImageResource(R.drawable.ic_connected);
                mTvStatus.setText("设备已连接");
                mLlStatus.setBackgroundColor(0xFFE6EDFF);
                break;
            case 4:
                rotateAnim.cancel();
                mIvStatus.setImageResource(R.drawable.ic_warning);
                mTvStatus.setText("蓝牙已打开，未连接到设备");
                mLlStatus.setBackgroundColor(0xFFFEEDED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result are checked, and Bluetooth is checked again before
        // the flow is marked running and a connection is requested.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (BleManager.getInstance().isBlueEnable()) {
                flowState = 1;
                connectDevice();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //判断当前状态是否有改变，若改变显示确定框
        if (bleEnabled == (device.getModel_status().getIsBluetoothEnable() == 1) &&
                remoteEnabled == (device.getModel_status().getIsNBEnable() == 1) &&
                pwdEnabled == (device.getModel_status().getIsPasswordEnable() == 1) &&
                fingerprintEnabled == (device.getModel_status().getIsFingerEnable() == 1) &&
                encryptIcEnabled == (device.getModel_status().getIsCardEnable() == 1) &&
                normalIcEnabled == (device.getModel_status().getIsIcCardUidEnable() == 1) &&
                idEnabled == (device.getModel_status().getIsIdCardEnable() == 1) ) {
            super.onBackPressed();
        } else {
            showConfirmDialog(true);
        }

    }

    /**
     * Delivered on the main thread, so the view and dialog calls below are made from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventMessage message) {
        dismissLoading();
        //不论出现什么运行状态，都清除开关改动标记
        toggleFlags = 0;
        switch (message.getWhat()) {
            // Event 0 shows the not-connected state and, during a flow, a two-colour error
            // message.
            case 0:
                updateStatusView(4);
                if (flowState == 1) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                    SpannableString errorMessage = new SpannableString("设备连接失败\n请联系客服：19900000000");
                    // The first span colours characters 0 to 12 and the second colours characters
                    // 13 to 23, so the two ranges meet without overlapping.
                    errorMessage.setSpan(foregroundColorSpan, 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    errorMessage.setSpan(foregroundColorSpan2, 13, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showErrorMessage(errorMessage);
                }
                flowState = 0;
                break;
            case 1:
                updateStatusView(1);
                if (flowState == 1) {
                    //蓝牙已断开
                    showMessageDialog("蓝牙断开连接", "蓝牙断开，设置流程已中断");
                }
                flowState = 0;
                break;
            case 2:
                updateStatusView(2);
                break;
            case 3:
                updateStatusView(3);
                break;
            // Event 4 asks for the time and keep-connect command; its reply returns through
            // handleEvent case 3.
            case 4:
                presenter.requestTimeAndKeepConnect(Message.obtain(this, 3, device.getMac()));
                break;
            // Event 8 shows the searching state and immediately starts a new connect request.
            case 8:
                updateStatusView(1);
                connectDevice();
                break;
            case 9:
                updateStatusView(0);
                if (flowState == 1) {
                    showMessageDialog("蓝牙关闭", "蓝牙关闭，设置流程中断");
                }
                flowState = 0;
                break;
            // Event 12 carries the command string in its tag; sending it leads to the success
            // branch of handleEvent.
            case 12:
                sendCommand(message.getTag());
                break;
            // Event 13 shows the same error as event 0 but leaves the status view unchanged.
            case 13:
                if (flowState == 1) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                    SpannableString errorMessage = new SpannableString("设备连接失败\n请联系客服：19900000000");
                    errorMessage.setSpan(foregroundColorSpan, 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    errorMessage.setSpan(foregroundColorSpan2, 13, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showErrorMessage(errorMessage);
                }
                flowState = 0;
                break;
            // Event 14 reports that the device is updating; as with the other failures, the dialog
            // appears only during a flow and the flow is then ended.
            case 14:
                if (flowState == 1) {
                    showErrorMessage("设备处于升级状态下连接失败，请完成设备升级");
                }
                flowState = 0;
                break;
            default:
                break;
        }

    }

    /**
     * 显示错误信息对话框
     *
     * @param errorMsg 错误信息
     */
    public final void showErrorMessage(CharSequence errorMsg) {
        // A null title makes showMessageDialog build the dialog without a title bar.
        showMessageDialog(null, errorMsg);
    }

    public final void showMessageDialog(String title, CharSequence msg) {
        // While one message is showing, later messages are dropped, not queued.
        if (messageDialog != null && messageDialog.isShowing()) {
            return;
        }
        boolean showTitle = title != null;
        TextView textView = new TextView(this);
        textView.setText(msg);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        // The font is loaded from resources each time a dialog is built.
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        CustomDialog.Builder xDialogBuilder = new CustomDialog.Builder(this)
                .setContentView(textView)
                .showTitle(showTitle)
                .setShowCancel(false)
                .setConfirmText("好的")
                .setConfirmTextColor(getResources().getColor(R.color.colorAccent));
        if (showTitle) {
            xDialogBuilder.setTitle(title);
        }
        // The field holds the newest dialog so the check at the top of this method can see it.
        messageDialog = xDialogBuilder.build();
        messageDialog.show();
        // The window is read after show(), and the 290 dp width and 0.45 dim are written back with
        // setAttributes so they take effect on the shown dialog.
        WindowManager.LayoutParams params = messageDialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290);
        params.dimAmount = 0.45f;
        messageDialog.getWindow().setAttributes(params);
    }

    public final void showLoading() {
        // One loading dialog is created lazily and reused, and it is shown only if not already
        // visible, so repeated calls do not stack dialogs.
        if (plainLoadingDialog == null) {
            plainLoadingDialog = new LoadingDialog(this, false);
        }
        if (!plainLoadingDialog.isShowing()) {
            plainLoadingDialog.show();
        }
    }

    public final void dismissLoading() {
        // Safe to call before showLoading has ever run, since the dialog may still be null.
        if (plainLoadingDialog != null && plainLoadingDialog.isShowing()) {
            plainLoadingDialog.dismiss();
        }
    }

    /**
     * 显示确认提交对话框
     *
     * @param finishAfterOperation 取消后是否关闭当前页面
     */
    public final void showConfirmDialog(boolean finishAfterOperation) {
        // Each call builds a new dialog that is not kept in a field, unlike showMessageDialog.
        TextView textView = new TextView(this);
        textView.setText("是否确定提交修改？");
        textView.setTextSize(15);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The confirm button leads to onConfirmSubmit, and the cancel lambda captures
        // finishAfterOperation so the same dialog serves both submit and back press.
        AlertDialog dialog = new CustomDialog.Builder(this)
                .setContentView(textView)
                .setShowCancel(true)
                .setCancelText("取消")
                .setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                .setConfirmListener(this::onConfirmSubmit)
                .setCancelListener(view -> onCancelConfirm(finishAfterOperation, view))

                .build();
        dialog.show();
        // Sized and dimmed after show() the same way as the message dialog.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290);
        params.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(params);
    }

}
