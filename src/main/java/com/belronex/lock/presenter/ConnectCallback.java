package com.belronex.lock.presenter;

import android.bluetooth.BluetoothGatt;

import c.e.a.c.h_2;
import c.e.a.e.a_2;
import c.m.a.i_2;

import com.clj.fastble.data.BleDevice;

import me.jessyan.art.mvp.Message;

/**
 * Connect events for the direct-MAC path. They match ConnectRunnable's handling, with the hardware
 * read in HardwareInfoCallback.
 */
public class ConnectCallback extends h_2 {

    public final BindPresenter presenter;
    public final Message msg;

    public ConnectCallback(BindPresenter presenter, Message msg) {
        this.presenter = presenter;
        this.msg = msg;
    }

    @Override
    public void h(BleDevice scanResult) {
        // Clearing the handler also cancels a pending timeoutRunnable, whether or not a device was
        // found.
        presenter.handler.removeCallbacksAndMessages(null);
        if (scanResult == null) {
            presenter.finishBind(msg, 1);
        }
    }

    @Override
    public void f() {
        i_2.b("onStartConnect ---> ");
        presenter.handler.removeCallbacksAndMessages(null);
        msg.a = 11;
        msg.d();
    }

    @Override
    public void c(BleDevice bleDevice, a_2 exception) {
        presenter.finishBind(msg, 2);
    }

    @Override
    public void d(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // Set before the read so writeBytes can reach the device.
        presenter.device = bleDevice;
        i_2.b("onConnectSuccess ---> ");

        String s_uuid = "0000180A-0000-1000-8000-00805F9B34FB";
        String c_uuid = "00002A27-0000-1000-8000-00805F9B34FB";

        c.e.a.a_2.n().D(bleDevice, s_uuid, c_uuid, new HardwareInfoCallback(this, bleDevice));
    }

    @Override
    public void e(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        i_2.b("onDisConnected ---> ");
        presenter.finishBind(msg, 3);
    }

    @Override
    public void b(boolean success) {
        i_2.b("onScanStarted ---> ");
        // This path allows 15 s before the first timeout tick, while the scan path allows 10 s.
        presenter.handler.postDelayed(presenter.timeoutRunnable, 15_000);
    }

    @Override
    public void a(BleDevice bleDevice) {
        i_2.b("onScanning ---> ");
    }

}
