package com.mibebex.data.entity;

/**
 * One star sign of the star-sign grid.
 */
public class ConstellationDataEntity {

    private String name;

    private String picpath;

    public String getName() {
        return name;
    }

    public String getPicpath() {
        return picpath;
    }
}
