package com.belronex.lock.model.entity.request;

/**
 * Sends the hardware model reply (cmd) read from the lock with the given mac.
 */
public class DeviceHWBody {
    private String cmd;
    private String mac;
    private String token;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
