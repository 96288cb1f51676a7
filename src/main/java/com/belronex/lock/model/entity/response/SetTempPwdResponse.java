package com.belronex.lock.model.entity.response;

/**
 * The temporary password record made on the server, with the command that writes it into the
 * lock.
 */
public class SetTempPwdResponse extends BaseResponse {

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
