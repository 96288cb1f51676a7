/*
 * Runs one automatic device sync through SyncPresenter and stops itself when the sync finishes, is
 * cancelled, or 20 seconds pass. The start intent must carry a non-empty mac and a nonzero
 * device_id, and Bluetooth must be on; otherwise the service stops at once. The static syncStatus
 * is 1 from the start of the sync until completion, cancel event 27 or destroy. The presenter
 * reports back through handleEvent because this service is the view in the start message.
 */
package com.belronex.lock.services;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ble.connect.BleConnector;
import app.common.EventMessage;
import com.clj.fastble.BleManager;
import com.orhanobut.logger.Logger;

import com.belronex.lock.presenter.SyncPresenter;

import me.jessyan.art.base.BaseService;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncDeviceService extends BaseService implements IView {

    public SyncPresenter presenter;
    public Handler timeoutHandler;
    public static int syncStatus = 0;

    @Override
    public void init() {
        Logger.d("init");
        timeoutHandler = new Handler();
        // The timeout counts from init, not from the sync request; onDestroy cancels it.
        timeoutHandler.postDelayed(this::stopSelf, 20 * 1000);
        presenter = new SyncPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void onDestroy() {
        Logger.d("onDestroy ---------->");
        timeoutHandler.removeCallbacksAndMessages(null);
        presenter.onDestroy();
        presenter = null;
        syncStatus = 0;
        EventBusManager.getInstance().post(new EventMessage(43));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("mac") != null) {
            String mac = intent.getStringExtra("mac");
            // 0 is the default for a missing extra and is treated as no device.
            long deviceId = intent.getLongExtra("device_id", 0);
            if (!TextUtils.isEmpty(mac) && deviceId != 0 && BleManager.getInstance().isBlueEnable()) {
                //开始同步
                syncStatus = 1;
                presenter.startAutoSync(Message.obtain(this, 0, new Object[]{mac, deviceId}));
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void showMessage(@NonNull String s) {

    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case 0: //完成同步
                // Only what 0 posts event 32, but every message resets the status and BleConnector
                // and stops the service.
                EventBusManager.getInstance().post(new EventMessage(32));
                break;
        }
        syncStatus = 0;
        BleConnector.getInstance().reset();
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message.getWhat() == 27) { //退出同步,断开蓝牙
            Logger.d("receive stop sync event --------->");
            BleConnector.getInstance().disconnect();
            stopSelf();
            syncStatus = 0;
        }
    }
}
