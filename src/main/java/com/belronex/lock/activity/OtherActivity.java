/*
 * Displays and changes a lock's extra settings: the pry alarm, the doorbell and its volume, double
 * check and the NB switch; it also opens a parameter screen. initData reads two parcelable models
 * and a connection status from the starting intent, hides rows that the device model or ownership
 * does not allow, and binds the controls. A switch change goes to the presenter, and its replies
 * arrive in handleEvent. From there a PacketCodec frame is posted on the EventBus, and the lock's
 * answers come back to onEvent, which sends an upload through the presenter. After each confirmed
 * upload the shared deviceDetail and lockSettings are changed in place and returned through
 * setResult; a failure flips the switch back.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import com.blankj.utilcode.util.SizeUtils;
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
import com.belronex.lock.widgets.CustomDialog;
import com.belronex.lock.widgets.SwitchView;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity behind the switch rows; the bell, pry and volume controls send nothing unless the
 * stored connection status is 3.
 */
public class OtherActivity extends BaseMvpActivity<SettingsPresenter> implements IView {

    @BindView(R.id.fl_fang_qiao)
    public FrameLayout mFlFangQiao;
    @BindView(R.id.switch_fang_qiao)
    public SwitchView mSwitchViewFangQiao;
    @BindView(R.id.tv_fang_qiao_hint)
    public TextView mTvFangQiaoHint;
    @BindView(R.id.fl_bell)
    public FrameLayout mFlBell;
    @BindView(R.id.switch_bell)
    public SwitchView mSwitchViewBell;
    @BindView(R.id.tv_bell_hint)
    public TextView mTvBellHint;
    @BindView(R.id.fl_double_check)
    public FrameLayout mFlDoubleCheck;
    @BindView(R.id.switch_double_check)
    public SwitchView mSwitchViewDoubleCheck;
    @BindView(R.id.tv_double_check_hint)
    public TextView mTvDoubleCheckHint;
    @BindView(R.id.fl_nb)
    public FrameLayout mFlNB;
    @BindView(R.id.switch_nb)
    public SwitchView mSwitchViewNB;
    @BindView(R.id.tv_nb_hint)
    public TextView mTvNBHint;
    @BindView(R.id.tv_parameter)
    public TextView mTvParameter;
    @BindView(R.id.tv_parameter_hint)
    public TextView mTvParameterHint;
    @BindView(R.id.tv_status)
    public TextView mTvStatus;
    @BindView(R.id.iv_status)
    public ImageView mIvStatus;
    @BindView(R.id.ll_status)
    public LinearLayout mLlStatus;
    @BindView(R.id.ll_volume)
    public LinearLayout mLlVolume;
    @BindView(R.id.seek_bar)
    public AppCompatSeekBar mSeekBar;

