package com.belronex.lock.model.entity.request;

/**
 * Asks whether an account with the given phone number exists.
 */
public class CheckPhoneExistBody {
    private String mobile;
    private String token;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
