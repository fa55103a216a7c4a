package com.mibebex.data.entity;

/**
 * A hot search word.
 */
public class RecommendEntity {

    private String name;

    public String getName() {
        return name;
    }
}
