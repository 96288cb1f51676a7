package com.belronex.lock.model.entity.request;

/**
 * Creates a merchant with the given name.
 */
public class AddMerchantBody {
    private String name;
    private String token;

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
