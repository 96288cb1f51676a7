/*
 * Holds one long lease_business_id and a token. The id reads as 0 and the token as null until
 * their setters run.
 */
package com.belronex.lock.model.entity.request;

public class ExitMerchantBody {
    private long lease_business_id;
    private String token;

    public long getLease_business_id() {
        return lease_business_id;
    }

    public String getToken() {
        return token;
    }

    public void setLease_business_id(long lease_business_id) {
        this.lease_business_id = lease_business_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
