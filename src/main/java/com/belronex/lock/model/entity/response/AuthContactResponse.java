package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The contacts a visitor permission can be shared with, split into those that may receive it and
 * those that may not.
 */
public class AuthContactResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Contacts that may receive the visitor permission (enable) and those that may not (disable).
     */
    public static class DataBean {

        private List<VisitorBean> enable;
        private List<VisitorBean> disable;

        public List<VisitorBean> getEnable() {
            return enable;
        }

        public List<VisitorBean> getDisable() {
            return disable;
        }

        /**
         * One contact with the roles it holds on the lock (1 set, 0 not). type and selected are
         * kept by the select screen: type 0 enabled row, 1 disabled row, 2 header.
         */
        public static class VisitorBean {

            private long user_id;
            private String name;
            private String number;
            private String mobile;
            private int is_admin;
            private int is_visitor;
            private int is_tenant;
            private int type;
            private boolean selected;

            public long getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }

            public String getMobile() {
                return mobile;
            }

            public int getIs_admin() {
                return is_admin;
            }

            public int getIs_visitor() {
                return is_visitor;
            }

            public int getIs_tenant() {
                return is_tenant;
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
}
