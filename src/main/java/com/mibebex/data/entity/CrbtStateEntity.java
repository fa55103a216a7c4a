package com.mibebex.data.entity;

/**
 * Whether the user has the colour ring service.
 */
public class CrbtStateEntity {

    /**
     * "1" when the service is on.
     */
    private String iscrbt;

    public String getIscrbt() {
        return iscrbt;
    }
}
