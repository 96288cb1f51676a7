package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The account's general contacts, the account holder first. A failed delete is also passed on
 * through this type, with only code and message set.
 */
public class GeneralContactResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One contact: the id of the identity card, name, card number (empty until registered) and
     * whether it is the account holder.
     */
    public static class DataBean {

        private long id;
        private String name;
        private String number;
        private boolean is_self;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public boolean isIs_self() {
            return is_self;
        }

        public void setIs_self(boolean is_self) {
            this.is_self = is_self;
        }
    }
}
