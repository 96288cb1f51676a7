package com.belronex.lock.model.entity.response;

/**
 * The answer to reporting a lock's hardware data while binding; id names the device record.
 */
public class UpdateHardwareResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;

        public long getId() {
            return id;
        }
    }
}
