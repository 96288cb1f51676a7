package com.belronex.lock.model.entity.request;

/**
 * Logs one unlock of a device. time is in seconds since the epoch; is_visitor and is_verify_face
 * are 1 or 0.
 */
public class UnlockLogBody {
    private long device_id;
    private int is_verify_face;
    private int is_visitor;
    private long time;
    private String token;

    public long getDevice_id() {
        return device_id;
    }

    public long getTime() {
        return time;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setIs_verify_face(int is_verify_face) {
        this.is_verify_face = is_verify_face;
    }

    public void setIs_visitor(int is_visitor) {
        this.is_visitor = is_visitor;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
