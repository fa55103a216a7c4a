/*
 * Carries a single int pos, package-visible and also exposed through getter and setter.
 */
package com.mibebex.event;

public class UserLikeEvent {

    int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

}
