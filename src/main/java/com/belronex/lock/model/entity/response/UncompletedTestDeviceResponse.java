package com.belronex.lock.model.entity.response;

/**
 * A lock whose factory test was started but not finished, found by its code.
 */
public class UncompletedTestDeviceResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String mac;

        public long getId() {
            return id;
        }

        public String getMac() {
            return mac;
        }
    }
}
