package com.belronex.lock.model.entity.request;

/**
 * Starts or cancels a remote unlock; the device goes in the path and the body holds only the token.
 */
public class RemoteBody {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
