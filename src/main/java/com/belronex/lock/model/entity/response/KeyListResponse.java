package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The keys of one type on a device. Each entry is stored locally as a Key.
 */
public class KeyListResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One key as the server lists it. type is the server key type (0, 1, 2, 6, 7, 8).
     */
    public static class DataBean {

        private long id;
        private long device_id;
        private String title;
        private int status;
        private int number;
        private int type;
        private String created_at;
        private String start_at;
        private String end_at;
        private int alarm_contacts_id;
        private boolean is_cloud;
        private long characteristic_id;
        /**
         * 1 when the key may be renamed. The accessor keeps the "is" prefix of the JSON key.
         */
        private int is_modify_title_enable;
        private String user_mobile;

        public long getId() {
            return id;
        }

        public long getDevice_id() {
            return device_id;
        }

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public int getNumber() {
            return number;
        }

        public int getType() {
            return type;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getStart_at() {
            return start_at;
        }

        public String getEnd_at() {
            return end_at;
        }

        public int getAlarm_contacts_id() {
            return alarm_contacts_id;
        }

        public boolean isIs_cloud() {
            return is_cloud;
        }

        public long getCharacteristic_id() {
            return characteristic_id;
        }

        public int isIs_modify_title_enable() {
            return is_modify_title_enable;
        }

        public String getUser_mobile() {
            return user_mobile;
        }
    }
}
