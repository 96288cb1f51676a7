package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The keys of a lock whose use is reported to the user (unlock reminders).
 */
public class RemindKeyListResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String key_title;

        public long getId() {
            return id;
        }

        public String getKey_title() {
            return key_title;
        }
    }
}
