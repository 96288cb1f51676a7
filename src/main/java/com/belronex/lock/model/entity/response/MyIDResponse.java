/*
 * Carries the user's identity card as one DataBean whose fields can only be read through getters,
 * since neither class has setters.
 */
package com.belronex.lock.model.entity.response;

/**
 * The identity card of the user; data is null when the user has none on file.
 */
public class MyIDResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * id stays 0 and every string stays null for any field the answer leaves out, so callers
         * must check data for null before reading these.
         */
        private long id;
        private String name;
        private String sex;
        private String nation;
        private String number;
        private String address;
        /**
         * expiry_date is kept as a plain string and is not parsed into a date here.
         */
        private String expiry_date;
        private String front_image;
        private String back_image;

        public long getId() {
            return id;
        }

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

        public String getAddress() {
            return address;
        }

        public String getExpiry_date() {
            return expiry_date;
        }

        public String getFront_image() {
            return front_image;
        }

        public String getBack_image() {
            return back_image;
        }
    }
}
