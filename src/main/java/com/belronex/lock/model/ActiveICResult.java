/*
 * Carries one name and success pair across an Intent by flattening it to a string plus one byte,
 * then rebuilding it through CREATOR.
 */
package com.belronex.lock.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome for one IC card of an activation: its name and whether it was activated. Passed as
 * a Parcelable list from ActivateICActivity to ActiveResultActivity.
 */
public class ActiveICResult implements Parcelable {

    private String name;
    private boolean success;

    public ActiveICResult() {
    }

    protected ActiveICResult(Parcel in) {
        name = in.readString();
        // Any nonzero byte reads as true. Reads must follow writeToParcel's order, name then
        // success.
        success = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte(success ? (byte) 1 : (byte) 0);
    }

    /**
     * Android finds this field by its name, so it must stay public, static and called CREATOR.
     * newArray builds typed arrays when a list of results is unparcelled.
     */
    public static final Creator<ActiveICResult> CREATOR = new Creator<ActiveICResult>() {
        @Override
        public ActiveICResult createFromParcel(Parcel source) {
            return new ActiveICResult(source);
        }

        @Override
        public ActiveICResult[] newArray(int size) {
            return new ActiveICResult[size];
        }
    };
}
