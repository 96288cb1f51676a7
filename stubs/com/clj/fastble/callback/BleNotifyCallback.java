/* Stand-in for FastBle 2.3.4 (com.clj.fastble), not served by any registry: only the members this app calls. */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Notification subscription result and the notified values.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
