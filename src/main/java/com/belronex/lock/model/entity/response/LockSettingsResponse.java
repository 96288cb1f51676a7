/*
 * Holds the lock settings payload of a response: a single DataBean with numeric flags, two double
 * timings and two nested groups of int values. DataBean and its two nested beans implement
 * Parcelable, so the whole settings tree can be flattened into an Android Parcel and rebuilt, with
 * DataBean writing its nested beans inline through writeParcelable. Each class keeps one fixed
 * field order, shared by writeToParcel, the Parcel constructor and readFromParcel. Reading must
 * follow the exact order of writing, because a Parcel carries values without names.
 */
package com.belronex.lock.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

public class LockSettingsResponse extends BaseResponse {

    /**
     * Null until set; getData returns whatever setData stored, with no default.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Parcelable container for one lock's settings; the no-arg constructor leaves every number at
     * 0 and both nested beans null.
     */
    public static class DataBean implements Parcelable {
        private long id;
        private VolumesBean volumes;
        private ReportStatusBean report_status;
        private int is_privacy;
        private int double_check;
        private int double_check_time;
        private int is_open_network;
        /**
         * These two timings are doubles, so each takes 8 bytes in the Parcel, against 4 for each
         * int field.
         */
        private double unlock_keep_time;
        private double unlock_motor_time;

        public DataBean() {
        }

        public int getDouble_check() {
            return double_check;
        }

        public int getDouble_check_time() {
            return double_check_time;
        }

        public long getId() {
            return id;
        }

        public int getIs_open_network() {
            return is_open_network;
        }

        public int getIs_privacy() {
            return is_privacy;
        }

        public ReportStatusBean getReport_status() {
            return report_status;
        }

        public double getUnlock_keep_time() {
            return unlock_keep_time;
        }

        public double getUnlock_motor_time() {
            return unlock_motor_time;
        }

        public VolumesBean getVolumes() {
            return volumes;
        }

        /**
         * Refills an existing instance from a Parcel positioned at data written by writeToParcel,
         * reading in the same order as the Parcel constructor. Unlike the constructor, it
         * overwrites the fields of this object, so any caller holding the reference sees the new
         * values. It is not part of the Parcelable interface, so it runs only when code calls it
         * directly.
         */
        public void readFromParcel(Parcel in) {
            id = in.readLong();
            is_privacy = in.readInt();
            double_check = in.readInt();
            double_check_time = in.readInt();
            // readParcelable reads the class name that writeParcelable wrote and uses this class
            // loader to find that class's CREATOR; a volumes that was null when written comes back
            // as null.
            volumes = in.readParcelable(VolumesBean.class.getClassLoader());
            report_status = in.readParcelable(ReportStatusBean.class.getClassLoader());
            is_open_network = in.readInt();
            unlock_keep_time = in.readDouble();
            unlock_motor_time = in.readDouble();
        }

        public void setDouble_check(int double_check) {
            this.double_check = double_check;
        }

