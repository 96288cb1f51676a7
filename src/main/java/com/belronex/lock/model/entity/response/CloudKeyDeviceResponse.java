package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * Devices that cloud keys can be written to, one page at a time, or the devices whose cloud keys
 * are not yet synced.
 */
public class CloudKeyDeviceResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One device: id, MAC address, title and cloud type. type (1 shows a check box) and selected
     * are kept by the list screen.
     */
    public static class DataBean {

        private long id;
        private String mac;
        private String title;
        private int cloud_type;
        private int type;
        private boolean selected;

        public long getId() {
            return id;
        }

        public String getMac() {
            return mac;
        }

        public String getTitle() {
            return title;
        }

        public int getCloud_type() {
            return cloud_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
