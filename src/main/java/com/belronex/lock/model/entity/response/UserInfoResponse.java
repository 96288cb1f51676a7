package com.belronex.lock.model.entity.response;

/**
 * The logged-in user: contact data, avatar, whether a password is set and the factory right.
 * A failed log-in is handed on in a new instance carrying only the code and the message.
 */
public class UserInfoResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String name;
        private String mobile;
        private String avatar;
        private int is_set_password;
        private PermissionBean permission;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getIs_set_password() {
            return is_set_password;
        }

        public PermissionBean getPermission() {
            return permission;
        }
    }

    /**
     * Special rights of the user; leave_factory 1 allows the factory test screens.
     */
    public static class PermissionBean {

        private int leave_factory;

        public int getLeave_factory() {
            return leave_factory;
        }
    }
}
