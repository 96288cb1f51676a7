/* Stand-in for FastBle 2.3.4 (com.clj.fastble), not served by any registry: only the members this app calls. */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of a write; a split write reports each packet ({@code current} of {@code total}).
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
