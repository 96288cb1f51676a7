package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * One page of the account's devices (also the collector list). The home screen turns each entry
 * into a stored Device.
 */
public class DeviceListResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One device of the list with its model, firmware offer, the account's role on it, the tenancy
     * and the visitor grant. hardware_version, device_user, tenant and visitor may be null.
     */
    public static class DataBean {

        private long id;
        private String mac;
        private String title;
        private String picture;
        private int status;
        private float battery;
        private int software_zone;
        private boolean upgrade;
        private DeviceModelBean device_model;
        private HardwareVersionBean hardware_version;
        private DeviceUserBean device_user;
        private TenantBean tenant;
        /**
         * Only whether it is present is read.
         */
        private Object visitor;

        public long getId() {
            return id;
        }

        public String getMac() {
            return mac;
        }

        public String getTitle() {
            return title;
        }

        public String getPicture() {
            return picture;
        }

        public int getStatus() {
            return status;
        }

        public float getBattery() {
            return battery;
        }

        public int getSoftware_zone() {
            return software_zone;
        }

        public boolean isUpgrade() {
            return upgrade;
        }

        public DeviceModelBean getDevice_model() {
            return device_model;
        }

        public HardwareVersionBean getHardware_version() {
            return hardware_version;
        }

        public DeviceUserBean getDevice_user() {
            return device_user;
        }

        public TenantBean getTenant() {
            return tenant;
        }

        public Object getVisitor() {
            return visitor;
        }

        /**
         * The device model; type 1 is one kind of lock, anything else the other.
         */
        public static class DeviceModelBean {

            private int type;

            public int getType() {
                return type;
            }
        }

        /**
         * The firmware the device can be upgraded to.
         */
        public static class HardwareVersionBean {

            private String url;
            private String software;
            private String content;

            public String getUrl() {
                return url;
            }

            public String getSoftware() {
                return software;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * The account's role on the device.
         */
        public static class DeviceUserBean {

            private int status;
            private int type;
            private int is_business_admin;

            public int getStatus() {
                return status;
            }

            public int getType() {
                return type;
            }

            public int getIs_business_admin() {
                return is_business_admin;
            }
        }

        /**
         * The account's tenancy on the device.
         */
        public static class TenantBean {

            private String start_at;
            private String end_at;
            private int status;

            public String getStart_at() {
                return start_at;
            }

            public String getEnd_at() {
                return end_at;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
