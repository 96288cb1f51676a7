package com.belronex.lock.model.entity.request;

/**
 * Uploads the unlock records read from a lock, joined into one string.
 */
public class UnlockRecordBody {
    private String cmds;
    private long device_id;
    private String token;

    public void setCmds(String cmds) {
        this.cmds = cmds;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
