/* Stand-in for FastBle 2.3.4 (com.clj.fastble), not served by any registry: only the members this app calls. */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

/**
 * Scan events plus the connection events of the first device the scan rule accepts.
 */
public abstract class BleScanAndConnectCallback extends BleGattCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    /** The device that will be connected, or null when none was found before the scan timed out. */
    public abstract void onScanFinished(BleDevice scanResult);

    /** Every advertisement seen; empty by default. */
    public void onLeScan(BleDevice bleDevice) {
    }
}
