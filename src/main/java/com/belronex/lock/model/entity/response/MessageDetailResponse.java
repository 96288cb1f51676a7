/*
 * Holds one message from the server as a single DataBean whose fields can only be read through
 * getters, since neither class has setters.
 */
package com.belronex.lock.model.entity.response;

/**
 * One message in full. For requests and authorizations associated_id names the record that is
 * agreed to or refused.
 */
public class MessageDetailResponse extends BaseResponse {

    /**
     * Never assigned in this class, so getData returns null until the field is filled.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A field the answer leaves out reads 0 for associated_id, type and status and null for
         * each string.
         */
        private long associated_id;
        private int type;
        private int status;
        private String title;
        private String content;
        private String device_title;
        private String created_at;

        public long getAssociated_id() {
            return associated_id;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDevice_title() {
            return device_title;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
