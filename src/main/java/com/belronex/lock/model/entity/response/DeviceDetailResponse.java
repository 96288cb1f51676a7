/*
 * Holds the device detail payload of a response as a tree of plain value objects and moves that
 * tree between Android components through Parcel. DeviceDetailResponse carries one DeviceDetail,
 * which owns scalar fields, ten single nested beans and a list of banner beans, and each of those
 * beans is Parcelable on its own. Every Parcelable type writes its fields in a fixed sequence in
 * writeToParcel and reads them back in exactly that sequence in both readFromParcel and its Parcel
 * constructor, so those three methods must always change together. Four helper checks on
 * DeviceDetail combine flags from the permissions, model status and device model beans to decide
 * whether an unlock method is available.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a single DeviceDetail payload on top of BaseResponse; it declares no parcel methods of its
 * own, so only the payload below knows how to write itself into a Parcel.
 */
public class DeviceDetailResponse extends BaseResponse {

    /**
     * Returns the stored payload as is, which is null until setData has been called or the field
     * has been filled in by whatever builds this response.
     */
    public DeviceDetail getData() {
        return data;
    }

    public void setData(DeviceDetail data) {
        this.data = data;
    }

    /**
     * The payload; it stays null if never assigned, so a caller must check getData for null before
     * calling any of the validate helpers on it.
     */
    private DeviceDetail data;//详情对象

    /**
     * Parcelable device record. Its parcel layout does not follow the field declaration order:
     * lease_business_id and imsi are written right after double_check_time, and upgrade,
     * link_device_permission and brand_name sit between nested beans. writeToParcel defines the
     * sequence, and readFromParcel and the Parcel constructor repeat it step for step.
     */
    public static class DeviceDetail implements Parcelable {
        private long id;
        private String mac;
        private String title;
        /**
         * Kept as a float and parceled with writeFloat and readFloat, so changing its type means
         * changing the write call and both read calls at once, or every later field would be read
         * from the wrong place.
         */
        private float battery;
        private int status;
        private int is_back_locking;//是否反锁
        private String hardware;
        private String software;
        private int software_zone;
        private String out_code;
        private int nb_signal;
        private String service_mobile;
        private int is_privacy;
        private String picture;
        private String status_name;
        private String state_updated_at;
        private String state_updated_at_format;
        private String open_log_updated_at;
        private int double_check;//双重验证
        private int double_check_time;
        /**
         * The nested bean fields from here on may each be null; writeParcelable and readParcelable
         * carry a null through as null, while the validate helpers below dereference permissions,
         * model_status and device_model without checking them first.
         */
        private ModelStatusBean model_status;
        private VolumesBean volumes;
        private ReportStatusBean report_status;
        private DeviceModelBean device_model;
        /**
         * Parceled as a single byte, 1 for true and 0 for false; when reading, any nonzero byte
         * becomes true.
         */
        private boolean upgrade;
        private HardwareVersionBean hardware_version;
        private int link_device_permission;
        private String brand_name;
        /**
         * After readFromParcel or the Parcel constructor this is a list created there and filled
         * by readList, so it is non-null after unparcelling; after the no-argument constructor it
         * is null until setBanners is called.
         */
        private List<BannersBean> banners;
        private DeviceUserBean device_user;
        private TenantBean tenant;
        private PermissionsBean permissions;
        /**
         * A long, so it is parceled with writeLong and readLong, and it is written right after
         * double_check_time rather than in its declared position.
         */
        private long lease_business_id;
        private String imsi;
        private FingerModeBean finger_mode;
        private VisitorBean visitor;
        private int need_sync;//1.需要同步 0.不同步

        public List<BannersBean> getBanners() {
            return banners;
        }

