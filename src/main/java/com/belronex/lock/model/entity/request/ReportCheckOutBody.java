package com.belronex.lock.model.entity.request;

import java.util.List;

/**
 * Sends the lock's replies to a renter check-out, one string per reply, as a JSON array.
 */
public class ReportCheckOutBody {
    private List<String> cmd;
    private String token;

    public void setCmd(List<String> cmd) {
        this.cmd = cmd;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
