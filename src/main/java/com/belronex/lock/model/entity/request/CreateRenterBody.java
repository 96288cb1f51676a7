package com.belronex.lock.model.entity.request;

/**
 * Creates a renter key for a device from start_date to end_date. is_check_same_order is 1 to have
 * the server check for an overlapping order, 0 not to.
 */
public class CreateRenterBody {
    private long device_id;
    private String end_date;
    private int is_check_same_order;
    private String start_date;
    private String token;

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setIs_check_same_order(int is_check_same_order) {
        this.is_check_same_order = is_check_same_order;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
