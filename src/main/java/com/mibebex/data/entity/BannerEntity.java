package com.mibebex.data.entity;

/**
 * One banner: a picture and where it leads (a web address, or else the pid of a subject).
 */
public class BannerEntity {

    private String name;

    private String picpath;

    private String url;

    private String editer;

    public String getName() {
        return name;
    }

    public String getPicpath() {
        return picpath;
    }

    public String getUrl() {
        return url;
    }

    public String getEditer() {
        return editer;
    }
}
