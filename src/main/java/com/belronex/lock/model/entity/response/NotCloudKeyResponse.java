package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The keys of a lock that are not cloud keys yet. selected marks the rows picked on this phone.
 */
public class NotCloudKeyResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String title;
        private boolean selected;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
