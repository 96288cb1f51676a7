package com.belronex.lock.model.entity.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes a merchant manager's devices and permissions. permissions holds the merchant-level flags
 * and device_permissions the device-level ones, each name mapped to 1 or 0; both start empty and
 * callers fill them.
 */
public class ModifyMerchantManagerBody {
    private String device_ids;
    private Map<String, Integer> device_permissions = new HashMap<>();
    private Map<String, Integer> permissions = new HashMap<>();
    private String token;
    private int type;

    public Map<String, Integer> getDevice_permissions() {
        return device_permissions;
    }

    public Map<String, Integer> getPermissions() {
        return permissions;
    }

    public void setDevice_ids(String device_ids) {
        this.device_ids = device_ids;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
