package com.belronex.lock.model.entity.response;

/**
 * Answer to uploading the face and identity of another person: the id of the created record.
 */
public class AddContactResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The created identity record.
     */
    public static class DataBean {

        private long id;

        public long getId() {
            return id;
        }
    }
}
