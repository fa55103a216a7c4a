package com.mibebex.data.entity;

/**
 * Answer of the version check.
 */
public class ChecKInEntity {

    /**
     * "1" when a newer version is out.
     */
    private String isupdate;

    /**
     * Address of the newer apk.
     */
    private String update;

    private String ver;

    public String getIsupdate() {
        return isupdate;
    }

    public String getUpdate() {
        return update;
    }

    public String getVer() {
        return ver;
    }
}
