/*
 * Holds four text fields (song, singer, path and state), each read and written through a plain
 * getter and setter with no checks, so a field never set stays null.
 */
package com.mibebex.data.entity;

/**
 * A piece of music found on the device.
 */
public class MusicEntity {

    private String song;

    private String singer;

    private String path;

    /**
     * Free text; nothing in this class limits which values it takes.
     */
    private String state;

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
