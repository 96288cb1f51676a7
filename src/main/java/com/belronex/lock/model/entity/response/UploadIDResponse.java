package com.belronex.lock.model.entity.response;

/**
 * The identity card record made from uploaded card pictures: its id and the name read from it.
 */
public class UploadIDResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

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
