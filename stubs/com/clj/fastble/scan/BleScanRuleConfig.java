/* Stand-in for FastBle 2.3.4 (com.clj.fastble), not served by any registry: only the members this app calls. */
package com.clj.fastble.scan;

/**
 * Which devices a scan reports (names, exact or contained, and MAC) and how long it runs; a
 * timeout of 0 or less scans until cancelled.
 */
public class BleScanRuleConfig {

    private String[] deviceNames;
    private String deviceMac;
    private boolean fuzzy;
    private long scanTimeOut = 10000;

    public String[] getDeviceNames() {
        return deviceNames;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {

        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... name) {
            config.fuzzy = fuzzy;
            config.deviceNames = name;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig copy = new BleScanRuleConfig();
            copy.deviceNames = config.deviceNames;
            copy.deviceMac = config.deviceMac;
            copy.fuzzy = config.fuzzy;
            copy.scanTimeOut = config.scanTimeOut;
            return copy;
        }
    }
}
