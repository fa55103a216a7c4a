/*
 * Holds an int currentItem and a Boolean editer, both set by the only constructor and afterwards
 * read or replaced through getters and setters.
 */
package com.mibebex.event;

public class DiyEvent {

    private int currentItem;

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Boxed Boolean, so it holds null if the constructor is given null.
     */
    private Boolean editer;

    public Boolean getEditer() {
        return editer;
    }

    public void setEditer(Boolean editer) {
        this.editer = editer;
    }

    public DiyEvent(int currentItem, Boolean editer){
        this.currentItem = currentItem;
        this.editer = editer;
    }

}
