package com.belronex.lock.model.entity.request;

/**
 * Reports that the lock with the given mac was bound.
 */
public class RequestHardwareCmd {
    private String mac;
    private String token;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
