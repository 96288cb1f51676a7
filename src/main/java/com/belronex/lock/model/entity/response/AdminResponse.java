/*
 * Carries the server's admin list for one lock as DataBean entries, each with a nested
 * PermissionsBean. Both nested types implement Parcelable. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. DataBean hands its permissions field to PermissionsBean's own parcelling, so the two
 * beans travel together in one Parcel.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The admins of one lock. Each admin travels to the manage screen as a Parcelable extra.
 */
public class AdminResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One admin: id, phone number, status (1 admin, 0 waiting, -1 being deleted), type and the
     * permissions granted.
     */
    public static class DataBean implements Parcelable {

        private long id;
        private String mobile;
        private int status;
        private int type;
        private PermissionsBean permissions;

        public DataBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Changing one order without
         * the other shifts values, for example status would be read from the slot that holds type.
         */
        protected DataBean(Parcel in) {
            id = in.readLong();
            mobile = in.readString();
            status = in.readInt();
            type = in.readInt();
            // Passes PermissionsBean's class loader so the nested CREATOR can be found; if null
            // was written for permissions, null comes back.
            permissions = in.readParcelable(PermissionsBean.class.getClassLoader());
        }

        public long getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public PermissionsBean getPermissions() {
            return permissions;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(mobile);
            dest.writeInt(status);
            dest.writeInt(type);
            // Passes the same flags on so the nested bean is written under the same conditions as
            // its parent.
            dest.writeParcelable(permissions, flags);
        }

        /**
         * Android looks up this static field by name to rebuild a DataBean from a Parcel, for
         * example when the manage screen reads its extra.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Parcel uses this for arrays of DataBean; every entry starts as null.
                return new DataBean[size];
            }
        };
    }

    /**
     * Permission flags of an admin, 1 granted and 0 not.
     */
    public static class PermissionsBean implements Parcelable {

        private int finger;
        private int password;
        private int ic_card;
        private int update_title;
        private int unlock_log;
        private int unbind;
        private int id_card;
        private int account_manage;

        public PermissionsBean() {
        }

        /**
         * Reads eight ints in the same order writeToParcel writes them, so each flag keeps its own
         * slot.
         */
        protected PermissionsBean(Parcel in) {
            finger = in.readInt();
            password = in.readInt();
            ic_card = in.readInt();
            update_title = in.readInt();
            unlock_log = in.readInt();
            unbind = in.readInt();
            id_card = in.readInt();
            account_manage = in.readInt();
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

        public int getUpdate_title() {
            return update_title;
        }

        public int getUnlock_log() {
            return unlock_log;
        }

        public int getUnbind() {
            return unbind;
        }

        public int getId_card() {
            return id_card;
        }

        public int getAccount_manage() {
            return account_manage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor. A new flag has to be added at the same
            // position in both methods, or every later flag is read into the wrong field.
            dest.writeInt(finger);
            dest.writeInt(password);
            dest.writeInt(ic_card);
            dest.writeInt(update_title);
            dest.writeInt(unlock_log);
            dest.writeInt(unbind);
            dest.writeInt(id_card);
            dest.writeInt(account_manage);
        }

        /**
         * DataBean's Parcel constructor relies on this field, through readParcelable, to rebuild
         * its permissions.
         */
        public static final Parcelable.Creator<PermissionsBean> CREATOR = new Parcelable.Creator<PermissionsBean>() {
            @Override
            public PermissionsBean createFromParcel(Parcel source) {
                return new PermissionsBean(source);
            }

            @Override
            public PermissionsBean[] newArray(int size) {
                return new PermissionsBean[size];
            }
        };
    }
}
