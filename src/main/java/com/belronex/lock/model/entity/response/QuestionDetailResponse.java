/*
 * Holds the detail payload of one question record on top of the BaseResponse fields: a single
 * DataBean reached through getData and setData. DataBean is a plain mutable holder with one getter
 * and one setter per field. Nothing here parses, checks or derives values, so callers get back
 * exactly what was stored, including null.
 */
package com.belronex.lock.model.entity.response;

import java.util.List;

public class QuestionDetailResponse extends BaseResponse {

    /**
     * Null until setData is called, so a caller reading getData().getTitle() must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The getters and setters mirror each field's underscore spelling, so renaming a field means
     * changing the field and both accessors together.
     */
    public static class DataBean {

        private String created_at;
        private String description;
        private String device_title;
        /**
         * Primitive long, so it reads 0 when never set, and 0 can't be told apart from a missing
         * id.
         */
        private long id;
        /**
         * Kept as an int rather than a boolean, with no range check here; it defaults to 0.
         */
        private int is_have_unread;
        private String phone_brand;
        private String phone_model;
        private String phone_version;
        /**
         * The list reference is stored and returned as given, so changes made through getSlaves()
         * show up in this object.
         */
        private List<String> slaves;
        /**
         * Boxed Integer, unlike the other numbers here, so it can be null; unboxing it into an int
         * without a check throws NullPointerException.
         */
        private Integer status;
        private String title;

        public String getCreated_at() {
            return created_at;
        }

        public String getDescription() {
            return description;
        }

        public String getDevice_title() {
            return device_title;
        }

        public long getId() {
            return id;
        }

        public int getIs_have_unread() {
            return is_have_unread;
        }

        public String getPhone_brand() {
            return phone_brand;
        }

        public String getPhone_model() {
            return phone_model;
        }

        public String getPhone_version() {
            return phone_version;
        }

        public List<String> getSlaves() {
            return slaves;
        }

        public Integer getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDevice_title(String device_title) {
            this.device_title = device_title;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIs_have_unread(int is_have_unread) {
            this.is_have_unread = is_have_unread;
        }

        public void setPhone_brand(String phone_brand) {
            this.phone_brand = phone_brand;
        }

        public void setPhone_model(String phone_model) {
            this.phone_model = phone_model;
        }

        public void setPhone_version(String phone_version) {
            this.phone_version = phone_version;
        }

        public void setSlaves(List<String> slaves) {
            this.slaves = slaves;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
