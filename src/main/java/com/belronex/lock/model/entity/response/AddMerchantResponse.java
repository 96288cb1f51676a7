package com.belronex.lock.model.entity.response;

/**
 * Answer to creating a merchant: the id and name of the new merchant.
 */
public class AddMerchantResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The created merchant.
     */
    public static class DataBean {

        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
