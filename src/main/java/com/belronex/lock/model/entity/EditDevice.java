package com.belronex.lock.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A device row of the edit list: its id, its name and whether the row is selected. It is put in
 * the intent as a Serializable list and read back with getParcelableArrayListExtra, so it is both
 * Serializable and Parcelable.
 */
public class EditDevice implements Parcelable, Serializable {

    private long id;

    private String name;

    private boolean selected;

    public EditDevice() {
    }

    protected EditDevice(Parcel in) {
        id = in.readLong();
        name = in.readString();
        selected = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<EditDevice> CREATOR = new Creator<EditDevice>() {
        @Override
        public EditDevice createFromParcel(Parcel in) {
            return new EditDevice(in);
        }

        @Override
        public EditDevice[] newArray(int size) {
            return new EditDevice[size];
        }
    };
}
