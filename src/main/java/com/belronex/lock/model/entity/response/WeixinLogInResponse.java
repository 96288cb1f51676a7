package com.belronex.lock.model.entity.response;

/**
 * The answer to a WeChat log-in: the session token. Code 4010 means the WeChat account is not
 * linked to a user yet.
 */
public class WeixinLogInResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
