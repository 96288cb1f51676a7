package com.belronex.lock.model.entity.request;

/**
 * Sets a password on a device. title is the password type, value the password as the server
 * expects it and length the number of digits typed.
 */
public class PwdSettingsBody {
    private long device_id;
    private int length;
    private String title;
    private String token;
    private String value;

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
