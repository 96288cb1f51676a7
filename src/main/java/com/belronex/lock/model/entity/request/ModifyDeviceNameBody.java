package com.belronex.lock.model.entity.request;

/**
 * Renames a device or a device group to title.
 */
public class ModifyDeviceNameBody {
    private String title;
    private String token;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
