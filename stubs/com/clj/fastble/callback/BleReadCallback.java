/* Stand-in for FastBle 2.3.4 (com.clj.fastble), not served by any registry: only the members this app calls. */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of one characteristic read.
 */
public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
