package com.belronex.lock.model.entity.request;

/**
 * Sends the lock's replies to the sync commands, joined into one string.
 */
public class SyncResponseBody {
    private String cmds;
    private String token;

    public void setCmds(String cmds) {
        this.cmds = cmds;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
