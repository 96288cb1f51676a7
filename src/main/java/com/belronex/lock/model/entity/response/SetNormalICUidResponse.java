package com.belronex.lock.model.entity.response;

/**
 * The key record made on the server for an IC card, with the command that writes the card into
 * the lock.
 */
public class SetNormalICUidResponse extends BaseResponse {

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
