/*
 * Carries one ring through paths that must agree field for field: the 28-argument constructor
 * builds it from a stored row, and the Parcel constructor and writeToParcel move it between
 * components. The three list the same 28 fields in the same order, so adding, removing or moving a
 * field means changing the constructor, both parcel methods and the stored columns together, or
 * every later value lands in the wrong field.
 */
package com.mibebex.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ring, as every ring list of the server sends it. Also the row of the local RING_ENTITY
 * table (RingEntityDao, keyed by ringid), and Parcelable so a list of rings can ride in an intent.
 */
public class RingEntity implements Parcelable {
    private String name;

    private int type;

    private String picpath;

    /**
     * Primary key of the local table.
     */
    private String ringid;

    /**
     * The carrier's id of the ring, used to set it as a colour ring.
     */
    private String springid;

    private int iscrbt;

    private int isnew;

    private String songer;

    /**
     * Length in seconds.
     */
    private int playtime;

    private int ishot;

    /**
     * The only long field; it is written with writeLong and read with readLong, so its slot in the
     * parcel is eight bytes where each int takes four.
     */
    private long rtime;

    private int isringing;

    private int isbell;

    private int issearch;

    private int isdiy;

    private int ringtype;

    private int diystate;

    private int islike;

    /**
     * Address to play from; empty until the play address was fetched or stored locally.
     */
    private String playUrl;

    private String sourceid;

    private String introduction;

    private String caller;

    private int sourcetype;

    /**
     * Set by the client: 1 catalogue lists, 2 the colour ring list, 0 the like list.
     */
    private int source;

    private int wavplaytime;

    private int sptype;

    /**
     * Carrier whose copyright the ring has ("2", "3", "4"); empty when free.
     */
    private String cptype;

    private String shareurl;

    /**
     * Leaves every field at its default, null for text and 0 for numbers, for code that fills the
     * fields one by one after construction.
     */
    public RingEntity() {
    }

    /**
     * All fields in the column order of RingEntityDao, which reads rows through it.
     */
    public RingEntity(String name,
            int type,
            String picpath,
            String ringid,
            String springid,
            int iscrbt,
            int isnew,
            String songer,
            int playtime,
            int ishot,
            long rtime,
            int isringing,
            int isbell,
            int issearch,
            int isdiy,
            int ringtype,
            int diystate,
            int islike,
            String playUrl,
            String sourceid,
            String introduction,
            String caller,
            int sourcetype,
            int source,
            int wavplaytime,
            int sptype,
            String cptype,
            String shareurl) {
        // Plain assignments in parameter order; no value is checked, so a null name or an empty
        // playUrl is kept as given.
        this.name = name;
        this.type = type;
        this.picpath = picpath;
        this.ringid = ringid;
        this.springid = springid;
        this.iscrbt = iscrbt;
        this.isnew = isnew;
        this.songer = songer;
        this.playtime = playtime;
        this.ishot = ishot;
        this.rtime = rtime;
        this.isringing = isringing;
        this.isbell = isbell;
        this.issearch = issearch;
        this.isdiy = isdiy;
        this.ringtype = ringtype;
        this.diystate = diystate;
        this.islike = islike;
        this.playUrl = playUrl;
        this.sourceid = sourceid;
        this.introduction = introduction;
        this.caller = caller;
        this.sourcetype = sourcetype;
        this.source = source;
        this.wavplaytime = wavplaytime;
        this.sptype = sptype;
        this.cptype = cptype;
        this.shareurl = shareurl;
    }

