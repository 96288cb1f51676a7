package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The companions (people living with the tenant) registered on a device. A failed delete is also
 * reported through this type, with only code and message set.
 */
public class CompanionResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One companion: the id of the identity card, name, card number and status.
     */
    public static class DataBean {

        private long id;
        private String name;
        private String number;
        private int status;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
