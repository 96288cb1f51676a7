/*
 * Wraps the server's list of bound devices. Each DataBean can be written to a Parcel and rebuilt
 * through CREATOR, with writeToParcel and the Parcel constructor handling id, mac and title in the
 * same order.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The devices bound to the account, offered in the unlock record device picker.
 */
public class BindDeviceListResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One bound device: id, MAC address and title. Passed between the record screens as a
     * Parcelable extra.
     */
    public static class DataBean implements Parcelable {

        private long id;
        private String mac;
        private String title;

        /**
         * Leaves id at 0 and both strings null until the setters fill them.
         */
        public DataBean() {
        }

        /**
         * Reads id as a long, then mac and title as strings, matching writeToParcel. Swapping mac
         * and title in only one of the two places would exchange their values without any error.
         */
        protected DataBean(Parcel in) {
            id = in.readLong();
            mac = in.readString();
            title = in.readString();
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(mac);
            dest.writeString(title);
        }

        /**
         * Android finds this field by name when it unparcels an extra of this type.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
