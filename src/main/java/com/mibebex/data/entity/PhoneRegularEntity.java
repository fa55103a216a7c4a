package com.mibebex.data.entity;

/**
 * The pattern that tells the numbers of one carrier.
 */
public class PhoneRegularEntity {

    private String carrier;

    /**
     * A regular expression.
     */
    private String value;

    public String getCarrier() {
        return carrier;
    }

    public String getValue() {
        return value;
    }
}
