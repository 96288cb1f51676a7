package com.belronex.lock.model.entity.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a manager, found by phone number, to a merchant. permissions holds the merchant-level
 * flags and device_permissions the device-level ones, each name mapped to 1 or 0; both start
 * empty and callers fill them.
 */
public class AddMerchantManager {
    private Map<String, Integer> device_permissions = new HashMap<>();
    private int is_set_default;
    private long lease_business_id;
    private String mobile;
    private Map<String, Integer> permissions = new HashMap<>();
    private String token;
    private int type;

    public Map<String, Integer> getDevice_permissions() {
        return device_permissions;
    }

    public Map<String, Integer> getPermissions() {
        return permissions;
    }

    public void setIs_set_default(int is_set_default) {
        this.is_set_default = is_set_default;
    }

    public void setLease_business_id(long lease_business_id) {
        this.lease_business_id = lease_business_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
