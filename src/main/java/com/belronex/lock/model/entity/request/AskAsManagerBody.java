package com.belronex.lock.model.entity.request;

/**
 * Sets whether adding this account as an administrator needs its agreement (1) or not (0).
 */
public class AskAsManagerBody {
    private int is_add_admin_need_agree;
    private String token;

    public void setIs_add_admin_need_agree(int is_add_admin_need_agree) {
        this.is_add_admin_need_agree = is_add_admin_need_agree;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
