package com.belronex.lock.model.entity.request;

/**
 * Sends the number of an IC card read on a device.
 */
public class ICIDBody {
    private String card_number;
    private long device_id;
    private String token;

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
