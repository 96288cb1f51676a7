package com.belronex.lock.model.entity.request;

/**
 * Adds the ID card with id_card_id as a companion key on a device.
 */
public class AddCompanionBody {
    private long device_id;
    private long id_card_id;
    private String token;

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
