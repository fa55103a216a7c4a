/*
 * Holds the order state code, its end time and a message; the two numbers have setters and default
 * to 0, while message has no setter and stays null unless filled from outside the class's methods.
 */
package com.mibebex.data.entity;

/**
 * State of the user's order.
 */
public class OrderStateEntity {

    private int orderstate;

    private long orderendtime;

    private String message;

    public int getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    public long getOrderendtime() {
        return orderendtime;
    }

    public void setOrderendtime(long orderendtime) {
        this.orderendtime = orderendtime;
    }

    public String getMessage() {
        return message;
    }
}
