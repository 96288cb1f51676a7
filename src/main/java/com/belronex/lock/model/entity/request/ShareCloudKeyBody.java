/*
 * Holds two lists of Long values, device_ids and ids, plus a token. Both setters keep the caller's
 * list reference, and nothing ties the sizes of the two lists together.
 */
package com.belronex.lock.model.entity.request;

import java.util.List;

public class ShareCloudKeyBody {
    private List<Long> device_ids;
    private List<Long> ids;
    private String token;

    public List<Long> getDevice_ids() {
        return device_ids;
    }

    public List<Long> getIds() {
        return ids;
    }

    public String getToken() {
        return token;
    }

    public void setDevice_ids(List<Long> device_ids) {
        this.device_ids = device_ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
