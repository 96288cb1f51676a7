package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The devices the account has hidden (the trash list).
 */
public class HiddenDeviceResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One hidden device: id and title. selected is kept by the trash screen.
     */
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
