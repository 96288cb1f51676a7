/*
 * Carries an int is_check_number together with the strings out_number and token.
 */
package com.belronex.lock.model.entity.request;

public class NormalCreateICBody {
    private int is_check_number;
    /**
     * These two fields are public, so callers can assign them directly and bypass the setters;
     * is_check_number stays private.
     */
    public String out_number;
    public String token;

    public int getIs_check_number() {
        return is_check_number;
    }

    public String getOut_number() {
        return out_number;
    }

    public String getToken() {
        return token;
    }

    public void setIs_check_number(int is_check_number) {
        this.is_check_number = is_check_number;
    }

    public void setOut_number(String out_number) {
        this.out_number = out_number;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
