/*
 * Runs a lock's settings screen. It shows or hides rows according to the device detail passed in
 * the intent, and it keeps a Bluetooth link going through a KeepConnectService that it both starts
 * and binds. It runs three device flows: volume, unbind and keep-unlock. In each flow, a presenter
 * request carries a reply code, the returned command is posted as an EventMessage through
 * EventBusManager, and a Bluetooth result arriving in onEvent ends the flow or starts a further
 * presenter report. The fields status and pendingAction connect these parts: status decides which
 * actions may start, and pendingAction decides whether a lost link or a network error is shown as
 * an interrupted flow.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.utils.HexUtil;
import app.ble.connect.BleConnector;
import app.common.DialogUtils;
import app.common.EventMessage;
import app.common.LoadingDialog;
import app.common.PacketCodec;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.DeviceDetailResponse;
import com.belronex.lock.model.entity.response.LockSettingsResponse;
import com.belronex.lock.presenter.SettingsPresenter;
import com.belronex.lock.services.KeepConnectService;
import com.belronex.lock.widgets.CustomDialog;

import me.jessyan.art.mvp.IView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen for one lock or device. It keeps a Bluetooth link alive through
 * KeepConnectService and tracks it in status. Network replies arrive in handleEvent under the code given to
 * Message.obtain, and Bluetooth results arrive in onEvent.
 */
public class LockSettingsActivity extends BaseMvpActivity<SettingsPresenter> implements IView {