    /**
     * Both objects are dereferenced without null checks from initData() onward, so the starting intent
     * must carry them.
     */
    public LockSettingsResponse.DataBean lockSettings;
    public DeviceDetailResponse.DeviceDetail deviceDetail;
    /**
     * Connection state set by updateConnectionStatus: 0 bluetooth_disabled, 1 and 4 ic_warning, 2
     * ic_connecting (rotating), 3 ic_connected; only 3 lets the bell, pry and volume commands out.
     */
    public int status;
    public LoadingDialog plainLoadingDialog;
    public Animation rotateAnimation;
    /**
     * Set just before a command goes out and cleared when an answer or a disconnect arrives; the
     * disconnect, Bluetooth-off and failure events open their dialogs only while it is true.
     */
    public boolean waitingResponse;
    public AlertDialog messageDialog;
    /**
     * Command string delivered in event 26 and uploaded after event 24 reports that the pry change
     * succeeded.
     */
    public String pryCommand;
    /**
     * Command string delivered in event 25 and uploaded after event 22 reports that the doorbell
     * change succeeded.
     */
    public String bellCommand;
    /**
     * Last volume the lock is taken to hold; the seek bar jumps back to it when a drag happens
     * while disconnected, and handleEvent case 5 copies it into lockSettings.
     */
    public int pendingVolume;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_other;
    }

    /**
     * Every view change here depends on the intent extras, so the checks run in a set order: the
     * ownership and hardware rules come first, and the per-model flags after them can only hide
     * more rows.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        lockSettings = getIntent().getParcelableExtra("lock_settings");
        deviceDetail = getIntent().getParcelableExtra("device_detail");
        status = getIntent().getIntExtra("status", 0);

        // The animation is attached here but runs only when updateConnectionStatus(2) starts it;
        // every other status cancels it.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1400); //设置动画持续周期
        mIvStatus.setAnimation(rotateAnimation);

        // Status comes from the intent and defaults to 0 when absent, which shows the
        // Bluetooth-off banner.
        updateConnectionStatus(status);

        // A device that has a tenant but no device user loses the parameter, NB and double check
        // rows.
        if (deviceDetail.getDevice_user() == null && deviceDetail.getTenant() != null) {
            mTvParameter.setVisibility(View.GONE);
            mTvParameterHint.setVisibility(View.GONE);
            mFlNB.setVisibility(View.GONE);
            mTvNBHint.setVisibility(View.GONE);
            mFlDoubleCheck.setVisibility(View.GONE);
            mTvDoubleCheckHint.setVisibility(View.GONE);
        }

        // Hardware strings starting with B1AT or B1MT get no volume row and no seek listener; any
        // other prefix shows the row, but the doorbell check below can still hide it.
        if (deviceDetail.getHardware().startsWith("B1AT") || deviceDetail.getHardware().startsWith("B1MT")) {
            mLlVolume.setVisibility(View.GONE);
        } else {
            mLlVolume.setVisibility(View.VISIBLE);
            pendingVolume = lockSettings.getVolumes().getDoorbell();
            mSeekBar.setProgress(pendingVolume);
            // The bar runs from 0 to 15, so each volume is one hex digit in the frame below.
            mSeekBar.setMax(15);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Only the final position of a drag is acted on; intermediate progress changes are
                // ignored.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (OtherActivity.this.status == 3) {
                        pendingVolume = seekBar.getProgress();
                        int volume = seekBar.getProgress();
                        // Worked example: progress 10 gives "a", so the payload is "000000001a00";
                        // progress 5 gives "000000001500". Any value from 0 to 15 gives a
                        // 12-character payload.
                        String volumeHex = Integer.toHexString(volume);
                        waitingResponse = true;
                        String packet = PacketCodec.buildFrameWithSerial(0x35, "00000000" + "1" + volumeHex + "00", false);
                        // The lock's reply returns as event 42, which uploads the command, and the
                        // upload reply (what 5) saves pendingVolume.
                        me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(41, packet));
                        showPlainLoadingDialog();
                    } else {
                        ToastUtils2.show("请在门锁附近操作");
                        mSeekBar.setProgress(pendingVolume);
                    }
                }
            });
        }



        // A model field of 0 hides the row and its hint; a doorbell value of 0 also hides the
        // volume row, even after the hardware branch above showed it.
        if (deviceDetail.getDevice_model().getDoorbell() == 0) {
            mTvBellHint.setVisibility(View.GONE);
            mFlBell.setVisibility(View.GONE);
            mLlVolume.setVisibility(View.GONE);
        }

        if (deviceDetail.getDevice_model().getPrevent_pry() == 0) {
            mTvFangQiaoHint.setVisibility(View.GONE);
            mFlFangQiao.setVisibility(View.GONE);
        }

        if (deviceDetail.getDevice_model().getDouble_check() == 0) {
            mFlDoubleCheck.setVisibility(View.GONE);
            mTvDoubleCheckHint.setVisibility(View.GONE);
        }

        if (deviceDetail.getDevice_model().getNb() == 0) {
            mTvNBHint.setVisibility(View.GONE);
            mFlNB.setVisibility(View.GONE);
        }

        // Switch states come from the device record: double check is on for any nonzero value,
        // while pry and doorbell are on only when the value equals 1.
        mSwitchViewDoubleCheck.setOpened(deviceDetail.getDouble_check() != 0);
        mSwitchViewDoubleCheck.setOnClickListener(this::onDoubleCheckClick);

        mSwitchViewFangQiao.setOpened(deviceDetail.getReport_status().getPry() == 1);
        mTvBellHint.setText(deviceDetail.getReport_status().getDoorbell() == 1 ? "开启后，触发门铃时，将会发出门铃声，并通知APP(联网锁)" : "关闭后，触发门铃时，将不会发出门铃声，也不会通知APP");
        mTvFangQiaoHint.setText(deviceDetail.getReport_status().getPry() == 1 ? "开启后，门锁被撬时，将会发出报警声，并通知APP(联网锁)" : "关闭后，门锁被撬时，将不会发出报警声，也不会通知APP");
        mSwitchViewBell.setOpened(deviceDetail.getReport_status().getDoorbell() == 1);
        // The volume bar can be dragged only while the doorbell is on; event 22 updates this after
        // each bell change.
        mSeekBar.setEnabled(deviceDetail.getReport_status().getDoorbell() == 1);
        mSwitchViewBell.setOnClickListener(this::onBellClick);
        mSwitchViewFangQiao.setOnClickListener(this::onFangQiaoClick);
        // The NB switch has an empty listener, so tapping it changes nothing beyond the switch;
        // its state is set only by event 36.
        mSwitchViewNB.setOnClickListener(v -> {

        });
        mTvParameter.setOnClickListener(this::onParameterClick);
    }

    /**
     * The switch has already toggled when this runs. Turning double check on needs confirmation
     * through dialog type 3, while turning it off sends at once with no status check.
     */
    private void onDoubleCheckClick(View v) {
        if (mSwitchViewDoubleCheck.isOpened()) {
            showConfirmDialog(3);
        } else {
            sendDoubleCheckSetting(mSwitchViewDoubleCheck.isOpened());
        }
    }

    /**
     * The version check comes before the status check, so an old lock is refused even while
     * disconnected; each refusal flips the switch back to undo the tap.
     */
    private void onBellClick(View v) {
        if (!isSoftwareSupported()) {
            showMessageDialog("当前门锁版本号过低，请升级后使用");
            mSwitchViewBell.setOpened(!mSwitchViewBell.isOpened());
            return;
        }
        if (status == 3) {
            // Turning the bell on goes straight to the presenter, with no loading dialog and
            // waitingResponse left as it is; turning it off needs confirmation through dialog type
            // 1.
            if (mSwitchViewBell.isOpened()) {
                presenter.requestDoorbellNotification(Message.obtain(this, 14, new Object[]{deviceDetail.getId(), mSwitchViewBell.isOpened()}));
            } else {
                showConfirmDialog(1);
            }
        } else {
            mSwitchViewBell.setOpened(!mSwitchViewBell.isOpened());
            ToastUtils2.show("请在门锁附近");
        }
    }

    /**
     * Same flow as the bell, but the status check comes first. Turning the pry alarm off needs
     * confirmation, and turning it on sends at once behind the loading dialog.
     */
    private void onFangQiaoClick(View v) {
        if (status == 3) {
            if (!isSoftwareSupported()) {
                showMessageDialog("当前门锁版本号过低，请升级后使用");
                mSwitchViewFangQiao.setOpened(!mSwitchViewFangQiao.isOpened());
                return;
            }
            if (!mSwitchViewFangQiao.isOpened()) {
                showConfirmDialog(0);
            } else {
                waitingResponse = true;
                showPlainLoadingDialog();
                presenter.requestPryNotification(Message.obtain(this, 2, new Object[]{deviceDetail.getId(), mSwitchViewFangQiao.isOpened()}));
            }

        } else {
            mSwitchViewFangQiao.setOpened(!mSwitchViewFangQiao.isOpened());
            ToastUtils2.show("请在门锁附近");
        }
    }

    /**
     * Request code 0 is what onActivityResult matches; the keep and motor times come back as
     * doubles.
     */
    private void onParameterClick(View v) {
        Intent intent = new Intent(this, LockParameterActivity.class);
        intent.putExtra("keep_time", lockSettings.getUnlock_keep_time());
        intent.putExtra("work_time", lockSettings.getUnlock_motor_time());
        intent.putExtra("device_id", deviceDetail.getId());
        intent.putExtra("motor_type", deviceDetail.getDevice_model().getType());
        intent.putExtra("status", status);
        startActivityForResult(intent, 0);
    }

    /**
     * Button action of the alert that handleEvent case 13 shows; it forces double check off again.
     */
    private void onDoubleCheckCancel(View v) {
        mSwitchViewDoubleCheck.setOpened(false);
    }

    @Nullable
    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Presenter replies keyed by Message.what. The request codes used here (2, 14, 5, 3, 10, 12)
     * match the cases below, and 4, 6 and 11 undo the matching switch.
     */
    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case -1:
                dismissPlainLoadingDialog();
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
            // The pry request succeeded: a 0x35 frame with one payload for on and another for off
            // is posted as event 23 with the presenter's hint text, and the lock's answer comes
            // back as events 26 and 24.
            case 2:
                String hintPry = (String) message.obj;
                String cmdPry = PacketCodec
                        .buildFrameWithSerial(0x35, mSwitchViewFangQiao.isOpened() ? "00000000001F" : "000000000010", false);
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(23, new String[]{cmdPry, hintPry}));
                break;
            // Pry upload confirmed: the shared deviceDetail is updated in place and both objects
            // are set as the result, so the caller sees every change made so far.
            case 3:
                dismissPlainLoadingDialog();
                deviceDetail.getReport_status().setPry(mSwitchViewFangQiao.isOpened() ? 1 : 0);
                mTvFangQiaoHint.setText(deviceDetail.getReport_status().getPry() == 1 ? "开启后，门锁被撬时，将会发出报警声，并通知APP(联网锁)" : "关闭后，门锁被撬时，将不会发出报警声，也不会通知APP");
                Intent backIntent = new Intent();
                backIntent.putExtra("device_detail", deviceDetail);
                backIntent.putExtra("lock_settings", lockSettings);
                setResult(RESULT_OK, backIntent);
                break;
            case 4:
                dismissPlainLoadingDialog();
                ToastUtils2.show((String) message.obj);
                mSwitchViewFangQiao.setOpened(!mSwitchViewFangQiao.isOpened());
                break;
            // Doorbell upload confirmed, reached after event 22 or event 42; the same upload path
            // serves both the on/off switch and the volume bar.
            case 5:
                dismissPlainLoadingDialog();
                deviceDetail.getReport_status().setDoorbell(mSwitchViewBell.isOpened() ? 1 : 0);
                // Saves pendingVolume, which is updated on a connected drag or a doorbell switch change.
                lockSettings.getVolumes().setDoorbell(pendingVolume);
                mTvBellHint.setText(deviceDetail.getReport_status().getDoorbell() == 1 ? "开启后，触发门铃时，将会发出门铃声，并通知APP(联网锁)" : "关闭后，触发门铃时，将不会发出门铃声，也不会通知APP");
                Intent bellIntent = new Intent();
                bellIntent.putExtra("device_detail", deviceDetail);
                bellIntent.putExtra("lock_settings", lockSettings);
                setResult(RESULT_OK, bellIntent);
                break;
            case 6:
                dismissPlainLoadingDialog();
                ToastUtils2.show((String) message.obj);
                mSwitchViewBell.setOpened(!mSwitchViewBell.isOpened());
                break;
            // The double check request returned a hint, which is forwarded as event 30; the lock's
            // answer arrives as event 31.
            case 10:
                String hintDoubleCheck = (String) message.obj;
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(30, hintDoubleCheck));
                break;
            case 11:
                ToastUtils2.show((String) message.obj);
                mSwitchViewDoubleCheck.setOpened(!mSwitchViewDoubleCheck.isOpened());
                break;
            // The double check state is stored as 1 or 0 from the switch, and the result intent is
            // replaced with one carrying both current objects.
            case 12:
                deviceDetail.setDouble_check(mSwitchViewDoubleCheck.isOpened() ? 1 : 0);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("device_detail", deviceDetail);
                resultIntent.putExtra("lock_settings", lockSettings);
                setResult(RESULT_OK, resultIntent);
                break;
            case 13:
                showAlertMessage((String) message.obj);
                break;
            // Mirror of case 2 for the doorbell: the frame goes out as event 21, and its answers
            // come back as events 25 and 22.
            case 14:
                String hintBell = (String) message.obj;
                String cmdBell = PacketCodec
                        .buildFrameWithSerial(0x35, mSwitchViewBell.isOpened() ? "000000001F00" : "000000001000",
                                false);
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(21, new String[]{cmdBell, hintBell}));
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so the switches and dialogs can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventMessage event) {
        switch (event.getWhat()) {
            // Each connection-loss event below clears waitingResponse, so its dialog appears at
            // most once for each command sent.
            case 0:
                dismissPlainLoadingDialog();
                updateConnectionStatus(4);
                if (waitingResponse) {
                    SpannableString message = new SpannableString("设备连接失败\n请联系客服：10000000000");
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
                    // The span indices match the text: the first 13 characters (up to and
                    // including the colon) are black, and characters 13 to 24, the 11 digits, are
                    // orange.
                    message.setSpan(blackSpan, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    message.setSpan(orangeSpan, 13, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showMessageDialog(message);
                }
                waitingResponse = false;
                break;
            case 1:
                dismissPlainLoadingDialog();
                updateConnectionStatus(1);
                if (waitingResponse) {
                    showTitledMessageDialog("蓝牙断开连接", "蓝牙断开，设置流程已中断");
                }
                waitingResponse = false;
                break;
            case 2:
                dismissPlainLoadingDialog();
                updateConnectionStatus(2);
                break;
            case 3:
                dismissPlainLoadingDialog();
                updateConnectionStatus(3);
                break;
            case 4:
                dismissPlainLoadingDialog();
                break;
            // Event 8 shows the same banner as event 1, but it opens no dialog and leaves
            // waitingResponse set.
            case 8:
                dismissPlainLoadingDialog();
                updateConnectionStatus(1);
                break;
            case 9:
                dismissPlainLoadingDialog();
                updateConnectionStatus(0);
                if (waitingResponse) {
                    showTitledMessageDialog("蓝牙关闭", "蓝牙关闭，设置流程中断");
                }
                waitingResponse = false;
                break;
            // Same dialog as event 0, but the connection banner is left unchanged.
            case 13:
                dismissPlainLoadingDialog();
                if (waitingResponse) {
                    SpannableString message = new SpannableString("设备连接失败\n请联系客服：10000000000");
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
                    message.setSpan(blackSpan, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    message.setSpan(orangeSpan, 13, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showMessageDialog(message);
                }
                waitingResponse = false;
                break;
            case 14:
                dismissPlainLoadingDialog();
                if (waitingResponse) {
                    showMessageDialog("设备处于升级状态下连接失败，请完成设备升级");
                }
                waitingResponse = false;
                break;
            // Lock's answer to the doorbell frame. On success the volume is forced to 15 when the
            // bell is on and 0 when off, and the stored bellCommand is uploaded; a null or empty
            // command only shows a toast.
            case 22: {
                dismissPlainLoadingDialog();
                boolean isSuccess = (boolean) event.getData();
                waitingResponse = false;
                if (!isSuccess) {
                    mSwitchViewBell.setOpened(!mSwitchViewBell.isOpened());
                } else {
                    pendingVolume = mSwitchViewBell.isOpened() ? 15 : 0;
                    mSeekBar.setProgress(pendingVolume);
                    mSeekBar.setEnabled(mSwitchViewBell.isOpened());
                    if (!TextUtils.isEmpty(bellCommand)) {
                        presenter.requestUploadBellState(Message.obtain(this, 5, new Object[]{deviceDetail.getId(), bellCommand}));
                    } else {
                        ToastUtils2.show("指令错误");
                    }
                }
                break;
            }
            // Lock's answer to the pry frame; the upload uses pryCommand from event 26, so that
            // event has to arrive before this one for the upload to happen.
            case 24: {
                dismissPlainLoadingDialog();
                boolean isSuccess = (boolean) event.getData();
                waitingResponse = false;
                if (!isSuccess) {
                    mSwitchViewFangQiao.setOpened(!mSwitchViewFangQiao.isOpened());
                    break;
                }
                if (!TextUtils.isEmpty(pryCommand)) {
                    presenter.requestUploadFangQiaoState(Message.obtain(this, 3, new Object[]{
                            deviceDetail.getId(), pryCommand
                    }));
                    break;
                }
                ToastUtils2.show("指令错误");
                break;
            }
            // Events 25 and 26 only store the command tag; the matching success events 22 and 24
            // consume it, and the value remains for later changes.
            case 25:
                bellCommand = event.getTag();
                break;
            case 26:
                pryCommand = event.getTag();
                break;
            // The reported state is compared with the switch as 1 or 0; a match uploads the
            // command with request 12, and a mismatch flips the switch back.
            case 31: {
                waitingResponse = false;
                String command = event.getTag();
                // the lock reports back the double check state it applied
                if ((int) event.getData() == (mSwitchViewDoubleCheck.isOpened() ? 1 : 0)) {
                    presenter.requestDoubleCheck(Message.obtain(this, 12, new Object[]{
                            deviceDetail.getId(), command
                    }));
                } else {
                    mSwitchViewDoubleCheck.setOpened(!mSwitchViewDoubleCheck.isOpened());
                    ToastUtils2.show("设置双重校验失败");
                }
                break;
            }
            case 36: {
                waitingResponse = false;
                // This local variable hides the field, so the connection status is not changed;
                // any value above 0 turns the NB switch on.
                int status = (int) event.getData();
                com.orhanobut.logger.Logger.d("nb status ---> " + status);
                if (status > 0) {
                    mSwitchViewNB.setOpened(true);
                } else {
                    mSwitchViewNB.setOpened(false);
                }
                break;
            }
            // Answer to the volume frame; the command in the event tag is uploaded directly
            // through request 5, with no success flag to check.
            case 42: {
                waitingResponse = false;
                String command = event.getTag();
                presenter.requestUploadBellState(Message.obtain(this, 5, new Object[]{deviceDetail.getId(), command}));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores the new status before the UI change, so the status checks in the click handlers read
     * it at once; a value outside 0 to 4 is stored but leaves the banner unchanged.
     */
    public final void updateConnectionStatus(int status) {
        dismissPlainLoadingDialog();
        this.status = status;
        switch (status) {
            case 0:
                rotateAnimation.cancel();
                mTvStatus.setText("蓝牙未打开");
                mIvStatus.setImageResource(R.drawable.bluetooth_disabled);
                mLlStatus.setBackgroundColor(0xfffeeded);
                break;
            case 4:
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_warning);
                mTvStatus.setText("蓝牙已打开，未连接到设备");
                mLlStatus.setBackgroundColor(0xfffeeded);
                break;
            case 1:
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_warning);
                mTvStatus.setText("蓝牙已打开，未搜索到设备");
                mLlStatus.setBackgroundColor(0xfffeeded);
                break;
            case 2:
                mIvStatus.startAnimation(rotateAnimation);
                mIvStatus.setImageResource(R.drawable.ic_connecting);
                mTvStatus.setText("正在连接设备…");
                mLlStatus.setBackgroundColor(0xffe6edff);
                break;
            case 3:
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_connected);
                mTvStatus.setText("设备已连接");
                mLlStatus.setBackgroundColor(0xffe6edff);
                break;
        }
    }

    /**
     * Bottom sheet for types 0 to 4. It cannot be cancelled, so only its two buttons close it, and
     * each button passes the type on to the matching handler.
     */
    public final void showConfirmDialog(int type) {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_message_off_confirm, null);
        TextView tvContent = v.findViewById(R.id.tv_content);
        TextView tvHint = v.findViewById(R.id.tv_ok);
        TextView tvCancel = v.findViewById(R.id.tv_cancel);
        tvContent.setGravity(Gravity.CENTER);
        switch (type) {
            case 0:
                tvContent.setText("关闭后，门锁被撬时，将不会发出报警声，也不会通知APP");
                tvHint.setText("关闭防撬报警");
                break;
            case 1:
                tvContent.setText("关闭后，触发门铃时，将不会发出门铃声，也不会通知APP");
                tvHint.setText("关闭门铃");
                break;
            case 2:
                tvContent.setText("关闭后，将展示门锁产生的数据（例如：添加的指纹、密码、IC卡、临时密码、开锁记录等）");
                tvHint.setText("关闭隐私保护模式");
                break;
            case 3:
                tvContent.setText("开启后，需要二次校验才可开锁（例如：指纹+指纹， 指纹+密码）");
                tvHint.setText("开启双重校验");
                break;
            case 4:
                tvContent.setText("关闭后，您的门锁将无法使用网络");
                tvHint.setText("关闭门锁网络");
                break;
        }
        AlertDialog alertDialog1 = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(v)
                .create();
        // The background and the bottom, full-width layout are applied after show(), on the window
        // of the dialog that is already shown.
        alertDialog1.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        alertDialog1.show();
        alertDialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes1 = alertDialog1.getWindow().getAttributes();
        if (null != attributes1) {
            attributes1.gravity = Gravity.BOTTOM;
            attributes1.width = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog1.getWindow().setAttributes(attributes1);
        }
        tvCancel.setOnClickListener(v2 -> handleCancelAction(alertDialog1, type, v2));
        tvHint.setOnClickListener(v2 -> handleConfirmAction(alertDialog1, type, v2));
    }

    /**
     * Undoes the tap that opened the dialog: types 0 and 1 flip their switch, type 3 forces double
     * check off, type 4 forces NB on, and type 2 only dismisses.
     */
    private void handleCancelAction(AlertDialog confirmDialog, int type, View view) {
        confirmDialog.dismiss();
        switch (type) {
            case 0:
                mSwitchViewFangQiao.setOpened(!mSwitchViewFangQiao.isOpened());
                break;
            case 1:
                mSwitchViewBell.setOpened(!mSwitchViewBell.isOpened());
                break;
            case 3:
                mSwitchViewDoubleCheck.setOpened(false);
                break;
            case 4:
                mSwitchViewNB.setOpened(true);
                break;
        }
    }

    /**
     * Sends the change the user confirmed. Types 0, 1 and 4 show the loading dialog and set
     * waitingResponse; type 2 asks the presenter to set privacy to 0; type 3 sends double check.
     */
    private void handleConfirmAction(AlertDialog confirmDialog, int type, View view) {
        confirmDialog.dismiss();
        switch (type) {
            case 0:
                waitingResponse = true;
                showPlainLoadingDialog();
                presenter.requestPryNotification(Message.obtain(this, 2, new Object[]{deviceDetail.getId(), mSwitchViewFangQiao.isOpened()}));
                break;
            case 1:
                showPlainLoadingDialog();
                waitingResponse = true;
                presenter.requestDoorbellNotification(Message.obtain(this, 14, new Object[]{deviceDetail.getId(), mSwitchViewBell.isOpened()}));
                break;
            case 2:
                presenter.requestSetPrivacyStatus(Message.obtain(this, 7, new Object[]{deviceDetail.getId(), 0}));
                break;
            case 3:
                sendDoubleCheckSetting(mSwitchViewDoubleCheck.isOpened());
                break;
            // The NB frame is posted as event 35, and the lock's state comes back as event 36.
            case 4:
                waitingResponse = true;
                showPlainLoadingDialog();
                String cmd29nb = PacketCodec
                        .buildFrameWithSerial(0x4e, "0001", false);
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(35, cmd29nb));
                break;
        }
    }

    /**
     * The switch state is sent as 1 or 0 under request 10, which leads to handleEvent case 10 or
     * 11.
     */
    public final void sendDoubleCheckSetting(boolean opened) {
        long deviceId = deviceDetail.getId();
        presenter.requestDoubleCheckCmd(Message.obtain(this, 10, new Object[]{deviceId, opened ? 1 : 0}));
    }

    public final void dismissPlainLoadingDialog() {
        if (null != plainLoadingDialog && plainLoadingDialog.isShowing()) {
            plainLoadingDialog.dismiss();
        }
    }

    public final void showMessageDialog(CharSequence message) {
        showTitledMessageDialog(null, message);
    }

    /**
     * If a message dialog is already showing, the new message is dropped instead of queued. A null
     * title hides the title area.
     */
    public final void showTitledMessageDialog(String title, CharSequence message) {
        if (null != messageDialog && messageDialog.isShowing()) {
            return;
        }
        boolean showTitle = title != null;
        TextView tv = new TextView(this);
        tv.setText(message);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        tv.setIncludeFontPadding(false);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        tv.setLayoutParams(llp);

        CustomDialog.Builder builder = new CustomDialog.Builder(this)
                .setContentView(tv)
                .showTitle(showTitle)
                .setShowCancel(false)
                .setConfirmText("好的")
                .setConfirmTextColor(getResources().getColor(R.color.colorAccent));
        if (showTitle) {
            builder.setTitle(title);
        }
        messageDialog = builder.build();
        messageDialog.show();
        // Width is set to 290dp converted to pixels, with a background dim of 0.45.
        WindowManager.LayoutParams params = messageDialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290);
        params.dimAmount = 0.45f;
        messageDialog.getWindow().setAttributes(params);
    }

    /**
     * One loading dialog is created on first use and reused, and showing it twice has no further
     * effect.
     */
    public final void showPlainLoadingDialog() {
        if (null == plainLoadingDialog) {
            plainLoadingDialog = new LoadingDialog(this, false);
        }
        if (!plainLoadingDialog.isShowing()) {
            plainLoadingDialog.show();
        }
    }

    /**
     * Compares deviceDetail's software version against 1.44.11. A null or empty version, or one
     * without exactly three dot-separated parts, counts as supported, and the first part is never
     * compared.
     */
    public final boolean isSoftwareSupported() {
        String supportVersion = "1.44.11";
        boolean isSupportedVersion = true;
        String currentVersion = deviceDetail.getSoftware();
        if (!TextUtils.isEmpty(currentVersion)) {
            String[] suppportVersionSegments = supportVersion.split("\\.");
            String[] currentVersionSegments = currentVersion.split("\\.");
            if (currentVersionSegments.length == 3) {
                // Segments are compared as strings with compareTo. Example: "1.45.0" has "45"
                // above "44" and passes; "1.44.10" ties on "44", then "10" is below "11" and
                // fails; a tie on both parts passes.
                if (currentVersionSegments[1].compareTo(suppportVersionSegments[1]) < 0) {
                    isSupportedVersion = false;
                } else if (currentVersionSegments[1].compareTo(suppportVersionSegments[1]) > 0) {
                    isSupportedVersion = true;
                } else if (currentVersionSegments[2].compareTo(suppportVersionSegments[2]) < 0){
                    isSupportedVersion = false;
                }
            }
        }
        return isSupportedVersion;
    }

    /**
     * Centered single-button alert with 30dp side margins; its button runs onDoubleCheckCancel,
     * which turns double check off.
     */
    public final void showAlertMessage(String content) {
        TextView tv = new TextView(this);
        tv.setTextSize(16);
        tv.setText(content);
        tv.setTextColor(0xff000000);
        tv.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        tv.setIncludeFontPadding(false);
        tv.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(SizeUtils.dp2px(30), 0, SizeUtils.dp2px(30), 0);
        llp.gravity = Gravity.CENTER;
        tv.setLayoutParams(llp);
        DialogUtils.showSingleButtonDialog(this, tv, "好的", getResources().getColor(R.color.colorAccent), this::onDoubleCheckCancel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the parameter screen (request 0) with data counts; missing
        // extras default to 0.0 and are still written into lockSettings.
        if (resultCode == RESULT_OK && requestCode == 0 && null != data) {
            double unlockKeepTime = data.getDoubleExtra("keep_time", 0);
            double unlockWorkTime = data.getDoubleExtra("work_time", 0);
            lockSettings.setUnlock_keep_time(unlockKeepTime);
            lockSettings.setUnlock_motor_time(unlockWorkTime);

            // Passes both shared objects back up, replacing any result set earlier in this screen.
            Intent backIntent = new Intent();
            backIntent.putExtra("device_detail", deviceDetail);
            backIntent.putExtra("lock_settings", lockSettings);
            setResult(RESULT_OK, backIntent);
        }
    }

    /**
     * Presenter messages close the loading dialog before showing the toast.
     */
    @Override
    public void showMessage(@NonNull String message) {
        dismissPlainLoadingDialog();
        ToastUtils2.show(message);
    }
}
