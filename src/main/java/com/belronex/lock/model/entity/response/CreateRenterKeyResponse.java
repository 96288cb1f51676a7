package com.belronex.lock.model.entity.response;

/**
 * Answer to creating a renter key: the share card (title, description and link) sent to the
 * renter by WeChat or SMS.
 */
public class CreateRenterKeyResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The share card of the renter key.
     */
    public static class DataBean {

        private String title;
        private String desc;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }
}
