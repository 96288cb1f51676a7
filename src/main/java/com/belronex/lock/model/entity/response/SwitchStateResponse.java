/*
 * Carries the power switch state of a lock as one DataBean that can be flattened into an Android
 * Parcel and rebuilt through CREATOR; writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of the power switch linked to a lock.
 */
public class SwitchStateResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * status -1 not registered, 1 registered (then report holds the current month). It goes to
     * the switch information screen as a Parcelable extra; the parcel carries the switch's own
     * fields, not the report.
     */
    public static class DataBean implements Parcelable {

        private long id;
        /**
         * Reads 0 when the answer omits it, a value that is neither -1 nor 1.
         */
        private int status;
        private String created_at;
        private String hardware;
        private String software;
        private String out_code;
        private String imei;
        /**
         * The Parcel constructor never sets this field, so getReport returns null on a rebuilt
         * instance even when the instance that was sent had a report.
         */
        private SwitchData report;

        public long getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getHardware() {
            return hardware;
        }

        public String getSoftware() {
            return software;
        }

        public String getOut_code() {
            return out_code;
        }

        public String getImei() {
            return imei;
        }

        public SwitchData getReport() {
            return report;
        }

        /**
         * Restores the no-argument constructor that Java drops once the Parcel constructor is
         * declared.
         */
        public DataBean() {
        }

        /**
         * Reads a long, an int, then five strings, the same order writeToParcel uses; a new field
         * must be added at the same position on both sides.
         */
        protected DataBean(Parcel in) {
            id = in.readLong();
            status = in.readInt();
            created_at = in.readString();
            hardware = in.readString();
            software = in.readString();
            out_code = in.readString();
            imei = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(status);
            dest.writeString(created_at);
            dest.writeString(hardware);
            dest.writeString(software);
            dest.writeString(out_code);
            dest.writeString(imei);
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
