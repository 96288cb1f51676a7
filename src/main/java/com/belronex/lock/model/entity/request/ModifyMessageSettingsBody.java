package com.belronex.lock.model.entity.request;

/**
 * Turns one message notification of a device on (value 1) or off (value 0). field names the
 * notification.
 */
public class ModifyMessageSettingsBody {
    private long device_id;
    private String field;
    private String token;
    private int value;

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
