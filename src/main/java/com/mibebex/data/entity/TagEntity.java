package com.mibebex.data.entity;

/**
 * A tag; its value is a picture address.
 */
public class TagEntity {

    private String value;

    public String getValue() {
        return value;
    }
}
