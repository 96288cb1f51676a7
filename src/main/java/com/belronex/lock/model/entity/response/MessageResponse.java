package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * One page of messages. next_page_url is the address of the following page, empty on the last.
 */
public class MessageResponse extends BaseResponse {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<DataBean> data;
        private String next_page_url;

        public List<DataBean> getData() {
            return data;
        }

        public String getNext_page_url() {
            return next_page_url;
        }

        /**
         * One message of the page. associated_id names the record it is about (an order, a
         * request or an authorization).
         */
        public static class DataBean {

            private long id;
            private long associated_id;
            private int type;
            private int status;
            private String status_name;
            private String title;
            private String content;
            private String device_title;
            private String created_at;

            public long getId() {
                return id;
            }

            public long getAssociated_id() {
                return associated_id;
            }

            public int getType() {
                return type;
            }

            public int getStatus() {
                return status;
            }

            public String getStatus_name() {
                return status_name;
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
}
