/*
 * Pairs a mobile string and a token with an array of long ids.
 */
package com.belronex.lock.model.entity.request;

public class Share2AccountBody {
    private long[] ids;
    private String mobile;
    private String token;

    public long[] getIds() {
        return ids;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    /**
     * The array is stored as given, not cloned, so writes to its elements, by the caller or
     * through getIds, change this object.
     */
    public void setIds(long[] ids) {
        this.ids = ids;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