    @BindView(R.id.tv_keep_unlock_hint)
    TextView mTvKeepUnLockHint;
    @BindView(R.id.tv_keep_unlock)
    TextView mTvKeepUnLock;
    @BindView(R.id.tv_unlock_mode_settings)
    TextView mTvUnlockModeSettings;
    @BindView(R.id.tv_warning_message_settings)
    TextView mTvWarningMessageSettings;
    @BindView(R.id.tv_other)
    TextView mTvOther;
    @BindView(R.id.tv_unbind)
    TextView mTvUnbind;
    @BindView(R.id.seek_bar)
    AppCompatSeekBar mAppCompatSeekBar;
    @BindView(R.id.ll_status)
    LinearLayout mLlStatus;
    @BindView(R.id.iv_status)
    ImageView mIvStatus;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_volume_hint)
    TextView mTvVolumeHint;
    @BindView(R.id.ll_volume)
    LinearLayout mLlVolume;
    /**
     * Set to 0 when a volume send is scheduled and to 1 when unbind is confirmed. The network
     * failure case and the terminal connection and result events in onEvent reset it to -1.
     */
    private int pendingAction = -1; // 0=音量, 1=解绑, -1=无
    /**
     * Captured when a drag ends and read by sendVolumeCommand 300 ms later.
     */
    private int seekProgress;
    /**
     * Last value passed to updateStatus, from 0 to 4. Only 3 counts as connected, and the value is
     * handed to child screens as the "status" extra.
     */
    private int status;
    /**
     * Both dialog builders store their dialog here, and showDialog refuses to open another while
     * this one is showing.
     */
    private AlertDialog alertDialog;
    private int commonLanguage;
    private DeviceDetailResponse.DeviceDetail deviceDetail;
    /**
     * Created on first use in showUnbindProgress and reused after that. dismissProgress does
     * nothing while it is null or hidden.
     */
    private LoadingDialog progressDialog;
    private Animation rotateAnimation;
    /**
     * Time of the last connection reply (handleEvent case 0). It starts at 0, so the first "not found" or
     * "not connected" status always triggers a reconnect request. After that, reconnects are held
     * off for 30 seconds.
     */
    private long startTime;
    /**
     * Stays null until handleEvent case 11 or a result from OtherActivity fills it, and the
     * "other" row will not open while it is null.
     */
    private LockSettingsResponse.DataBean lockSettings;
    /**
     * Has no handleMessage override and is used only to post and cancel the delayed volume
     * Runnable. It runs them on the looper of the thread that creates it, which is the thread
     * running initData.
     */
    public static class ActivityHandler extends Handler {
        WeakReference<LockSettingsActivity> activityRef;

        ActivityHandler(LockSettingsActivity activity) {
            this.activityRef = new WeakReference<LockSettingsActivity>(activity);
        }
    }

    private ActivityHandler volumeHandler;
    private Intent serviceIntent;
    private int commandIndex = 0x00;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Defaults to 1 when the extra is absent. Type 1 shows lock rows filtered by model flags,
        // and any other value keeps only the volume and unbind rows.
        final int deviceType = getIntent().getIntExtra("device_type", 1);
        deviceDetail = getIntent().getParcelableExtra("device_detail");
        // The device_detail extra is required, because it is dereferenced here with no null check.
        // The reply comes back in handleEvent case 11.
        presenter.requestLockSettings(Message.obtain(this, 11, deviceDetail.getId()));
        if(deviceType == 1) {
            // A tenant with no device user gets no unlock-mode or volume controls.
            if(deviceDetail.getDevice_user() == null && deviceDetail.getTenant() != null) {
                mTvUnlockModeSettings.setVisibility(View.GONE);
                mLlVolume.setVisibility(View.GONE);
                mTvVolumeHint.setVisibility(View.GONE);
            }
            if(deviceDetail.getPermissions().getUnbind() == 0) {
                mTvUnbind.setVisibility(View.GONE);
            }
            // The warning row is hidden if any of three checks matches: no NB support, no
            // fingerprint or password validation with no lock check, or a tenant without a device
            // user.
            if(deviceDetail.getDevice_model().getNb() == 0) {
                mTvWarningMessageSettings.setVisibility(View.GONE);
            }
            if(!deviceDetail.isFingerprintValidate() && !deviceDetail.isPasswordValidate() && deviceDetail.getDevice_model().getLock_check() == 0) {
                mTvWarningMessageSettings.setVisibility(View.GONE);
            }
            //不允许操作异常报警
            if(deviceDetail.getTenant() != null && deviceDetail.getDevice_user() == null) {
                mTvWarningMessageSettings.setVisibility(View.GONE);
            }
            // The "other" row is hidden only when double check, doorbell and prevent pry are all
            // 0.
            if(deviceDetail.getDevice_model().getDouble_check() == 0 && deviceDetail.getDevice_model().getDoorbell() == 0 && deviceDetail.getDevice_model().getPrevent_pry() == 0) {
                mTvOther.setVisibility(View.GONE);
            }
        }else {
            // Non-lock devices keep only the volume and unbind rows, and the volume label is
            // replaced.
            mTvKeepUnLockHint.setVisibility(View.GONE);
            mTvKeepUnLock.setVisibility(View.GONE);
            mTvWarningMessageSettings.setVisibility(View.GONE);
            mTvOther.setVisibility(View.GONE);
            mTvUnlockModeSettings.setVisibility(View.GONE);
            mTvVolumeHint.setText("设备提示音量");
        }
        // startService keeps the service running apart from the binding. Both are undone on the
        // unbind exits and in onDestroy, and the MAC goes in as "address".
        serviceIntent = new Intent(LockSettingsActivity.this, KeepConnectService.class);
        serviceIntent.putExtra("address", deviceDetail.getMac());
        startService(serviceIntent);
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        volumeHandler = new ActivityHandler(LockSettingsActivity.this);
        // Started only by updateStatus(2); every other status cancels it.
        rotateAnimation = AnimationUtils.loadAnimation(LockSettingsActivity.this, R.anim.rotate_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1400);
        mIvStatus.setAnimation(rotateAnimation);
        // A maximum of 15 keeps seekProgress + 0xF0 within 0xF0 to 0xFF, so each volume byte is
        // always two hex digits.
        mAppCompatSeekBar.setMax(0xF);
        // Position the bar snaps back to when a drag is rejected. It is replaced by the server
        // value in handleEvent case 11 and by the device reading in onEvent case 11.
        commonLanguage = deviceDetail.getVolumes().getCommon_language();
        mAppCompatSeekBar.setProgress(commonLanguage);
        mAppCompatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            // For progress 5, 5 + 0xF0 = 0xF5 becomes "f5", giving the payload "f50Cf50C0000".
            // That payload is framed with type 0x35 and posted as EventMessage 6, and the device
            // reply arrives as onEvent case 11.
            private void sendVolumeCommand() {
                int encCommonLanguage = seekProgress + 0xF0;
                String text = Integer.toHexString(encCommonLanguage) + "0C" + Integer.toHexString(encCommonLanguage) + "0C0000";
                if(commandIndex == 255) {
                    commandIndex = 0;
                }
                String hexString = PacketCodec.buildFrameWithSerial(0x35, text, false);
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(6, hexString));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drops a send still waiting from the previous drag, so only the latest position
                // goes out.
                volumeHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drag is accepted only while connected (status 3). Otherwise the bar snaps
                // back to commonLanguage and either asks to enable Bluetooth (request code 1) or
                // shows a toast.
                seekProgress = seekBar.getProgress();
                if (checkDeviceConnected()) {
                    pendingAction = 0;
                    // The 300 ms delay leaves a window in which a new touch can cancel this send
                    // through onStartTrackingTouch.
                    long delay = 300L;
                    volumeHandler.postDelayed(this::sendVolumeCommand, delay);
                } else if (!BleManager.getInstance().isBlueEnable()) {
                    mAppCompatSeekBar.setProgress(commonLanguage);
                    Intent btNoticeIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(btNoticeIntent, 1);
                } else {
                    ToastUtils2.show("请在门锁附近操作");
                    mAppCompatSeekBar.setProgress(commonLanguage);
                }
            }
        });
        // Initial status is 1 when isBlueEnable() is true, else 0. Later changes come from onEvent.
        if (BleManager.getInstance().isBlueEnable()) {
            updateStatus(1);
        } else {
            updateStatus(0);
        }

    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // msg.what is the code passed to Message.obtain with the request. -1 is a network failure, which
        // aborts any pending flow with a dialog.
        switch (msg.what) {
            case -17:
                DialogUtils.showLocationRequestDialog(this);
                break;
            case -18:
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(10));
                break;
            // Also closes the unbind progress dialog. The dialog appears only if a volume or
            // unbind flow was running, but pendingAction is cleared either way.
            case -1:
                dismissProgress();
                if (pendingAction == 1 || pendingAction == 0) {
                    showDialog("暂无网络",
                            "网络原因，设置流程已中断");
                }
                pendingAction = -1;
                break;
            // Reply to requestDisconnect. It records the time that holds off further reconnects in
            // updateStatus, then posts the key data as EventMessage 5.
            case 0:
                startTime = System.currentTimeMillis();
                String keyData = (String) msg.obj;
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(5, keyData));
                break;
            // Reply to requestUnbindCmd from onUnbindConfirmed. The hex command goes out as
            // EventMessage 17, and the device answer returns as onEvent case 7 or 20.
            case 1:
                String hexString = (String) msg.obj;
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(17, hexString));
                break;
            // Replies to reportUnbindSuccess from onEvent 7 and 20. The service is stopped and
            // unbound before finishing with "unbind" true; the second unbind in onDestroy is then
            // caught.
            case 2:
            case 7:
                dismissProgress();
                ToastUtils2.show("解绑成功");
                stopService(serviceIntent);
                unbindService(connection);
                Intent intent3 = new Intent();
                intent3.putExtra("unbind", true);
                setResult(RESULT_OK, intent3);
                finish();
                break;
            // Replies to reportUnbindFailed. The dialog is built with isUnbindError false, so
            // confirming keeps the screen open, and a reconnect is requested.
            case 3:
                showErrorDialog("解绑失败,请重试\n(0001)",false);
                requestDisconnect();
                break;
            // Reply to requestTimeAndKeepConnect, which onEvent case 4 sends; it is forwarded as
            // EventMessage 33.
            case 4:
                String[] orderToUpload = (String[]) msg.obj;
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(33, orderToUpload));
                break;
            case 8:
                showErrorDialog("解绑失败,请重试\n(0002)",false);
                requestDisconnect();
                break;
            // Leaves the screen the same way as cases 2 and 7; only the toast text differs.
            case 9:
                ToastUtils2.show("解绑失败");
                stopService(serviceIntent);
                unbindService(connection);
                Intent intent2 = new Intent();
                intent2.putExtra("unbind", true);
                setResult(RESULT_OK, intent2);
                finish();
                break;
            // Reply to requestUnlockCmd from the keep-unlock row.
            case 10:
                showKeepUnlockDialog((String) msg.obj);
                break;
            // Replaces the snap-back position but does not move the seek bar. The bar keeps the
            // deviceDetail value until the device reports in onEvent case 11.
            case 11:
                lockSettings = (LockSettingsResponse.DataBean) msg.obj;
                commonLanguage = lockSettings.getVolumes().getCommon_language();
                break;
            default:
                break;
        }
    }

    /**
     * On confirm, builds a type 0x51 frame with payload "01" and posts it together with keyData as
     * EventMessage 28. The outcome arrives as onEvent case 29.
     */
    private void showKeepUnlockDialog(String keyData) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_keep_unlock, null);
        DialogUtils.showConfirmDialog(this, contentView, "取消", "确定", getResources().getColor(R.color.colorAccent), (view) -> {
            String keepUnlock = "01";
            String hexString = PacketCodec.buildFrameWithSerial(0x51, keepUnlock, false);
            me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(28, new String[]{keyData, hexString}));
        });
    }


    private void showUnbindProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, "正在解除绑定…", false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Bottom sheet for confirming an unbind. The close icon only dismisses it, and the unbind
     * button goes to onUnbindConfirmed.
     */
    private void showUnbindDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_unbind_device, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setView(contentView).create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.RemoteUnlockAnimation);
        dialog.show();
        // Decor padding is removed and the background made transparent, and the window is then
        // pinned to the bottom at full width.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        if (attributes != null) {
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(attributes);
        }
        contentView.findViewById(R.id.iv_close).setOnClickListener(v->dialog.dismiss());
        contentView.findViewById(R.id.tv_unbind).setOnClickListener(v->onUnbindConfirmed(dialog, v));
    }

    /**
     * pendingAction is set before the request, so a network failure or lost link before the device
     * answers is reported as an interrupted unbind.
     */
    private void onUnbindConfirmed(AlertDialog dialog, View button) {
        dialog.dismiss();
        showUnbindProgress();
        pendingAction = 1;
        presenter.requestUnbindCmd(Message.obtain(this,1, deviceDetail.getId()));
    }

    private void showMessage(CharSequence message) {
        showDialog(null, message);
    }

    /**
     * Returns early while alertDialog is showing, so a message that arrives meanwhile is dropped.
     * A null title hides the title row, and the width of 290 dp and dim of 0.45 are applied after
     * show.
     */
    private void showDialog(@Nullable String title, @NonNull CharSequence message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        boolean hasTitle = title != null;
        TextView customTextView = new TextView(this);
        customTextView.setText(message);
        customTextView.setTextSize(15);
        customTextView.setTextColor(Color.BLACK);
        customTextView.setGravity(Gravity.CENTER);
        customTextView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        customTextView.setIncludeFontPadding(false);
        customTextView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        CustomDialog.Builder builder = new CustomDialog.Builder(this)
                .setContentView(customTextView)
                .setShowCancel(false)
                .showTitle(hasTitle)
                .setConfirmText("好的")
                .setConfirmListener(this::onConfirmClicked)
                .setConfirmTextColor(getResources().getColor(R.color.colorAccent));

        if (hasTitle) builder.setTitle(title);
        alertDialog = builder.build();
        alertDialog.show();
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = SizeUtils.dp2px(290.0F);
        lp.dimAmount = 0.45f;
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Confirm also closes the unbind progress dialog if it is still up.
     */
    private void onConfirmClicked(@NonNull View button) {
        dismissProgress();
    }

    /**
     * Unlike showDialog, this always builds a new dialog and replaces alertDialog, even when one
     * is showing. isUnbindError decides whether confirming leaves the screen.
     */
    private void showErrorDialog(@NonNull String message, boolean isUnbindError) {
        TextView customTextView = new TextView(this);
        customTextView.setText(message);
        customTextView.setTextSize(15);
        customTextView.setTextColor(Color.BLACK);
        customTextView.setGravity(Gravity.CENTER);
        customTextView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        customTextView.setIncludeFontPadding(false);
        customTextView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        alertDialog = new CustomDialog.Builder(this)
                .setContentView(customTextView)
                .setShowCancel(false)
                .showTitle(false)
                .setConfirmText("好的")
                .setConfirmListener(button -> finishWithUnbind(isUnbindError, button))
                .setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                .build();

        alertDialog.show();
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = SizeUtils.dp2px(290.0F);
        lp.dimAmount = 0.45f;
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * With false this does nothing. With true it exits the same way as handleEvent cases 2 and 7.
     */
    private void finishWithUnbind(boolean unbind, View button) {
        if(unbind) {
            stopService(serviceIntent);
            unbindService(connection);
            Intent intent = new Intent();
            intent.putExtra("unbind", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * status is stored before the views change, so checkDeviceConnected sees the new state. Values
     * outside 0 to 4 are stored but change no view.
     */
    private void updateStatus(int status) {
        this.status = status;
        switch (status) {
            case 0: // 蓝牙未打开
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.bluetooth_disabled);
                mTvStatus.setText("蓝牙未打开");
                mLlStatus.setBackgroundColor(0xFFFEEDED);
                break;
            case 1: // 蓝牙已打开，未搜索到设备
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_warning);
                mTvStatus.setText("蓝牙已打开，未搜索到设备");
                mLlStatus.setBackgroundColor(0xFFFEEDED);

                // For a case-0 reply at time t, status 1 at t+10 s requests nothing, while at t+31
                // s it calls requestDisconnect again.
                if (System.currentTimeMillis() - startTime > 30 * 1000) {
                    requestDisconnect();
                }
                break;
            case 2: // 正在连接设备…
                mIvStatus.setImageResource(R.drawable.ic_connecting);
                mTvStatus.setText("正在连接设备…");
                mIvStatus.startAnimation(rotateAnimation);
                mLlStatus.setBackgroundColor(0xFFE6EDFF);
                break;
            case 3: // 设备已连接
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_connected);
                mTvStatus.setText("设备已连接");
                mLlStatus.setBackgroundColor(0xFFE6EDFF);
                break;
            case 4: // 蓝牙已打开，未连接到设备
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_warning);
                mTvStatus.setText("蓝牙已打开，未连接到设备");
                mLlStatus.setBackgroundColor(0xFFFEEDED);

                if (System.currentTimeMillis() - startTime > 30 * 1000) {
                    requestDisconnect();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 Bluetooth enable, 2 unlock mode settings, 3 other settings. After
        // enabling, it reconnects only if isBlueEnable() now returns true.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (BleManager.getInstance().isBlueEnable()) {
                    requestDisconnect();
                }
            }else if(requestCode == 2) {
                // The child result is passed to the caller unchanged. Its flags are copied into
                // model_status with 0 for missing extras, so the keep-unlock check sees the new
                // Bluetooth setting.
                setResult(RESULT_OK, data);
                deviceDetail.getModel_status().setIsFingerEnable(data.getIntExtra("fingerprint_status", 0));
                deviceDetail.getModel_status().setIsBluetoothEnable(data.getIntExtra("ble_status", 0));
                deviceDetail.getModel_status().setIsNBEnable(data.getIntExtra("remote_status", 0));
                deviceDetail.getModel_status().setIsPasswordEnable(data.getIntExtra("pwd_status", 0));
                deviceDetail.getModel_status().setIsCardEnable(data.getIntExtra("ic_encrypt_status", 0));
                deviceDetail.getModel_status().setIsIcCardUidEnable(data.getIntExtra("ic_normal_status", 0));
                deviceDetail.getModel_status().setIsIdCardEnable(data.getIntExtra("id_status", 0));
            }else if(requestCode == 3) {
                // Both objects are replaced only when data is present, and the caller receives
                // RESULT_OK with no data.
                if(data != null) {
                    deviceDetail = data.getParcelableExtra("device_detail");
                    lockSettings = data.getParcelableExtra("lock_settings");
                }
                setResult(RESULT_OK);
            }
        }
    }

    @OnClick({R.id.tv_keep_unlock, R.id.tv_unlock_mode_settings, R.id.tv_warning_message_settings, R.id.tv_other, R.id.tv_unbind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_keep_unlock:
                // This reads the Bluetooth flag that request code 2 may have updated.
                if(deviceDetail.getModel_status().getIsBluetoothEnable() == 0) {
                    ToastUtils2.show("请先开启蓝牙开锁");
                    return;
                }
                presenter.requestUnlockCmd(Message.obtain(this,10, deviceDetail.getId()));
                break;
            case R.id.tv_other:
                // Needs lockSettings from handleEvent case 11 or from an earlier OtherActivity
                // result.
                if(lockSettings != null) {
                    Intent otherIntent = new Intent(LockSettingsActivity.this, OtherActivity.class);
                    otherIntent.putExtra("device_detail", deviceDetail);
                    otherIntent.putExtra("lock_settings", lockSettings);
                    otherIntent.putExtra("status", status);
                    startActivityForResult(otherIntent,3);
                }else {
                    ToastUtils2.show("获取网络数据失败，请重新进入");
                }
                break;
            case R.id.tv_unbind:
                // Uses the same connection gate as the volume drag, but no snap-back is needed.
                if (checkDeviceConnected()) {
                    showUnbindDialog();
                }else {
                    if (!BleManager.getInstance().isBlueEnable()) {
                        Intent btNoticeIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(btNoticeIntent, 1);
                    } else {
                        ToastUtils2.show("请在门锁附近操作");
                    }
                }
                break;
            case R.id.tv_unlock_mode_settings:
                Intent settingsIntent = new Intent(LockSettingsActivity.this, UnlockModeSettingsActivity.class);
                settingsIntent.putExtra("device_detail", deviceDetail);
                settingsIntent.putExtra("status", status);
                startActivityForResult(settingsIntent,2);
                break;
            case R.id.tv_warning_message_settings:
                Intent messageIntent = new Intent(LockSettingsActivity.this, MessageSettingsActivity.class);
                messageIntent.putExtra("device_detail", deviceDetail);
                startActivity(messageIntent);
                break;
            default:
                break;
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Uploads the device's volume reply as hex text under code 5. handleEvent has no case 5, so
     * that reply falls to default.
     */
    private void sendKeyData(String keyData) {
        presenter.requestUpdateVolume(Message.obtain(this,5, new Object[]{deviceDetail.getId(), keyData}));
    }


    /**
     * unbindService is wrapped because the unbind exits may already have unbound, and a second
     * call throws IllegalArgumentException. Queued volume sends are removed so they cannot run
     * after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unbindService(connection);
        } catch (IllegalArgumentException ignored) {
        }
        BleConnector.getInstance().disconnect();
        stopService(serviceIntent);
        volumeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Both callbacks are empty, so nothing is read from the binder.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}
    };

    /**
     * Asks the presenter for the keep-connect command for this MAC under code 0. The reply is
     * handled in handleEvent case 0.
     */
    private void requestDisconnect() {
        presenter.requestKeepConnectCmd(Message.obtain(this,0, deviceDetail.getMac()));
    }

    /**
     * Only status 3 counts; connecting (2) does not.
     */
    private boolean checkDeviceConnected() {
        return status == 3;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventMessage message) {
        switch (message.getWhat()) {
            // Sets status 4, which may reconnect after the 30-second hold. In the message, the
            // span from 0 to 13 covers the text through the full-width colon, and the span from 13
            // to 24 colours the 11 digits after it.
            case 0: // 连接失败
                dismissProgress();
                updateStatus(4);
                if (pendingAction != -1) {
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan phoneSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
                    SpannableString message5 = new SpannableString("设备连接失败\n请联系客服：12345678900");
                    message5.setSpan(blackSpan, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    message5.setSpan(phoneSpan, 13, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showMessage(message5);
                }
                pendingAction = -1;
                break;
            // Shows the not-found status (1), so the 30-second reconnect rule applies here too.
            case 1: // 蓝牙断开连接
                dismissProgress();
                updateStatus(1);
                if (pendingAction != -1) {
                    showDialog("蓝牙断开连接",
                            "蓝牙断开，设置流程已中断");
                }
                pendingAction = -1;
                break;
            case 2: // 正在连接
                dismissProgress();
                updateStatus(2);
                break;
            case 3: // 设备已连接
                dismissProgress();
                updateStatus(3);
                break;
            // Leaves status untouched and, when no flow is running, reconnects at once without the
            // 30-second hold.
            case 13: // 连接失败，未在设置流程中则重新连接
                if (pendingAction != -1) {
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan phoneSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
                    SpannableString message5 = new SpannableString("设备连接失败\n请联系客服：12345678900");
                    message5.setSpan(blackSpan, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    message5.setSpan(phoneSpan, 13, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showMessage(message5);
                } else {
                    requestDisconnect();
                }
                pendingAction = -1;
                break;
            // The dialog appears before updateStatus(0), and only if a flow was interrupted.
            case 9:
                dismissProgress();
                if (pendingAction != -1) {
                    showDialog("蓝牙关闭",
                            "蓝牙关闭，设置流程已中断");
                }
                updateStatus(0);
                pendingAction = -1;
                break;
            // Sets status 1, which may request a reconnect.
            case 34:
                updateStatus(1);
                break;
            // Reads the volume from byte 6 of the reply, masked to 0 to 255; a byte of 0x0A gives
            // 10. The value is stored as both the language and the prompt volume and uploaded
            // through sendKeyData, and setResult tells the caller that something changed.
            case 11:
                setResult(RESULT_OK);

                pendingAction = -1;
                byte[] readCommonLanguageData = (byte[]) message.getData();
                commonLanguage = readCommonLanguageData[6] & 0xFF;
                deviceDetail.getVolumes().setCommon_language(commonLanguage);
                deviceDetail.getVolumes().setCommon_prompt(commonLanguage);
                sendKeyData(HexUtil.formatHexString(readCommonLanguageData));
                mAppCompatSeekBar.setProgress(commonLanguage);
                break;
            // The event data must be a Boolean; a null value would fail the unboxing.
            case 29: // 常开模式结果
                ToastUtils2.show(((Boolean) message.getData()) ? "打开常开模式成功" : "打开常开模式失败");
                pendingAction = -1;
                break;
            case 8:
                requestDisconnect();
                break;
            // Cases 7 and 20 both end the unbind flow. Case 7 reports with codes 2 or 3, and case
            // 20 with codes 7 or 8; handleEvent treats each pair the same way.
            case 7:
                Boolean keepUnlockStatus = (Boolean) message.getData();
                pendingAction = -1;
                dismissProgress();
                if(keepUnlockStatus) {
                    presenter.reportUnbindSuccess(Message.obtain(this,2, deviceDetail.getId()));
                }else {
                    presenter.reportUnbindFailed(Message.obtain(this,3, deviceDetail.getId()));
                }
                break;
            // The reply returns as handleEvent case 4.
            case 4:
                presenter.requestTimeAndKeepConnect(Message.obtain(this,4, deviceDetail.getMac()));
                break;
            // Built with isUnbindError true, so confirming stops the service and returns "unbind"
            // true.
            case 18:
                dismissProgress();
                pendingAction = -1;
                //解绑异常
                showErrorDialog("解绑异常",true);
                break;
            case 20:
                pendingAction = -1;
                dismissProgress();
                if ((Boolean) message.getData()) {
                    presenter.reportUnbindSuccess(Message.obtain(this,7, deviceDetail.getId()));
                } else {
                    presenter.reportUnbindFailed(Message.obtain(this,8, deviceDetail.getId()));
                }
                break;
            case 14: // 设备升级中
                if (pendingAction != -1) {
                    showMessage("设备处于升级状态下连接失败，请完成设备升级");
                }
                pendingAction = -1;
                break;
            default:
                break;
        }
    }


    @Nullable
    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsPresenter(me.jessyan.art.utils.ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_lock_settings;
    }

}
