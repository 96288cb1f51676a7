/*
 * Carries a list of string-to-string maps as data, alongside a phone_info string and a token.
 */
package com.belronex.lock.model.entity.request;

import java.util.List;
import java.util.Map;

public class InitDeviceRecordBody {
    private List<Map<String,String>> data;
    private String phone_info;
    private String token;

    public List<Map<String,String>> getData() {
        return data;
    }

    public String getPhone_info() {
        return phone_info;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores the list reference as given. Neither the list nor its maps are copied, so changes the
     * caller makes afterwards appear in getData.
     */
    public void setData(List<Map<String,String>> data) {
        this.data = data;
    }

    public void setPhone_info(String phone_info) {
        this.phone_info = phone_info;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
