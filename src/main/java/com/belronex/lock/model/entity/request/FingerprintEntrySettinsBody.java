package com.belronex.lock.model.entity.request;

/**
 * Asks for the command that sets up a fingerprint key of a device. id is the key and title its
 * name; callers leave either unset when they have none, and Gson then sends id 0 and no title.
 */
public class FingerprintEntrySettinsBody {
    private long device_id;
    private long id;
    private String title;
    private String token;

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
