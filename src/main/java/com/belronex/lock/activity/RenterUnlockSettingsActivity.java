/*
 * Shows the Bluetooth connection state of the device and reacts to connection events from
 * EventBus. initData prepares a rotating-icon animation and applies the status passed in the
 * intent. Afterwards, onEvent turns event codes into one of five status values that updateStatus
 * draws. Event 4 instead asks SettingsPresenter for a time update command, and handleEvent reposts
 * that reply on EventBus as event 6 carrying the MAC string.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;

import app.mvp.base.BaseMvpActivity;

import butterknife.BindView;

import app.common.EventMessage;

import com.belronex.lock.R;
import com.belronex.lock.presenter.SettingsPresenter;
import com.belronex.lock.widgets.SwitchView;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.ThreadMode;

// 租客开锁方式设置
public class RenterUnlockSettingsActivity extends BaseMvpActivity<SettingsPresenter> implements IView {

    @BindView(R.id.tv_status)
    public TextView mTvStatus;

    @BindView(R.id.iv_status)
    public ImageView mIvStatus;

    @BindView(R.id.layer_status)
    public Layer mLayerStatus;

    @BindView(R.id.switchview_face)
    public SwitchView mSwitchFace;

    @BindView(R.id.switchview_id_face)
    public SwitchView mSwitchIDFace;

    /**
     * Shared by every state. Only the connecting state starts it; each other state cancels it.
     */
    public Animation rotateAnimation;

    @Nullable
    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_renter_unlock_settings;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The linear interpolator keeps the rotation speed constant through each 1400 ms cycle.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 时间
        rotateAnimation.setDuration(1400);
        mIvStatus.setAnimation(rotateAnimation);

        // A missing extra defaults to 0, the Bluetooth-off state.
        final int status = getIntent().getIntExtra("status", 0);
        updateStatus(status);
    }

    /**
     * Maps status to icon, text and background: 0 Bluetooth off, 1 on but no device found, 2
     * connecting, 3 connected, 4 on but not connected. States 0, 1 and 4 use the reddish
     * background, and 2 and 3 the bluish one. Any other value leaves the view unchanged.
     */
    public final void updateStatus(int status) {
        switch (status) {
            case 0:
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.bluetooth_disabled);
                mTvStatus.setText("蓝牙未打开");
                mLayerStatus.setBackgroundColor(0xfffeeded);
                break;
            case 1:// 蓝牙已打开，显示感叹号
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_warning);
                mTvStatus.setText("蓝牙已打开，未搜索到设备");
                mLayerStatus.setBackgroundColor(0xfffeeded);
                break;
            case 2:// 设备连接中，图标旋转
                mIvStatus.setImageResource(R.drawable.ic_connecting);
                mTvStatus.setText("正在连接设备…");
                // This is the only state that runs the rotation, so the icon spins only while
                // connecting.
                mIvStatus.startAnimation(rotateAnimation);
                mLayerStatus.setBackgroundColor(0xffe6edff);
                break;
            case 4:// 蓝牙已打开，显示感叹号
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_warning);
                mTvStatus.setText("蓝牙已打开，未连接到设备");
                mLayerStatus.setBackgroundColor(0xfffeeded);
                break;
            case 3:// 设备已连接
                rotateAnimation.cancel();
                mIvStatus.setImageResource(R.drawable.ic_connected);
                mTvStatus.setText("设备已连接");
                mLayerStatus.setBackgroundColor(0xffe6edff);
                break;
        }
    }

    /**
     * Delivered on the main thread, so updateStatus can change views directly.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventMessage event) {
        // Several codes share one state; for example 1, 8, 13 and 14 all show "no device found".
        // Codes not listed here are ignored.
        switch (event.getWhat()) {
            case 0:
                updateStatus(4);
                break;
            case 1:
            case 13:
            case 14:
            case 8:
                updateStatus(1);
                break;
            case 2:
                updateStatus(2);
                break;
            case 3:
                updateStatus(3);
                break;
            case 4:
                // Code 4 leaves the view unchanged. It asks the presenter for a time update, and
                // the answer comes back in handleEvent with code 0.
                presenter.requestUpdateTimeCmd(Message.obtain(this, 0));
                break;
            case 9:
                updateStatus(0);
                break;
        }
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // obj holds the MAC string from the presenter, which is reposted as EventMessage 6
                // for other subscribers.
                String mac = (String) message.obj;
                me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(6, mac));
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String s) {

    }
}
