package com.belronex.lock.model.entity.response;

/**
 * What is sent when a rent order is shared with the tenant: a title, a description and the link.
 */
public class ShareOrderResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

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
