package com.belronex.lock.model.entity.request;

/**
 * Moves the account to a new phone number, confirmed by the captcha sent to it.
 */
public class ModifyPhoneBody {
    private String captcha;
    private String mobile;
    private String token;

    public String getMobile() {
        return mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
