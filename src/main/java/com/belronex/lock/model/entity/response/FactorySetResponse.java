package com.belronex.lock.model.entity.response;

/**
 * Answer to submitting the factory test results: the id of the initialised device and the command
 * that finishes the factory setup on the lock.
 */
public class FactorySetResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The initialised device and its setup command.
     */
    public static class DataBean {

        private long init_device_id;
        private String cmd;

        public long getInit_device_id() {
            return init_device_id;
        }

        public String getCmd() {
            return cmd;
        }
    }
}
