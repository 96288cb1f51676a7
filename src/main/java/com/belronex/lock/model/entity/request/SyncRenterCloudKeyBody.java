/*
 * Has the same three fields as SyncCompanionKeyBody, set and read through plain accessors with no
 * checks. Unset ids read as 0 and the token reads as null.
 */
package com.belronex.lock.model.entity.request;

public class SyncRenterCloudKeyBody {
    private long device_id;
    private long id_card_id;
    private String token;

    public long getDevice_id() {
        return device_id;
    }

    public long getId_card_id() {
        return id_card_id;
    }

    public String getToken() {
        return token;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setId_card_id(long id_card_id) {
        this.id_card_id = id_card_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
