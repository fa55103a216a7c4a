package com.mibebex.data.entity;

/**
 * Address to play or download one ring from.
 */
public class FileUrlEntity {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
