/*
 * Runs an aging test on a Bluetooth device from a single screen. On start it asks the presenter
 * for the list of hardware versions. The user picks one in a wheel picker on the model row, and
 * the start button then sends that version to the presenter. Results come back through
 * handleEvent, keyed by message.what: 0 fills the version list, 2 carries five test counters, 3
 * carries a voltage, and the negative codes report errors or connection changes. The version list
 * and the chosen version are shared by the picker and the start button, and start is refused until
 * a version has been chosen.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.belronex.lock.presenter.AgingTestPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 老化测试活动
 */
public class AgingTestActivity extends BaseMvpActivity<AgingTestPresenter> implements IView {

    /**
     * These view fields are filled by AgingTestActivity_ViewBinding and set back to null by its
     * unbind, so they are only usable between those two calls.
     */
    @BindView(R.id.tv_model)
    public TextView mTvModel;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;

    @BindView(R.id.tv_led_count)
    public TextView mTvLedCount;
    @BindView(R.id.tv_huagai_count)
    public TextView mTvHuagaiCount;
    @BindView(R.id.tv_motor_count)
    public TextView mTvMotorCount;

    @BindView(R.id.tv_fingerprint_count)
    public TextView mTvFingerprintCount;

    @BindView(R.id.tv_adc_value)
    public TextView mTvAdcValue;
    @BindView(R.id.tv_voltage_value)
    public TextView mTvVoltageValue;

    /**
     * Stays null until the picker reports a selection; the start button checks it with
     * TextUtils.isEmpty before sending anything.
     */
    public String hardwareVersion;
    /**
     * Final and refilled in place, so the picker and onVersionSelected index the same list that
     * handleEvent case 0 fills.
     */
    public final List<String> hardwareVersions = new ArrayList<>();

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_aging_test;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTvMenu.setText("断开");
        // The disconnect menu starts hidden; only event -26 makes it visible.
        mTvMenu.setVisibility(View.GONE);
        mTvMenu.setOnClickListener(this::onDisconnectClick);
        // The reply arrives in handleEvent case 0 as the list of versions.
        presenter.requestModel(me.jessyan.art.mvp.Message.obtain(this, 0));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    private void onDisconnectClick(View v) {
        mTvMenu.setVisibility(View.GONE);
        presenter.stopBle();
    }

    @Override
    public void handleEvent(@NonNull me.jessyan.art.mvp.Message message) {
        switch (message.what) {
            case 0:
                // Unchecked cast. A null or empty reply leaves the list empty, so tapping the
                // model row then shows a toast instead of the picker.
                List<String> versions = (List<String>) message.obj;
                hardwareVersions.clear();
                if (versions != null && !versions.isEmpty()) {
                    hardwareVersions.addAll(versions);
                }
                break;
            case 3:
                mTvVoltageValue.setVisibility(View.VISIBLE);
                // obj must be a boxed Float, because the cast unboxes it and a null would throw.
                float voltageValue = (float) message.obj;
                mTvVoltageValue.setText("电压值： " + voltageValue);
                break;
            case 2:
                Logger.d("what ---> ------");
                // The array must hold at least five entries, in the order motor, slide, LED,
                // fingerprint light, ADC. A zero hides that row. For example, {12, 0, 3, 0, 0}
                // shows a motor count of 12 and an LED count of 3, and hides the rest.
                Integer[] data = (Integer[]) message.obj;
                if (data[0] != 0) {
                    mTvMotorCount.setVisibility(View.VISIBLE);
                    mTvMotorCount.setText(String.format("马达测试次数：%d", data[0]));
                } else
                    mTvMotorCount.setVisibility(View.GONE);
                if (data[1] != 0) {
                    mTvHuagaiCount.setVisibility(View.VISIBLE);
                    mTvHuagaiCount.setText(String.format("滑盖测试次数：%d", data[1]));
                } else
                    mTvHuagaiCount.setVisibility(View.GONE);
                if (data[2] != 0) {
                    mTvLedCount.setVisibility(View.VISIBLE);
                    mTvLedCount.setText(String.format("LED测试次数：%d", data[2]));
                } else
                    mTvLedCount.setVisibility(View.GONE);
                if (data[3] != 0) {
                    mTvFingerprintCount.setVisibility(View.VISIBLE);
                    mTvFingerprintCount.setText(String.format("指纹灯测试次数：%d", data[3]));
                } else
                    mTvFingerprintCount.setVisibility(View.GONE);
                if (data[4] != 0) {
                    mTvAdcValue.setVisibility(View.VISIBLE);
                    mTvAdcValue.setText(String.format("ADC采样值：%d", data[4]));
                } else {
                    // A zero ADC reading also hides the voltage row, which only case 3 makes
                    // visible again.
                    mTvAdcValue.setVisibility(View.GONE);
                    mTvVoltageValue.setVisibility(View.GONE);
                }
                break;
            case -1:
                ToastUtils2.show((String) message.obj);
                break;
            case -2:
                ToastUtils2.show((String) message.obj);
                break;
            case -3:
                ToastUtils2.show("设备连接超时");
                mTvMenu.setVisibility(View.GONE);
                break;
            case -4:
                ToastUtils2.show("蓝牙已关闭，请打开蓝牙");
                break;
            case -9:
                mTvMenu.setVisibility(View.GONE);
                break;
            case -19:
                ToastUtils2.show("设备连接失败");
                mTvMenu.setVisibility(View.GONE);
                break;
            // -26 is the only event that shows the disconnect menu; -3, -9 and -19 hide it again.
            case -26:
                mTvMenu.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.ll_model, R.id.tv_start})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_model:
                // The picker is only built when a version list has arrived.
                if (!hardwareVersions.isEmpty()) {
                    showVersionPicker();
                } else {
                    ToastUtils2.show("无法获取到硬件版本号列表");
                }
                break;
            case R.id.tv_start:
                if (TextUtils.isEmpty(hardwareVersion)) {
                    ToastUtils2.show("请选择硬件版本号");
                } else {
                    // Sent with what 1 and the chosen version string as obj.
                    me.jessyan.art.mvp.Message message = me.jessyan.art.mvp.Message.obtain(this, 1, hardwareVersion);
                    presenter.requestAgingTest(message);
                }
                break;
        }
    }

    @Nullable
    @Override
    public AgingTestPresenter createPresenter() {
        return new AgingTestPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * A new picker is built on every tap. Its colours are passed as packed int values.
     */
    public final void showVersionPicker() {
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(this, this::onVersionSelected)
                .setDividerColor(-2236963)
                .setLineSpacingMultiplier(2.5F)
                .setTypeFace(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setCancelColor(-15692055)
                .setSubmitText("完成")
                .setCancelText("取消")
                .setTextColorCenter(-16777216)
                .setTextColorOut(-6710887)
                .setContentTextSize(17)
                .setSubmitColor(-15692055)
                .setSubCalSize(17)
                .build();
        // The list is passed as the only column, so the picker's first index points straight into
        // hardwareVersions.
        pickerView.setPicker(hardwareVersions);
        pickerView.show();
    }

    /**
     * Only options1 is used. For example, picking the third entry gives options1 = 2, and
     * hardwareVersions.get(2) becomes the chosen version.
     */
    private void onVersionSelected(int options1, int options2, int options3, View view) {
        hardwareVersion = hardwareVersions.get(options1);
        mTvModel.setText(hardwareVersion);
    }

}
