package com.mibebex.player;

/**
 * A player of one ringtone at a time (PlayerEngieImpl).
 */
public interface PlayerEngie {

    void play();

    void pause();

    void stop();

    void reset();

    boolean isPlaying();
}
