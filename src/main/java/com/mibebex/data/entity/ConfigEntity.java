package com.mibebex.data.entity;

/**
 * Settings the app loads at start.
 */
public class ConfigEntity {

    private int noRightsOrder;

    public int getNoRightsOrder() {
        return noRightsOrder;
    }
}
