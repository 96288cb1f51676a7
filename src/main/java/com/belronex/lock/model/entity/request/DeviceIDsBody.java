/*
 * Pairs a token with a list of device ids. setDevice_ids keeps the caller's list reference, so
 * later edits to that list show through the getter.
 */
package com.belronex.lock.model.entity.request;

import java.util.List;

public class DeviceIDsBody {
    private List<Long> device_ids;
    private String token;

    public List<Long> getDevice_ids() {
        return device_ids;
    }

    public String getToken() {
        return token;
    }

    public void setDevice_ids(List<Long> device_ids) {
        this.device_ids = device_ids;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
