/*
 * Holds the parsed answer for one merchant's detail page. The merchant's own data sits in
 * DataBean, which refers to two small flag holders, TenantPermissionsBean and
 * CheckInAuthSettingsBean. Both are declared beside DataBean rather than inside it, so they are
 * named as MerchantDetailResponse.TenantPermissionsBean and
 * MerchantDetailResponse.CheckInAuthSettingsBean. Every flag is an int, not a boolean.
 */
package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * Details of one merchant: contact data, location, pictures, the rent mode and the permissions
 * given to tenants.
 */
public class MerchantDetailResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The merchant itself. Its field names follow the snake_case keys of the answer, so renaming a
     * field stops it from being filled.
     */
    public static class DataBean {

        private String name;
        private String address;
        private String backup_address;
        private String phone;
        /**
         * If they are not filled, latitude and longitude keep Java's default of 0.0, which is a
         * real point on the map rather than an empty value.
         */
        private double latitude;
        private double longitude;
        /**
         * Stays null rather than empty if the answer gives no pictures, so it needs a check before
         * iterating.
         */
        private List<String> pictures;
        private int type;//普通租赁 1，认证模式 2
        private int is_privacy;
        private int is_auto_issue_verify_keys;
        /**
         * Both nested objects stay null if the answer leaves them out.
         */
        private TenantPermissionsBean tenant_permissions;
        private CheckInAuthSettingsBean check_in_auth_settings;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getBackup_address() {
            return backup_address;
        }

        public String getPhone() {
            return phone;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public int getType() {
            return type;
        }

        public int getIs_privacy() {
            return is_privacy;
        }

        public int getIs_auto_issue_verify_keys() {
            return is_auto_issue_verify_keys;
        }

        public TenantPermissionsBean getTenant_permissions() {
            return tenant_permissions;
        }

        public CheckInAuthSettingsBean getCheck_in_auth_settings() {
            return check_in_auth_settings;
        }
    }

    /**
     * What a tenant may use on the merchant's locks; 1 means allowed.
     */
    public static class TenantPermissionsBean {

        /**
         * Each field is a separate int flag, so a tenant may be allowed, for example, the IC card
         * but not the fingerprint.
         */
        private int unlock_log;
        private int id_card;
        private int ic_card;
        private int finger;
        private int password;
        private int bluetooth;

        public int getUnlock_log() {
            return unlock_log;
        }

        public int getId_card() {
            return id_card;
        }

        public int getIc_card() {
            return ic_card;
        }

        public int getFinger() {
            return finger;
        }

        public int getPassword() {
            return password;
        }

        public int getBluetooth() {
            return bluetooth;
        }
    }

    /**
     * Which checks a tenant passes at check-in; 1 means required.
     */
    public static class CheckInAuthSettingsBean {

        /**
         * The two checks are independent, and both may be set at once.
         */
        private int face_auth;
        private int id_card_auth;

        public int getFace_auth() {
            return face_auth;
        }

        public int getId_card_auth() {
            return id_card_auth;
        }
    }
}
