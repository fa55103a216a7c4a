package com.mibebex.data.entity;

/**
 * Answer of the file store to an upload: where the file now is.
 */
public class DiyRingEntity {

    private String url;

    public String getUrl() {
        return url;
    }
}
