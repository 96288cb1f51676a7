/*
 * Shows the details of the device passed in as device_detail: brand, name, versions, model, MAC
 * and IMSI, with a long press on the MAC copying it. Depending on the device's permissions and
 * upgrade flag, it wires taps to EditNameActivity (request 0) and LockUpgradeActivity (request 1).
 * onActivityResult applies their results to the views and passes RESULT_OK on to this screen's own
 * caller. No presenter is created.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ClipboardUtils;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.DeviceDetailResponse;

import me.jessyan.art.mvp.IPresenter;

public class LockMessageActivity extends BaseMvpActivity {
    @BindView(R.id.tv_hardware_version)
    public TextView mTvHardwareVersion;
    @BindView(R.id.tv_software_version)
    public TextView mTvSoftwareVersion;
    @BindView(R.id.tv_model)
    public TextView mTvModel;
    @BindView(R.id.tv_mac)
    public TextView mTvMac;
    @BindView(R.id.tv_upgrade)
    public TextView mTvUpgrade;
    @BindView(R.id.tv_device_name)
    public TextView mTvName;
    @BindView(R.id.tv_brand)
    public TextView mTvBrand;
    @BindView(R.id.tv_imsi)
    public TextView mTvImsi;

    private void openEditName(DeviceDetailResponse.DeviceDetail deviceDetail, View view) {
        Intent intent = new Intent(this, EditNameActivity.class);
        intent.putExtra("device_name", deviceDetail.getTitle());
        intent.putExtra("device_id", deviceDetail.getId());
        startActivityForResult(intent, 0);
    }

    private void openUpgrade(DeviceDetailResponse.DeviceDetail deviceDetail, View view) {
        Intent intent = new Intent(this, LockUpgradeActivity.class);
        intent.putExtra("device_id", deviceDetail.getId());
        intent.putExtra("device_mac", deviceDetail.getMac());
        // The upgrade text, URL and version all come from the device's hardware_version object,
        // which is dereferenced without a check whenever the upgrade flag is set.
        intent.putExtra("upgrade_content", deviceDetail.getHardware_version().getContent());
        intent.putExtra("upgrade_url", deviceDetail.getHardware_version().getUrl());
        intent.putExtra("upgrade_version", deviceDetail.getHardware_version().getSoftware());
        intent.putExtra("software_zone", deviceDetail.getSoftware_zone());
        startActivityForResult(intent, 1);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_lock_message;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        final DeviceDetailResponse.DeviceDetail deviceDetail = getIntent().getParcelableExtra("device_detail");
        // A null or empty brand name falls back to a fixed default label.
        mTvBrand.setText(TextUtils.isEmpty(deviceDetail.getBrand_name()) ? "安居锁" : deviceDetail.getBrand_name());
        mTvUpgrade.setVisibility(deviceDetail.isUpgrade() ? View.VISIBLE : View.GONE);
        mTvName.setText(deviceDetail.getTitle());
        mTvHardwareVersion.setText(deviceDetail.getHardware());
        mTvSoftwareVersion.setText(deviceDetail.getSoftware());
        mTvModel.setText(deviceDetail.getOut_code());
        mTvMac.setText(deviceDetail.getMac());
        // A null or empty IMSI shows an empty field.
        if (!TextUtils.isEmpty(deviceDetail.getImsi())) {
            mTvImsi.setText(deviceDetail.getImsi());
        } else {
            mTvImsi.setText("");
        }

        // An update_title permission of 0 removes the edit drawable and leaves the name row
        // without a click listener, so the name cannot be edited here.
        if (deviceDetail.getPermissions().getUpdate_title() == 0) {
            mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            findViewById(R.id.fl_name).setOnClickListener(v -> openEditName(deviceDetail, v));
        }

        // Without the upgrade flag the software row stays unclickable, matching the upgrade marker
        // hidden above.
        if (deviceDetail.isUpgrade()) {
            findViewById(R.id.fl_software).setOnClickListener(v -> this.openUpgrade(deviceDetail, v));
        }

        mTvMac.setOnLongClickListener(v -> {
            ClipboardUtils.copyText(deviceDetail.getMac());
            ToastUtils2.show("已复制");
            // Returning true consumes the long press, so no other long-click handling follows.
            return true;
        });
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from either child screen is passed on to this screen's caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            // The edit screen returns the new name under device_name; a result without data leaves
            // the shown name unchanged.
            if (requestCode == 0 && data != null) {
                String deviceName = data.getStringExtra("device_name");
                mTvName.setText(deviceName);
            } else if (requestCode == 1) {
                // A completed upgrade hides the upgrade marker; the software row listener stays
                // attached.
                mTvUpgrade.setVisibility(View.GONE);
            }
        }
    }
}
