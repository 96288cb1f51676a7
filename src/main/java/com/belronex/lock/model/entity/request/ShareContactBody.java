package com.belronex.lock.model.entity.request;

/**
 * Shares a device with the account of a phone number; is_share_auth_key is 1 to share the
 * authorisation key too, 0 not to.
 */
public class ShareContactBody {
    private int is_share_auth_key;
    private String mobile;
    private String token;

    public void setIs_share_auth_key(int is_share_auth_key) {
        this.is_share_auth_key = is_share_auth_key;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
