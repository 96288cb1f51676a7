package com.belronex.lock.model.entity.response;

/**
 * The answer to a remote unlock request: how many seconds the lock is given to answer.
 */
public class RemoteUnlockResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int ex_seconds;

        public int getEx_seconds() {
            return ex_seconds;
        }
    }
}
