package com.belronex.lock.model.entity.request;

/**
 * Sends the lock's replies to the IC card activation commands, in cmds.
 */
public class ICResultBody {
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
