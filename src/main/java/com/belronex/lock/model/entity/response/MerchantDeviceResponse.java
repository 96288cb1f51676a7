package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The devices a merchant manager may be given. Devices already given come back selected, and
 * the ones that cannot change come back disabled.
 */
public class MerchantDeviceResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String title;
        private boolean selected;
        private boolean disabled;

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

        public boolean isDisabled() {
            return disabled;
        }
    }
}
