/*
 * Lists the occupants of a rented room as DataBean entries, each holding identity card fields plus
 * a cohabitant id and status; every field can only be read through getters.
 */
package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The people living in a rented room: their identity cards and, for cohabitants, whether the
 * main tenant has answered their request (cohabitant_status 0 means still open).
 */
public class RenterDetailResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Each string reads null when the answer omits it.
         */
        private String name;
        private String sex;
        private String nation;
        private String number;
        private String expiry_date;
        private String address;
        private String front_image;
        private String back_image;
        /**
         * Both cohabitant fields read 0 when the answer omits them, so an entry without cohabitant
         * data shows cohabitant_status 0, the same value that marks a still-open request.
         */
        private long cohabitant_id;
        private int cohabitant_status;

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getNation() {
            return nation;
        }

        public String getNumber() {
            return number;
        }

        public String getExpiry_date() {
            return expiry_date;
        }

        public String getAddress() {
            return address;
        }

        public String getFront_image() {
            return front_image;
        }

        public String getBack_image() {
            return back_image;
        }

        public long getCohabitant_id() {
            return cohabitant_id;
        }

        public int getCohabitant_status() {
            return cohabitant_status;
        }
    }
}
