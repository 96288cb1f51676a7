package com.belronex.lock.model.entity.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes an administrator's permissions: each name mapped to 1 or 0. The map starts empty and
 * callers fill it.
 */
public class ModifyPermissionBody {
    private Map<String, Integer> permissions = new HashMap<>();
    private String token;

    public Map<String, Integer> getPermissions() {
        return permissions;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
