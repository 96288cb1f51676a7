package com.belronex.lock.model.entity.request;

/**
 * Sends the lock's reply to the volume command, in cmd.
 */
public class UpdateVolumeBody {
    private String cmd;
    private String token;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
