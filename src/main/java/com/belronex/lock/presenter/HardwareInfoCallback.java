package com.belronex.lock.presenter;

import c.e.a.a_2;
import c.e.a.c.f_2;
import c.m.a.i_2;

import com.clj.fastble.data.BleDevice;

/**
 * Stores the hardware string before enabling notifications, so requestKeepConnectForBind has it. A
 * read failure ends the bind with code 2.
 */
public class HardwareInfoCallback extends f_2 {

    public final ConnectCallback connectCallback;
    public final BleDevice bleDevice;

    public HardwareInfoCallback(ConnectCallback connectCallback, BleDevice bleDevice) {
        this.connectCallback = connectCallback;
        this.bleDevice = bleDevice;
    }

    @Override
    public void f(byte[] data) {
        // Decoded with the platform default charset.
        connectCallback.presenter.hardware = new String(data);
        i_2.b("hardware ---> " + connectCallback.presenter.hardware);

        String s_uuid = "0000FFF0-0000-1000-8000-00805F9B34FB";
        String c_uuid = "0000FFF1-0000-1000-8000-00805F9B34FB";

        a_2.n().B(bleDevice, s_uuid, c_uuid, connectCallback.presenter.notifyCallback);
    }

    @Override
    public void e(c.e.a.e.a_2 exception) {
        connectCallback.presenter.finishBind(connectCallback.msg, 2);
    }

}
