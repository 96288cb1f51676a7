/*
 * Shows the Bluetooth link state to a lock and lets the user change its keep time and motor work
 * time, both in seconds. A pick is accepted only while status is 3, and it goes to the presenter,
 * whose reply in handleEvent code 0 is forwarded on the event bus as event 37. The lock's answer
 * arrives as event 38. Its parsed times wait in newKeepTime and newWorkTime until code 1 commits
 * them to the shown values and the activity result. Link events update status and, while a setting
 * is pending, restore the committed texts.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;

import butterknife.BindView;

import com.clj.fastble.utils.HexUtil;

import app.mvp.base.BaseMvpActivity;
import app.common.EventMessage;
import app.common.PacketCodec;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.presenter.SettingsPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockParameterActivity extends BaseMvpActivity<SettingsPresenter> implements IView {

    @BindView(R.id.iv_status)
    public ImageView mIvStatus;
    @BindView(R.id.tv_status)
    public TextView mTvStatus;
    @BindView(R.id.tv_keep_time)
    public TextView mTvKeepTime;
    @BindView(R.id.tv_work_time)
    public TextView mTvWorkTime;
    @BindView(R.id.tv_keep)
    public TextView mTvKeep;
    @BindView(R.id.textView68)
    public TextView mTvKeepHint;
    @BindView(R.id.tv_work)
    public TextView mTvWork;
    @BindView(R.id.layer2)
    public Layer mLayer;

    public Animation rotateAnimation;
    /**
     * Last link state passed to updateStatus, 0 to 4; only 3 lets a picked time be sent.
     */
    public int status;
    public long deviceId;
    /**
     * Committed keep and work times in seconds: what the texts show and what the activity result
     * carries.
     */
    public double keepTime;
    public double workTime;

    /**
     * Times parsed from the lock's event 38, copied into keepTime and workTime only when
     * handleEvent gets code 1.
     */
    public double newKeepTime;
    public double newWorkTime;
    /**
     * Set by code 0 and cleared after every link event and 38. While it is set, any link event
     * counts as a failed setting.
     */
    public boolean awaitingSettingResult;

    private void onKeepClick(View view) {
        showKeepTimePicker();
    }

    private void onWorkClick(View view) {
        showWorkTimePicker();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_lock_parameter;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Missing extras give 0 for the id and 0.0 for both times.
        deviceId = getIntent().getLongExtra("device_id", 0);
        keepTime = getIntent().getDoubleExtra("keep_time", 0d);
        workTime = getIntent().getDoubleExtra("work_time", 0d);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1400L);
        mIvStatus.setAnimation(rotateAnimation);

        status = getIntent().getIntExtra("status", 0);
        // Must follow the animation setup above, since updateStatus calls cancel or start on
        // rotateAnimation.
        updateStatus(status);

        mTvKeep.setOnClickListener(this::onKeepClick);
        mTvWork.setOnClickListener(this::onWorkClick);

        // %s on a double prints its decimal form, so 1.5 shows as 1.5s and 2 as 2.0s.
        mTvWorkTime.setText(String.format("%ss", workTime));
        mTvKeepTime.setText(String.format("%ss", keepTime));

        final int motorType = getIntent().getIntExtra("motor_type", 0);
        // Motor type 2 hides the keep time row, its value and its hint; the work time stays.
        if (motorType == 2) {
            mTvKeep.setVisibility(View.GONE);
            mTvKeepTime.setVisibility(View.GONE);
            mTvKeepHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                awaitingSettingResult = true;
                String message1 = (String) message.obj;
                // Forwards the presenter's string on the event bus as event 37.
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(37, message1));
                break;
            case 1:
                // Code 1 commits the times parsed from event 38 and shows them.
                this.keepTime = this.newKeepTime;
                this.workTime = this.newWorkTime;
                mTvWorkTime.setText(String.format("%ss", workTime));
                mTvKeepTime.setText(String.format("%ss", keepTime));
                Intent intent = new Intent();
                intent.putExtra("keep_time", keepTime);
                intent.putExtra("work_time", workTime);
                setResult(RESULT_OK, intent);
                break;
            case -1:
                String message2 = (String) message.obj;
                // A null text falls back to a fixed no-network message.
                if (message2 == null) {
                    message2 = "暂无网络";
                }
                ToastUtils2.show(message2);
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Nullable
    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    public final void updateStatus(int newStatus) {
        this.status = newStatus;
        // Maps each state to an icon, text and background: 0, 1 and 4 use the reddish background,
        // 2 and 3 the bluish one; values outside 0 to 4 only change status.
        switch (newStatus) {
            case 0:
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.bluetooth_disabled);
                mTvStatus.setText("蓝牙未打开");
                mLayer.setBackgroundColor(0xFFFEEDED);
                break;
            case 1:
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_warning);
                mTvStatus.setText("蓝牙已打开，未搜索到设备");
                mLayer.setBackgroundColor(0xFFFEEDED);
                break;
            case 2:
                // Only the connecting state spins the icon; every other case cancels the
                // animation.
                mIvStatus.startAnimation(rotateAnimation);
                mIvStatus.setImageResource(R.drawable.ic_connecting);
                mTvStatus.setText("正在连接设备…");
                mLayer.setBackgroundColor(0xFFE6EDFF);
                break;
            case 3:
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_connected);
                mTvStatus.setText("设备已连接");
                mLayer.setBackgroundColor(0xFFE6EDFF);
                break;
            case 4:
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_warning);
                mTvStatus.setText("蓝牙已打开，未连接到设备");
                mLayer.setBackgroundColor(0xFFFEEDED);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventMessage eventMessage) {
        final int what = eventMessage.getWhat();
        // Link events map to states: 0 gives 4, 1 and 8 give 1, 2 gives 2, 3 gives 3 and 9 gives
        // 0.
        switch (what) {
            case 0:
                updateStatus(4);
                if (awaitingSettingResult) {
                    restoreTimeTexts();
                }
                break;
            case 1:
                updateStatus(1);
                if (awaitingSettingResult) {
                    restoreTimeTexts();
                }
                break;
            case 2:
                updateStatus(2);
                if (awaitingSettingResult) {
                    restoreTimeTexts();
                }
                break;
            case 3:
                updateStatus(3);
                if (awaitingSettingResult) {
                    restoreTimeTexts();
                }
                break;
            case 8:
                updateStatus(1);
                if (awaitingSettingResult) {
                    restoreTimeTexts();
                }
                break;
            case 9:
                updateStatus(0);
                if (awaitingSettingResult) {
                    restoreTimeTexts();
                }
                break;
            case 38:
                String tag = eventMessage.getTag();
                // The keep value is scaled by 500 and the work value by 50, both then divided by
                // 1000.0; a keep value of 3 gives 1.5 and a work value of 4 gives 0.2, the same
                // seconds the pickers produce.
                this.newKeepTime = PacketCodec.parseKeepTime(HexUtil.hexStringToBytes(tag)) * 500 / 1000.0;
                this.newWorkTime = PacketCodec.parseWorkTime(HexUtil.hexStringToBytes(tag)) * 50 / 1000.0;
                // Sends the raw hex tag and the device id to the presenter; handleEvent code 1 is
                // where the parsed times get committed.
                presenter.postLockParams(Message.obtain(this, 1, new Object[]{tag, deviceId}));
                break;
            default:
                // Other events, such as the 37 this screen posts itself, leave a pending setting
                // pending.
                return;
        }

        // Cleared after every link event and 38, so a link event that arrives after the reply is
        // not reported as a failure.
        awaitingSettingResult = false;
    }

    /**
     * Shows a failure toast and resets both texts to the committed times.
     */
    public final void restoreTimeTexts() {
        ToastUtils2.show("设置失败");
        mTvWorkTime.setText(String.format("%ss", workTime));
        mTvKeepTime.setText(String.format("%ss", keepTime));
    }

    public final void showKeepTimePicker() {
        final List<Integer> seconds = new ArrayList<>();
        // Keep choices run from 1 to 99 seconds plus 0 or 500 ms, so from 1.0 to 99.5 s.
        for (int i = 1; i < 100; i++) {
            seconds.add(i);
        }
        final List<Integer> milis = new ArrayList<>();
        milis.add(0);
        milis.add(500);

        com.bigkoo.pickerview.view.OptionsPickerView<Integer> pw = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(LockParameterActivity.this, (options1, option2, options3, v) -> {
            onKeepTimePicked(seconds, milis, options1, option2, options3, v);
        })
                .setCancelText("取消")
                .setCancelColor(0xFF808080)
                .setSubmitColor(this.getResources().getColor(R.color.colorAccent))
                .setSubmitText("完成")
                .isCenterLabel(true)
                .setLabels("秒", "毫秒", null)
                .build();

        pw.setNPicker(seconds, milis, null);
        pw.show();
    }

    public final void showWorkTimePicker() {
        final List<Integer> seconds = new ArrayList<>();
        // Work choices run from 0 to 9 seconds plus 0 to 950 ms in 50 ms steps.
        for (int i = 0; i < 10; i++) {
            seconds.add(i);
        }
        final List<Integer> milis = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            milis.add(i * 50);
        }

        com.bigkoo.pickerview.view.OptionsPickerView<Integer> pw = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(LockParameterActivity.this, (options1, option2, options3, v) -> {
            onWorkTimePicked(seconds, milis, options1, option2, options3, v);
        })
                .setCancelText("取消")
                .setCancelColor(0xFF808080)
                .setSubmitColor(this.getResources().getColor(R.color.colorAccent))
                .setSubmitText("完成")
                .isCenterLabel(true)
                .setLabels("秒", "毫秒", null)
                .build();

        pw.setNPicker(seconds, milis, null);
        pw.show();
    }

    private void onKeepTimePicked(List<Integer> seconds, List<Integer> milis, int options1, int options2, int options3, View view) {
        // Only a connected lock (status 3) accepts a new time; otherwise the pick is dropped with
        // a hint.
        if (this.status != 3) {
            ToastUtils2.show("请在门锁附近");
            return;
        }

        // Indexes map to values: indexes 2 and 1 give 3 + 500 / 1000.0 = 3.5 s.
        final double newKeep = seconds.get(options1) + milis.get(options2) / 1000.0;
        // Sends the new keep time with the current work time, in that order.
        presenter.requestLockParametersCmd(Message.obtain(this, 0, new double[]{newKeep, this.workTime}));
    }

    private void onWorkTimePicked(List<Integer> seconds, List<Integer> milis, int options1, int options2, int options3, View view) {
        if (this.status != 3) {
            ToastUtils2.show("请在门锁附近");
            return;
        }
        // Index 0 in the first wheel is 0 s, and indexes 0 and 1 in the second are 0 and 50 ms, so
        // any pick under 100 ms is rejected; 0 s with index 2 gives 0.1 s and passes.
        if (options1 < 1 && options2 < 2) {
            ToastUtils2.show("马达工作时间最少为100毫秒");
            return;
        }

        final double newWork = seconds.get(options1) + milis.get(options2) / 1000.0;
        // Sends the current keep time with the new work time, in the same order as the keep
        // picker.
        presenter.requestLockParametersCmd(Message.obtain(this, 0, new double[]{this.keepTime, newWork}));
    }
}
