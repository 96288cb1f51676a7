package com.belronex.lock.model.database;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One unlock kept in its ObjectBox box until it is reported to the server (see UnlockLog_ and
 * UnlockLogCursor, which read and write these fields by name).
 */
@Entity
public class UnlockLog {

    @Id
    public long id;
    public long deviceID;
    public long time;
    public String token;
    public int is_visitor;
    public int is_verify_face;

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIs_visitor(int is_visitor) {
        this.is_visitor = is_visitor;
    }

    public void setIs_verify_face(int is_verify_face) {
        this.is_verify_face = is_verify_face;
    }
}
