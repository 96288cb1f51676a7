/*
 * Holds a merchant's device list, with each row as a DataBean. DataBean and the three objects it
 * refers to (DeviceUserBean, DeviceModelBean and HardwareVersionBean) are all Parcelable, so a
 * whole row can be packed into an Intent and unpacked on the next screen, nested objects included.
 * DataBean writes its nested objects with writeParcelable, which records each object's class, and
 * reads them back with readParcelable and that class's loader. Every Parcel constructor must read
 * exactly the sequence that its writeToParcel writes.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The devices of a merchant, or the devices not yet given to any merchant.
 */
public class MerchantDeviceListResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One device of the list. It travels between screens in an ArrayList extra read with
     * getParcelableArrayListExtra. select is only the row's check state on this phone.
     */
    public static class DataBean implements Parcelable {

        private long id;
        private String title;
        private String mac;
        private int status;
        private float battery;
        private int software_zone;
        /**
         * Booleans are sent as one byte each, 1 for true and 0 for false. This covers both upgrade
         * and select.
         */
        private boolean upgrade;
        private int check_in;//0 不显示 1 未入住 2 已入住
        private DeviceUserBean device_user;
        private DeviceModelBean device_model;
        private HardwareVersionBean hardware_version;
        /**
         * select is written into the Parcel as well, so a row's check state reaches the next
         * screen together with the device.
         */
        private boolean select;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMac() {
            return mac;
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

        public int getCheck_in() {
            return check_in;
        }

        public DeviceUserBean getDevice_user() {
            return device_user;
        }

        public DeviceModelBean getDevice_model() {
            return device_model;
        }

        public HardwareVersionBean getHardware_version() {
            return hardware_version;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * This no-argument constructor is needed because declaring the Parcel constructor removes
         * the implicit one.
         */
        public DataBean() {
        }

        /**
         * Mirrors writeToParcel step by step: long, two Strings, int, float, int, byte, int, three
         * Parcelables, byte. For example, upgrade true is written as byte 1 and read back as 1 !=
         * 0, which is true. Swapping two reads of the same kind, such as title and mac, would
         * still run but would silently exchange the values.
         */
        protected DataBean(Parcel in) {
            id = in.readLong();
            title = in.readString();
            mac = in.readString();
            status = in.readInt();
            battery = in.readFloat();
            software_zone = in.readInt();
            upgrade = in.readByte() != 0;
            check_in = in.readInt();
            // readParcelable returns null where null was written, so a device without device_user
            // comes back with it still null. The class loader lets the nested class be found.
            device_user = in.readParcelable(DeviceUserBean.class.getClassLoader());
            device_model = in.readParcelable(DeviceModelBean.class.getClassLoader());
            hardware_version = in.readParcelable(HardwareVersionBean.class.getClassLoader());
            select = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeString(mac);
            dest.writeInt(status);
            dest.writeFloat(battery);
            dest.writeInt(software_zone);
            dest.writeByte((byte) (upgrade ? 1 : 0));
            dest.writeInt(check_in);
            // flags are passed on so that each nested object is written in the same context as the
            // row.
            dest.writeParcelable(device_user, flags);
            dest.writeParcelable(device_model, flags);
            dest.writeParcelable(hardware_version, flags);
            dest.writeByte((byte) (select ? 1 : 0));
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this field by the exact name CREATOR, both for single rows and for an
         * ArrayList extra. newArray builds typed arrays of rows.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

    /**
     * How the user is linked to the device; null when the user has no management right on it.
     */
    public static class DeviceUserBean implements Parcelable {

        private int type;
        private int status;

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public DeviceUserBean() {
        }

        /**
         * Reads type and then status, the order writeToParcel uses. Both are ints, so a swap would
         * raise no error but would exchange the two values.
         */
        protected DeviceUserBean(Parcel in) {
            type = in.readInt();
            status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DeviceUserBean> CREATOR = new Creator<DeviceUserBean>() {
            @Override
            public DeviceUserBean createFromParcel(Parcel in) {
                return new DeviceUserBean(in);
            }

            @Override
            public DeviceUserBean[] newArray(int size) {
                return new DeviceUserBean[size];
            }
        };
    }

    /**
     * The model of the device; type 1 is a lock opened directly.
     */
    public static class DeviceModelBean implements Parcelable {

        private int type;

        public int getType() {
            return type;
        }

        public DeviceModelBean() {
        }

        /**
         * A single int, but it is still the only value this object writes, so nothing else may be
         * added on one side alone.
         */
        protected DeviceModelBean(Parcel in) {
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DeviceModelBean> CREATOR = new Creator<DeviceModelBean>() {
            @Override
            public DeviceModelBean createFromParcel(Parcel in) {
                return new DeviceModelBean(in);
            }

            @Override
            public DeviceModelBean[] newArray(int size) {
                return new DeviceModelBean[size];
            }
        };
    }

    /**
     * The newest firmware for the device: where to get it, its version and what changed.
     */
    public static class HardwareVersionBean implements Parcelable {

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

        public HardwareVersionBean() {
        }

        /**
         * Reads three Strings as url, software and content, matching writeToParcel. Parcel strings
         * may be null, so an empty firmware field comes back as null.
         */
        protected HardwareVersionBean(Parcel in) {
            url = in.readString();
            software = in.readString();
            content = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(software);
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Like the other CREATOR fields, this one must keep its exact name so Android can rebuild
         * the firmware entry inside a row.
         */
        public static final Creator<HardwareVersionBean> CREATOR = new Creator<HardwareVersionBean>() {
            @Override
            public HardwareVersionBean createFromParcel(Parcel in) {
                return new HardwareVersionBean(in);
            }

            @Override
            public HardwareVersionBean[] newArray(int size) {
                return new HardwareVersionBean[size];
            }
        };
    }
}
