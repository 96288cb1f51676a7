package com.belronex.lock.model.entity.response;

/**
 * What is sent when visitor rights are shared: a title, a description and the link.
 */
public class ShareVisitorResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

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
