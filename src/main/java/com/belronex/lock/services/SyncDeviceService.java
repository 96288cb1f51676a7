package com.belronex.lock.services;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ble.connect.BleConnector;
import app.common.EventMessage;
import c.n.a.i_2;

import com.belronex.lock.presenter.SyncPresenter;

import h.a.a.a.d_2;
import h.a.a.e.f_2;
import h.a.a.f.a_2;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncDeviceService extends d_2 implements f_2 {

    public SyncPresenter presenter;
    public Handler timeoutHandler;
    public static int syncStatus = 0;

    @Override
    public void a() {
        i_2.b("init");
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(this::stopSelf, 20 * 1000);
        presenter = new SyncPresenter(a_2.a(this));
    }

    @Override
    public void onDestroy() {
        i_2.b("onDestroy ---------->");
        timeoutHandler.removeCallbacksAndMessages(null);
        presenter.onDestroy();
        presenter = null;
        syncStatus = 0;
        h.a.a.d.f_2.a().d(new EventMessage(43));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("mac") != null) {
            String mac = intent.getStringExtra("mac");
            long deviceId = intent.getLongExtra("device_id", 0);
            if (!TextUtils.isEmpty(mac) && deviceId != 0 && c.e.a.a_2.o().y()) {
                //开始同步
                syncStatus = 1;
                presenter.startAutoSync(Message.p(this, 0, new Object[]{mac, deviceId}));
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void p(@NonNull String s) {

    }

    @Override
    public void h(@NonNull Message msg) {
        switch (msg.e) {
            case 0: //完成同步
                h.a.a.d.f_2.a().d(new EventMessage(32));
                break;
        }
        syncStatus = 0;
        BleConnector.getInstance().reset();
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message.getWhat() == 27) { //退出同步,断开蓝牙
            i_2.b("receive stop sync event --------->");
            BleConnector.getInstance().disconnect();
            stopSelf();
            syncStatus = 0;
        }
    }
}
