package com.mibebex.data.entity;

/**
 * Result of setting a colour ring: res 1 is success, other values say what failed.
 */
public class ResultEntity {

    private int res;

    private String message;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
