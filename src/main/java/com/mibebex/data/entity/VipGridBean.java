/*
 * Holds a title, a subtitle and an image resource id for one grid cell; subtitle can be set but
 * has no getter, and an unset imgRes stays 0.
 */
package com.mibebex.data.entity;

/**
 * One cell of the member benefits grid.
 */
public class VipGridBean {

    private String title;

    private String subtitle;

    private int imgRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
}
