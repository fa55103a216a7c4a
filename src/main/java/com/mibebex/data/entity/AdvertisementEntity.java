package com.mibebex.data.entity;

/**
 * The picture shown on the splash screen.
 */
public class AdvertisementEntity {

    private String picpath;

    public String getPicpath() {
        return picpath;
    }
}
