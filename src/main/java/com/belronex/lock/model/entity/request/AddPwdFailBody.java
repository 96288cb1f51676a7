package com.belronex.lock.model.entity.request;

/**
 * Reports that adding a password on the lock failed. The device goes in the path; the body holds
 * only the token.
 */
public class AddPwdFailBody {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
