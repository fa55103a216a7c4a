package com.mibebex.data.entity;

/**
 * The user as the login service answers it.
 */
public class UserEntity {

    private String uid;

    private String mobile;

    /**
     * "1" for a user who has just signed up.
     */
    private String isnew;

    private String orderid;

    /**
     * End of the user's order; 0 or less when there is none.
     */
    private long orderendtime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsnew() {
        return isnew;
    }

    public String getOrderid() {
        return orderid;
    }

    public long getOrderendtime() {
        return orderendtime;
    }
}
