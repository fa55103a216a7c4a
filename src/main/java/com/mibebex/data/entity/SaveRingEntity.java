package com.mibebex.data.entity;

/**
 * A ring the user cut or recorded, as kept in the local table_ring table, with its upload and
 * share ids and the list's select and play marks.
 */
public class SaveRingEntity {

    private String name;

    /**
     * Path of the local file.
     */
    private String url;

    private String time;

    private String type;

    private boolean select;

    private String diyringid;

    /**
     * Where the file store keeps the uploaded ring.
     */
    private String uploadurl;

    private String shareurl;

    private String sharediyringid;

    private String mp3_url;

    /**
     * "1" while the list plays this ring, "0" otherwise.
     */
    private String isPlay;

    public SaveRingEntity() {
    }

    public SaveRingEntity(String name, String url, String time, String type, boolean select, String diyringid,
                          String uploadurl, String shareurl, String sharediyringid, String mp3_url) {
        this.name = name;
        this.url = url;
        this.time = time;
        this.type = type;
        this.select = select;
        this.diyringid = diyringid;
        this.uploadurl = uploadurl;
        this.shareurl = shareurl;
        this.sharediyringid = sharediyringid;
        this.mp3_url = mp3_url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getDiyringid() {
        return diyringid;
    }

    public void setDiyringid(String diyringid) {
        this.diyringid = diyringid;
    }

    public String getUploadurl() {
        return uploadurl;
    }

    public void setUploadurl(String uploadurl) {
        this.uploadurl = uploadurl;
    }

    public String getShareUrl() {
        return shareurl;
    }

    public String getSharediyringid() {
        return sharediyringid;
    }

    public void setSharediyringid(String sharediyringid) {
        this.sharediyringid = sharediyringid;
    }

    public String getUrl_mp3() {
        return mp3_url;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }
}
