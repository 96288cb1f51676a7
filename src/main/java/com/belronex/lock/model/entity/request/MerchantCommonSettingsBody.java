/*
 * Groups settings as two maps from string keys to integer values, two int flags, an int type and a
 * token. Getters and setters pair one-to-one with these six fields and do no checking.
 */
package com.belronex.lock.model.entity.request;

import java.util.Map;

public class MerchantCommonSettingsBody {
    /**
     * Both maps are stored by reference in their setters, so edits the caller makes after setting
     * them are visible here. A map that was never set reads as null.
     */
    private Map<String,Integer> check_in_auth_settings;
    /**
     * Flags are plain ints rather than booleans, so any value is accepted, and unset ones read as
     * 0.
     */
    private int is_auto_issue_verify_keys;
    private int is_privacy;
    private int type;
    private Map<String,Integer> tenant_permissions;
    private String token;

    public Map<String, Integer> getCheck_in_auth_settings() {
        return check_in_auth_settings;
    }

    public int getIs_auto_issue_verify_keys() {
        return is_auto_issue_verify_keys;
    }

    public int getIs_privacy() {
        return is_privacy;
    }

    public Map<String, Integer> getTenant_permissions() {
        return tenant_permissions;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public void setCheck_in_auth_settings(Map<String, Integer> check_in_auth_settings) {
        this.check_in_auth_settings = check_in_auth_settings;
    }

    public void setIs_auto_issue_verify_keys(int is_auto_issue_verify_keys) {
        this.is_auto_issue_verify_keys = is_auto_issue_verify_keys;
    }

    public void setIs_privacy(int is_privacy) {
        this.is_privacy = is_privacy;
    }

    public void setTenant_permissions(Map<String, Integer> tenant_permissions) {
        this.tenant_permissions = tenant_permissions;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
