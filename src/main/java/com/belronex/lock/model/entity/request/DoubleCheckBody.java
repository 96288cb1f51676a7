package com.belronex.lock.model.entity.request;

/**
 * Sends the lock's reply to the double-check setting command, in cmd.
 */
public class DoubleCheckBody {
    private String cmd;
    private String token;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