        public float getBattery() {
            return battery;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public DeviceModelBean getDevice_model() {
            return device_model;
        }

        public DeviceUserBean getDevice_user() {
            return device_user;
        }

        public int getDouble_check() {
            return double_check;
        }

        public int getDouble_check_time() {
            return double_check_time;
        }

        public FingerModeBean getFinger_mode() {
            return finger_mode;
        }

        public String getHardware() {
            return hardware;
        }

        public HardwareVersionBean getHardware_version() {
            return hardware_version;
        }

        public long getId() {
            return id;
        }

        public String getImsi() {
            return imsi;
        }

        public int getIs_back_locking() {
            return is_back_locking;
        }

        public int getIs_privacy() {
            return is_privacy;
        }

        public long getLease_business_id() {
            return lease_business_id;
        }

        public int getLink_device_permission() {
            return link_device_permission;
        }

        public String getMac() {
            return mac;
        }

        public ModelStatusBean getModel_status() {
            return model_status;
        }

        public int getNb_signal() {
            return nb_signal;
        }

        public int getNeed_sync() {
            return need_sync;
        }

        public String getOpen_log_updated_at() {
            return open_log_updated_at;
        }

        public String getOut_code() {
            return out_code;
        }

        public PermissionsBean getPermissions() {
            return permissions;
        }

        public String getPicture() {
            return picture;
        }

        public ReportStatusBean getReport_status() {
            return report_status;
        }

        public String getService_mobile() {
            return service_mobile;
        }

        public String getSoftware() {
            return software;
        }

        public int getSoftware_zone() {
            return software_zone;
        }

        public String getState_updated_at() {
            return state_updated_at;
        }

        public String getState_updated_at_format() {
            return state_updated_at_format;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public TenantBean getTenant() {
            return tenant;
        }

        public String getTitle() {
            return title;
        }

        public VisitorBean getVisitor() {
            return visitor;
        }

        public VolumesBean getVolumes() {
            return volumes;
        }

        /**
         * True only when permissions.finger and the device model finger flag both equal exactly 1;
         * any other value, such as 2, counts as false. Unlike the card checks it does not read
         * model_status. The && stops early: with permissions.finger at 0 the result is false and
         * device_model is never read, so a null device_model throws NullPointerException only when
         * the first flag is 1, while a null permissions always throws. The private field is read
         * directly, which Java allows because both classes are nested in the same top-level class.
         */
        public boolean isFingerprintValidate() {
            return permissions.finger == 1 && device_model.getFinger() == 1;
        }

        /**
         * Needs three flags equal to 1: permissions.ic_card, model_status.isCardEnable and the
         * device model card flag. Example: ic_card 1, isCardEnable 0, card 1 gives false, because
         * && stops at the second term and never reaches device_model. A null permissions always
         * throws NullPointerException; a null model_status throws once ic_card is 1; a null
         * device_model throws only when both earlier terms are true.
         */
        public boolean isICCardValidate() {
            return permissions.ic_card == 1 && model_status.isCardEnable == 1 && device_model.getCard() == 1;
        }

        /**
         * Same three-way rule as the IC card check, using id_card from permissions, isIdCardEnable
         * from model_status and the id_card flag of device_model. Example: values 1, 1, 1 give
         * true; 1, 1, 0 give false. The ic_card_uid and isIcCardUidEnable flags play no part in
         * this result.
         */
        public boolean isIDCardValidate() {
            return permissions.id_card == 1 && model_status.isIdCardEnable == 1 && device_model.getId_card() == 1;
        }

        /**
         * Two-flag check on permissions.password and the device model password flag, each compared
         * with 1; model_status.isPasswordEnable is not read. With permissions.password at 0 the
         * result is false and device_model is not touched, so a null device_model only throws when
         * the permission flag is 1.
         */
        public boolean isPasswordValidate() {
            return permissions.password == 1 && device_model.getPassword() == 1;
        }

        /**
         * Boolean accessor using the is prefix; every other flag in this class is an int and is
         * read through a get accessor and compared with 1 by the caller.
         */
        public boolean isUpgrade() {
            return upgrade;
        }

        /**
         * Stores the given list reference itself, so later changes the caller makes to that list
         * show through getBanners and are what writeToParcel sends with writeList.
         */
        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        public void setBattery(float battery) {
            this.battery = battery;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public void setDevice_model(DeviceModelBean device_model) {
            this.device_model = device_model;
        }

        public void setDevice_user(DeviceUserBean device_user) {
            this.device_user = device_user;
        }

        public void setDouble_check(int double_check) {
            this.double_check = double_check;
        }

        public void setDouble_check_time(int double_check_time) {
            this.double_check_time = double_check_time;
        }

        public void setFinger_mode(FingerModeBean finger_mode) {
            this.finger_mode = finger_mode;
        }

        public void setHardware(String hardware) {
            this.hardware = hardware;
        }

        public void setHardware_version(HardwareVersionBean hardware_version) {
            this.hardware_version = hardware_version;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public void setIs_back_locking(int is_back_locking) {
            this.is_back_locking = is_back_locking;
        }

        public void setIs_privacy(int is_privacy) {
            this.is_privacy = is_privacy;
        }

        public void setLease_business_id(long lease_business_id) {
            this.lease_business_id = lease_business_id;
        }

        public void setLink_device_permission(int link_device_permission) {
            this.link_device_permission = link_device_permission;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setModel_status(ModelStatusBean model_status) {
            this.model_status = model_status;
        }

        public void setNb_signal(int nb_signal) {
            this.nb_signal = nb_signal;
        }

        public void setNeed_sync(int need_sync) {
            this.need_sync = need_sync;
        }

        public void setOpen_log_updated_at(String open_log_updated_at) {
            this.open_log_updated_at = open_log_updated_at;
        }

        public void setOut_code(String out_code) {
            this.out_code = out_code;
        }

        public void setPermissions(PermissionsBean permissions) {
            this.permissions = permissions;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setReport_status(ReportStatusBean report_status) {
            this.report_status = report_status;
        }

        public void setService_mobile(String service_mobile) {
            this.service_mobile = service_mobile;
        }

        public void setSoftware(String software) {
            this.software = software;
        }

        public void setSoftware_zone(int software_zone) {
            this.software_zone = software_zone;
        }

        public void setState_updated_at(String state_updated_at) {
            this.state_updated_at = state_updated_at;
        }

        public void setState_updated_at_format(String state_updated_at_format) {
            this.state_updated_at_format = state_updated_at_format;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setTenant(TenantBean tenant) {
            this.tenant = tenant;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpgrade(boolean upgrade) {
            this.upgrade = upgrade;
        }

        public void setVisitor(VisitorBean visitor) {
            this.visitor = visitor;
        }

        public void setVolumes(VolumesBean volumes) {
            this.volumes = volumes;
        }

        /**
         * Eight int switches describing the model state, parceled as eight consecutive ints in
         * declaration order. isICCardValidate and isIDCardValidate in DeviceDetail read
         * isCardEnable and isIdCardEnable from it directly.
         */
        public static class ModelStatusBean implements Parcelable {
            private int isFingerEnable;
            private int isCardEnable;
            private int isIdCardEnable;
            private int isPasswordEnable;
            private int isBluetoothEnable;
            private int isOpen;
            private int isNBEnable;
            private int isIcCardUidEnable;

            public int getIsBluetoothEnable() {
                return isBluetoothEnable;
            }

            public int getIsCardEnable() {
                return isCardEnable;
            }

            public int getIsFingerEnable() {
                return isFingerEnable;
            }

            public int getIsIcCardUidEnable() {
                return isIcCardUidEnable;
            }

            public int getIsIdCardEnable() {
                return isIdCardEnable;
            }

            public int getIsNBEnable() {
                return isNBEnable;
            }

            public int getIsOpen() {
                return isOpen;
            }

            public int getIsPasswordEnable() {
                return isPasswordEnable;
            }

            public void setIsBluetoothEnable(int isBluetoothEnable) {
                this.isBluetoothEnable = isBluetoothEnable;
            }

            public void setIsCardEnable(int isCardEnable) {
                this.isCardEnable = isCardEnable;
            }

            public void setIsFingerEnable(int isFingerEnable) {
                this.isFingerEnable = isFingerEnable;
            }

            public void setIsIcCardUidEnable(int isIcCardUidEnable) {
                this.isIcCardUidEnable = isIcCardUidEnable;
            }

            public void setIsIdCardEnable(int isIdCardEnable) {
                this.isIdCardEnable = isIdCardEnable;
            }

            public void setIsNBEnable(int isNBEnable) {
                this.isNBEnable = isNBEnable;
            }

            public void setIsOpen(int isOpen) {
                this.isOpen = isOpen;
            }

            public void setIsPasswordEnable(int isPasswordEnable) {
                this.isPasswordEnable = isPasswordEnable;
            }

            /**
             * Returns 0 because no field holds a file descriptor; nothing in this bean needs
             * special handling by the parcel.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the eight ints in declaration order, isFingerEnable first and
             * isIcCardUidEnable last. Both readers must use the same order; swapping two reads
             * would raise no error, it would just put each value in the other field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.isFingerEnable);
                dest.writeInt(this.isCardEnable);
                dest.writeInt(this.isIdCardEnable);
                dest.writeInt(this.isPasswordEnable);
                dest.writeInt(this.isBluetoothEnable);
                dest.writeInt(this.isOpen);
                dest.writeInt(this.isNBEnable);
                dest.writeInt(this.isIcCardUidEnable);
            }

            /**
             * Refills an existing instance with the same reads as the Parcel constructor. It is
             * not part of the Parcelable interface, so it only runs when some code calls it
             * explicitly.
             */
            public void readFromParcel(Parcel source) {
                this.isFingerEnable = source.readInt();
                this.isCardEnable = source.readInt();
                this.isIdCardEnable = source.readInt();
                this.isPasswordEnable = source.readInt();
                this.isBluetoothEnable = source.readInt();
                this.isOpen = source.readInt();
                this.isNBEnable = source.readInt();
                this.isIcCardUidEnable = source.readInt();
            }

            /**
             * Leaves all eight flags at 0, which the validate helpers treat as disabled.
             */
            public ModelStatusBean() {
            }

            /**
             * Reads the eight ints back in the order writeToParcel wrote them; the parcel must be
             * positioned at the start of this bean's data, which is where CREATOR.createFromParcel
             * hands it over.
             */
            public ModelStatusBean(Parcel in) {
                this.isFingerEnable = in.readInt();
                this.isCardEnable = in.readInt();
                this.isIdCardEnable = in.readInt();
                this.isPasswordEnable = in.readInt();
                this.isBluetoothEnable = in.readInt();
                this.isOpen = in.readInt();
                this.isNBEnable = in.readInt();
                this.isIcCardUidEnable = in.readInt();
            }

            /**
             * Factory that Android looks up by the name CREATOR when readParcelable rebuilds a
             * ModelStatusBean; createFromParcel delegates to the Parcel constructor and newArray
             * only allocates an array of nulls of the requested size.
             */
            public static final Parcelable.Creator<ModelStatusBean> CREATOR = new Parcelable.Creator<ModelStatusBean>() {
                @Override
                public ModelStatusBean createFromParcel(Parcel source) {
                    return new ModelStatusBean(source);
                }

                @Override
                public ModelStatusBean[] newArray(int size) {
                    return new ModelStatusBean[size];
                }
            };
        }

        /**
         * Six int settings, parceled as six consecutive ints in declaration order. Its pry and
         * doorbell fields are separate from the same-named fields of ReportStatusBean.
         */
        public static class VolumesBean implements Parcelable {
            private int common_language;
            private int alarm_language;
            private int common_prompt;
            private int alarm_prompt;
            private int doorbell;
            private int pry;

            public int getAlarm_language() {
                return alarm_language;
            }

            public int getAlarm_prompt() {
                return alarm_prompt;
            }

            public int getCommon_language() {
                return common_language;
            }

            public int getCommon_prompt() {
                return common_prompt;
            }

            public int getDoorbell() {
                return doorbell;
            }

            public int getPry() {
                return pry;
            }

            public void setAlarm_language(int alarm_language) {
                this.alarm_language = alarm_language;
            }

            public void setAlarm_prompt(int alarm_prompt) {
                this.alarm_prompt = alarm_prompt;
            }

            public void setCommon_language(int common_language) {
                this.common_language = common_language;
            }

            public void setCommon_prompt(int common_prompt) {
                this.common_prompt = common_prompt;
            }

            public void setDoorbell(int doorbell) {
                this.doorbell = doorbell;
            }

            public void setPry(int pry) {
                this.pry = pry;
            }

            /**
             * Returns 0: the bean holds only ints, so there are no file descriptors to flag.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes six ints from common_language to pry. Example: a bean with doorbell 3 and all
             * other fields 0 writes 0, 0, 0, 0, 3, 0, and reading in the same order puts the 3
             * back into doorbell.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.common_language);
                dest.writeInt(this.alarm_language);
                dest.writeInt(this.common_prompt);
                dest.writeInt(this.alarm_prompt);
                dest.writeInt(this.doorbell);
                dest.writeInt(this.pry);
            }

            /**
             * Overwrites all six fields of this instance from the current parcel position, in the
             * write order; it does not check that the parcel really holds a VolumesBean.
             */
            public void readFromParcel(Parcel source) {
                this.common_language = source.readInt();
                this.alarm_language = source.readInt();
                this.common_prompt = source.readInt();
                this.alarm_prompt = source.readInt();
                this.doorbell = source.readInt();
                this.pry = source.readInt();
            }

            /**
             * All six settings start at 0.
             */
            public VolumesBean() {
            }

            /**
             * Mirrors writeToParcel read for read; adding a field means adding it at the same
             * position here, in readFromParcel and in writeToParcel.
             */
            public VolumesBean(Parcel in) {
                this.common_language = in.readInt();
                this.alarm_language = in.readInt();
                this.common_prompt = in.readInt();
                this.alarm_prompt = in.readInt();
                this.doorbell = in.readInt();
                this.pry = in.readInt();
            }

            /**
             * Used by readParcelable in DeviceDetail to rebuild the volumes field;
             * createFromParcel calls the Parcel constructor and newArray returns an empty typed
             * array.
             */
            public static final Parcelable.Creator<VolumesBean> CREATOR = new Parcelable.Creator<VolumesBean>() {
                @Override
                public VolumesBean createFromParcel(Parcel source) {
                    return new VolumesBean(source);
                }

                @Override
                public VolumesBean[] newArray(int size) {
                    return new VolumesBean[size];
                }
            };
        }

        /**
         * Eight int report switches parceled in declaration order with doorbell last. The values
         * are stored and passed on as given; nothing here limits them to 0 or 1.
         */
        public static class ReportStatusBean implements Parcelable {
            private int pry;//撬门报警
            private int incorrect_password;//密码错误
            private int incorrect_finger;//指纹错误
            private int incorrect_card;//ic卡错误
            private int incorrect_id_card;//身份证错误
            private int elect_jam;//电量低
            private int forget_close;//忘记关门
            private int doorbell;

            public int getDoorbell() {
                return doorbell;
            }

            public int getElect_jam() {
                return elect_jam;
            }

            public int getForget_close() {
                return forget_close;
            }

            public int getIncorrect_card() {
                return incorrect_card;
            }

            public int getIncorrect_finger() {
                return incorrect_finger;
            }

            public int getIncorrect_id_card() {
                return incorrect_id_card;
            }

            public int getIncorrect_password() {
                return incorrect_password;
            }

            public int getPry() {
                return pry;
            }

            public void setDoorbell(int doorbell) {
                this.doorbell = doorbell;
            }

            public void setElect_jam(int elect_jam) {
                this.elect_jam = elect_jam;
            }

            public void setForget_close(int forget_close) {
                this.forget_close = forget_close;
            }

            public void setIncorrect_card(int incorrect_card) {
                this.incorrect_card = incorrect_card;
            }

            public void setIncorrect_finger(int incorrect_finger) {
                this.incorrect_finger = incorrect_finger;
            }

            public void setIncorrect_id_card(int incorrect_id_card) {
                this.incorrect_id_card = incorrect_id_card;
            }

            public void setIncorrect_password(int incorrect_password) {
                this.incorrect_password = incorrect_password;
            }

            public void setPry(int pry) {
                this.pry = pry;
            }

            /**
             * Returns 0 since only ints are carried.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes pry first and doorbell last, eight ints in all. Example: pry 1, forget_close
             * 1 and the rest 0 go out as 1, 0, 0, 0, 0, 0, 1, 0.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.pry);
                dest.writeInt(this.incorrect_password);
                dest.writeInt(this.incorrect_finger);
                dest.writeInt(this.incorrect_card);
                dest.writeInt(this.incorrect_id_card);
                dest.writeInt(this.elect_jam);
                dest.writeInt(this.forget_close);
                dest.writeInt(this.doorbell);
            }

            /**
             * Re-reads the eight ints into this instance in the write order; calling it on a
             * parcel that holds a different layout silently yields mixed-up values.
             */
            public void readFromParcel(Parcel source) {
                this.pry = source.readInt();
                this.incorrect_password = source.readInt();
                this.incorrect_finger = source.readInt();
                this.incorrect_card = source.readInt();
                this.incorrect_id_card = source.readInt();
                this.elect_jam = source.readInt();
                this.forget_close = source.readInt();
                this.doorbell = source.readInt();
            }

            /**
             * Every report switch starts at 0.
             */
            public ReportStatusBean() {
            }

            /**
             * Builds the bean from the parcel with the same eight reads, in the same order, as
             * readFromParcel.
             */
            public ReportStatusBean(Parcel in) {
                this.pry = in.readInt();
                this.incorrect_password = in.readInt();
                this.incorrect_finger = in.readInt();
                this.incorrect_card = in.readInt();
                this.incorrect_id_card = in.readInt();
                this.elect_jam = in.readInt();
                this.forget_close = in.readInt();
                this.doorbell = in.readInt();
            }

            /**
             * Lets readParcelable recreate the report_status field; createFromParcel delegates to
             * the Parcel constructor.
             */
            public static final Parcelable.Creator<ReportStatusBean> CREATOR = new Parcelable.Creator<ReportStatusBean>() {
                @Override
                public ReportStatusBean createFromParcel(Parcel source) {
                    return new ReportStatusBean(source);
                }

                @Override
                public ReportStatusBean[] newArray(int size) {
                    return new ReportStatusBean[size];
                }
            };
        }

        /**
         * Fourteen int capability flags of the lock model. isFingerprintValidate,
         * isPasswordValidate, isICCardValidate and isIDCardValidate each read one of them through
         * its getter and compare it with 1.
         */
        public static class DeviceModelBean implements Parcelable {
            private int bluetooth;//蓝牙
            private int card;//带卡
            private int id_card;//带身份证
            private int password;//密码
            private int finger;//指纹
            private int nb;//nb
            private int lock_check;//锁检测
            private int sounds;//声音大小
            private int doorbell;
            private int prevent_pry;//防撬
            private int double_check;//双重验证
            private int face;//人脸是否支持 1.支持
            private int type;//型号
            private int ic_card_uid;//1 ic卡uid功能

            public int getBluetooth() {
                return bluetooth;
            }

            public int getCard() {
                return card;
            }

            public int getDoorbell() {
                return doorbell;
            }

            public int getDouble_check() {
                return double_check;
            }

            public int getFace() {
                return face;
            }

            public int getFinger() {
                return finger;
            }

            public int getIc_card_uid() {
                return ic_card_uid;
            }

            public int getId_card() {
                return id_card;
            }

            public int getLock_check() {
                return lock_check;
            }

            public int getNb() {
                return nb;
            }

            public int getPassword() {
                return password;
            }

            public int getPrevent_pry() {
                return prevent_pry;
            }

            public int getSounds() {
                return sounds;
            }

            public int getType() {
                return type;
            }

            public void setBluetooth(int bluetooth) {
                this.bluetooth = bluetooth;
            }

            public void setCard(int card) {
                this.card = card;
            }

            public void setDoorbell(int doorbell) {
                this.doorbell = doorbell;
            }

            public void setDouble_check(int double_check) {
                this.double_check = double_check;
            }

            public void setFace(int face) {
                this.face = face;
            }

            public void setFinger(int finger) {
                this.finger = finger;
            }

            public void setIc_card_uid(int ic_card_uid) {
                this.ic_card_uid = ic_card_uid;
            }

            public void setId_card(int id_card) {
                this.id_card = id_card;
            }

            public void setLock_check(int lock_check) {
                this.lock_check = lock_check;
            }

            public void setNb(int nb) {
                this.nb = nb;
            }

            public void setPassword(int password) {
                this.password = password;
            }

            public void setPrevent_pry(int prevent_pry) {
                this.prevent_pry = prevent_pry;
            }

            public void setSounds(int sounds) {
                this.sounds = sounds;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Returns 0: all fourteen fields are ints.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes fourteen ints in declaration order, bluetooth first and ic_card_uid last.
             * Example: a model with only finger and password at 1 writes 0, 0, 0, 1, 1, 0, 0, 0,
             * 0, 0, 0, 0, 0, 0.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.bluetooth);
                dest.writeInt(this.card);
                dest.writeInt(this.id_card);
                dest.writeInt(this.password);
                dest.writeInt(this.finger);
                dest.writeInt(this.nb);
                dest.writeInt(this.lock_check);
                dest.writeInt(this.sounds);
                dest.writeInt(this.doorbell);
                dest.writeInt(this.prevent_pry);
                dest.writeInt(this.double_check);
                dest.writeInt(this.face);
                dest.writeInt(this.type);
                dest.writeInt(this.ic_card_uid);
            }

            /**
             * Repeats the fourteen reads of the Parcel constructor on an existing object; the
             * order must stay in step with writeToParcel.
             */
            public void readFromParcel(Parcel source) {
                this.bluetooth = source.readInt();
                this.card = source.readInt();
                this.id_card = source.readInt();
                this.password = source.readInt();
                this.finger = source.readInt();
                this.nb = source.readInt();
                this.lock_check = source.readInt();
                this.sounds = source.readInt();
                this.doorbell = source.readInt();
                this.prevent_pry = source.readInt();
                this.double_check = source.readInt();
                this.face = source.readInt();
                this.type = source.readInt();
                this.ic_card_uid = source.readInt();
            }

            /**
             * All capability flags start at 0, so every validate helper returns false for a
             * DeviceDetail holding this default bean.
             */
            public DeviceModelBean() {
            }

            /**
             * Reads the fourteen ints back in write order; inserting a new field anywhere but in
             * the same spot in all three parcel methods would shift every field after it.
             */
            public DeviceModelBean(Parcel in) {
                this.bluetooth = in.readInt();
                this.card = in.readInt();
                this.id_card = in.readInt();
                this.password = in.readInt();
                this.finger = in.readInt();
                this.nb = in.readInt();
                this.lock_check = in.readInt();
                this.sounds = in.readInt();
                this.doorbell = in.readInt();
                this.prevent_pry = in.readInt();
                this.double_check = in.readInt();
                this.face = in.readInt();
                this.type = in.readInt();
                this.ic_card_uid = in.readInt();
            }

            /**
             * Factory used when DeviceDetail rebuilds device_model through readParcelable.
             */
            public static final Parcelable.Creator<DeviceModelBean> CREATOR = new Parcelable.Creator<DeviceModelBean>() {
                @Override
                public DeviceModelBean createFromParcel(Parcel source) {
                    return new DeviceModelBean(source);
                }

                @Override
                public DeviceModelBean[] newArray(int size) {
                    return new DeviceModelBean[size];
                }
            };
        }

        /**
         * Four strings followed by one int, parceled in declaration order. Strings go through
         * writeString and readString, which carry a null string through as null.
         */
        public static class HardwareVersionBean implements Parcelable {
            private String software;
            private String hardware;
            private String url;
            private String content;
            private int size;

            public String getContent() {
                return content;
            }

            public String getHardware() {
                return hardware;
            }

            public int getSize() {
                return size;
            }

            public String getSoftware() {
                return software;
            }

            public String getUrl() {
                return url;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setHardware(String hardware) {
                this.hardware = hardware;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setSoftware(String software) {
                this.software = software;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Returns 0: strings and an int need no descriptor handling.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Strings first, then size. Reading size before the strings would misalign everything
             * after it, because a string takes a length prefix plus its characters rather than one
             * int slot.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.software);
                dest.writeString(this.hardware);
                dest.writeString(this.url);
                dest.writeString(this.content);
                dest.writeInt(this.size);
            }

            /**
             * Re-reads software, hardware, url, content and then size into this instance.
             */
            public void readFromParcel(Parcel source) {
                this.software = source.readString();
                this.hardware = source.readString();
                this.url = source.readString();
                this.content = source.readString();
                this.size = source.readInt();
            }

            /**
             * All strings start null and size at 0.
             */
            public HardwareVersionBean() {
            }

            /**
             * Same five reads as readFromParcel, in write order.
             */
            public HardwareVersionBean(Parcel in) {
                this.software = in.readString();
                this.hardware = in.readString();
                this.url = in.readString();
                this.content = in.readString();
                this.size = in.readInt();
            }

            /**
             * Rebuilds the hardware_version field of DeviceDetail during readParcelable.
             */
            public static final Parcelable.Creator<HardwareVersionBean> CREATOR = new Parcelable.Creator<HardwareVersionBean>() {
                @Override
                public HardwareVersionBean createFromParcel(Parcel source) {
                    return new HardwareVersionBean(source);
                }

                @Override
                public HardwareVersionBean[] newArray(int size) {
                    return new HardwareVersionBean[size];
                }
            };
        }

        /**
         * A long id followed by three ints. The id must use writeLong and readLong; reading it
         * with readInt would take only half of its eight bytes and shift the three ints that
         * follow.
         */
        public static class DeviceUserBean implements Parcelable {
            private long id;//用户ID
            private int type;//关联类型
            private int is_business_admin;//是否是商家管理员 0.否 1.是
            private int status;

            public long getId() {
                return id;
            }

            public int getIs_business_admin() {
                return is_business_admin;
            }

            public int getStatus() {
                return status;
            }

            public int getType() {
                return type;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setIs_business_admin(int is_business_admin) {
                this.is_business_admin = is_business_admin;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Returns 0 because there are no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the id as a long, then type, is_business_admin and status as ints. Example:
             * id 42, type 1, admin 0, status 1 goes out as the long 42 followed by 1, 0, 1.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.id);
                dest.writeInt(this.type);
                dest.writeInt(this.is_business_admin);
                dest.writeInt(this.status);
            }

            /**
             * Refills the four fields in the write order.
             */
            public void readFromParcel(Parcel source) {
                this.id = source.readLong();
                this.type = source.readInt();
                this.is_business_admin = source.readInt();
                this.status = source.readInt();
            }

            /**
             * id starts at 0 and the three ints at 0.
             */
            public DeviceUserBean() {
            }

            /**
             * Mirrors writeToParcel: one readLong, then three readInt calls.
             */
            public DeviceUserBean(Parcel in) {
                this.id = in.readLong();
                this.type = in.readInt();
                this.is_business_admin = in.readInt();
                this.status = in.readInt();
            }

            /**
             * Factory that readParcelable uses for the device_user field.
             */
            public static final Parcelable.Creator<DeviceUserBean> CREATOR = new Parcelable.Creator<DeviceUserBean>() {
                @Override
                public DeviceUserBean createFromParcel(Parcel source) {
                    return new DeviceUserBean(source);
                }

                @Override
                public DeviceUserBean[] newArray(int size) {
                    return new DeviceUserBean[size];
                }
            };
        }

        /**
         * A long id, two date strings and two ints, parceled in declaration order. start_at and
         * end_at are kept as raw strings; nothing here parses or compares them.
         */
        public static class TenantBean implements Parcelable {
            private long id;//租约ID
            private String start_at;//开始时间
            private String end_at;//结束时间
            private int status;//是否过期 0.未过期 1.过期
            private int need_sync_key_at;

            public String getEnd_at() {
                return end_at;
            }

            public long getId() {
                return id;
            }

            public int getNeed_sync_key_at() {
                return need_sync_key_at;
            }

            public String getStart_at() {
                return start_at;
            }

            public int getStatus() {
                return status;
            }

            public void setEnd_at(String end_at) {
                this.end_at = end_at;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setNeed_sync_key_at(int need_sync_key_at) {
                this.need_sync_key_at = need_sync_key_at;
            }

            public void setStart_at(String start_at) {
                this.start_at = start_at;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Returns 0: no descriptors among the fields.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes id, start_at, end_at, status and need_sync_key_at in that order; the mix of
             * long, string and int calls means the readers must use the same call types, not just
             * the same order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.id);
                dest.writeString(this.start_at);
                dest.writeString(this.end_at);
                dest.writeInt(this.status);
                dest.writeInt(this.need_sync_key_at);
            }

            /**
             * Reads the five fields back with readLong, two readString calls and two readInt
             * calls.
             */
            public void readFromParcel(Parcel source) {
                this.id = source.readLong();
                this.start_at = source.readString();
                this.end_at = source.readString();
                this.status = source.readInt();
                this.need_sync_key_at = source.readInt();
            }

            /**
             * Strings start null, numbers at 0.
             */
            public TenantBean() {
            }

            /**
             * Same five reads as readFromParcel, in the same order.
             */
            public TenantBean(Parcel in) {
                this.id = in.readLong();
                this.start_at = in.readString();
                this.end_at = in.readString();
                this.status = in.readInt();
                this.need_sync_key_at = in.readInt();
            }

            /**
             * Rebuilds the tenant field of DeviceDetail during readParcelable.
             */
            public static final Parcelable.Creator<TenantBean> CREATOR = new Parcelable.Creator<TenantBean>() {
                @Override
                public TenantBean createFromParcel(Parcel source) {
                    return new TenantBean(source);
                }

                @Override
                public TenantBean[] newArray(int size) {
                    return new TenantBean[size];
                }
            };
        }

        /**
         * Nine permission flags. The parcel order differs from the declaration order: ic_card_uid
         * is declared fourth but written and read last. Example: finger 1, password 1, ic_card 0,
         * ic_card_uid 1 and the other five 0 go out as 1, 1, 0, 0, 0, 0, 0, 0, 1.
         */
        public static class PermissionsBean implements Parcelable {
            private int finger;//指纹
            private int password;//密码
            private int ic_card;//ic卡
            private int ic_card_uid;//ic卡uid
            private int id_card;//身份证
            private int update_title;//修改门锁名称
            private int unlock_log;//开锁记录
            private int account_manage;//账户管理
            private int unbind;//解除绑定门锁

            public int getAccount_manage() {
                return account_manage;
            }

            public int getFinger() {
                return finger;
            }

            public int getIc_card() {
                return ic_card;
            }

            public int getIc_card_uid() {
                return ic_card_uid;
            }

            public int getId_card() {
                return id_card;
            }

            public int getPassword() {
                return password;
            }

            public int getUnbind() {
                return unbind;
            }

            public int getUnlock_log() {
                return unlock_log;
            }

            public int getUpdate_title() {
                return update_title;
            }

            public void setAccount_manage(int account_manage) {
                this.account_manage = account_manage;
            }

            public void setFinger(int finger) {
                this.finger = finger;
            }

            public void setIc_card(int ic_card) {
                this.ic_card = ic_card;
            }

            public void setIc_card_uid(int ic_card_uid) {
                this.ic_card_uid = ic_card_uid;
            }

            public void setId_card(int id_card) {
                this.id_card = id_card;
            }

            public void setPassword(int password) {
                this.password = password;
            }

            public void setUnbind(int unbind) {
                this.unbind = unbind;
            }

            public void setUnlock_log(int unlock_log) {
                this.unlock_log = unlock_log;
            }

            public void setUpdate_title(int update_title) {
                this.update_title = update_title;
            }

            /**
             * Returns 0, as the bean only carries ints.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes finger, password, ic_card, id_card, update_title, unlock_log, account_manage,
             * unbind and finally ic_card_uid; both readers follow this sequence, not the field
             * declarations.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.finger);
                dest.writeInt(this.password);
                dest.writeInt(this.ic_card);
                dest.writeInt(this.id_card);
                dest.writeInt(this.update_title);
                dest.writeInt(this.unlock_log);
                dest.writeInt(this.account_manage);
                dest.writeInt(this.unbind);
                dest.writeInt(this.ic_card_uid);
            }

            /**
             * Re-reads the nine flags with ic_card_uid last, matching writeToParcel.
             */
            public void readFromParcel(Parcel source) {
                this.finger = source.readInt();
                this.password = source.readInt();
                this.ic_card = source.readInt();
                this.id_card = source.readInt();
                this.update_title = source.readInt();
                this.unlock_log = source.readInt();
                this.account_manage = source.readInt();
                this.unbind = source.readInt();
                this.ic_card_uid = source.readInt();
            }

            /**
             * Every permission starts at 0, which the validate helpers in DeviceDetail treat as
             * not granted.
             */
            public PermissionsBean() {
            }

            /**
             * Reads the nine ints in write order; reordering to match the declarations alone would
             * swap ic_card_uid with the fields between them.
             */
            public PermissionsBean(Parcel in) {
                this.finger = in.readInt();
                this.password = in.readInt();
                this.ic_card = in.readInt();
                this.id_card = in.readInt();
                this.update_title = in.readInt();
                this.unlock_log = in.readInt();
                this.account_manage = in.readInt();
                this.unbind = in.readInt();
                this.ic_card_uid = in.readInt();
            }

            /**
             * Factory used when readParcelable rebuilds the permissions field that the validate
             * helpers depend on.
             */
            public static final Parcelable.Creator<PermissionsBean> CREATOR = new Parcelable.Creator<PermissionsBean>() {
                @Override
                public PermissionsBean createFromParcel(Parcel source) {
                    return new PermissionsBean(source);
                }

                @Override
                public PermissionsBean[] newArray(int size) {
                    return new PermissionsBean[size];
                }
            };
        }

        /**
         * Single int cloud_type, parceled as one int.
         */
        public static class FingerModeBean implements Parcelable {
            private int cloud_type;

            public int getCloud_type() {
                return cloud_type;
            }

            public void setCloud_type(int cloud_type) {
                this.cloud_type = cloud_type;
            }

            /**
             * Returns 0: a single int needs no descriptor handling.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The whole parcel layout of this bean is the one int.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.cloud_type);
            }

            /**
             * Reads the one int back into this instance.
             */
            public void readFromParcel(Parcel source) {
                this.cloud_type = source.readInt();
            }

            /**
             * cloud_type starts at 0.
             */
            public FingerModeBean() {
            }

            /**
             * Reads cloud_type, the only value writeToParcel wrote.
             */
            public FingerModeBean(Parcel in) {
                this.cloud_type = in.readInt();
            }

            /**
             * Rebuilds the finger_mode field of DeviceDetail during readParcelable.
             */
            public static final Parcelable.Creator<FingerModeBean> CREATOR = new Parcelable.Creator<FingerModeBean>() {
                @Override
                public FingerModeBean createFromParcel(Parcel source) {
                    return new FingerModeBean(source);
                }

                @Override
                public FingerModeBean[] newArray(int size) {
                    return new FingerModeBean[size];
                }
            };
        }

        /**
         * Two strings followed by five ints, parceled in declaration order. limit_unlock_count and
         * remain_unlock_count are stored as given; nothing here checks one against the other.
         */
        public static class VisitorBean implements Parcelable {
            private String start_at;//访客开始时间
            private String end_at;//	访客结束时间 空没结束时间
            private int is_unlock_need_verify_face;//开锁是否需要验证人脸：1 是;0 否
            private int limit_unlock_count;//访客可开锁次数
            private int remain_unlock_count;//访客可开锁剩余次数
            private int is_complete_face_unlock;//是否需要强制入镜：1 是;0 否
            private int is_need_verify_id_card;//是否需要验证身份证：1 是;0 否

            public String getEnd_at() {
                return end_at;
            }

            public int getIs_complete_face_unlock() {
                return is_complete_face_unlock;
            }

            public int getIs_need_verify_id_card() {
                return is_need_verify_id_card;
            }

            public int getIs_unlock_need_verify_face() {
                return is_unlock_need_verify_face;
            }

            public int getLimit_unlock_count() {
                return limit_unlock_count;
            }

            public int getRemain_unlock_count() {
                return remain_unlock_count;
            }

            public String getStart_at() {
                return start_at;
            }

            public void setEnd_at(String end_at) {
                this.end_at = end_at;
            }

            public void setIs_complete_face_unlock(int is_complete_face_unlock) {
                this.is_complete_face_unlock = is_complete_face_unlock;
            }

            public void setIs_need_verify_id_card(int is_need_verify_id_card) {
                this.is_need_verify_id_card = is_need_verify_id_card;
            }

            public void setIs_unlock_need_verify_face(int is_unlock_need_verify_face) {
                this.is_unlock_need_verify_face = is_unlock_need_verify_face;
            }

            public void setLimit_unlock_count(int limit_unlock_count) {
                this.limit_unlock_count = limit_unlock_count;
            }

            public void setRemain_unlock_count(int remain_unlock_count) {
                this.remain_unlock_count = remain_unlock_count;
            }

            public void setStart_at(String start_at) {
                this.start_at = start_at;
            }

            /**
             * Returns 0: only strings and ints are carried.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes start_at and end_at, then the five ints. Example: with end_at null,
             * readString later returns null for it, so the visitor keeps having no end time after
             * unparcelling.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.start_at);
                dest.writeString(this.end_at);
                dest.writeInt(this.is_unlock_need_verify_face);
                dest.writeInt(this.limit_unlock_count);
                dest.writeInt(this.remain_unlock_count);
                dest.writeInt(this.is_complete_face_unlock);
                dest.writeInt(this.is_need_verify_id_card);
            }

            /**
             * Refills all seven fields in the write order.
             */
            public void readFromParcel(Parcel source) {
                this.start_at = source.readString();
                this.end_at = source.readString();
                this.is_unlock_need_verify_face = source.readInt();
                this.limit_unlock_count = source.readInt();
                this.remain_unlock_count = source.readInt();
                this.is_complete_face_unlock = source.readInt();
                this.is_need_verify_id_card = source.readInt();
            }

            /**
             * Strings start null and the five ints at 0.
             */
            public VisitorBean() {
            }

            /**
             * Same seven reads, strings first, as readFromParcel.
             */
            public VisitorBean(Parcel in) {
                this.start_at = in.readString();
                this.end_at = in.readString();
                this.is_unlock_need_verify_face = in.readInt();
                this.limit_unlock_count = in.readInt();
                this.remain_unlock_count = in.readInt();
                this.is_complete_face_unlock = in.readInt();
                this.is_need_verify_id_card = in.readInt();
            }

            /**
             * Factory that readParcelable uses for the visitor field.
             */
            public static final Parcelable.Creator<VisitorBean> CREATOR = new Parcelable.Creator<VisitorBean>() {
                @Override
                public VisitorBean createFromParcel(Parcel source) {
                    return new VisitorBean(source);
                }

                @Override
                public VisitorBean[] newArray(int size) {
                    return new VisitorBean[size];
                }
            };
        }

        /**
         * Two strings per banner. DeviceDetail carries a list of these through writeList and
         * readList, which write each element as a Parcelable and rebuild it through the CREATOR
         * below.
         */
        public static class BannersBean implements Parcelable {
            private String picture;
            private String url;

            public String getPicture() {
                return picture;
            }

            public String getUrl() {
                return url;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Returns 0: two strings need no descriptor handling.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes picture and then url; readers must take them in that order, since both are
             * strings and a swap would go unnoticed.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.picture);
                dest.writeString(this.url);
            }

            /**
             * Re-reads picture and url in the write order.
             */
            public void readFromParcel(Parcel source) {
                this.picture = source.readString();
                this.url = source.readString();
            }

            /**
             * Both strings start null.
             */
            public BannersBean() {
            }

            /**
             * Reads picture then url, matching writeToParcel.
             */
            public BannersBean(Parcel in) {
                this.picture = in.readString();
                this.url = in.readString();
            }

            /**
             * Factory that readList uses, through the class loader DeviceDetail passes, to rebuild
             * each banner.
             */
            public static final Parcelable.Creator<BannersBean> CREATOR = new Parcelable.Creator<BannersBean>() {
                @Override
                public BannersBean createFromParcel(Parcel source) {
                    return new BannersBean(source);
                }

                @Override
                public BannersBean[] newArray(int size) {
                    return new BannersBean[size];
                }
            };
        }

        /**
         * Leaves every reference field null, numbers at 0 and upgrade false; banners also stays
         * null here, unlike after unparcelling, where it is always a list.
         */
        public DeviceDetail() {

        }

        /**
         * Returns 0: neither the scalars nor the nested beans hold file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the whole device: plain values and strings, then the nested beans with the same
         * flags, the upgrade byte, the banner list and need_sync last. Each nested bean must
         * itself be Parcelable for writeParcelable to accept it. Any change to this sequence must
         * be mirrored in readFromParcel and the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.mac);
            dest.writeString(this.title);
            dest.writeFloat(this.battery);
            dest.writeInt(this.status);
            dest.writeInt(this.is_back_locking);
            dest.writeString(this.hardware);
            dest.writeString(this.software);
            dest.writeInt(this.software_zone);
            dest.writeString(this.out_code);
            dest.writeInt(this.nb_signal);
            dest.writeString(this.service_mobile);
            dest.writeInt(this.is_privacy);
            dest.writeString(this.picture);
            dest.writeString(this.status_name);
            dest.writeString(this.state_updated_at);
            dest.writeString(this.state_updated_at_format);
            dest.writeString(this.open_log_updated_at);
            dest.writeInt(this.double_check);
            dest.writeInt(this.double_check_time);
            // These two values are written here, not at their declared positions, so both readers
            // also read them right after double_check_time.
            dest.writeLong(this.lease_business_id);
            dest.writeString(this.imsi);
            // writeParcelable records the bean's class name before its fields and writes a null
            // marker for a null bean, which readParcelable turns back into null.
            dest.writeParcelable(this.model_status, flags);
            dest.writeParcelable(this.volumes, flags);
            dest.writeParcelable(this.report_status, flags);
            dest.writeParcelable(this.device_model, flags);
            // The boolean has no direct write call here, so it goes out as one byte, 1 or 0.
            dest.writeByte(this.upgrade ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.hardware_version, flags);
            dest.writeInt(this.link_device_permission);
            dest.writeString(this.brand_name);
            // writeList writes the element count and then each banner; the readers fill a fresh
            // ArrayList from it.
            dest.writeList(this.banners);
            dest.writeParcelable(this.device_user, flags);
            dest.writeParcelable(this.tenant, flags);
            dest.writeParcelable(this.permissions, flags);
            dest.writeParcelable(this.finger_mode, flags);
            dest.writeParcelable(this.visitor, flags);
            // Written last; any new field added after it must also be read after need_sync in both
            // readers.
            dest.writeInt(this.need_sync);
        }

        /**
         * Refills this instance in the exact order writeToParcel used, including the nested beans
         * and the banner list; it replaces every field, so values set earlier are lost.
         */
        public void readFromParcel(Parcel source) {
            this.id = source.readLong();
            this.mac = source.readString();
            this.title = source.readString();
            this.battery = source.readFloat();
            this.status = source.readInt();
            this.is_back_locking = source.readInt();
            this.hardware = source.readString();
            this.software = source.readString();
            this.software_zone = source.readInt();
            this.out_code = source.readString();
            this.nb_signal = source.readInt();
            this.service_mobile = source.readString();
            this.is_privacy = source.readInt();
            this.picture = source.readString();
            this.status_name = source.readString();
            this.state_updated_at = source.readString();
            this.state_updated_at_format = source.readString();
            this.open_log_updated_at = source.readString();
            this.double_check = source.readInt();
            this.double_check_time = source.readInt();
            this.lease_business_id = source.readLong();
            this.imsi = source.readString();
            // Each nested read passes the bean class's own class loader, which readParcelable
            // needs to find the class named in the parcel and its CREATOR.
            this.model_status = source.readParcelable(ModelStatusBean.class.getClassLoader());
            this.volumes = source.readParcelable(VolumesBean.class.getClassLoader());
            this.report_status = source.readParcelable(ReportStatusBean.class.getClassLoader());
            this.device_model = source.readParcelable(DeviceModelBean.class.getClassLoader());
            // Any nonzero byte becomes true, matching the 1 written for true.
            this.upgrade = source.readByte() != 0;
            this.hardware_version = source.readParcelable(HardwareVersionBean.class.getClassLoader());
            this.link_device_permission = source.readInt();
            this.brand_name = source.readString();
            // A new list is created before readList fills it, so banners is non-null after this
            // method even if an empty list was written.
            this.banners = new ArrayList<BannersBean>();
            source.readList(this.banners, BannersBean.class.getClassLoader());
            this.device_user = source.readParcelable(DeviceUserBean.class.getClassLoader());
            this.tenant = source.readParcelable(TenantBean.class.getClassLoader());
            this.permissions = source.readParcelable(PermissionsBean.class.getClassLoader());
            this.finger_mode = source.readParcelable(FingerModeBean.class.getClassLoader());
            this.visitor = source.readParcelable(VisitorBean.class.getClassLoader());
            this.need_sync = source.readInt();
        }

        /**
         * Builds the device from a parcel with the same reads, in the same order, as
         * readFromParcel; the two bodies must be kept identical.
         */
        public DeviceDetail(Parcel in) {
            this.id = in.readLong();
            this.mac = in.readString();
            this.title = in.readString();
            this.battery = in.readFloat();
            this.status = in.readInt();
            this.is_back_locking = in.readInt();
            this.hardware = in.readString();
            this.software = in.readString();
            this.software_zone = in.readInt();
            this.out_code = in.readString();
            this.nb_signal = in.readInt();
            this.service_mobile = in.readString();
            this.is_privacy = in.readInt();
            this.picture = in.readString();
            this.status_name = in.readString();
            this.state_updated_at = in.readString();
            this.state_updated_at_format = in.readString();
            this.open_log_updated_at = in.readString();
            this.double_check = in.readInt();
            this.double_check_time = in.readInt();
            this.lease_business_id = in.readLong();
            this.imsi = in.readString();
            this.model_status = in.readParcelable(ModelStatusBean.class.getClassLoader());
            this.volumes = in.readParcelable(VolumesBean.class.getClassLoader());
            this.report_status = in.readParcelable(ReportStatusBean.class.getClassLoader());
            this.device_model = in.readParcelable(DeviceModelBean.class.getClassLoader());
            this.upgrade = in.readByte() != 0;
            this.hardware_version = in.readParcelable(HardwareVersionBean.class.getClassLoader());
            this.link_device_permission = in.readInt();
            this.brand_name = in.readString();
            // The list is created here so readList has a target to append to; without it readList
            // would be called on null.
            this.banners = new ArrayList<BannersBean>();
            in.readList(this.banners, BannersBean.class.getClassLoader());
            this.device_user = in.readParcelable(DeviceUserBean.class.getClassLoader());
            this.tenant = in.readParcelable(TenantBean.class.getClassLoader());
            this.permissions = in.readParcelable(PermissionsBean.class.getClassLoader());
            this.finger_mode = in.readParcelable(FingerModeBean.class.getClassLoader());
            this.visitor = in.readParcelable(VisitorBean.class.getClassLoader());
            this.need_sync = in.readInt();
        }

        /**
         * Factory Android uses to rebuild a DeviceDetail, for example from an Intent extra or
         * Bundle; createFromParcel calls the Parcel constructor, and newArray returns an array of
         * nulls of the requested size.
         */
        public static final Parcelable.Creator<DeviceDetail> CREATOR = new Parcelable.Creator<DeviceDetail>() {
            @Override
            public DeviceDetail createFromParcel(Parcel source) {
                return new DeviceDetail(source);
            }

            @Override
            public DeviceDetail[] newArray(int size) {
                return new DeviceDetail[size];
            }
        };
    }

}
