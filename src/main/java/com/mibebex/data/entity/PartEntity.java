package com.mibebex.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A "part" of the catalogue: a category, subject, rank board or singer. Parcelable, as it is
 * handed to the detail page in an intent; also the row of the local PART_ENTITY table
 * (PartEntityDao, keyed by pid), which keeps when the user last opened the part.
 */
public class PartEntity implements Parcelable {

    private String pid;

    private String name;

    private String title;

    private String picpath;

    /**
     * Update time, milliseconds since the epoch as text.
     */
    private String utime;

    private String summary;

    private String editer;

    private String shareurl;

    private String shareurlpic;

    /**
     * Holds the picture shown on top of the part's detail page.
     */
    private Synopsis synopsis;

    /**
     * Set by the client when the user opens the part; the only value stored besides pid.
     */
    private long lastClickTime;

    /**
     * The first rings of a rank board, fetched by the client; neither sent nor stored.
     */
    private transient List<RingEntity> ringEntities;

    public PartEntity() {
    }

    /**
     * The stored columns, in PartEntityDao's order; the dao reads rows through it.
     */
    public PartEntity(String pid, long lastClickTime) {
        this.pid = pid;
        this.lastClickTime = lastClickTime;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPicpath() {
        return picpath;
    }

    public String getUtime() {
        return utime;
    }

    public String getSummary() {
        return summary;
    }

    public String getEditer() {
        return editer;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getShareurlpic() {
        return shareurlpic;
    }

    public Synopsis getSynopsis() {
        return synopsis;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public List<RingEntity> getRingEntities() {
        return ringEntities;
    }

    public void setRingEntities(List<RingEntity> ringEntities) {
        this.ringEntities = ringEntities;
    }

    public static class Synopsis {

        /**
         * Address of the detail page's header picture.
         */
        private String sinfo;

        public String getSinfo() {
            return sinfo;
        }
    }

    protected PartEntity(Parcel in) {
        pid = in.readString();
        name = in.readString();
        title = in.readString();
        picpath = in.readString();
        utime = in.readString();
        summary = in.readString();
        editer = in.readString();
        shareurl = in.readString();
        shareurlpic = in.readString();
        if (in.readByte() != 0) {
            synopsis = new Synopsis();
            synopsis.sinfo = in.readString();
        }
        lastClickTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(picpath);
        dest.writeString(utime);
        dest.writeString(summary);
        dest.writeString(editer);
        dest.writeString(shareurl);
        dest.writeString(shareurlpic);
        dest.writeByte((byte) (synopsis != null ? 1 : 0));
        if (synopsis != null) {
            dest.writeString(synopsis.sinfo);
        }
        dest.writeLong(lastClickTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PartEntity> CREATOR = new Creator<PartEntity>() {
        @Override
        public PartEntity createFromParcel(Parcel in) {
            return new PartEntity(in);
        }

        @Override
        public PartEntity[] newArray(int size) {
            return new PartEntity[size];
        }
    };
}
