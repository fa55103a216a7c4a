package com.mibebex.event;

/**
 * Names the ring now set on the phone: type 1 the ringtone, any other type the alarm.
 */
public class RingoneEvent {

    private String name;

    private int type;

    public RingoneEvent(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
