/*
 * Screen that takes a device's MAC and id from its launching intent and, when the switcher area is
 * tapped, opens SwitchActivity with both values under the same keys it received.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.presenter.MainPresenter;

import me.jessyan.art.utils.ArtUtils;

public class LinkDeviceActivity extends BaseMvpActivity {

    private void openSwitchActivity(long deviceId, String mac, View view) {
        Intent i = new Intent(this, SwitchActivity.class);
        i.putExtra("device_id", deviceId);
        i.putExtra("mac", mac);
        startActivity(i);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_link_device;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String mac = getIntent().getStringExtra("mac");
        // A missing id extra yields 0, which is forwarded as is.
        long deviceId = getIntent().getLongExtra("device_id", 0L);

        // The lambda captures the values read here once, so SwitchActivity gets what the intent
        // held during initData.
        findViewById(R.id.fl_switcher).setOnClickListener(v -> openSwitchActivity(deviceId, mac, v));
    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }
}
