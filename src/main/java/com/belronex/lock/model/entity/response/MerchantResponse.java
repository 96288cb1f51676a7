/*
 * Holds a response whose payload is a list of DataBean entries, each with an id, a name, a picture
 * string and four int counts, read and written only through getters and setters. Unlike the
 * Parcelable beans beside it, DataBean has no Parcel support and no constructor of its own. Fresh
 * instances therefore start with null strings and zero counts.
 */
package com.belronex.lock.model.entity.response;

import java.util.List;

public class MerchantResponse extends BaseResponse {

    /**
     * Null until setData is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private long id;
        private String name;
        private String picture;
        /**
         * The four counts are independent fields; nothing here checks that the other three add up
         * to device_count.
         */
        private int device_count;
        private int check_in_count;
        private int no_check_in_count;
        private int no_rent_count;

        public int getCheck_in_count() {
            return check_in_count;
        }

        public int getDevice_count() {
            return device_count;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getNo_check_in_count() {
            return no_check_in_count;
        }

        public int getNo_rent_count() {
            return no_rent_count;
        }

        public String getPicture() {
            return picture;
        }

        public void setCheck_in_count(int check_in_count) {
            this.check_in_count = check_in_count;
        }

        public void setDevice_count(int device_count) {
            this.device_count = device_count;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNo_check_in_count(int no_check_in_count) {
            this.no_check_in_count = no_check_in_count;
        }

        public void setNo_rent_count(int no_rent_count) {
            this.no_rent_count = no_rent_count;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
