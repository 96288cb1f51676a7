package com.belronex.lock.model.entity.response;

/**
 * Answer to the ID card activation request: the key id and title the server made and the command
 * to write to the lock.
 */
public class ActiveIDCmdResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The new key and the lock command that adds it.
     */
    public static class DataBean {

        private long id;
        private String title;
        private String cmd;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCmd() {
            return cmd;
        }
    }
}
