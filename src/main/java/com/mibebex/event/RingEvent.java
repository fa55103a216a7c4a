package com.mibebex.event;

/**
 * Sent when a colour ring was set; carries the ring's name.
 */
public class RingEvent {

    private String name;

    public RingEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
