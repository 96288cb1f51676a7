/*
 * Carries a device's emergency keys as a list of EmergencyKey entries. Each entry is Parcelable so
 * it can travel in an Intent: writeToParcel stores id, title and type, and CREATOR rebuilds the
 * entry through the Parcel constructor, which reads them back in that same order.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The emergency keys of a device. Each key is handed to the settings screen as a Parcelable
 * extra.
 */
public class EmergencyKeyResponse extends BaseResponse {

    private List<EmergencyKey> data;

    public List<EmergencyKey> getData() {
        return data;
    }

    /**
     * One emergency key: the key id, its title and type (0 fingerprint, otherwise password).
     */
    public static class EmergencyKey implements Parcelable {

        private long id;
        private String title;
        private int type;

        /**
         * An explicit no-argument constructor is needed because declaring the Parcel constructor
         * removes the implicit one.
         */
        public EmergencyKey() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: long, String, int. A
         * new field must go at the same position in both methods, or every later value is read
         * from the wrong place.
         */
        protected EmergencyKey(Parcel in) {
            id = in.readLong();
            title = in.readString();
            type = in.readInt();
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeInt(type);
        }

        /**
         * Android finds this field by the exact name CREATOR to rebuild a key from a Parcel, so it
         * must stay public, static and final.
         */
        public static final Parcelable.Creator<EmergencyKey> CREATOR = new Parcelable.Creator<EmergencyKey>() {
            @Override
            public EmergencyKey createFromParcel(Parcel source) {
                return new EmergencyKey(source);
            }

            @Override
            public EmergencyKey[] newArray(int size) {
                return new EmergencyKey[size];
            }
        };
    }
}
