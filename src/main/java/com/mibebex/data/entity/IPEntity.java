package com.mibebex.data.entity;

/**
 * The address the server sees the device at.
 */
public class IPEntity {

    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
