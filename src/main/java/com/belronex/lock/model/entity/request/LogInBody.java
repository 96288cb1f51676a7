/*
 * Holds four caller-supplied strings for this request, each stored as given through its setter;
 * any field never set reads as null. Unlike most sibling bodies in this package, it declares no
 * token field.
 */
package com.belronex.lock.model.entity.request;

public class LogInBody {

    private String captcha;
    private String device_code;
    private String mobile;
    private String phone_model;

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
}
