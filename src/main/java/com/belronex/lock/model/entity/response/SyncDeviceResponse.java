/*
 * Carries command strings at the top level of the response rather than inside a data object: a
 * list of sync commands plus single strings for the device message, offline, online and keep
 * commands. Each value is stored and returned as is, and is null until set.
 */
package com.belronex.lock.model.entity.response;

import java.util.List;

public class SyncDeviceResponse extends BaseResponse {


    /**
     * The list reference is returned directly, so callers that edit it also change this response.
     */
    private List<String> syncCmds;

    /**
     * Spelled in camelCase while offline_cmd and online_cmd use underscores; each accessor follows
     * its own field's spelling.
     */
    private String deviceMessageCmd;

    private String offline_cmd;

    private String online_cmd;

    private String keep;

    public String getDeviceMessageCmd() {
        return deviceMessageCmd;
    }

    public String getKeep() {
        return keep;
    }

    public String getOffline_cmd() {
        return offline_cmd;
    }

    public String getOnline_cmd() {
        return online_cmd;
    }

    public List<String> getSyncCmds() {
        return syncCmds;
    }

    public void setDeviceMessageCmd(String deviceMessageCmd) {
        this.deviceMessageCmd = deviceMessageCmd;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public void setOffline_cmd(String offline_cmd) {
        this.offline_cmd = offline_cmd;
    }

    public void setOnline_cmd(String online_cmd) {
        this.online_cmd = online_cmd;
    }

    public void setSyncCmds(List<String> syncCmds) {
        this.syncCmds = syncCmds;
    }
}
