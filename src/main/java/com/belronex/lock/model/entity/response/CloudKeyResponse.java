package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The cloud keys of the account. A failed delete is also reported through this type, with only
 * code and message set.
 */
public class CloudKeyResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One cloud key: id, name and cloud type (1 and 2 are shown in their own colours). selected is
     * kept by the list screen.
     */
    public static class DataBean {

        private long id;
        private String name;
        private int cloud_type;
        private boolean selected;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCloud_type() {
            return cloud_type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
