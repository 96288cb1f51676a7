package com.belronex.lock.model.entity.request;

/**
 * Sends the lock's reply to a lock parameter command, in cmd.
 */
public class ModifyLockParamsBody {
    private String cmd;
    private String token;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
