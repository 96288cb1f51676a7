/*
 * Handles the direct-MAC path. Its scan-and-connect callbacks forward progress and failures to the
 * presenter through the captured msg. On connect it stores the device and reads the hardware
 * revision through HardwareInfoCallback, which then enables notifications. The timeout starts 15 s
 * after the scan begins, and both scan end and connect start clear the handler.
 */
package com.belronex.lock.presenter;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.exception.BleException;
import com.orhanobut.logger.Logger;

import com.clj.fastble.data.BleDevice;

import me.jessyan.art.mvp.Message;

public class ConnectCallback extends BleScanAndConnectCallback {

    public final BindPresenter presenter;
    public final Message msg;

    public ConnectCallback(BindPresenter presenter, Message msg) {
        this.presenter = presenter;
        this.msg = msg;
    }

    @Override
    public void onScanFinished(BleDevice scanResult) {
        // The handler is cleared even when a device was found, which stops the timeout; only a
        // null result ends the bind with code 1.
        presenter.handler.removeCallbacksAndMessages(null);
        if (scanResult == null) {
            presenter.finishBind(msg, 1);
        }
    }

    @Override
    public void onStartConnect() {
        Logger.d("onStartConnect ---> ");
        presenter.handler.removeCallbacksAndMessages(null);
        msg.what = 11;
        msg.handleMessageToTargetUnrecycle();
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        presenter.finishBind(msg, 2);
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        presenter.device = bleDevice;
        Logger.d("onConnectSuccess ---> ");

        String s_uuid = "0000180A-0000-1000-8000-00805F9B34FB";
        String c_uuid = "00002A27-0000-1000-8000-00805F9B34FB";

        BleManager.getInstance().read(bleDevice, s_uuid, c_uuid, new HardwareInfoCallback(this, bleDevice));
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        Logger.d("onDisConnected ---> ");
        presenter.finishBind(msg, 3);
    }

    @Override
    public void onScanStarted(boolean success) {
        Logger.d("onScanStarted ---> ");
        // 15 s here, against 10 s on the name-scan path.
        presenter.handler.postDelayed(presenter.timeoutRunnable, 15_000);
    }

    @Override
    public void onScanning(BleDevice bleDevice) {
        Logger.d("onScanning ---> ");
    }

}
