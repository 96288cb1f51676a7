package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The fingerprints or passwords of a lock that may become its emergency key.
 */
public class NotEmergencyKeyResponse extends BaseResponse {

    private List<NotEmergencyKey> data;

    public List<NotEmergencyKey> getData() {
        return data;
    }

    /**
     * One key that may be picked (type 0 fingerprint, otherwise password). The picker receives
     * the list in an ArrayList extra and hands the picked key back as a Parcelable extra. checked
     * is the row state on this phone.
     */
    public static class NotEmergencyKey implements Parcelable {

        private long id;
        private String title;
        private int type;
        private boolean checked;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public NotEmergencyKey() {
        }

        protected NotEmergencyKey(Parcel in) {
            id = in.readLong();
            title = in.readString();
            type = in.readInt();
            checked = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeInt(type);
            dest.writeByte((byte) (checked ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NotEmergencyKey> CREATOR = new Creator<NotEmergencyKey>() {
            @Override
            public NotEmergencyKey createFromParcel(Parcel in) {
                return new NotEmergencyKey(in);
            }

            @Override
            public NotEmergencyKey[] newArray(int size) {
                return new NotEmergencyKey[size];
            }
        };
    }
}
