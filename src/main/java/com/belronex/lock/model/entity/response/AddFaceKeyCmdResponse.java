package com.belronex.lock.model.entity.response;

/**
 * Answer to the face key request: the key id and number the server gave and the command to write
 * to the lock.
 */
public class AddFaceKeyCmdResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The new face key and the lock command that adds it.
     */
    public static class DataBean {

        private long id;
        private int number;
        private String cmd;

        public long getId() {
            return id;
        }

        public int getNumber() {
            return number;
        }

        public String getCmd() {
            return cmd;
        }
    }
}
