package com.mibebex.data.entity;

/**
 * The verification code sent to the user, with the user's province.
 */
public class VcodeEntity {

    private String vcode;

    private String province;

    public String getVcode() {
        return vcode;
    }

    public String getProvince() {
        return province;
    }
}
