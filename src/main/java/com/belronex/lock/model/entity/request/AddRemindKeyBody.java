package com.belronex.lock.model.entity.request;

/**
 * Sets the remind keys of a device. key_ids is the caller's comma-joined key ids, such as "3,7,".
 */
public class AddRemindKeyBody {
    private long device_id;
    private String key_ids;
    private String token;

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setKey_ids(String key_ids) {
        this.key_ids = key_ids;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
