/*
 * Gathers six string fields behind matching getters and setters, with no validation or conversion.
 * Its captcha, device_code, mobile and phone_model fields match LogInBody's, and it adds platform
 * and token. Any field never set reads as null.
 */
package com.belronex.lock.model.entity.request;

public class CreateEIDBody {
    private String captcha;
    private String device_code;
    private String mobile;
    private String phone_model;
    private String platform;
    private String token;

    public String getCaptcha() {
        return captcha;
    }

    public String getDevice_code() {
        return device_code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public String getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
