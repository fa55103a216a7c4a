/*
 * Holds one server answer for the daily pick and carries it between screens in a Parcel.
 * writeToParcel writes the inherited list and counts first, then the ten* and one* fields, and the
 * Parcel constructor reads them back in exactly that order. A field added on one side must be
 * added at the same place on the other. The inherited fromCache flag is not written, so a copy
 * read from a parcel has it false.
 */
package com.mibebex.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The daily pick: the "ten of the week" list with its header (ten* fields) and the single ring of
 * the day (one* fields). Parcelable, as it is handed to the detail pages in an intent.
 */
public class DayRecommendDataEntity extends DataEntity<RingEntity> implements Parcelable {

    /**
     * Title shown in the ten-list header.
     */
    private String tentitle;

    private String tenpicpath;

    private String tenshare;

    /**
     * Share picture of the ten-list (the server's name, sic).
     */
    private String tenshartpic;

    /**
     * Id of the ring of the day.
     */
    private String oneringid;

    private String onespringid;

    private String oneringname;

    private String oneringer;

    private String onetitle;

    private String onepicpath;

    private String onehpicpath;

    private String oneshare;

    private String onesharepic;

    public DayRecommendDataEntity() {
    }

    public String getTentitle() {
        return tentitle;
    }

    public String getTenpicpath() {
        return tenpicpath;
    }

    public String getTenshare() {
        return tenshare;
    }

    public String getTenshartpic() {
        return tenshartpic;
    }

    public String getOneringid() {
        return oneringid;
    }

    public String getOnespringid() {
        return onespringid;
    }

    public String getOneringname() {
        return oneringname;
    }

    public String getOneringer() {
        return oneringer;
    }

    public String getOnetitle() {
        return onetitle;
    }

    public String getOnepicpath() {
        return onepicpath;
    }

    public String getOnehpicpath() {
        return onehpicpath;
    }

    public String getOneshare() {
        return oneshare;
    }

    public String getOnesharepic() {
        return onesharepic;
    }

    protected DayRecommendDataEntity(Parcel in) {
        // createTypedArrayList uses RingEntity.CREATOR, so RingEntity's own parcel form must match
        // it; a list written as null comes back null.
        setList(in.createTypedArrayList(RingEntity.CREATOR));
        // The two counts follow the list, matching the write order.
        setList_count(in.readInt());
        setTotal_count(in.readInt());
        tentitle = in.readString();
        tenpicpath = in.readString();
        tenshare = in.readString();
        tenshartpic = in.readString();
        oneringid = in.readString();
        onespringid = in.readString();
        oneringname = in.readString();
        oneringer = in.readString();
        onetitle = in.readString();
        onepicpath = in.readString();
        onehpicpath = in.readString();
        oneshare = in.readString();
        onesharepic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the constructor's read order: list, list_count,
        // total_count, then the ten* fields, then the one* fields.
        dest.writeTypedList(getList());
        dest.writeInt(getList_count());
        dest.writeInt(getTotal_count());
        dest.writeString(tentitle);
        dest.writeString(tenpicpath);
        dest.writeString(tenshare);
        dest.writeString(tenshartpic);
        dest.writeString(oneringid);
        dest.writeString(onespringid);
        dest.writeString(oneringname);
        dest.writeString(oneringer);
        dest.writeString(onetitle);
        dest.writeString(onepicpath);
        dest.writeString(onehpicpath);
        dest.writeString(oneshare);
        dest.writeString(onesharepic);
    }

    @Override
    public int describeContents() {
        // 0, as the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<DayRecommendDataEntity> CREATOR = new Creator<DayRecommendDataEntity>() {
        @Override
        public DayRecommendDataEntity createFromParcel(Parcel in) {
            return new DayRecommendDataEntity(in);
        }

        @Override
        public DayRecommendDataEntity[] newArray(int size) {
            // Only allocates the array; its elements stay null until filled.
            return new DayRecommendDataEntity[size];
        }
    };
}
