/*
 * Holds the new nickname and the session token; only the name can be read back, through getName.
 */
package com.belronex.lock.model.entity.request;

/**
 * Sets the account's nickname.
 */
public class ModifyNicknameBody {
    private String name;
    private String token;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
