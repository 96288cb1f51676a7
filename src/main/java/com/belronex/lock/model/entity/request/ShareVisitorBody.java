/*
 * Holds a device_id, a start date, an end date, an unlock count limit and a token. Its fields are
 * AuthVisitorBody's without the face-check flag and the user id list. Dates stay raw strings and
 * the count takes any int, so nothing here checks order or range.
 */
package com.belronex.lock.model.entity.request;

public class ShareVisitorBody {
    private long device_id;
    private String end_date;
    private int limit_unlock_count;
    private String start_date;
    private String token;

    public long getDevice_id() {
        return device_id;
    }

    public String getEnd_date() {
        return end_date;
    }

    public int getLimit_unlock_count() {
        return limit_unlock_count;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getToken() {
        return token;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setLimit_unlock_count(int limit_unlock_count) {
        this.limit_unlock_count = limit_unlock_count;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
