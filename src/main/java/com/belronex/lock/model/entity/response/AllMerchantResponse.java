/*
 * Describes a list of merchants for a picker, together with the lease-admin permissions each one
 * carries. Each DataBean supplies its name as picker text. Its LeaseBusinessAdminBean holds a
 * type, three admin flags and eight device flags. The admin bean and both flag beans are
 * Parcelable, so they can go through an Android Parcel. The admin bean writes its type and then
 * both flag beans, and each reader takes the values back in exactly that order.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class AllMerchantResponse extends BaseResponse {

    /**
     * id : 4
     * lease_business_admin : {"type":2,"permissions":{"update_info":0,"update_setting":0,"device_manage":0},
     * "device_permissions":{"finger":1,"password":1,"ic_card":1,"id_card":1,
     * "update_title":1,"account_manage":1,"unlock_log":1}}
     */

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One merchant entry. Only its nested admin bean is Parcelable, so the entry itself cannot be
     * put into a Parcel whole.
     */
    public static class DataBean  implements IPickerViewData {
        private long id;
        private String name;
        private LeaseBusinessAdminBean lease_business_admin;

        @Override
        public String getPickerViewText() {
            return name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public LeaseBusinessAdminBean getLease_business_admin() {
            return lease_business_admin;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLease_business_admin(LeaseBusinessAdminBean lease_business_admin) {
            this.lease_business_admin = lease_business_admin;
        }

        /**
         * Parcels as one int followed by two nested parcelables, permissions first and then
         * device_permissions. readFromParcel must keep that order, or the values land in the wrong
         * fields.
         */
        public static class LeaseBusinessAdminBean implements Parcelable {
            /**
             * type : 2
             * permissions : {"update_info":0,"update_setting":0,"device_manage":0}
             * device_permissions : {"finger":1,"password":1,"ic_card":1,"id_card":1,
             * "update_title":1,"account_manage":1,"unlock_log":1}
             */

            private int type;
            private PermissionBean permissions;
            private DevicePermissionsBean device_permissions;
            public LeaseBusinessAdminBean() {
            }

            /**
             * Delegates to readFromParcel, so this class reads its Parcel layout in one place.
             */
            public LeaseBusinessAdminBean(Parcel in) {
                readFromParcel(in);
            }

            /**
             * Lets Android rebuild this bean from a Parcel, as Parcelable requires.
             * createFromParcel goes through the Parcel constructor, and newArray only allocates an
             * empty typed array.
             */
            public static final Parcelable.Creator<LeaseBusinessAdminBean> CREATOR = new Parcelable.Creator<LeaseBusinessAdminBean>() {
                @Override
                public LeaseBusinessAdminBean createFromParcel(Parcel in) {
                    return new LeaseBusinessAdminBean(in);
                }

                @Override
                public LeaseBusinessAdminBean[] newArray(int size) {
                    return new LeaseBusinessAdminBean[size];
                }
            };

            public int getType() {
                return type;
            }

            /**
             * Returns the permissions field. The getter and setter use the singular name, while
             * the field and the sample key are plural.
             */
            public PermissionBean getPermission() {
                return permissions;
            }


            public DevicePermissionsBean getDevice_permissions() {
                return device_permissions;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Replaces the admin flag bean; a null set here is parcelled as null too.
             */
            public void setPermission(PermissionBean permissions) {
                this.permissions = permissions;
            }


            public void setDevice_permissions(DevicePermissionsBean device_permissions) {
                this.device_permissions = device_permissions;
            }

            /**
             * Reads the int type, then each nested bean through its own class loader, so the
             * Parcel can find that class's CREATOR. A bean written as null comes back as null.
             */
            public void readFromParcel(Parcel in) {
                type = in.readInt();
                permissions = in.readParcelable(PermissionBean.class.getClassLoader());
                device_permissions = in.readParcelable(DevicePermissionsBean.class.getClassLoader());
            }
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(type);
                dest.writeParcelable(permissions, flags);
                dest.writeParcelable(device_permissions, flags);
            }

            /**
             * Three admin-level flags, 0 in the sample, parcelled as three ints in declaration
             * order.
             */
            public static class PermissionBean implements Parcelable{
                /**
                 * update_info : 0
                 * update_setting : 0
                 * device_manage : 0
                 */

                private int update_info;
                private int update_setting;
                private int device_manage;
                public PermissionBean() {
                }
                /**
                 * Reads update_info, update_setting and device_manage in the order writeToParcel
                 * writes them. A new field must be added at the same spot in both.
                 */
                public PermissionBean(Parcel in) {
                    update_info = in.readInt();
                    update_setting = in.readInt();
                    device_manage = in.readInt();
                }

                /**
                 * Rebuilds the flags through the Parcel constructor; newArray only allocates.
                 */
                public static final Creator<PermissionBean> CREATOR = new Creator<PermissionBean>() {
                    @Override
                    public PermissionBean createFromParcel(Parcel in) {
                        return new PermissionBean(in);
                    }

                    @Override
                    public PermissionBean[] newArray(int size) {
                        return new PermissionBean[size];
                    }
                };

                public int getUpdate_info() {
                    return update_info;
                }

                public int getUpdate_setting() {
                    return update_setting;
                }

                public int getDevice_manage() {
                    return device_manage;
                }

                public void setUpdate_info(int update_info) {
                    this.update_info = update_info;
                }

                public void setUpdate_setting(int update_setting) {
                    this.update_setting = update_setting;
                }

                public void setDevice_manage(int device_manage) {
                    this.device_manage = device_manage;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(update_info);
                    dest.writeInt(update_setting);
                    dest.writeInt(device_manage);
                }
            }

            /**
             * Eight device flags, the same set AccountPermissionResponse carries. The sample lists
             * seven; unbind is absent there and stays 0 unless set.
             */
            public static class DevicePermissionsBean implements Parcelable{
                /**
                 * finger : 1
                 * password : 1
                 * ic_card : 1
                 * id_card : 1
                 * update_title : 1
                 * account_manage : 1
                 * unlock_log : 1
                 */

                private int finger;
                private int password;
                private int ic_card;
                private int id_card;
                private int update_title;
                private int account_manage;
                private int unlock_log;
                /**
                 * Parcelled last, after unlock_log, by both readers and the writer.
                 */
                private int unbind;

                public DevicePermissionsBean() {
                }


                /**
                 * Reads eight ints in the order writeToParcel writes them, finger first and unbind
                 * last.
                 */
                public DevicePermissionsBean(Parcel in) {
                    finger = in.readInt();
                    password = in.readInt();
                    ic_card = in.readInt();
                    id_card = in.readInt();
                    update_title = in.readInt();
                    account_manage = in.readInt();
                    unlock_log = in.readInt();
                    unbind = in.readInt();
                }

                /**
                 * Rebuilds through the Parcel constructor; newArray only allocates.
                 */
                public static final Creator<DevicePermissionsBean> CREATOR = new Creator<DevicePermissionsBean>() {
                    @Override
                    public DevicePermissionsBean createFromParcel(Parcel in) {
                        return new DevicePermissionsBean(in);
                    }

                    @Override
                    public DevicePermissionsBean[] newArray(int size) {
                        return new DevicePermissionsBean[size];
                    }
                };

                public int getUnbind() {
                    return unbind;
                }

                public void setUnbind(int unbind) {
                    this.unbind = unbind;
                }

                public int getFinger() {
                    return finger;
                }

                public int getPassword() {
                    return password;
                }

                public int getIc_card() {
                    return ic_card;
                }

                public int getId_card() {
                    return id_card;
                }

                public int getUpdate_title() {
                    return update_title;
                }

                public int getAccount_manage() {
                    return account_manage;
                }

                public int getUnlock_log() {
                    return unlock_log;
                }

                /**
                 * Repeats the constructor's reads on an existing instance and overwrites all eight
                 * flags. It must change together with the constructor and writeToParcel.
                 */
                public void readFromParcel(Parcel in) {
                    finger = in.readInt();
                    password = in.readInt();
                    ic_card = in.readInt();
                    id_card = in.readInt();
                    update_title = in.readInt();
                    account_manage = in.readInt();
                    unlock_log = in.readInt();
                    unbind = in.readInt();
                }

                public void setFinger(int finger) {
                    this.finger = finger;
                }

                public void setPassword(int password) {
                    this.password = password;
                }

                public void setIc_card(int ic_card) {
                    this.ic_card = ic_card;
                }

                public void setId_card(int id_card) {
                    this.id_card = id_card;
                }

                public void setUpdate_title(int update_title) {
                    this.update_title = update_title;
                }

                public void setAccount_manage(int account_manage) {
                    this.account_manage = account_manage;
                }

                public void setUnlock_log(int unlock_log) {
                    this.unlock_log = unlock_log;
                }


                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(finger);
                    dest.writeInt(password);
                    dest.writeInt(ic_card);
                    dest.writeInt(id_card);
                    dest.writeInt(update_title);
                    dest.writeInt(account_manage);
                    dest.writeInt(unlock_log);
                    dest.writeInt(unbind);
                }
            }

        }
    }
}
