/*
 * Defines a lock record that travels two paths. ObjectBox persists the non-transient fields under
 * the id key, and the Parcelable methods copy every field, transient ones included, across
 * Intents. writeToParcel and the Parcel constructor share one fixed field order, and the two must
 * change together. Getters and setters mirror public fields, so callers may use either.
 */
package com.belronex.lock.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * A lock of the user's device list, kept in its ObjectBox box (see Device_ and DeviceCursor,
 * which read and write the persisted fields by name) and handed to screens as a Parcelable extra.
 * The tenant fields checkInTime, checkOutTime and rentStatus come from the server list only and
 * are not stored.
 */
@Entity
public class Device implements Parcelable {

    /**
     * An id of 0 marks an object not yet stored, and ObjectBox assigns the key on its first put.
     * This local key is separate from deviceID.
     */
    @Id
    public long id;
    public String title;
    public String mac;
    public String picture;
    public long deviceID;
    public int type;
    public int deviceStatus;
    public int battery;
    public int softZone;
    public int userType;
    public int userStatus;
    public boolean upgrade;
    public String url;
    public String upgradeVersion;
    public String upgradeContent;
    public boolean merchantManager;
    public boolean visitor;
    public int sort;

    /**
     * A Device loaded from the box has checkInTime and checkOutTime null and rentStatus 0. A copy
     * rebuilt from a Parcel keeps whatever the sender held.
     */
    @Transient
    public String checkInTime;
    @Transient
    public String checkOutTime;
    @Transient
    public int rentStatus;

    /**
     * ObjectBox constructs loaded objects through this no-argument constructor and then fills in
     * the fields. Parcelable code uses the protected constructor instead.
     */
    public Device() {
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMerchantManager(boolean merchantManager) {
        this.merchantManager = merchantManager;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getRentStatus() {
        return rentStatus;
    }

    public void setRentStatus(int rentStatus) {
        this.rentStatus = rentStatus;
    }

    public int getSoftZone() {
        return softZone;
    }

    public void setSoftZone(int softZone) {
        this.softZone = softZone;
    }

    public int getSort() {
        return sort;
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

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field; Device(Parcel) reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel's format. Adding, dropping or reordering a write without the
        // same change in Device(Parcel) shifts every later read. For example, removing
        // writeString(picture) would make picture take the bytes meant for deviceID, and each
        // field after it would be read from the wrong place.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(mac);
        dest.writeString(picture);
        dest.writeLong(deviceID);
        dest.writeInt(type);
        dest.writeInt(deviceStatus);
        dest.writeInt(battery);
        dest.writeInt(softZone);
        dest.writeInt(userType);
        dest.writeInt(userStatus);
        // Booleans go as one byte, 1 for true and 0 for false, and the constructor treats any
        // nonzero byte as true.
        dest.writeByte(upgrade ? (byte) 1 : (byte) 0);
        dest.writeString(url);
        dest.writeString(upgradeVersion);
        dest.writeString(upgradeContent);
        dest.writeByte(merchantManager ? (byte) 1 : (byte) 0);
        dest.writeByte(visitor ? (byte) 1 : (byte) 0);
        dest.writeInt(sort);
        // The transient fields are still parcelled, so tenant data survives the hop to the next
        // screen even though the box never keeps it.
        dest.writeString(checkInTime);
        dest.writeString(checkOutTime);
        dest.writeInt(rentStatus);
    }

    /**
     * Reads in exactly writeToParcel's order. A string written as null comes back null, because
     * writeString accepts null.
     */
    protected Device(Parcel in) {
        id = in.readLong();
        title = in.readString();
        mac = in.readString();
        picture = in.readString();
        deviceID = in.readLong();
        type = in.readInt();
        deviceStatus = in.readInt();
        battery = in.readInt();
        softZone = in.readInt();
        userType = in.readInt();
        userStatus = in.readInt();
        upgrade = in.readByte() != 0;
        url = in.readString();
        upgradeVersion = in.readString();
        upgradeContent = in.readString();
        merchantManager = in.readByte() != 0;
        visitor = in.readByte() != 0;
        sort = in.readInt();
        checkInTime = in.readString();
        checkOutTime = in.readString();
        rentStatus = in.readInt();
    }

    /**
     * Android finds this field by name, so it must stay public static and called CREATOR. newArray
     * builds typed Device arrays when a list of devices is unparcelled.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
