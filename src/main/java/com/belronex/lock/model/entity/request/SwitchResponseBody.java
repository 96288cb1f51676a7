package com.belronex.lock.model.entity.request;

/**
 * Sends a switch's reply to the bind command, in cmd.
 */
public class SwitchResponseBody {
    private String cmd;
    private long device_id;
    private String token;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
