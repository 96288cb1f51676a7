package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The message overview: for each category (1 lock, 2 warning, 3 system, 4 question) the newest
 * message text and the number of unread messages.
 */
public class TotalMessageResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int category;
        private String content;
        private int count;

        public int getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }

        public int getCount() {
            return count;
        }
    }
}
