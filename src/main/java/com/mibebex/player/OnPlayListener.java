/*
 * Callbacks the player engine fires as playback starts, prepares, completes, stops, resets or
 * fails.
 */
package com.mibebex.player;

import com.mibebex.data.entity.RingEntity;

public interface OnPlayListener {
    void onStart() ;
    void onComplete();
    void onReset();
    void onStop();
    void onPrepared(RingEntity ringEntity);
    void onError(Throwable throwable) ;
}
