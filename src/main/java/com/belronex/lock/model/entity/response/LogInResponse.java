package com.belronex.lock.model.entity.response;

/**
 * Answer to logging in by SMS code or password: the session token.
 */
public class LogInResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The session of the logged-in account.
     */
    public static class DataBean {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
