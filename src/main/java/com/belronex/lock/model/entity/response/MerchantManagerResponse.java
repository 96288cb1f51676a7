/*
 * Holds a response whose payload is a list of DataBean entries, each with ids, a mobile string,
 * type and status numbers, three timestamp strings and two nested groups of int values. DataBean,
 * PermissionBean and DevicePermissionBean implement Parcelable. An entry can therefore be
 * flattened into an Android Parcel, with its two nested groups written inline by writeParcelable,
 * and rebuilt through the CREATOR fields. Each class relies on one fixed field order shared by
 * writeToParcel and its Parcel constructor. DataBean and DevicePermissionBean also repeat that
 * order in a readFromParcel method, so any change to the fields has to touch all of these
 * together.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MerchantManagerResponse extends BaseResponse {

    /**
     * The List itself is not Parcelable; only single DataBean entries are. The list is null until
     * setData is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Parcelable entry whose no-arg constructor leaves numbers at 0 and strings and both nested
     * beans null. writeToParcel accepts all of these, since writeString and writeParcelable both
     * encode null.
     */
    public static class DataBean implements Parcelable {

        private long id;
        private int lease_business_id;
        private int user_id;
        private String mobile;
        private int type;
        private int status;
        private PermissionBean permissions;
        private DevicePermissionBean device_permissions;
        /**
         * Kept as plain strings; nothing in this class parses them into dates, so any format check
         * is up to the callers.
         */
        private String created_at;
        private String updated_at;
        private String deleted_at;

        public DataBean() {
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDeleted_at() {
            return deleted_at;
        }

        public DevicePermissionBean getDevice_permissions() {
            return device_permissions;
        }

        public long getId() {
            return id;
        }

        public int getLease_business_id() {
            return lease_business_id;
        }

        public String getMobile() {
            return mobile;
        }

        public PermissionBean getPermissions() {
            return permissions;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int getUser_id() {
            return user_id;
        }

        /**
         * Refills this existing instance in the order writeToParcel used, mirroring the Parcel
         * constructor line for line. The Parcelable machinery never calls it; only code that
         * invokes it directly does.
         */
        public void readFromParcel(Parcel in) {
            id = in.readLong();
            lease_business_id = in.readInt();
            user_id = in.readInt();
            // readString returns null when null was written, so a missing mobile survives the
            // round trip as null.
            mobile = in.readString();
            type = in.readInt();
            status = in.readInt();
            // The class loader lets readParcelable find PermissionBean's CREATOR by the class name
            // written alongside the data.
            permissions = in.readParcelable(PermissionBean.class.getClassLoader());
            device_permissions = in.readParcelable(DevicePermissionBean.class.getClassLoader());
            created_at = in.readString();
            updated_at = in.readString();
            deleted_at = in.readString();
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDeleted_at(String deleted_at) {
            this.deleted_at = deleted_at;
        }

        public void setDevice_permissions(DevicePermissionBean device_permissions) {
            this.device_permissions = device_permissions;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLease_business_id(int lease_business_id) {
            this.lease_business_id = lease_business_id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPermissions(PermissionBean permissions) {
            this.permissions = permissions;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the long id, two ints, mobile, two ints, the two nested beans and the three
         * timestamp strings, and both readers expect exactly this sequence. If mobile were written
         * after type, for example, the reader would take the type int as the string's length, and
         * every later field would be misread.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(lease_business_id);
            dest.writeInt(user_id);
            dest.writeString(mobile);
            dest.writeInt(type);
            dest.writeInt(status);
            // Passing flags on keeps the nested beans under the same write flags; a null
            // permissions writes only a null marker and comes back as null.
            dest.writeParcelable(permissions, flags);
            dest.writeParcelable(device_permissions, flags);
            dest.writeString(created_at);
            dest.writeString(updated_at);
            dest.writeString(deleted_at);
        }

        /**
         * Called through CREATOR; keep it in the same order as writeToParcel and readFromParcel.
         */
        public DataBean(Parcel in) {
            id = in.readLong();
            lease_business_id = in.readInt();
            user_id = in.readInt();
            mobile = in.readString();
            type = in.readInt();
            status = in.readInt();
            permissions = in.readParcelable(PermissionBean.class.getClassLoader());
            device_permissions = in.readParcelable(DevicePermissionBean.class.getClassLoader());
            created_at = in.readString();
            updated_at = in.readString();
            deleted_at = in.readString();
        }

        /**
         * Android finds this public static field by its name when it reads a DataBean from a
         * Parcel; newArray gives a null-filled array of the requested size.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel p) {
                return new DataBean(p);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Eleven int values parcelled in declaration order, placed in DataBean's Parcel data right
         * after status. Unlike the other beans, it has no readFromParcel, so it is restored only
         * through its Parcel constructor.
         */
        public static class PermissionBean implements Parcelable {

            private int update_info;
            private int update_setting;
            private int device_manage;
            /**
             * The fields from finger through unbind share names with DevicePermissionBean's
             * fields, but each class stores and parcels them separately.
             */
            private int finger;
            private int password;
            private int ic_card;
            private int id_card;
            private int update_title;
            private int unlock_log;
            private int account_manage;
            private int unbind;

            public PermissionBean() {
            }

            public int getAccount_manage() {
                return account_manage;
            }

            public int getDevice_manage() {
                return device_manage;
            }

            public int getFinger() {
                return finger;
            }

            public int getIc_card() {
                return ic_card;
            }

            public int getId_card() {
                return id_card;
            }

            public int getPassword() {
                return password;
            }

            public int getUnbind() {
                return unbind;
            }

            public int getUnlock_log() {
                return unlock_log;
            }

            public int getUpdate_info() {
                return update_info;
            }

            public int getUpdate_setting() {
                return update_setting;
            }

            public int getUpdate_title() {
                return update_title;
            }

            public void setAccount_manage(int account_manage) {
                this.account_manage = account_manage;
            }

            public void setDevice_manage(int device_manage) {
                this.device_manage = device_manage;
            }

            public void setFinger(int finger) {
                this.finger = finger;
            }

            public void setIc_card(int ic_card) {
                this.ic_card = ic_card;
            }

            public void setId_card(int id_card) {
                this.id_card = id_card;
            }

            public void setPassword(int password) {
                this.password = password;
            }

            public void setUnbind(int unbind) {
                this.unbind = unbind;
            }

            public void setUnlock_log(int unlock_log) {
                this.unlock_log = unlock_log;
            }

            public void setUpdate_info(int update_info) {
                this.update_info = update_info;
            }

            public void setUpdate_setting(int update_setting) {
                this.update_setting = update_setting;
            }

            public void setUpdate_title(int update_title) {
                this.update_title = update_title;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes eleven 4-byte ints, 44 bytes in all, in declaration order; the Parcel
             * constructor below reads them in that same order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(update_info);
                dest.writeInt(update_setting);
                dest.writeInt(device_manage);
                dest.writeInt(finger);
                dest.writeInt(password);
                dest.writeInt(ic_card);
                dest.writeInt(id_card);
                dest.writeInt(update_title);
                dest.writeInt(unlock_log);
                dest.writeInt(account_manage);
                dest.writeInt(unbind);
            }

            /**
             * Reads update_info through unbind in the order they were written. With update_info 1
             * and update_setting 0 written, swapping the first two reads would restore them as 0
             * and 1.
             */
            public PermissionBean(Parcel in) {
                update_info = in.readInt();
                update_setting = in.readInt();
                device_manage = in.readInt();
                finger = in.readInt();
                password = in.readInt();
                ic_card = in.readInt();
                id_card = in.readInt();
                update_title = in.readInt();
                unlock_log = in.readInt();
                account_manage = in.readInt();
                unbind = in.readInt();
            }

            /**
             * Reached through DataBean's readParcelable call for the permissions field.
             */
            public static final Creator<PermissionBean> CREATOR = new Creator<PermissionBean>() {
                @Override
                public PermissionBean createFromParcel(Parcel p) {
                    return new PermissionBean(p);
                }

                @Override
                public PermissionBean[] newArray(int size) {
                    return new PermissionBean[size];
                }
            };
        }

        /**
         * Eight int values parcelled in declaration order, following permissions in DataBean's
         * Parcel data. It has the same eight names as PermissionBean from finger on, without
         * PermissionBean's first three fields.
         */
        public static class DevicePermissionBean implements Parcelable {

            private int finger;
            private int password;
            private int ic_card;
            private int id_card;
            private int update_title;
            private int unlock_log;
            private int account_manage;
            private int unbind;

            public DevicePermissionBean() {
            }

            public int getAccount_manage() {
                return account_manage;
            }

            public int getFinger() {
                return finger;
            }

            public int getIc_card() {
                return ic_card;
            }

            public int getId_card() {
                return id_card;
            }

            public int getPassword() {
                return password;
            }

            public int getUnbind() {
                return unbind;
            }

            public int getUnlock_log() {
                return unlock_log;
            }

            public int getUpdate_title() {
                return update_title;
            }

            /**
             * Refills this instance in the order writeToParcel used, finger first and unbind last,
             * which is the same sequence as the Parcel constructor.
             */
            public void readFromParcel(Parcel in) {
                finger = in.readInt();
                password = in.readInt();
                ic_card = in.readInt();
                id_card = in.readInt();
                update_title = in.readInt();
                unlock_log = in.readInt();
                account_manage = in.readInt();
                unbind = in.readInt();
            }

            public void setAccount_manage(int account_manage) {
                this.account_manage = account_manage;
            }

            public void setFinger(int finger) {
                this.finger = finger;
            }

            public void setIc_card(int ic_card) {
                this.ic_card = ic_card;
            }

            public void setId_card(int id_card) {
                this.id_card = id_card;
            }

            public void setPassword(int password) {
                this.password = password;
            }

            public void setUnbind(int unbind) {
                this.unbind = unbind;
            }

            public void setUnlock_log(int unlock_log) {
                this.unlock_log = unlock_log;
            }

            public void setUpdate_title(int update_title) {
                this.update_title = update_title;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the eight ints, 32 bytes, in the order both readers expect; a new field added
             * here must be added at the same position in both readers.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(finger);
                dest.writeInt(password);
                dest.writeInt(ic_card);
                dest.writeInt(id_card);
                dest.writeInt(update_title);
                dest.writeInt(unlock_log);
                dest.writeInt(account_manage);
                dest.writeInt(unbind);
            }

            public DevicePermissionBean(Parcel in) {
                finger = in.readInt();
                password = in.readInt();
                ic_card = in.readInt();
                id_card = in.readInt();
                update_title = in.readInt();
                unlock_log = in.readInt();
                account_manage = in.readInt();
                unbind = in.readInt();
            }

            /**
             * Used by DataBean's readParcelable call for device_permissions; newArray returns a
             * null-filled array of the given size.
             */
            public static final Creator<DevicePermissionBean> CREATOR = new Creator<DevicePermissionBean>() {
                @Override
                public DevicePermissionBean createFromParcel(Parcel p) {
                    return new DevicePermissionBean(p);
                }

                @Override
                public DevicePermissionBean[] newArray(int size) {
                    return new DevicePermissionBean[size];
                }
            };
        }
    }
}
