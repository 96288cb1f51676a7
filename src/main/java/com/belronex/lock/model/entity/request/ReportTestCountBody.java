/*
 * Bundles an in_code, a sign string, a map from string keys to integer test results, and a token.
 */
package com.belronex.lock.model.entity.request;

import java.util.Map;

public class ReportTestCountBody {
    private String in_code;
    /**
     * Held as an opaque string; this class neither computes nor verifies it.
     */
    private String sign;
    private Map<String,Integer> test_result;
    private String token;

    public String getIn_code() {
        return in_code;
    }

    public String getSign() {
        return sign;
    }

    public Map<String, Integer> getTest_result() {
        return test_result;
    }

    public String getToken() {
        return token;
    }

    public void setIn_code(String in_code) {
        this.in_code = in_code;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Keeps the caller's map reference, so entries added or changed after this call are seen
     * through getTest_result.
     */
    public void setTest_result(Map<String, Integer> test_result) {
        this.test_result = test_result;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
