package com.belronex.lock.model.entity.request;

/**
 * Turns a device's privacy mode on (1) or off (0).
 */
public class SetPrivacyBody {
    private int is_privacy;
    private String token;

    public void setIs_privacy(int is_privacy) {
        this.is_privacy = is_privacy;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
