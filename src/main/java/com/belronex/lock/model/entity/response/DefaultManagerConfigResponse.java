/*
 * Holds a list of default manager configurations, each with a type code, three admin flags and
 * eight device flags, all plain ints with getters and setters. The list starts as an empty
 * ArrayList, so getData returns an empty list rather than null until setData replaces it. The
 * nested beans mirror those in AllMerchantResponse but are not Parcelable.
 */
package com.belronex.lock.model.entity.response;

import java.util.ArrayList;
import java.util.List;

public class DefaultManagerConfigResponse extends BaseResponse {

    /**
     * type : 2
     * permissions : {"update_info":0,"update_setting":0,"device_manage":0}
     * device_permissions : {"finger":1,"password":1,"ic_card":1,"id_card":1,"update_title":1,"account_manage":1,
     * "unlock_log":1}
     */

    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One configuration. The sample above the list describes a single element, not the whole list.
     */
    public static class DataBean {
        /**
         * Type code, 2 in the sample; the code attaches no rule to its value.
         */
        private int type;
        /**
         * Stays null if the payload has no permissions object, so check for null before reading
         * its flags.
         */
        private PermissionsBean permissions;
        /**
         * Follows the same null rule as permissions. getDevice_permissions returns whatever was
         * last set.
         */
        private DevicePermissionsBean device_permissions;

        public int getType() {
            return type;
        }

        public PermissionsBean getPermissions() {
            return permissions;
        }

        public DevicePermissionsBean getDevice_permissions() {
            return device_permissions;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setPermissions(PermissionsBean permissions) {
            this.permissions = permissions;
        }

        public void setDevice_permissions(DevicePermissionsBean device_permissions) {
            this.device_permissions = device_permissions;
        }

        /**
         * Three admin flags, all 0 in the sample. As ints they accept any value, not only 0 or 1.
         */
        public static class PermissionsBean {
            /**
             * update_info : 0
             * update_setting : 0
             * device_manage : 0
             */

            private int update_info;
            private int update_setting;
            private int device_manage;

            public int getUpdate_info() {
                return update_info;
            }

            public int getUpdate_setting() {
                return update_setting;
            }

            public int getDevice_manage() {
                return device_manage;
            }

            public void setUpdate_info(int update_info) {
                this.update_info = update_info;
            }

            public void setUpdate_setting(int update_setting) {
                this.update_setting = update_setting;
            }

            public void setDevice_manage(int device_manage) {
                this.device_manage = device_manage;
            }
        }

        /**
         * Eight device flags. unbind is absent from the sample, so it reads 0 unless a payload or
         * a setter supplies it.
         */
        public static class DevicePermissionsBean {
            /**
             * finger : 1
             * password : 1
             * ic_card : 1
             * id_card : 1
             * update_title : 1
             * account_manage : 1
             * unlock_log : 1
             */

            private int unbind;
            private int finger;
            private int password;
            private int ic_card;
            private int id_card;
            private int update_title;
            private int account_manage;
            private int unlock_log;

            public int getUnbind() {
                return unbind;
            }

            public int getFinger() {
                return finger;
            }

            public int getPassword() {
                return password;
            }

            public int getIc_card() {
                return ic_card;
            }

            public int getId_card() {
                return id_card;
            }

            public int getUpdate_title() {
                return update_title;
            }

            public int getAccount_manage() {
                return account_manage;
            }

            public int getUnlock_log() {
                return unlock_log;
            }

            /**
             * Sets the one flag the sample payload leaves out.
             */
            public void setUnbind(int unbind) {
                this.unbind = unbind;
            }

            public void setFinger(int finger) {
                this.finger = finger;
            }

            public void setPassword(int password) {
                this.password = password;
            }

            public void setIc_card(int ic_card) {
                this.ic_card = ic_card;
            }

            public void setId_card(int id_card) {
                this.id_card = id_card;
            }

            public void setUpdate_title(int update_title) {
                this.update_title = update_title;
            }

            public void setAccount_manage(int account_manage) {
                this.account_manage = account_manage;
            }

            public void setUnlock_log(int unlock_log) {
                this.unlock_log = unlock_log;
            }
        }
    }
}
