package com.belronex.lock.model.entity.response;

/**
 * Answer to saving a temporary password: the id of the saved password.
 */
public class CreateTempPwdResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The saved temporary password.
     */
    public static class DataBean {

        private long id;

        public long getId() {
            return id;
        }
    }
}
