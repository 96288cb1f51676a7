package com.belronex.lock.model.entity.request;

/**
 * Asks for a quick temporary password for a device, valid from start_date.
 */
public class QuickTempPwdBody {
    private long device_id;
    private String start_date;
    private String token;

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
