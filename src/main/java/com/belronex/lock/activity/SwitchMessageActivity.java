/*
 * Shows hardware version, software version, model code and IMEI of the switch passed under the
 * "switch" extra, as SwitchActivity's menu sends it.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.SwitchStateResponse;

import me.jessyan.art.mvp.IPresenter;

public class SwitchMessageActivity extends BaseMvpActivity {

    @BindView(R.id.tv_imei)
    public TextView mTvImei;
    @BindView(R.id.tv_hardware_version)
    public TextView mTvHardwareVersion;
    @BindView(R.id.tv_software_version)
    public TextView mTvSoftwareVersion;
    @BindView(R.id.tv_model)
    public TextView mTvModel;

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_switch_message;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // When the extra is missing, the four text views keep what the layout gives them.
        SwitchStateResponse.DataBean switchInfo = getIntent().getParcelableExtra("switch");
        if (switchInfo != null) {
            mTvHardwareVersion.setText(switchInfo.getHardware());
            mTvSoftwareVersion.setText(switchInfo.getSoftware());
            mTvModel.setText(switchInfo.getOut_code());
            mTvImei.setText(switchInfo.getImei());
        }
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // No presenter is needed; the screen only reads its intent.
        return null;
    }
}
