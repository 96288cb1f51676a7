/*
 * Fingerprint presenter subclass whose protected constructor passes null upward.
 */
package com.belronex.lock.presenter;

public class EIDFingerprintPresenter extends FingerprintPresenter {
    protected EIDFingerprintPresenter() {
        super(null);
    }
}
