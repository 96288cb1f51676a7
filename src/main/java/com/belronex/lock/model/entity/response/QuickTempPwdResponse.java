package com.belronex.lock.model.entity.response;

/**
 * A quick temporary password made by the server; value_raw is the password as the user types it.
 */
public class QuickTempPwdResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String value_raw;

        public long getId() {
            return id;
        }

        public String getValue_raw() {
            return value_raw;
        }
    }
}
