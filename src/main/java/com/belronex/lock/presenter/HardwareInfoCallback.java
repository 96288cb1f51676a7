/*
 * Second step of the direct-MAC connect: stores the hardware revision it read on the presenter,
 * then enables FFF1 notifications with the presenter's notifyCallback, or ends with code 2 if the
 * read fails.
 */
package com.belronex.lock.presenter;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;
import com.orhanobut.logger.Logger;

import com.clj.fastble.data.BleDevice;

public class HardwareInfoCallback extends BleReadCallback {

    public final ConnectCallback connectCallback;
    public final BleDevice bleDevice;

    public HardwareInfoCallback(ConnectCallback connectCallback, BleDevice bleDevice) {
        this.connectCallback = connectCallback;
        this.bleDevice = bleDevice;
    }

    @Override
    public void onReadSuccess(byte[] data) {
        // Set before notify, so requestKeepConnectForBind can send it; new String uses the
        // platform default charset.
        connectCallback.presenter.hardware = new String(data);
        Logger.d("hardware ---> " + connectCallback.presenter.hardware);

        String s_uuid = "0000FFF0-0000-1000-8000-00805F9B34FB";
        String c_uuid = "0000FFF1-0000-1000-8000-00805F9B34FB";

        BleManager.getInstance().notify(bleDevice, s_uuid, c_uuid, connectCallback.presenter.notifyCallback);
    }

    @Override
    public void onReadFailure(BleException exception) {
        connectCallback.presenter.finishBind(connectCallback.msg, 2);
    }

}
