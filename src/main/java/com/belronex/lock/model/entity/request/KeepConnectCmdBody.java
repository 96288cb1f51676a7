package com.belronex.lock.model.entity.request;

/**
 * Asks for the keep-connected command while binding the lock with the given mac. cmd is the lock's
 * reply, hardware the lock's hardware information and lease_business_id the merchant.
 */
public class KeepConnectCmdBody {
    private String cmd;
    private String hardware;
    private long lease_business_id;
    private String mac;
    private String token;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setLease_business_id(long lease_business_id) {
        this.lease_business_id = lease_business_id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
