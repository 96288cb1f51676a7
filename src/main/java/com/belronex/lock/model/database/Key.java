/*
 * Stores one lock key (fingerprint, password, card, face and so on) as an ObjectBox entity and
 * lets it pass between Android components as a Parcelable. The type field takes one of the TYPE_
 * constants, and Keys sort by alarmID. The Parcel write order and both read paths must match field
 * for field. KeyCursor and Key_ persist most fields, but open and showSettings have no property in
 * Key_ and only travel through the Parcel.
 */
package com.belronex.lock.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;

/**
 * 键
 */
@Entity
public class Key implements Comparable<Object>, Parcelable {

    /**
     * Values for the type field; each of 0 to 7 is used once.
     */
    public static final int TYPE_FINGERPRINT = 0;           //  指纹
    public static final int TYPE_PASSWORD = 1;              //  密码
    public static final int TYPE_ENCRYPT_IC = 2;                     //  IC卡
    //    管理员类型
    public static final int TYPE_ADMIN = 3;                 //  管理员
    public static final int TYPE_TEMP_PWD = 4;              //临时密码
    public static final int TYPE_ID = 5;
    public static final int TYPE_FACE = 6;
    public static final int TYPE_NORMAL_IC = 7;                 //普通IC卡

    /**
     * KeyCursor.put overwrites this with the id the store returns.
     */
    public long id;
    public String name;                                //  键名
    public String entryTime;                           //  录入时间
    public int status;                                 //  键状态
    public long keyID;                                 //  键ID
    public long deviceId;                              //  设备ID
    public int number;                                 //  键编号
    public int type;                                   //  键类型
    public int alarmID;                //  告警ID
    public String creater;
    public String start_at;
    public String end_at;
    public boolean is_cloud;
    public long characteristic_id;
    public boolean open;


    /**
     * An int rather than a boolean, so the getter isIs_modify_title_enable returns an int too.
     */
    public int is_modify_title_enable; // 是否支持重命名

    /**
     * Written to and read from the Parcel but absent from Key_, so KeyCursor never stores it.
     */
    public boolean showSettings;

    /**
     * Orders keys by ascending alarmID; for example, 3 against 7 gives -4, so 3 sorts first. The
     * cast throws ClassCastException when o is not a Key.
     */
    @Override
    public int compareTo(Object o) {
        Key key2 = (Key) o;
        return this.alarmID - key2.alarmID;
    }

    public int getAlarmID() {
        return alarmID;
    }

    public long getCharacteristic_id() {
        return characteristic_id;
    }

    public String getCreater() {
        return creater;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getEnd_at() {
        return end_at;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public long getId() {
        return id;
    }

    public boolean isIs_cloud() {
        return is_cloud;
    }

    public long getKeyID() {
        return keyID;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getStart_at() {
        return start_at;
    }

    public int getStatus() {
        return status;
    }

    public int isIs_modify_title_enable() {
        return is_modify_title_enable;
    }

    public int getType() {
        return type;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, refilling an existing Key rather
     * than creating one; any change to that order must also be made in writeToParcel and the
     * Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.entryTime = in.readString();
        this.status = in.readInt();
        this.keyID = in.readLong();
        this.deviceId = in.readLong();
        this.number = in.readInt();
        this.type = in.readInt();
        this.alarmID = in.readInt();
        this.creater = in.readString();
        this.start_at = in.readString();
        this.end_at = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        this.is_cloud = in.readByte() != 0;
        this.characteristic_id = in.readLong();
        this.open = in.readByte() != 0;
        this.showSettings = in.readByte() != 0;
        this.is_modify_title_enable = in.readInt();
    }

    public void setAlarmID(int alarmID) {
        this.alarmID = alarmID;
    }

    public void setCharacteristic_id(long characteristic_id) {
        this.characteristic_id = characteristic_id;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_cloud(boolean is_cloud) {
        this.is_cloud = is_cloud;
    }

    public void setKeyID(long keyID) {
        this.keyID = keyID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIs_modify_title_enable(int is_modify_title_enable) {
        this.is_modify_title_enable = is_modify_title_enable;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Readers take values back by position, so this sequence from id through
     * is_modify_title_enable must stay fixed; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.entryTime);
        dest.writeInt(this.status);
        dest.writeLong(this.keyID);
        dest.writeLong(this.deviceId);
        dest.writeInt(this.number);
        dest.writeInt(this.type);
        dest.writeInt(this.alarmID);
        dest.writeString(this.creater);
        dest.writeString(this.start_at);
        dest.writeString(this.end_at);
        dest.writeByte(this.is_cloud ? (byte) 1 : (byte) 0);
        dest.writeLong(this.characteristic_id);
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSettings ? (byte) 1 : (byte) 0);
        dest.writeInt(this.is_modify_title_enable);
    }

    /**
     * No-argument constructor for ObjectBox and for code that fills fields through setters.
     */
    public Key() {
    }

    /**
     * Same field order as readFromParcel; CREATOR builds Keys through this constructor.
     */
    public Key(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.entryTime = in.readString();
        this.status = in.readInt();
        this.keyID = in.readLong();
        this.deviceId = in.readLong();
        this.number = in.readInt();
        this.type = in.readInt();
        this.alarmID = in.readInt();
        this.creater = in.readString();
        this.start_at = in.readString();
        this.end_at = in.readString();
        this.is_cloud = in.readByte() != 0;
        this.characteristic_id = in.readLong();
        this.open = in.readByte() != 0;
        this.showSettings = in.readByte() != 0;
        this.is_modify_title_enable = in.readInt();
    }

    /**
     * Required by Parcelable so Android can rebuild a Key, or an array of them, from a Parcel;
     * newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<Key> CREATOR = new Parcelable.Creator<Key>() {
        @Override
        public Key createFromParcel(Parcel source) {
            return new Key(source);
        }

        @Override
        public Key[] newArray(int size) {
            return new Key[size];
        }
    };
}
