/*
 * Carries a device_id, start and end dates held as raw strings, an unlock count limit, a
 * face-check flag, a token and a list of user ids. Every setter stores its argument unchanged.
 * Nothing checks that the start comes before the end or that the numbers are in range.
 */
package com.belronex.lock.model.entity.request;

import java.util.List;

public class AuthVisitorBody {
    private long device_id;
    private String end_date;
    private int is_unlock_need_verify_face;
    /**
     * Held as an int, not a boolean, so any integer passes through. It reads as 0 when never set,
     * the same as an explicit 0.
     */
    private int limit_unlock_count;
    private String start_date;
    private String token;
    private List<Long> user_ids;

    public long getDevice_id() {
        return device_id;
    }

    public String getEnd_date() {
        return end_date;
    }

    public int getIs_unlock_need_verify_face() {
        return is_unlock_need_verify_face;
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

    public List<Long> getUser_ids() {
        return user_ids;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setIs_unlock_need_verify_face(int is_unlock_need_verify_face) {
        this.is_unlock_need_verify_face = is_unlock_need_verify_face;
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

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list are visible
     * through getUser_ids.
     */
    public void setUser_ids(List<Long> user_ids) {
        this.user_ids = user_ids;
    }
}
