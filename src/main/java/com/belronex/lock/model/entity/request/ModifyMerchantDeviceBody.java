package com.belronex.lock.model.entity.request;

/**
 * Adds devices to a merchant. device_ids is the list of device ids joined into one string by the
 * caller.
 */
public class ModifyMerchantDeviceBody {
    private String device_ids;
    private String token;

    public void setDevice_ids(String device_ids) {
        this.device_ids = device_ids;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
