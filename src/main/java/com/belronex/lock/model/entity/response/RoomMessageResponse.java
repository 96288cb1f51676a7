/*
 * Holds one room record with its business, tenant permission and check-in settings nested inside,
 * and makes every nested holder Parcelable so the whole tree can be passed between Android
 * components. Each Parcelable class writes its fields in a fixed order in writeToParcel, and both
 * its Parcel constructor and readFromParcel read them back in that same order. Nested holders are
 * written with writeParcelable and rebuilt through their own CREATOR. RoomMessageResponse itself
 * does not implement Parcelable, so callers pass getData() rather than the response.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoomMessageResponse extends BaseResponse {

    /**
     * Null until setData runs.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Parcel layout is id, name, count, lease_business, pictures; that order must stay identical
     * in writeToParcel, readFromParcel and DataBean(Parcel).
     */
    public static class DataBean implements Parcelable {

        private int count;
        private long id;
        private LeaseBusinessBean lease_business;
        private String name;
        private List<String> pictures;

        /**
         * Leaves every field at its default (0 or null) for filling through setters; CREATOR uses
         * the Parcel constructor instead.
         */
        public DataBean() {

        }

        public int getCount() {
            return count;
        }

        public long getId() {
            return id;
        }

        public LeaseBusinessBean getLease_business() {
            return lease_business;
        }

        public String getName() {
            return name;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLease_business(LeaseBusinessBean lease_business) {
            this.lease_business = lease_business;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPictures(List<String> pictures) {
            this.pictures = pictures;
        }

        /**
         * 0 means no field here carries a file descriptor.
         */
        public int describeContents() {
            return 0;
        }

        /**
         * A Parcel keeps no field names, so reading back depends only on position; for example,
         * swapping the writeLong and writeString lines would make readLong consume data written
         * for the name.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.count);
            // writeParcelable records the class name and accepts null, so a missing lease_business
            // reads back as null instead of failing.
            dest.writeParcelable(this.lease_business, flags);
            // writeStringList accepts a null list; createStringArrayList then returns null, and
            // otherwise a new ArrayList with the same strings.
            dest.writeStringList(this.pictures);
        }

        /**
         * Refills an existing instance in the same order as the constructor below; a layout change
         * must be made here, in writeToParcel and in DataBean(Parcel) together.
         */
        public void readFromParcel(Parcel source) {
            this.id = source.readLong();
            this.name = source.readString();
            this.count = source.readInt();
            // The class loader lets readParcelable resolve the nested class named in the stream.
            this.lease_business = source.readParcelable(LeaseBusinessBean.class.getClassLoader());
            this.pictures = source.createStringArrayList();
        }

        /**
         * Called by CREATOR.createFromParcel; it mirrors readFromParcel step for step.
         */
        public DataBean(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
            this.count = in.readInt();
            this.lease_business = in.readParcelable(LeaseBusinessBean.class.getClassLoader());
            this.pictures = in.createStringArrayList();
        }

        /**
         * Android looks up this static CREATOR field by name when unmarshalling a DataBean, such
         * as through readParcelable, so removing or renaming it makes unparcelling fail.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Only allocates the array; its entries stay null until filled.
                return new DataBean[size];
            }
        };

        /**
         * Parcel layout is id, name, phone, address, backup_address, longitude, latitude,
         * pictures, tenant_permissions, check_in_auth_settings, is_privacy. Longitude is written
         * before latitude, unlike the field declarations, and both readers follow the written
         * order, not the declaration order.
         */
        public static class LeaseBusinessBean implements Parcelable {

            private String address;
            private String backup_address;
            private long id;
            /**
             * Primitive doubles default to 0.0 when unset, which is also a valid coordinate, so
             * this holder can't mark a position as absent.
             */
            private double latitude;
            private double longitude;
            private String name;
            private String phone;
            private List<String> pictures;
            private TenantPermissionsBean tenant_permissions;
            private CheckInAuthSettingsBean check_in_auth_settings;
            /**
             * Integer flag with no range check; it is written to the parcel last.
             */
            private int is_privacy;

            public LeaseBusinessBean() {
            }

            public String getAddress() {
                return address;
            }

            public String getBackup_address() {
                return backup_address;
            }

            public long getId() {
                return id;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setBackup_address(String backup_address) {
                this.backup_address = backup_address;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public List<String> getPictures() {
                return pictures;
            }

            public void setPictures(List<String> pictures) {
                this.pictures = pictures;
            }

            public TenantPermissionsBean getTenant_permissions() {
                return tenant_permissions;
            }

            public void setTenant_permissions(TenantPermissionsBean tenant_permissions) {
                this.tenant_permissions = tenant_permissions;
            }

            public CheckInAuthSettingsBean getCheck_in_auth_settings() {
                return check_in_auth_settings;
            }

            public void setCheck_in_auth_settings(CheckInAuthSettingsBean check_in_auth_settings) {
                this.check_in_auth_settings = check_in_auth_settings;
            }

            public int getIs_privacy() {
                return is_privacy;
            }

            public void setIs_privacy(int is_privacy) {
                this.is_privacy = is_privacy;
            }

            public int describeContents() {
                return 0;
            }

            /**
             * Each write has a matching read at the same position in readFromParcel and
             * LeaseBusinessBean(Parcel); a new field has to be added at the same point in all
             * three, for example appended after is_privacy.
             */
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.id);
                dest.writeString(this.name);
                dest.writeString(this.phone);
                dest.writeString(this.address);
                dest.writeString(this.backup_address);
                // Longitude goes first; since both values are doubles, reading latitude first
                // would not throw but would silently swap them.
                dest.writeDouble(this.longitude);
                dest.writeDouble(this.latitude);
                dest.writeStringList(this.pictures);
                // Both nested holders are written with their class names, so either may be null
                // and reads back as null.
                dest.writeParcelable(this.tenant_permissions, flags);
                dest.writeParcelable(this.check_in_auth_settings, flags);
                dest.writeInt(this.is_privacy);
            }

            /**
             * Same layout as the constructor below, kept in step with writeToParcel.
             */
            public void readFromParcel(Parcel source) {
                this.id = source.readLong();
                this.name = source.readString();
                this.phone = source.readString();
                this.address = source.readString();
                this.backup_address = source.readString();
                this.longitude = source.readDouble();
                this.latitude = source.readDouble();
                this.pictures = source.createStringArrayList();
                // Each nested read passes its own class's loader so the class named in the stream
                // can be resolved.
                this.tenant_permissions = source.readParcelable(TenantPermissionsBean.class.getClassLoader());
                this.check_in_auth_settings = source.readParcelable(CheckInAuthSettingsBean.class.getClassLoader());
                this.is_privacy = source.readInt();
            }

            /**
             * Called by CREATOR; its read sequence is identical to readFromParcel.
             */
            public LeaseBusinessBean(Parcel in) {
                this.id = in.readLong();
                this.name = in.readString();
                this.phone = in.readString();
                this.address = in.readString();
                this.backup_address = in.readString();
                this.longitude = in.readDouble();
                this.latitude = in.readDouble();
                this.pictures = in.createStringArrayList();
                this.tenant_permissions = in.readParcelable(TenantPermissionsBean.class.getClassLoader());
                this.check_in_auth_settings = in.readParcelable(CheckInAuthSettingsBean.class.getClassLoader());
                this.is_privacy = in.readInt();
            }

            /**
             * Used when DataBean reads lease_business back with readParcelable.
             */
            public static final Creator<LeaseBusinessBean> CREATOR = new Creator<LeaseBusinessBean>() {
                @Override
                public LeaseBusinessBean createFromParcel(Parcel source) {
                    return new LeaseBusinessBean(source);
                }

                @Override
                public LeaseBusinessBean[] newArray(int size) {
                    return new LeaseBusinessBean[size];
                }
            };

            /**
             * Two int settings, both defaulting to 0, written as face_auth then id_card_auth.
             */
            public static class CheckInAuthSettingsBean implements Parcelable {

                private int face_auth;
                private int id_card_auth;

                public CheckInAuthSettingsBean() {

                }

                public int getFace_auth() {
                    return face_auth;
                }

                public int getId_card_auth() {
                    return id_card_auth;
                }

                public void setFace_auth(int face_auth) {
                    this.face_auth = face_auth;
                }

                public void setId_card_auth(int id_card_auth) {
                    this.id_card_auth = id_card_auth;
                }

                public int describeContents() {
                    return 0;
                }

                /**
                 * Written in declaration order; both readers consume the two ints in that same
                 * order.
                 */
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.face_auth);
                    dest.writeInt(this.id_card_auth);
                }

                public void readFromParcel(Parcel source) {
                    this.face_auth = source.readInt();
                    this.id_card_auth = source.readInt();
                }

                public CheckInAuthSettingsBean(Parcel in) {
                    this.face_auth = in.readInt();
                    this.id_card_auth = in.readInt();
                }

                /**
                 * Used when LeaseBusinessBean reads check_in_auth_settings back.
                 */
                public static final Creator<CheckInAuthSettingsBean> CREATOR = new Creator<CheckInAuthSettingsBean>() {
                    @Override
                    public CheckInAuthSettingsBean createFromParcel(Parcel source) {
                        return new CheckInAuthSettingsBean(source);
                    }

                    @Override
                    public CheckInAuthSettingsBean[] newArray(int size) {
                        return new CheckInAuthSettingsBean[size];
                    }
                };
            }

            /**
             * Five int fields, written to the parcel as finger, password, ic_card, id_card,
             * unlock_log, which is not their declaration order.
             */
            public static class TenantPermissionsBean implements Parcelable {

                private int finger;
                private int id_card;
                private int ic_card;
                private int password;
                private int unlock_log;

                public TenantPermissionsBean() {

                }

                public int getFinger() {
                    return finger;
                }

                public int getId_card() {
                    return id_card;
                }

                public int getIc_card() {
                    return ic_card;
                }

                public int getPassword() {
                    return password;
                }

                public int getUnlock_log() {
                    return unlock_log;
                }

                public void setFinger(int finger) {
                    this.finger = finger;
                }

                public void setId_card(int id_card) {
                    this.id_card = id_card;
                }

                public void setIc_card(int ic_card) {
                    this.ic_card = ic_card;
                }

                public void setPassword(int password) {
                    this.password = password;
                }

                public void setUnlock_log(int unlock_log) {
                    this.unlock_log = unlock_log;
                }

                public int describeContents() {
                    return 0;
                }

                /**
                 * This order must match readFromParcel and the Parcel constructor; because all
                 * five values are ints, a mismatch would not throw but would put values in the
                 * wrong fields, e.g. the value written for password landing in ic_card.
                 */
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.finger);
                    dest.writeInt(this.password);
                    dest.writeInt(this.ic_card);
                    dest.writeInt(this.id_card);
                    dest.writeInt(this.unlock_log);
                }

                public void readFromParcel(Parcel source) {
                    this.finger = source.readInt();
                    this.password = source.readInt();
                    this.ic_card = source.readInt();
                    this.id_card = source.readInt();
                    this.unlock_log = source.readInt();
                }

                public TenantPermissionsBean(Parcel in) {
                    this.finger = in.readInt();
                    this.password = in.readInt();
                    this.ic_card = in.readInt();
                    this.id_card = in.readInt();
                    this.unlock_log = in.readInt();
                }

                /**
                 * Used when LeaseBusinessBean reads tenant_permissions back.
                 */
                public static final Parcelable.Creator<TenantPermissionsBean> CREATOR = new Parcelable.Creator<TenantPermissionsBean>() {
                    @Override
                    public TenantPermissionsBean createFromParcel(Parcel source) {
                        return new TenantPermissionsBean(source);
                    }

                    @Override
                    public TenantPermissionsBean[] newArray(int size) {
                        return new TenantPermissionsBean[size];
                    }
                };
            }
        }
    }


}
