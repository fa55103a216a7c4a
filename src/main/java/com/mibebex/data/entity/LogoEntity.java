package com.mibebex.data.entity;

/**
 * The start logo: its text and picture address, also kept in the local logoinfo table.
 */
public class LogoEntity {

    private String content;

    private String picpath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicPath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }
}
