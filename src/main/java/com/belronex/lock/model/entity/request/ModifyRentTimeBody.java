package com.belronex.lock.model.entity.request;

/**
 * Changes the start and end dates of a rent order.
 */
public class ModifyRentTimeBody {
    private String end_date;
    private String start_date;
    private String token;

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