    /**
     * This and each getter and setter below read or write their field directly, with no checks or
     * side effects, so callers see exactly what was last stored.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getRingid() {
        return ringid;
    }

    public void setRingid(String ringid) {
        this.ringid = ringid;
    }

    public String getSpringid() {
        return springid;
    }

    public void setSpringid(String springid) {
        this.springid = springid;
    }

    public int getIscrbt() {
        return iscrbt;
    }

    public void setIscrbt(int iscrbt) {
        this.iscrbt = iscrbt;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public String getSonger() {
        return songer;
    }

    public void setSonger(String songer) {
        this.songer = songer;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public long getRtime() {
        return rtime;
    }

    public void setRtime(long rtime) {
        this.rtime = rtime;
    }

    public int getIsringing() {
        return isringing;
    }

    public void setIsringing(int isringing) {
        this.isringing = isringing;
    }

    public int getIsbell() {
        return isbell;
    }

    public void setIsbell(int isbell) {
        this.isbell = isbell;
    }

    public int getIssearch() {
        return issearch;
    }

    public void setIssearch(int issearch) {
        this.issearch = issearch;
    }

    public int getIsdiy() {
        return isdiy;
    }

    public void setIsdiy(int isdiy) {
        this.isdiy = isdiy;
    }

    public int getRingtype() {
        return ringtype;
    }

    public void setRingtype(int ringtype) {
        this.ringtype = ringtype;
    }

    public int getDiystate() {
        return diystate;
    }

    public void setDiystate(int diystate) {
        this.diystate = diystate;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public int getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(int sourcetype) {
        this.sourcetype = sourcetype;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getWavplaytime() {
        return wavplaytime;
    }

    public void setWavplaytime(int wavplaytime) {
        this.wavplaytime = wavplaytime;
    }

    public int getSptype() {
        return sptype;
    }

    public void setSptype(int sptype) {
        this.sptype = sptype;
    }

    public String getCptype() {
        return cptype;
    }

    public void setCptype(String cptype) {
        this.cptype = cptype;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a parcel carries no field
     * names, so any change of order or type on one side only shifts every later value, e.g.
     * reading rtime with readInt would leave each following read four bytes off.
     */
    protected RingEntity(Parcel in) {
        name = in.readString();
        type = in.readInt();
        picpath = in.readString();
        ringid = in.readString();
        springid = in.readString();
        iscrbt = in.readInt();
        isnew = in.readInt();
        songer = in.readString();
        playtime = in.readInt();
        ishot = in.readInt();
        // Must stay readLong to match the writeLong in writeToParcel.
        rtime = in.readLong();
        isringing = in.readInt();
        isbell = in.readInt();
        issearch = in.readInt();
        isdiy = in.readInt();
        ringtype = in.readInt();
        diystate = in.readInt();
        islike = in.readInt();
        // Read back as written, so a ring whose play address was already fetched keeps it after
        // riding in an intent.
        playUrl = in.readString();
        sourceid = in.readString();
        introduction = in.readString();
        caller = in.readString();
        sourcetype = in.readInt();
        // Travels with the ring, so the receiving side can still tell which list the ring came
        // from.
        source = in.readInt();
        wavplaytime = in.readInt();
        sptype = in.readInt();
        cptype = in.readString();
        shareurl = in.readString();
    }

    /**
     * Writes the strings directly with no presence flags, since writeString keeps a null that
     * readString then returns as null; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(picpath);
        dest.writeString(ringid);
        dest.writeString(springid);
        dest.writeInt(iscrbt);
        dest.writeInt(isnew);
        dest.writeString(songer);
        dest.writeInt(playtime);
        dest.writeInt(ishot);
        dest.writeLong(rtime);
        dest.writeInt(isringing);
        dest.writeInt(isbell);
        dest.writeInt(issearch);
        dest.writeInt(isdiy);
        dest.writeInt(ringtype);
        dest.writeInt(diystate);
        dest.writeInt(islike);
        dest.writeString(playUrl);
        dest.writeString(sourceid);
        dest.writeString(introduction);
        dest.writeString(caller);
        dest.writeInt(sourcetype);
        dest.writeInt(source);
        dest.writeInt(wavplaytime);
        dest.writeInt(sptype);
        dest.writeString(cptype);
        dest.writeString(shareurl);
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds rings from a parcel; together with newArray it lets a list or array of rings be
     * read back from an intent.
     */
    public static final Creator<RingEntity> CREATOR = new Creator<RingEntity>() {
        @Override
        public RingEntity createFromParcel(Parcel in) {
            // Hands the parcel to the protected constructor, which reads the fields in write
            // order.
            return new RingEntity(in);
        }

        @Override
        public RingEntity[] newArray(int size) {
            // Returns an array of nulls of the given size for the parcel code to fill.
            return new RingEntity[size];
        }
    };
}
