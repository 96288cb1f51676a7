/*
 * Carries a list of rent orders as DataBean entries that can be flattened into an Android Parcel
 * and rebuilt from it; writeToParcel and the Parcel constructor must keep the same field order,
 * and CREATOR is the factory the platform calls to rebuild entries.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Rent orders of a lock, current or past.
 */
public class RentOrdersResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order. Times are "yyyy-MM-dd HH:mm:ss"; complete_at is the real check-out of a finished
     * order. It is handed to the detail screen as a Parcelable extra.
     */
    public static class DataBean implements Parcelable {

        private long id;
        private String mobile;
        private String start_at;
        private String end_at;
        private String complete_at;
        private int status;
        private String status_name;

        public long getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStart_at() {
            return start_at;
        }

        public String getEnd_at() {
            return end_at;
        }

        public String getComplete_at() {
            return complete_at;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so
         * this one is needed to create empty entries.
         */
        public DataBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: a long, four strings, an
         * int, then a string. Reordering either side alone shifts every later value; for example,
         * status would then be read from the bytes of a string.
         */
        protected DataBean(Parcel in) {
            id = in.readLong();
            mobile = in.readString();
            start_at = in.readString();
            end_at = in.readString();
            complete_at = in.readString();
            status = in.readInt();
            status_name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(mobile);
            dest.writeString(start_at);
            dest.writeString(end_at);
            dest.writeString(complete_at);
            dest.writeInt(status);
            dest.writeString(status_name);
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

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
}
