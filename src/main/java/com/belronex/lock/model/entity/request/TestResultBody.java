package com.belronex.lock.model.entity.request;

/**
 * Sends the lock's factory test frame, in cmd.
 */
public class TestResultBody {
    private String cmd;
    private String token;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