        public void setDouble_check_time(int double_check_time) {
            this.double_check_time = double_check_time;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIs_open_network(int is_open_network) {
            this.is_open_network = is_open_network;
        }

        public void setIs_privacy(int is_privacy) {
            this.is_privacy = is_privacy;
        }

        public void setReport_status(ReportStatusBean report_status) {
            this.report_status = report_status;
        }

        public void setUnlock_keep_time(double unlock_keep_time) {
            this.unlock_keep_time = unlock_keep_time;
        }

        public void setUnlock_motor_time(double unlock_motor_time) {
            this.unlock_motor_time = unlock_motor_time;
        }

        public void setVolumes(VolumesBean volumes) {
            this.volumes = volumes;
        }

        /**
         * Returns 0 because no field holds a file descriptor, which is the only content this bit
         * mask flags.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id, three ints, the two nested beans, one more int and the two doubles, in the
         * order the Parcel constructor and readFromParcel read them back. Moving a line here
         * without moving its counterpart in both readers shifts every later value: writing
         * is_open_network before volumes, for instance, would make the reader take that int as the
         * start of a nested Parcelable.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(is_privacy);
            dest.writeInt(double_check);
            dest.writeInt(double_check_time);
            // Forwarding flags gives the nested bean the same write flags. writeParcelable also
            // records the class name, so the reader knows which CREATOR to use, and it writes a
            // null marker when volumes is null.
            dest.writeParcelable(volumes, flags);
            dest.writeParcelable(report_status, flags);
            dest.writeInt(is_open_network);
            dest.writeDouble(unlock_keep_time);
            dest.writeDouble(unlock_motor_time);
        }

        /**
         * Used by CREATOR; it reads the same sequence as readFromParcel, so the two must change
         * together.
         */
        public DataBean(Parcel in) {
            id = in.readLong();
            is_privacy = in.readInt();
            double_check = in.readInt();
            double_check_time = in.readInt();
            volumes = in.readParcelable(VolumesBean.class.getClassLoader());
            report_status = in.readParcelable(ReportStatusBean.class.getClassLoader());
            is_open_network = in.readInt();
            unlock_keep_time = in.readDouble();
            unlock_motor_time = in.readDouble();
        }

        /**
         * Android looks up this static field by name to rebuild DataBean objects from a Parcel,
         * which is why it must stay public, static and named CREATOR.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel p) {
                return new DataBean(p);
            }

            // Returns an array of the requested size filled with nulls, used when a Parcel reads
            // an array of DataBean.
            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Six int values parcelled in declaration order, written directly into the parent's Parcel
         * data after double_check_time.
         */
        public static class VolumesBean implements Parcelable {

            private int common_language;
            private int alarm_language;
            private int common_prompt;
            private int alarm_prompt;
            private int doorbell;
            private int pry;

            public VolumesBean() {
            }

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

            /**
             * Reads in the same order as the Parcel constructor. With common_language 3 and
             * alarm_language 5 written, swapping these two reads would give back 5 and 3, since
             * the Parcel holds only the sequence of ints.
             */
            public void readFromParcel(Parcel in) {
                common_language = in.readInt();
                alarm_language = in.readInt();
                common_prompt = in.readInt();
                alarm_prompt = in.readInt();
                doorbell = in.readInt();
                pry = in.readInt();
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

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the six ints back to back, 24 bytes in total, in the order both readers
             * expect.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(common_language);
                dest.writeInt(alarm_language);
                dest.writeInt(common_prompt);
                dest.writeInt(alarm_prompt);
                dest.writeInt(doorbell);
                dest.writeInt(pry);
            }

            public VolumesBean(Parcel in) {
                common_language = in.readInt();
                alarm_language = in.readInt();
                common_prompt = in.readInt();
                alarm_prompt = in.readInt();
                doorbell = in.readInt();
                pry = in.readInt();
            }

            /**
             * DataBean's readParcelable call finds this field through VolumesBean's class loader,
             * so renaming it or hiding it also breaks restoring a DataBean.
             */
            public static final Creator<VolumesBean> CREATOR = new Creator<VolumesBean>() {
                @Override
                public VolumesBean createFromParcel(Parcel p) {
                    return new VolumesBean(p);
                }

                @Override
                public VolumesBean[] newArray(int size) {
                    return new VolumesBean[size];
                }
            };
        }

        /**
         * Eight int values parcelled in declaration order. Its pry and doorbell are separate from
         * the same-named fields in VolumesBean, and nothing copies values between them.
         */
        public static class ReportStatusBean implements Parcelable {

            private int pry;
            private int incorrect_password;
            private int incorrect_finger;
            private int incorrect_card;
            private int incorrect_id_card;
            private int elect_jam;
            private int forget_close;
            private int doorbell;

            public ReportStatusBean() {
            }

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

            /**
             * Refills this instance in the order writeToParcel used, pry first and doorbell last;
             * keep it in step with the Parcel constructor below.
             */
            public void readFromParcel(Parcel in) {
                pry = in.readInt();
                incorrect_password = in.readInt();
                incorrect_finger = in.readInt();
                incorrect_card = in.readInt();
                incorrect_id_card = in.readInt();
                elect_jam = in.readInt();
                forget_close = in.readInt();
                doorbell = in.readInt();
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

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes eight 4-byte ints, 32 bytes in all, in the order both readers expect.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(pry);
                dest.writeInt(incorrect_password);
                dest.writeInt(incorrect_finger);
                dest.writeInt(incorrect_card);
                dest.writeInt(incorrect_id_card);
                dest.writeInt(elect_jam);
                dest.writeInt(forget_close);
                dest.writeInt(doorbell);
            }

            public ReportStatusBean(Parcel in) {
                pry = in.readInt();
                incorrect_password = in.readInt();
                incorrect_finger = in.readInt();
                incorrect_card = in.readInt();
                incorrect_id_card = in.readInt();
                elect_jam = in.readInt();
                forget_close = in.readInt();
                doorbell = in.readInt();
            }

            /**
             * Used by DataBean's readParcelable call to rebuild report_status; newArray returns a
             * null-filled array of the given size.
             */
            public static final Creator<ReportStatusBean> CREATOR = new Creator<ReportStatusBean>() {
                @Override
                public ReportStatusBean createFromParcel(Parcel p) {
                    return new ReportStatusBean(p);
                }

                @Override
                public ReportStatusBean[] newArray(int size) {
                    return new ReportStatusBean[size];
                }
            };
        }
    }
}
