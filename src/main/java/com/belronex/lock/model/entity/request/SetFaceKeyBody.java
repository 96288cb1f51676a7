package com.belronex.lock.model.entity.request;

/**
 * Asks for the command that adds a face key named title to a device.
 */
public class SetFaceKeyBody {
    private long device_id;
    private String title;
    private String token;

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
