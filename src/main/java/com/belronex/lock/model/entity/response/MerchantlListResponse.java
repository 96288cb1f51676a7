package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The merchants of the user, to pick one from. checked marks the picked row on this phone.
 */
public class MerchantlListResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String name;
        private boolean checked;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
