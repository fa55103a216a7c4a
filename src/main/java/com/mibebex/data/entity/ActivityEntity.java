package com.mibebex.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event of the events page. Parcelable, as the web page that shows it reads it from an intent.
 */
public class ActivityEntity implements Parcelable {

    private String name;

    /**
     * Address of the event's web page, ending in ".html".
     */
    private String url;

    private String logopath;

    public ActivityEntity() {
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLogopath() {
        return logopath;
    }

    protected ActivityEntity(Parcel in) {
        name = in.readString();
        url = in.readString();
        logopath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(logopath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityEntity> CREATOR = new Creator<ActivityEntity>() {
        @Override
        public ActivityEntity createFromParcel(Parcel in) {
            return new ActivityEntity(in);
        }

        @Override
        public ActivityEntity[] newArray(int size) {
            return new ActivityEntity[size];
        }
    };
}
