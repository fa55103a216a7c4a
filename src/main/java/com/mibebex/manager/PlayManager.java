/*
 * Exposes play(RingEntity), whose body is empty, so calling it has no effect.
 */
package com.mibebex.manager;

import com.mibebex.data.entity.RingEntity;

public class PlayManager {

    /**
     * 播放
     */
    public void play(RingEntity ring) {
    }

}
