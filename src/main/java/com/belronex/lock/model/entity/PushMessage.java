/*
 * Nests the push's parsed extras inside the message so both can cross an Intent as one Parcelable.
 * writeToParcel writes title and content, then hands the Extras object to Parcel, which records
 * its class and calls Extras.writeToParcel. The constructor reverses these steps in the same
 * order. Each class keeps its own field order, and the nested write and read must sit at the same
 * position in the outer sequence.
 */
package com.belronex.lock.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message as the receiver builds it: the title and text of the push plus its extras, which
 * Gson parses from the push's extra JSON. It travels to PushMessageActivity as a Parcelable extra.
 */
public class PushMessage implements Parcelable {

    private String title;

    private String content;

    /**
     * Null is allowed. writeParcelable records a null marker and readParcelable returns null for
     * it, so getExtras can yield null after a round trip.
     */
    private Extras extras;

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        // Extras' class loader is given because readParcelable must load Extras by the class name
        // written into the parcel. A default loader may not see app classes.
        extras = in.readParcelable(Extras.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        // flags is passed on so the nested object sees the same write flags, though
        // Extras.writeToParcel does not use them.
        dest.writeParcelable(extras, flags);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /**
     * The extra JSON of a push: the message id, its type (which picks the icon), the time text,
     * the device title and a subtitle.
     */
    public static class Extras implements Parcelable {

        /**
         * Gson fills these fields by matching JSON keys to field names, such as device_title.
         * Renaming a field without a SerializedName annotation would leave it at its default, for
         * example id 0.
         */
        private long id;

        private int type;

        private String time;

        private String device_title;

        private String subtitle;

        public Extras() {
        }

        protected Extras(Parcel in) {
            id = in.readLong();
            type = in.readInt();
            time = in.readString();
            device_title = in.readString();
            subtitle = in.readString();
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getDevice_title() {
            return device_title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This must stay in the order Extras(Parcel) reads: a long, an int, then three
            // strings.
            dest.writeLong(id);
            dest.writeInt(type);
            dest.writeString(time);
            dest.writeString(device_title);
            dest.writeString(subtitle);
        }

        public static final Creator<Extras> CREATOR = new Creator<Extras>() {
            @Override
            public Extras createFromParcel(Parcel in) {
                return new Extras(in);
            }

            @Override
            public Extras[] newArray(int size) {
                return new Extras[size];
            }
        };
    }
}
