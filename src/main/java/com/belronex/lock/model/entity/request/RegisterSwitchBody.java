package com.belronex.lock.model.entity.request;

/**
 * Registers a switch; the switch goes in the path and the body holds only the token.
 */
public class RegisterSwitchBody {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
