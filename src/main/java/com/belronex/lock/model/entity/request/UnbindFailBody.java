package com.belronex.lock.model.entity.request;

/**
 * Reports that unbinding a device on the lock failed. The device goes in the path; the body holds
 * only the token.
 */
public class UnbindFailBody {
    private String token;

    public UnbindFailBody(String token) {
        this.token = token;
    }
}
