package com.belronex.lock.model.entity.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to add an administrator, found by phone number, to a device. device_id is sent as
 * text. permissions maps each permission name to 1 (granted) or 0; it starts empty and callers fill it.
 */
public class AddAdminBody {
    private String device_id;
    private String mobile;
    private Map<String, Integer> permissions = new HashMap<>();
    private String token;

    public Map<String, Integer> getPermissions() {
        return permissions;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
