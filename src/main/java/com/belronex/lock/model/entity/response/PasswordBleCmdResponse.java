package com.belronex.lock.model.entity.response;

/**
 * A password record made on the server for a lock, with the command that writes it over
 * Bluetooth.
 */
public class PasswordBleCmdResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String cmd;

        public long getId() {
            return id;
        }

        public String getCmd() {
            return cmd;
        }
    }
}
