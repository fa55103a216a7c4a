package com.mibebex.data.entity;

/**
 * One message of the message centre.
 */
public class MsgEntity {

    private String title;

    private String content;

    /**
     * Base of the link shown with the message; may be empty.
     */
    private String address;

    /**
     * Milliseconds since the epoch as text.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }
}
