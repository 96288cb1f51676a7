package com.belronex.lock.model.entity.response;

/**
 * One answer of the help pages; content is HTML.
 */
public class QADetailResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
